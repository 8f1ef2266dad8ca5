/*
 * Drives the older app's screens under Robolectric at a landscape TV size against a local backend:
 * the start animation, the hot, category, info and person tabs, programme details, the players,
 * login, registration, ordering and the push receiver. Every test starts a fresh MainActivity and
 * moves through it by clicks or by D-pad keys, with focus out of touch mode as on a TV. Static
 * state in HttpUtility (token, clickable flag) and TabManager is shared across tests, so signedOut
 * resets it first. The helpers at the end wait for a page to appear in the main content frame,
 * open columns and programmes, play a video up to its demo limit, and register a new phone number
 * with a code the backend issued.
 */
package com.selrito.androidtv.g1;

import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.press;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;
import com.selrito.androidtv.CategoryFragment;
import com.selrito.androidtv.MainActivity;
import com.selrito.androidtv.ProgramDetailPlayFragment;
import com.selrito.androidtv.ProgramDetailRelatedFragment;
import com.selrito.androidtv.ProgramListFragment;
import com.selrito.androidtv.StartAnimationActivity;
import com.selrito.androidtv.TabManager;
import com.selrito.androidtv.VideoActivity;
import com.selrito.androidtv.VideoFreeActivity;
import com.selrito.androidtv.info.AboutFragment;
import com.selrito.androidtv.info.ExperienceFragment;
import com.selrito.androidtv.info.MemberRightFragment;
import com.selrito.androidtv.info.NewFragment;
import com.selrito.androidtv.person.FavoriteFragment;
import com.selrito.androidtv.person.LoginFragment;
import com.selrito.androidtv.person.OrderFragment;
import com.selrito.androidtv.person.RecentFragment;
import com.selrito.androidtv.person.RegisterFragment;
import com.selrito.androidtv.utility.HttpUtility;
import com.syvivel.leisureTime.R;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The G1 program: its start, tabs, programme pages, players, person and info pages, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, shadows = DeviceBitmapFactory.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G1ProgramTest {
    /**
     * Counter behind each registered phone number, so numbers stay distinct across the tests of
     * this class.
     */
    private static int users;

    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Each test starts signed out, with no page remembered and clicks open. */
    @Before
    public void signedOut() {
        // Clearing the token signs the app out.
        HttpUtility.setToken(null);
        // Clicks are re-enabled, in case an earlier test left the flag off.
        HttpUtility.setClickable(true);
        TabManager.setLastTabFragment(null);
        // Every video the media player is asked for reports 600 000 ms (ten minutes) and prepares
        // with no delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @Test
    public void theStartShowsTheAnimationWhichEndsOnItsOwn() {
        MainActivity main = start();
        Intent next = nextScreen(main);
        // The first screen the main activity starts is the start animation.
        assertEquals(StartAnimationActivity.class.getName(), next.getComponent().getClassName());
        StartAnimationActivity animation = Robolectric.buildActivity(StartAnimationActivity.class, next).setup().get();
        // The animation finishes by itself; waitFor only waits for it.
        waitFor(() -> animation.isFinishing() ? true : null);
        // the first image was drawn, faded out and gave way to the second
        android.graphics.drawable.BitmapDrawable first = (android.graphics.drawable.BitmapDrawable)
                ((android.widget.ImageView) animation.findViewById(R.id.first_imageView)).getDrawable();
        // decoded at the screen-filling view's size: the whole 160 px image, not a few pixels
        assertEquals(160, first.getBitmap().getWidth());
        // By the end the first image is hidden and the final one shown.
        assertEquals(View.GONE, animation.findViewById(R.id.first_imageView).getVisibility());
        assertEquals(View.VISIBLE, animation.findViewById(R.id.final_imageView).getVisibility());
    }

    @Test
    public void theHotTabOpensTheStandInsRecommendation() {
        MainActivity main = start();
        // The hot page's centre tile is clickable only once its image has loaded, so the wait
        // returns the view only then.
        View center = waitFor(() -> {
            View v = shown(main).getView().findViewById(R.id.hot_center);
            return ((android.widget.ImageView) v).getDrawable() != null ? v : null;
        });
        center.performClick();
        Fragment detail = waitFor(() -> shown(main) instanceof ProgramDetailPlayFragment ? shown(main) : null);
        assertEquals("四季养生操", text(detail, R.id.prg_list_title));
    }

    @Test
    public void theCategoryTabListsTheColumnsAndAColumnsProgrammes() {
        MainActivity main = start();
        // openColumn already checks the category grid and picks its first column.
        Fragment list = openColumn(main);
        android.widget.GridView grid = list.getView().findViewById(R.id.category_detail_gridView);
        // column 11 of the stand-in holds programmes 201, 202 and 203, in rows of six as the page's keys expect
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(6, grid.getNumColumns());
    }

    @Test
    public void aProgrammeOpensItsDetailsAndRelatedList() {
        MainActivity main = start();
        Fragment detail = openProgramme(main, 0);
        assertEquals("四季养生操", text(detail, R.id.prg_list_title));
        // Waits until the episode grid has rows.
        AdapterView<?> videos = waitFor(() -> adapterOf(detail, R.id.program_list_gridView));
        // the programme's two episodes, then the empty places that fill the grid
        assertEquals("第2集", ((com.selrito.androidtv.data.VideoItem) videos.getAdapter().getItem(1)).getVideoName());
        // A filler place has an item with a null id.
        assertNull(((com.selrito.androidtv.data.VideoItem) videos.getAdapter().getItem(2)).getId());

        // by keys: DOWN from the tab to the menu, RIGHT to the related entry, which shows its word
        main.findViewById(R.id.tab_category).requestFocus();
        // With the category tab focused, DOWN reaches the details menu and RIGHT its related
        // entry.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        // The focused view after the keys must be that entry's label.
        assertEquals("相关推荐", ((TextView) main.getWindow().getDecorView().findFocus()).getText().toString());
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // CENTER on it replaces the details with the related list.
        Fragment related = waitFor(() -> shown(main) instanceof ProgramDetailRelatedFragment ? shown(main) : null);
        AdapterView<?> others = waitFor(() -> adapterOf(related, R.id.prg_list_related_gridView));
        assertTrue(others.getAdapter().getCount() > 0);
    }

    @Test
    public void aFreeProgrammePlaysOnAndOneWithoutPermissionStopsAtTheDemoLimitThenOffersTheLogin() {
        // Programme 0 of the column is free, so playback continues past the demo limit and the
        // activity stays open.
        VideoActivity free = play(start(), 0);
        assertFalse(free.isFinishing());
        VideoView freeView = free.findViewById(R.id.video_activity_videoView);
        assertTrue(freeView.isPlaying());

        // The earlier play may have left clicks off; re-enabling them lets the next start's clicks
        // through.
        HttpUtility.setClickable(true);
        MainActivity main = start();
        // Programme 1 needs permission that a signed-out user has not.
        VideoActivity member = play(main, 1);
        waitFor(() -> member.isFinishing() ? true : null);
        // The player closes itself with the result code for a demo played while not logged in.
        assertEquals(VideoActivity.RESULT_CODE_VIDEO_DEMO_UNLOGIN, shadowOf(member).getResultCode());
        // the free one was not stopped meanwhile
        assertFalse(free.isFinishing());
        // back on the details page the reminder offers 注册 (focused) and, DOWN, 登录: CENTER opens the login page
        shadowOf(main).receiveResult(member.getIntent(), shadowOf(member).getResultCode(), null);
        // Passing the player's result back to the main screen makes the details page show the
        // login reminder.
        android.app.Dialog remind = waitFor(() -> dialogWith(R.id.dlg_login_reg_login));
        // The reminder focuses one of its entries when it opens; waitFor returns that view once it
        // has focus.
        TextView register = (TextView) waitFor(() -> remind.getCurrentFocus());
        assertEquals("注册", register.getText().toString());
        // The login entry is the view focus would move to on DOWN from the register entry.
        TextView login = (TextView) register.focusSearch(View.FOCUS_DOWN);
        assertEquals("登录", login.getText().toString());
        login.requestFocus();
        // CENTER as a down and up pair on the dialog itself, as the remote sends it.
        remind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        remind.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        waitFor(() -> shown(main) instanceof LoginFragment ? true : null);
    }

    @Test
    public void aWrongPasswordIsRefusedAndARegisteredUserLogsIn() {
        MainActivity main = start();
        // Registering also signs in; the token is cleared next so the login page is reached signed
        // out.
        String phone = register(main);
        HttpUtility.setToken(null);
        Fragment login = openLogin(main);
        // by keys from the tab: the menu, the login entry, the name, the password, the button
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_DOWN}) press(main, key);
        // Types into whichever EditText now has focus, so the keys above must have landed on the
        // name field.
        type(main, phone);
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // A wrong password; the registered one is 1234.
        type(main, "9999");
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // The refusal is a dialog holding the password-error text.
        waitFor(() -> dialogSays(main.getString(R.string.g1_dialog_password_error_layout)) ? true : null);
        // No token is set while the password is wrong.
        assertNull(HttpUtility.getToken());

        // Re-enables clicks after the refused request.
        HttpUtility.setClickable(true);
        // The correct password, set directly in the field.
        fill(login, R.id.person_login_pwd_edit, "1234");
        login.getView().findViewById(R.id.person_login_btn).performClick();
        // Once logged in, the person tab shows the favourites page.
        waitFor(() -> shown(main) instanceof FavoriteFragment ? true : null);
        assertTrue(HttpUtility.getToken() != null);
    }

    @Test
    public void thePersonMenusFocusedWordFitsItsItemAndLeavesItInTheMenusLook() {
        MainActivity main = start();
        Fragment login = openLogin(main);
        // Two DOWN presses from the person tab focus the favourite entry.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        TextView favourite = login.getView().findViewById(R.id.person_menu_textView_favorite);
        assertTrue(favourite.isFocused());
        // The focused word must fit its item: the text size below the view's height, and its
        // measured width below the view's width.
        assertTrue(favourite.getTextSize() < favourite.getHeight());
        assertTrue(favourite.getPaint().measureText("我的收藏") < favourite.getWidth());
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // once focus has left, it looks as the item that was never focused
        TextView order = login.getView().findViewById(R.id.person_menu_textView_order);
        // Compares with the order entry, which has not been focused, to check nothing of the
        // focused look remains.
        assertEquals(order.getCurrentTextColor(), favourite.getCurrentTextColor());
        // The delta of 0 requires exactly the same text size.
        assertEquals(order.getTextSize(), favourite.getTextSize(), 0f);
    }

    @Test
    public void theInfoPagesShowTheirTexts() {
        MainActivity main = start();
        main.findViewById(R.id.tab_information).performClick();
        Fragment news = waitFor(() -> shown(main) instanceof NewFragment ? shown(main) : null);
        // The news page's version label begins with 版本.
        assertTrue(text(news, R.id.devid_id).startsWith("版本"));

        news.getView().findViewById(R.id.info_menu_textView_about).performClick();
        Fragment about = waitFor(() -> shown(main) instanceof AboutFragment ? shown(main) : null);
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText collects views whose text contains the string.
        about.getView().findViewsWithText(found, main.getString(R.string.g1_info_about), View.FIND_VIEWS_WITH_TEXT);
        // Exactly one match: the about text is shown once.
        assertEquals(1, found.size());

        about.getView().findViewById(R.id.info_menu_member_benefit).performClick();
        Fragment rights = waitFor(() -> shown(main) instanceof MemberRightFragment ? shown(main) : null);
        found.clear();
        rights.getView().findViewsWithText(found, main.getString(R.string.g1_info_member_right), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, found.size());
    }

    @Test
    public void theHotPagesFreshNewsLeadsToTheInfoTabByKeys() {
        MainActivity main = start();
        // Waits for the centre tile's image before focusing it, as the keys need the loaded tiles.
        waitFor(() -> ((android.widget.ImageView) shown(main).getView().findViewById(R.id.hot_center)).getDrawable() != null ? true : null);
        main.findViewById(R.id.hot_center).requestFocus();
        // RIGHT from 个人 stays there; the third recommendation (fresh news) opens the info tab
        for (int key : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER}) press(main, key);
        waitFor(() -> shown(main) instanceof NewFragment ? true : null);
        press(main, KeyEvent.KEYCODE_DPAD_UP);
        // UP from the news page moves focus to the info tab.
        assertEquals(R.id.tab_information, main.getWindow().getDecorView().findFocus().getId());
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // DOWN from the tab lands on the news entry of the info menu.
        assertEquals(R.id.info_menu_textView_new, main.getWindow().getDecorView().findFocus().getId());
    }

    @Test
    public void theExperiencePagePlaysAFreeProgrammeByKeys() throws Exception {
        MainActivity main = start();
        main.findViewById(R.id.tab_information).performClick();
        // Waits both for the news page and for clicks to be allowed again before clicking its
        // menu.
        Fragment news = waitFor(() -> shown(main) instanceof NewFragment && HttpUtility.isClickable() ? shown(main) : null);
        news.getView().findViewById(R.id.info_menu_textView_experience).performClick();
        Fragment free = waitFor(() -> shown(main) instanceof ExperienceFragment ? shown(main) : null);
        waitFor(() -> adapterOf(free, R.id.info_free_gridView));
        // RIGHT from the menu into the grid, CENTER on the first free programme: its first video plays
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        // The free player is the activity this page starts; playerScreen skips other started
        // screens.
        Intent next = playerScreen(main, VideoFreeActivity.class);
        org.robolectric.android.controller.ActivityController<VideoFreeActivity> screen = Robolectric.buildActivity(VideoFreeActivity.class, next).setup();
        VideoFreeActivity video = screen.get();
        assertFalse(video.isFinishing());
        VideoView player = video.findViewById(R.id.video_activity_videoView);
        // The first free programme's first video is g1_v2011.mp4.
        assertTrue(shadowOf(player).getVideoURIString().contains("g1_v2011.mp4"));
        // the score timer starts at prepare; leaving before its minute ends it with the screen
        java.util.Set<Thread> before = Thread.getAllStackTraces().keySet();
        // Snapshots the threads beforehand, so only a thread started by onPrepared counts as the
        // timer.
        shadowOf(player).getOnPreparedListener().onPrepared(new MediaPlayer());
        // java.util.Timer names its threads Timer-N; the first new one is taken.
        Thread timer = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().startsWith("Timer-")).findFirst().get();
        screen.pause().stop().destroy();
        // Waits up to five seconds; a timer still alive then was not cancelled when the screen
        // ended.
        timer.join(5000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void anOrderFromTheDetailsPageStaysUnpaid() {
        MainActivity main = start();
        register(main);
        // Programme 1 is the one that needs a membership.
        Fragment detail = openProgramme(main, 1);
        HttpUtility.setClickable(true);
        // This container on the details page opens the order choices.
        detail.getView().findViewById(R.id.program_back_container).performClick();
        android.app.Dialog options = waitFor(() -> dialogWith(R.id.dlg_order_first_product_container));
        options.findViewById(R.id.dlg_order_first_product_container).performClick();
        android.app.Dialog pay = waitFor(() -> dialogWith(R.id.pay_container));
        assertEquals("全站会员", ((TextView) pay.findViewById(R.id.order_type_title)).getText().toString());
        // Gives the pay dialog time to load its prices before they are read.
        idle(3000);
        // the first tier is labelled 30 days, the second 360, as the product carries them
        assertEquals("￥15.0元/30天", ((TextView) pay.findViewById(R.id.order_type_title_first)).getText().toString());
        // paying with points the new user has not: the shortage message
        pay.findViewById(R.id.pay_menu_score_container).performClick();
        // The points label fills in only after the points tab is chosen.
        waitFor(() -> ((TextView) pay.findViewById(R.id.order_score_title_first)).length() > 0 ? true : null);
        pay.findViewById(R.id.first_score_payment_container).performClick();
        // The new user has no points, so the shortage dialog appears.
        waitFor(() -> dialogSays(main.getString(R.string.g1_dialog_score_shortage_layout)) ? true : null);
        // the pay page leaves the order unpaid: the person's order page lists no paid order
        pay.dismiss();
        // Clicks re-enabled before moving to the person tab.
        HttpUtility.setClickable(true);
        main.findViewById(R.id.tab_person).performClick();
        Fragment favourites = waitFor(() -> shown(main) instanceof FavoriteFragment && HttpUtility.isClickable() ? shown(main) : null);
        favourites.getView().findViewById(R.id.person_menu_textView_order).performClick();
        Fragment orders = waitFor(() -> shown(main) instanceof OrderFragment ? shown(main) : null);
        AdapterView<?> rows = waitFor(() -> adapterOf(orders, R.id.person_order_listView));
        // The first order's product value is empty, as for an order never paid.
        assertEquals("", text(rows.getAdapter().getView(0, null, rows), R.id.person_order_product_value));
        // the select key on the order offers to cancel it
        rows.performItemClick(null, 0, 0);
        // An item click on the order opens the dialog holding the cancel button.
        waitFor(() -> dialogWith(R.id.dlg_order_package_ok));
    }

    @Test
    public void aFavouriteAndAPlayShowUnderThePersonPages() {
        MainActivity main = start();
        register(main);
        // Finishing the player returns to the details page that started it.
        play(main, 0).finish();
        Fragment detail = shown(main);
        detail.getView().findViewById(R.id.program_favorite_textview).performClick();
        // The favourite label changes to the added text once the backend has stored it.
        waitFor(() -> main.getString(R.string.program_favorite_added).equals(text(detail, R.id.program_favorite_textview)) ? true : null);
        assertTrue(dialogSays("提示"));   // the message is titled to fit it, not 服务器没有响应

        HttpUtility.setClickable(true);
        main.findViewById(R.id.tab_person).performClick();
        Fragment favourites = waitFor(() -> shown(main) instanceof FavoriteFragment ? shown(main) : null);
        AdapterView<?> favouriteRows = waitFor(() -> adapterOf(favourites, R.id.person_favorite_listView));
        // The favourites list's first row names the programme.
        assertEquals("四季养生操", text(favouriteRows.getAdapter().getView(0, null, favouriteRows), R.id.person_favorite_name_value));

        favourites.getView().findViewById(R.id.person_menu_textView_recent).performClick();
        Fragment recent = waitFor(() -> shown(main) instanceof RecentFragment ? shown(main) : null);
        AdapterView<?> recentRows = waitFor(() -> adapterOf(recent, R.id.person_recnet_listView));
        // The recent row reads the count, the programme name and the episode.
        assertEquals("1 四季养生操 第1集", text(recentRows.getAdapter().getView(0, null, recentRows), R.id.person_recent_name_value));
    }

    @Test
    public void aRecentPlayPlaysAgainByKeys() {
        MainActivity main = start();
        register(main);
        // Playing once puts the video in the recent list.
        play(main, 0).finish();
        HttpUtility.setClickable(true);
        main.findViewById(R.id.tab_person).performClick();
        Fragment favourites = waitFor(() -> shown(main) instanceof FavoriteFragment && HttpUtility.isClickable() ? shown(main) : null);
        favourites.getView().findViewById(R.id.person_menu_textView_recent).performClick();
        Fragment recent = waitFor(() -> shown(main) instanceof RecentFragment ? shown(main) : null);
        waitFor(() -> adapterOf(recent, R.id.person_recnet_listView));
        // from the menu RIGHT into the list, CENTER on the play: the recent player opens on its video
        recent.getView().findViewById(R.id.person_menu_textView_login_and_register).requestFocus();
        press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        press(main, KeyEvent.KEYCODE_DPAD_CENTER);
        Intent next = playerScreen(main, com.selrito.androidtv.VideoRecActivity.class);
        // The recent player gets the video's address in its url extra.
        assertTrue(next.getStringExtra("url").contains("g1_v2011.mp4"));
    }

    @Test
    public void getuisBroadcastReachesThePushReceiver() throws Exception {
        // Reads the push app id from the manifest's meta-data to build the broadcast action.
        android.content.Context app = org.robolectric.RuntimeEnvironment.getApplication();
        String id = app.getPackageManager().getApplicationInfo(app.getPackageName(), android.content.pm.PackageManager.GET_META_DATA)
                .metaData.getString("PUSH_APPID");
        // Sends the broadcast with an action code and a client id, as the push service would.
        app.sendBroadcast(new Intent("com.igexin.sdk.action." + id).putExtra("action", 10002).putExtra("clientid", "cid27"));
        idle(100);
        // After the receiver runs, HttpUtility holds the client id.
        assertEquals("cid27", HttpUtility.getClientID());
    }

    // ------------------------------------------------------------------ steps

    private static MainActivity start() {
        // a TV has no touch screen: keys move the focus
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Lets the first page and its requests settle before the test acts.
        idle(300);
        return main;
    }

    /** The page in the main screen's content frame. */
    private static Fragment shown(MainActivity main) {
        // Runs pending work first, so the frame's fragment reflects recent clicks and keys.
        idle(100);
        return main.getSupportFragmentManager().findFragmentById(R.id.main_content);
    }

    private static String text(Fragment page, int id) {
        return text(page.getView(), id);
    }

    private static String text(View view, int id) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A key as the device feeds it: the focused view and its listeners first, else the focus moves that way. */
    /** Types into the focused field in place of what it held. */
    private static void type(MainActivity main, String text) {
        // Requires the focused view to be an EditText; otherwise the cast fails.
        EditText field = (EditText) main.getWindow().getDecorView().findFocus();
        // Clears first, then appends, so the cursor ends after the typed text.
        field.getText().clear();
        field.append(text);
    }

    private static void fill(Fragment page, int id, String text) {
        ((EditText) page.getView().findViewById(id)).setText(text);
    }

    /** The list or grid once it has rows. */
    private static AdapterView<?> adapterOf(Fragment page, int id) {
        AdapterView<?> view = page.getView().findViewById(id);
        // Null until the adapter has at least one row, so waitFor keeps waiting.
        return view.getAdapter() != null && view.getAdapter().getCount() > 0 ? view : null;
    }

    private static void pick(AdapterView<?> list, int position) {
        // Clicks with a freshly made view for the position and the position as id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Category tab, first column: its programme list. */
    private static Fragment openColumn(MainActivity main) {
        main.findViewById(R.id.tab_category).performClick();
        Fragment columns = waitFor(() -> shown(main) instanceof CategoryFragment ? shown(main) : null);
        AdapterView<?> grid = waitFor(() -> adapterOf(columns, R.id.cat_list_gridView));
        // The category tab offers three columns, four tiles a row.
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(4, ((android.widget.GridView) grid).getNumColumns());   // as CategoryFragment lays the tiles out
        // Picking the first column opens its programme list.
        pick(grid, 0);
        return waitFor(() -> shown(main) instanceof ProgramListFragment ? shown(main) : null);
    }

    private static Fragment openProgramme(MainActivity main, int position) {
        Fragment list = openColumn(main);
        AdapterView<?> grid = waitFor(() -> adapterOf(list, R.id.category_detail_gridView));
        // position indexes the column's programme grid: 0 is free, 1 needs membership.
        pick(grid, position);
        return waitFor(() -> shown(main) instanceof ProgramDetailPlayFragment ? shown(main) : null);
    }

    /** Plays the first video of a programme of column 11 and lets playback reach the demo limit. */
    private static VideoActivity play(MainActivity main, int programme) {
        Fragment detail = openProgramme(main, programme);
        AdapterView<?> videos = waitFor(() -> adapterOf(detail, R.id.program_list_gridView));
        // The first video of the programme.
        pick(videos, 0);
        // Builds the player from the intent the details page started.
        VideoActivity video = Robolectric.buildActivity(VideoActivity.class, playerScreen(main, VideoActivity.class)).setup().get();
        VideoView view = video.findViewById(R.id.video_activity_videoView);
        waitFor(() -> view.isPlaying() ? true : null);
        // Fires onPrepared by hand, as the shadow player does not call it here, starting the app's
        // timing.
        shadowOf(view).getOnPreparedListener().onPrepared(new MediaPlayer());
        // Seeks to one minute of the ten-minute media set in signedOut.
        view.seekTo(60_000);
        // Three seconds for the app to notice the position and act on the limit.
        idle(3000);
        return video;
    }

    /** The player the page started (the start animation, started first, is passed over). */
    private static Intent playerScreen(MainActivity main, Class<?> player) {
        return waitFor(() -> {
            Intent next = nextScreen(main);
            // Waits for a started intent of the given player class and skips any other.
            return next != null && player.getName().equals(next.getComponent().getClassName()) ? next : null;
        });
    }

    private static boolean dialogSays(String text) {
        // getShownDialogs lists every dialog shown in the test, dismissed ones included, so this
        // matches texts of dialogs already closed.
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            java.util.ArrayList<View> found = new java.util.ArrayList<>();
            dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            if (!found.isEmpty()) return true;
        }
        return false;
    }

    private static android.app.Dialog dialogWith(int id) {
        for (android.app.Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Unlike dialogSays, only a dialog still showing counts.
            if (dialog.isShowing() && dialog.findViewById(id) != null) return dialog;
        }
        return null;
    }

    private static Fragment openLogin(MainActivity main) {
        // Clicks are re-enabled so the tab click goes through.
        HttpUtility.setClickable(true);
        main.findViewById(R.id.tab_person).performClick();
        // Signed out, the person tab shows the login page.
        return waitFor(() -> shown(main) instanceof LoginFragment ? shown(main) : null);
    }

    /** Registers a new phone number through the register page (code from the stand-in's message), password 1234. */
    private static String register(MainActivity main) {
        // "1380000" plus four digits from the counter, e.g. the first registration gets
        // 13800000001.
        String phone = "1380000" + String.format("%04d", ++users);
        Fragment login = openLogin(main);
        login.getView().findViewById(R.id.member_menu_register_container).performClick();
        Fragment reg = waitFor(() -> shown(main) instanceof RegisterFragment ? shown(main) : null);
        EditText name = reg.getView().findViewById(R.id.person_register_account_edit);
        // The name field is focused and filled before the code button is used.
        name.requestFocus();
        name.setText(phone);
        reg.getView().findViewById(R.id.person_register_activation_code_input_timecount).requestFocus();
        // Waits a second before clicking the code button.
        idle(1000);
        reg.getView().findViewById(R.id.person_register_activation_code_input_timecount).performClick();
        // The code is read from G1Api once the backend has issued it for this phone.
        String code = waitFor(() -> standin.G1Api.validationCode(phone));
        // Half a second before submitting the code.
        idle(500);
        fill(reg, R.id.person_register_activation_code_edit, code);
        reg.getView().findViewById(R.id.person_activation_code_submit_btn).performClick();
        // A correct code shows the password form.
        waitFor(() -> reg.getView().findViewById(R.id.person_register_password_input_container).getVisibility() == View.VISIBLE ? true : null);
        fill(reg, R.id.person_register_password_input, "1234");
        reg.getView().findViewById(R.id.person_password_submit_btn).performClick();
        // Registration ends when HttpUtility holds a token, which also signs the user in.
        waitFor(() -> HttpUtility.getToken());
        return phone;
    }
}
