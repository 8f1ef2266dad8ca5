/*
 * Drives the TV app end to end under Robolectric on a landscape television configuration. Each
 * test boots MainActivity through StartupActivity, then clicks tiles, types search keys or presses
 * keys, and builds each next screen from the intent the previous one started. The helpers chain
 * together: start() runs the first entry and hands the startup result back, search() and
 * hotLabel() drive the last pager page, detail() goes from a search to a programme's details,
 * open() clicks a page's tile and builds its screen, and register() fills the login dialog. Static
 * AppContext flags are set before every test, and tests set AppContext.clickable back to true
 * before each further click. The last test calls the page-reply parser directly with hand-written
 * bodies.
 */
package com.selrito.androidtv.g2;

import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.AccountInfoActivity;
import com.selrito.androidtv.activity.CardListActivity;
import com.selrito.androidtv.activity.CommonWebviewActivity;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.PersonInfoActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.activity.RelatedActivity;
import com.selrito.androidtv.activity.SearchResultActivity;
import com.selrito.androidtv.activity.StartupActivity;
import com.selrito.androidtv.activity.UserPointActivity;
import com.selrito.androidtv.entity.HotspotItemData;
import com.selrito.androidtv.entity.HotspotListData;
import com.selrito.androidtv.util.JsonData;
import com.selrito.androidtv.widget.HotSearchLabelView;
import com.selrito.androidtv.widget.ProductPakageView;
import java.util.ArrayList;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The G2 program: its start under AppContext, the main pages and the screens they open, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G2ProgramTest {
    /**
     * Runs once for the whole class, so the backend is up before the first activity is built and
     * stays shared by every test.
     */
    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Each test starts from the program's first entry, with clicks open, the in-place player on and a clip for any video. */
    @Before
    public void firstEntry() {
        // With the first-entry flag set, MainActivity starts StartupActivity, which start()
        // asserts. start(Intent) sets the flag again, so a second start() within one test also
        // goes through the startup screen.
        AppContext.g_isFirstEnter = true;
        AppContext.clickable = true;
        AppContext.isVideoSupportScreenChange = true;
        // Every media source reports a 600_000 ms duration (ten minutes) and a preparation delay
        // of 0, so the player prepares at once and episode playback can be driven by looper time
        // alone.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @Test
    public void theStartLogsInAnonymouslyAndShowsThePages() {
        MainActivity main = start();
        // Only the anonymous login has run at this point, yet it must already have produced a
        // token.
        assertTrue(AppContext.isAnon());
        assertTrue(AppContext.getsToken() != null);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().getCount() >= 5);
        // The first page's list fills only after its reply arrives, and it can sit under either of
        // two ids. The poll therefore returns null until the container exists and has at least one
        // child.
        ViewGroup first = waitFor(() -> {
            ViewGroup v = firstPageItems(main);
            return v != null && v.getChildCount() > 0 ? v : null;
        });
        assertTrue(first.getChildCount() > 0);
    }

    @Test
    public void searchByTypedKeysListsResultsAndAnEmptyKeywordStartsNothing() {
        MainActivity main = start();
        // An empty keyword must start no screen, so nextScreen yields null and search() returns
        // null rather than building a results activity.
        assertNull(search(main, ""));
        // A keyword taken from the hot-search labels is used so that the search has results to
        // list.
        SearchResultActivity results = search(main, hotLabel(main));
        AdapterView<?> list = results.findViewById(R.id.search_result_list);
        // The adapter count is polled because the results arrive asynchronously after the screen
        // is built.
        waitFor(() -> list.getAdapter().getCount() > 0 ? true : null);
        assertEquals(View.GONE, results.findViewById(R.id.search_no_data).getVisibility());
    }

    @Test
    public void aSearchWithoutResultsSaysSo() {
        // A keyword of repeated letters that matches no programme, so the screen must switch to
        // its no-data text.
        SearchResultActivity results = search(start(), "QQQQ");
        TextView none = results.findViewById(R.id.search_no_data);
        // The no-data view becomes visible only once the empty reply is handled, so its visibility
        // is polled before its text is compared.
        waitFor(() -> none.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(results.getString(R.string.search_no_data), none.getText().toString());
    }

    @Test
    public void theWebTileOpensItsServedPage() throws Exception {
        CommonWebviewActivity web = open(start(), 2, 1406, CommonWebviewActivity.class);   // the info page's web tile
        // The URL the web view was last asked to load is fetched directly here, which proves the
        // server really serves an HTML page at that address.
        String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.theme_webview)).getLastLoadedUrl();
        java.net.HttpURLConnection page = (java.net.HttpURLConnection) new java.net.URL(url).openConnection();
        assertEquals(200, page.getResponseCode());
        assertTrue(page.getContentType().startsWith("text/html"));

        // a link to another site loads without the page bridge; one to the app's own site has it
        android.webkit.WebView view = web.findViewById(R.id.theme_webview);
        // Calling the app's WebViewClient by hand runs its own routing logic. Whether the named
        // JavaScript bridge is attached then shows which kind of link the client treated as the
        // app's own.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://elsewhere.example/");
        assertNull(shadowOf(view).getJavascriptInterface("BestinWebView"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://www.tvportal.example/more");
        assertNotNull(shadowOf(view).getJavascriptInterface("BestinWebView"));
        // a file the page downloads opens in a viewer through the app's file provider
        shadowOf(view).getDownloadListener().onDownloadStart(standin.StandInServer.baseUrl() + "media/leaflet.png", "", "", "image/png", 0);
        // The download listener starts the viewer asynchronously, so the web screen's started
        // activities are polled.
        Intent viewer = waitFor(() -> shadowOf(web).getNextStartedActivity());
        // A content scheme means the file is handed over as a provider URI rather than as a raw
        // file path.
        assertEquals("content", viewer.getData().getScheme());
    }

    @Test
    public void theRegisterTileRegistersThenOpensThePersonInfo() {
        MainActivity main = start();
        ViewPager pager = main.findViewById(R.id.view_pager);
        // Page 3 is selected first, because the tile with id 1302 exists only once that page's
        // views are built.
        pager.setCurrentItem(3);
        View tile = waitFor(() -> main.findViewById(1302));   // the person page's type-11 tile
        // The flag is reset here because earlier steps may have cleared it, and the tile click
        // would otherwise be ignored.
        AppContext.clickable = true;
        tile.performClick();
        // For an anonymous user the tile shows the login dialog instead of a screen. The poll
        // waits for a showing dialog that has the register button, since an older dialog could
        // still be the latest one.
        register(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rg_new_register_btn) != null ? d : null;
        }));
        // The same tile is clicked again through open(), and now that the user is registered it
        // must start PersonInfoActivity.
        PersonInfoActivity info = open(main, 3, 1302, PersonInfoActivity.class);
        TextView name = info.findViewById(R.id.user_number);
        // The user-number view fills after its reply, so the poll waits until it contains the name
        // the registration stored in the account data.
        waitFor(() -> name.getText().toString().contains(AppContext.getInstance().getAccountData().getUserName()) ? true : null);
    }

    @Test
    public void aRegisteredUserPickingAPaidEpisodeGetsTheTwoPackagesDialog() {
        ProgramDetailActivity detail = detail("JLAM");
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        // At least two episodes are needed, because the second one is the one behind payment.
        waitFor(() -> episodes.getChildCount() > 1 ? true : null);
        episodes.getChildAt(1).performClick();
        // The first click on the paid episode, made as an anonymous user, brings up the login
        // dialog rather than the packages.
        register(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rg_new_register_btn) != null ? d : null;
        }));
        // Lets a second of looper time pass after the login before the episode view is looked up
        // again from the list, instead of reusing the earlier child.
        idle(1000);
        AppContext.clickable = true;
        ((ViewGroup) detail.findViewById(R.id.program_video_list)).getChildAt(1).performClick();
        Dialog packages = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.product_btn_column_month) != null ? d : null;
        });
        // The packages dialog hides its login area once the user is registered.
        assertEquals(View.GONE, packages.findViewById(R.id.order_login_view).getVisibility());
    }

    @Test
    public void theRelatedProgrammesMoveByKeys() {
        // Out of touch mode, views take focus as they would on a box driven by a remote control,
        // which the focus assertion depends on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        ProgramDetailActivity detail = detail();
        detail.findViewById(R.id.program_related_menu).performClick();
        // The related menu only starts an intent, so the screen is built from that intent.
        RelatedActivity related = Robolectric.buildActivity(RelatedActivity.class, nextScreen(detail)).setup().get();
        ViewGroup list = related.findViewById(R.id.program_related_list);
        waitFor(() -> list.getChildCount() > 0 ? true : null);
        // Gives the first item's posted focus request time to run before focus is checked.
        idle(200);
        assertTrue(list.getChildAt(0).isFocused());
        // A right key press on the first item must move within the list and must not finish the
        // screen.
        related.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertFalse(related.isFinishing());
    }

    @Test
    public void aProgrammeOpensItsDetailsWithEpisodes() {
        ProgramDetailActivity detail = detail();
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        waitFor(() -> episodes.getChildCount() > 0 ? true : null);
        // The programme name is filled from the details reply, so it must not be empty once
        // detail() returns.
        assertFalse(((TextView) detail.findViewById(R.id.program_name_view)).getText().toString().isEmpty());
    }

    @Test
    public void withoutPermissionOnlyTheFirstEpisodePlaysAndOnlyUntilTimeForFree() {
        AppContext.isVideoSupportScreenChange = false;   // episodes play full screen: the limit travels in the intent
        ProgramDetailActivity detail = detail("JLAM");   // typed initials of the stand-in's paid 经络按摩 (60 s preview)
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        waitFor(() -> episodes.getChildCount() > 1 ? true : null);
        // The freshly started anonymous user has no permission for this paid programme.
        assertFalse(detail.hasPermission);
        episodes.getChildAt(0).performClick();
        Intent play = nextScreen(detail);
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        // The preview limit travels as a positive max_playTime extra; -1 is returned only if the
        // extra is missing.
        assertTrue(play.getIntExtra("max_playTime", -1) > 0);
        AppContext.clickable = true;
        episodes.getChildAt(1).performClick();
        // Without permission, the second episode starts no player at all.
        assertNull(nextScreen(detail));
    }

    @Test
    public void favouriteTogglesAndShowsOnTheFavouritesScreen() {
        ProgramDetailActivity detail = detail();
        View favourite = detail.findViewById(R.id.program_favorite_menu);
        String added = detail.getString(R.string.program_detail_menu_favorited);
        favourite.performClick();
        // The menu label switches to the favourited text only after the server answers, so it is
        // polled through textOf().
        waitFor(() -> textOf(favourite).contains(added) ? true : null);
        AppContext.clickable = true;
        // actionStart is given the detail screen, so the favourites intent is read back from that
        // screen's started activities.
        FavoriteActivity.actionStart(detail);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, nextScreen(detail)).setup().get();
        RecyclerView list = favourites.findViewById(R.id.favorite_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        // A second click on the same menu removes the programme from the favourites again.
        favourite.performClick();
        // The poll requires the plain favourite label and the absence of the favourited label, so
        // it passes only after the removal has taken effect on the menu.
        waitFor(() -> textOf(favourite).contains(detail.getString(R.string.program_detail_menu_favorite))
                && !textOf(favourite).contains(added) ? true : null);
    }

    @Test
    public void backOnTheFirstPageAsksBeforeLeavingAndCancelStays() {
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false);   // a TV: keys, no touch
        MainActivity main = start();
        // On the first page, back opens the exit dialog instead of finishing the activity.
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView cancel = dialog.findViewById(R.id.exit_app_cancel);
        // Gives the dialog's focus request time to run, so the cancel button holds focus as it
        // would under a remote control.
        idle(100);
        assertTrue(cancel.isFocused());
        // Non-zero height and text mean the button is laid out and labelled, not only present.
        assertTrue(cancel.getHeight() > 0 && cancel.getText().length() > 0);
        cancel.performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    @Test
    public void aDeepLinkOpensItsItemOnceTheStartEnds() {
        // The deep link rides on MainActivity's intent; start(Intent) retargets it at MainActivity
        // and still runs the startup screen first.
        MainActivity main = start(new Intent(Intent.ACTION_VIEW, Uri.parse("bylife://open?item_type=0&item_content=101&item_ext=1")));
        // The link is acted on only after the startup result has come back, so its item is the
        // next screen MainActivity starts.
        Intent next = nextScreen(main);
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        // item_content=101 with item_type=0 leads to ProgramDetailActivity with program_id "101".
        assertEquals("101", next.getStringExtra("program_id"));
    }

    @Test
    public void aColumnTileListsItsProgrammes() {
        MainActivity main = start();
        ProgramListActivity list = open(main, 0, 1003, ProgramListActivity.class);   // page 0's third tile: column 1
        ViewGroup programmes = list.findViewById(R.id.topic_content_list_layout);
        // The column's programmes load after the screen is built, so the child count is polled.
        waitFor(() -> programmes.getChildCount() > 0 ? true : null);
    }

    @Test
    public void aNewerVersionOnTheServerShowsTheUpgradeAndHandsItsDownloadToTheInstaller() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // the box's shared storage, which the download stays out of
        // A package versionCode of 0 makes any version the server reports count as newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        String installed = AppContext.getsAppVersion();
        // The stored version string is also set to "0". The try/finally restores it so that later
        // tests in the same process do not see an upgrade.
        AppContext.setsAppVersion("0");   // the version the program read at its start
        try {
            MainActivity main = start();
            // By the time start() returns, the latest dialog is the upgrade dialog with its
            // download progress bar.
            ProgressBar download = ShadowDialog.getLatestDialog().findViewById(R.id.download_progress_bar);
            // The installer is started from the application rather than from an activity, so the
            // application's started activities are polled.
            Intent install = waitFor(() -> shadowOf(app).getNextStartedActivity());
            assertEquals("application/vnd.android.package-archive", install.getType());
            assertEquals("content", install.getData().getScheme());   // the app's private file, through its file provider
            // The installer is handed the file only after the download has run to 100 percent.
            assertEquals(100, download.getProgress());
            assertFalse(main.isFinishing());
        } finally {
            AppContext.setsAppVersion(installed);
        }
    }

    @Test
    public void aPlayedProgrammeShowsInTheRecentHistory() {
        // With in-place play off, the episode opens FullScreenVideoActivity, whose result is
        // needed below.
        AppContext.isVideoSupportScreenChange = false;
        ProgramDetailActivity detail = detail();
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        waitFor(() -> episodes.getChildCount() > 0 ? true : null);
        episodes.getChildAt(0).performClick();
        Intent play = nextScreen(detail);
        FullScreenVideoActivity player = Robolectric.buildActivity(FullScreenVideoActivity.class, play).setup().get();
        SurfaceView surface = player.findViewById(R.id.surface);
        // Loops over a copy so that callbacks which add or remove callbacks during surfaceCreated
        // cannot disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());   // the device's display is ready
        }
        // Three seconds of looper time let the prepared player play before it is left.
        idle(3000);
        // Back is sent as a down and then an up event, matching a real key press on the remote.
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        player.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(player.isFinishing());
        // Hands the player's result code and intent to the detail screen, as the system would when
        // the player finishes.
        shadowOf(detail).receiveResult(play, shadowOf(player).getResultCode(), shadowOf(player).getResultIntent());
        String played = detail.getIntent().getStringExtra("program_id");
        AppContext.clickable = true;
        // A fresh MainActivity is started, so the recent-history tile reads the history as it is
        // after the play.
        RecentHistoryActivity recent = open(start(), 3, 1304, RecentHistoryActivity.class);   // the person page's recent tile
        RecyclerView list = recent.findViewById(R.id.recent_list_view);
        waitFor(() -> list.getChildCount() > 0 ? true : null);
        // Each row tags its programme id under R.id.program_id, and the first row must be the
        // programme just played.
        assertEquals(played, String.valueOf(list.getChildAt(0).getTag(R.id.program_id)));   // the latest play comes first
    }

    @Test
    public void theAccountScreenAsksAnAnonymousUserToRegisterThenShowsThePointsAndCards() {
        MainActivity main = start();
        AccountInfoActivity account = open(main, 3, 1303, AccountInfoActivity.class);   // the person page's account tile
        // The points area is the entry that asks an anonymous user to register.
        account.findViewById(R.id.point_layout).performClick();
        Dialog register = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rg_new_register_btn) != null ? d : null;
        });
        // The registration is done inline here, because after the dialog closes the account screen
        // itself must start the points screen.
        register.findViewById(R.id.dialog_tab_register).performClick();
        ((EditText) register.findViewById(R.id.rg_et_user_name)).setText("1370000" + (int) (1000 + Math.random() * 8999));
        ((EditText) register.findViewById(R.id.rg_et_user_psw)).setText("1234");
        register.findViewById(R.id.rg_new_register_btn).performClick();
        // After the registration, the account screen starts the points screen on its own, so its
        // started activities are polled.
        Intent next = waitFor(() -> shadowOf(account).getNextStartedActivity());
        UserPointActivity points = Robolectric.buildActivity(UserPointActivity.class, next).setup().get();
        TextView count = points.findViewById(R.id.user_point_view);
        // The regex needs at least one non-zero digit anywhere: "0" fails, while "10" or "5
        // points" pass, proving the new user was credited.
        waitFor(() -> count.getText().toString().matches(".*[1-9].*") ? true : null);
        AppContext.clickable = true;
        // The cards area needs no further login now, so its click leads straight to the card list.
        account.findViewById(R.id.card_layout).performClick();
        CardListActivity cards = Robolectric.buildActivity(CardListActivity.class, nextScreen(account)).setup().get();
        RecyclerView list = cards.findViewById(R.id.card_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
    }

    @Test
    public void thePointsExchangeRefusesAPackageBeyondTheUsersPoints() {
        MainActivity main = start();
        AccountInfoActivity account = open(main, 3, 1303, AccountInfoActivity.class);
        account.findViewById(R.id.point_layout).performClick();
        register(waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(R.id.rg_new_register_btn) != null ? d : null;
        }));
        UserPointActivity points = Robolectric.buildActivity(UserPointActivity.class, waitFor(() -> shadowOf(account).getNextStartedActivity())).setup().get();
        AppContext.clickable = true;
        points.findViewById(R.id.ji_fen_duiHuan).performClick();
        OrderActivity exchange = Robolectric.buildActivity(OrderActivity.class, nextScreen(points)).setup().get();
        ProductPakageView first = exchange.findViewById(R.id.person_product_package_1);
        // Polls until the first package view has received its item data, since a click before that
        // has nothing to exchange.
        waitFor(() -> first.getItemData());
        AppContext.clickable = true;
        first.performClick();   // the new user's points are fewer than any package's points a month
        TextView tips = waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() ? (TextView) d.findViewById(R.id.some_tips) : null;
        });
        // The tips dialog must carry the not-enough-points text.
        assertEquals(exchange.getString(R.string.dialog_exchange_score), tips.getText().toString());
    }

    @Test
    public void aPageReplyIsReadWithDefaultsForMissingNullOrTextFieldsAndABodyThatIsNotJsonIsAFailure() {
        // Item 7 carries item_type "1", a null priority and an upper-case PNG address with a query
        // string. Item 8 has no item_type and an mp4 address.
        HotspotListData page = HotspotListData.paserjson(JsonData.toJSONObject("{\"return_code\":\"0\",\"rec_program_list\":["
                + "{\"item_id\":\"7\",\"item_type\":\"1\",\"priority\":null,\"image\":\"http://h/a.PNG?w=1\"},{\"item_id\":\"8\",\"image\":\"http://h/v.mp4\"}]}"), false, 4);
        assertEquals(0, page.getReturnCode());
        HotspotItemData image = page.getDiscoverItemList().get(0);
        HotspotItemData video = page.getDiscoverItemList().get(1);
        // A missing item_type reads as 0 and a null priority reads as 0; the upper-case PNG
        // address with "?w=1" still counts as an image.
        assertEquals(1, image.getHotspotType());
        assertEquals(0, image.getPriority());
        assertFalse(image.isVideo());
        assertEquals(0, video.getHotspotType());
        assertTrue(video.isVideo());   // an address that is not an image plays as a video

        // A body that is not JSON yields return code -1000 and an empty item list, never null.
        HotspotListData failed = HotspotListData.paserjson(JsonData.toJSONObject("<html>busy</html>"), false, 4);
        assertEquals(-1000, failed.getReturnCode());
        assertTrue(failed.getDiscoverItemList().isEmpty());
    }

    /** MainActivity through its first entry: StartupActivity runs to its end and hands its result back (G2OrderTest too). */
    public static MainActivity start() {
        // Builds the plain launch intent; start(Intent) does all the steps.
        return start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
    }

    private static MainActivity start(Intent intent) {
        AppContext.g_isFirstEnter = true;
        // setClass retargets any given intent, such as a deep link, at MainActivity while keeping
        // its action and data.
        intent.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The first screen MainActivity starts on a first entry must be the startup screen.
        Intent startup = nextScreen(main);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        // StartupActivity finishes itself when its work is done, so the test waits for that rather
        // than a fixed time.
        waitFor(() -> splash.isFinishing() ? true : null);
        // Delivers the splash's result code and data to MainActivity, as the system would when the
        // splash finishes.
        shadowOf(main).receiveResult(startup, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        // Half a second of looper time lets MainActivity act on that result before the caller
        // touches it.
        idle(500);
        return main;
    }

    /** Registers a new user in the login/register dialog. */
    private static void register(Dialog dialog) {
        // The user name is "1370000" plus a whole number from 1000 to 9998. For example, a random
        // value of 0.5 gives 1000 + 4499.5, which truncates to 5499, so the name is "13700005499".
        // Each call therefore tries a new 11-digit user with password "1234".
        dialog.findViewById(R.id.dialog_tab_register).performClick();
        ((EditText) dialog.findViewById(R.id.rg_et_user_name)).setText("1370000" + (int) (1000 + Math.random() * 8999));
        ((EditText) dialog.findViewById(R.id.rg_et_user_psw)).setText("1234");
        AppContext.clickable = true;
        dialog.findViewById(R.id.rg_new_register_btn).performClick();
        // The dialog closes only when the registration succeeds, so the poll returns true once it
        // is no longer showing.
        waitFor(() -> dialog.isShowing() ? null : true);
        // A closed dialog alone is not enough: the app must also have left the anonymous state.
        assertFalse(AppContext.isAnon());
    }

    /** The keyword of the first hot-search label the search page shows (the stand-in's hot list). */
    private static String hotLabel(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);   // the search page is the last
        HotSearchLabelView label = waitFor(() -> {
            // label0 can exist before its text is filled, so both the view and a non-empty label
            // are required.
            HotSearchLabelView v = main.findViewById(R.id.label0);
            return v != null && v.getLabelText() != null && !v.getLabelText().isEmpty() ? v : null;
        });
        return label.getLabelText();
    }

    /** Types keys into the search page's field and presses its button; the results screen, or null if none opened. */
    private static SearchResultActivity search(MainActivity main, String keys) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        // The search page's field exists only once that page is built, so it is polled.
        EditText input = waitFor(() -> main.findViewById(R.id.find_input));
        input.setText(keys);
        main.findViewById(R.id.search_btn).performClick();
        Intent next = nextScreen(main);
        // No intent means the search button started nothing, as happens with an empty keyword.
        if (next == null) return null;
        return Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    private static ProgramDetailActivity detail() {
        // Passing null makes the search use the first hot label, which is known to have results.
        return detail(null);
    }

    /** A tile (view id) of a main page (pager position) clicked: the screen it opens (G2OrderTest too). */
    public static <T extends Activity> T open(MainActivity main, int page, int tile, Class<T> screen) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(page);
        // The tile with this view id appears only after the selected page has loaded its items.
        View view = waitFor(() -> main.findViewById(tile));
        AppContext.clickable = true;
        view.performClick();
        // A tile click may start its screen only after a reply, so the started activities are
        // polled.
        Intent next = waitFor(() -> shadowOf(main).getNextStartedActivity());
        // A wrong screen fails here before any activity is built.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** The details of the first programme a search lists, once loaded: for the typed keys, or (null) for the first hot label. */
    private static ProgramDetailActivity detail(String keys) {
        MainActivity main = start();
        // A null keyword takes the first hot label, which needs the search page already built by
        // hotLabel().
        SearchResultActivity results = search(main, keys != null ? keys : hotLabel(main));
        AdapterView<?> list = results.findViewById(R.id.search_result_list);
        waitFor(() -> list.getAdapter().getCount() > 0 ? true : null);
        AppContext.clickable = true;
        // Clicks position 0 with no row view, which reaches the list's item-click listener
        // directly.
        list.performItemClick(null, 0, 0);
        Intent next = nextScreen(results);
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, next).setup().get();
        TextView name = detail.findViewById(R.id.program_name_view);
        // The flag is reset again so the caller's first click on the detail screen is not ignored.
        waitFor(() -> name.getText().length() > 0 ? true : null);   // the menus act once the details have come
        AppContext.clickable = true;
        return detail;
    }

    private static ViewGroup firstPageItems(Activity main) {
        // The first page's items sit under one of two containers. If neither id is present the
        // result is null, which the caller treats as not loaded yet.
        View page = main.findViewById(R.id.discovery_fragment_center);
        if (page == null) page = main.findViewById(R.id.topic_content_list_layout);
        return (ViewGroup) page;
    }

    /** All text under a view (the menu views draw their label in a child). */
    private static String textOf(View v) {
        // A TextView gives its own text. A ViewGroup gives its children's texts joined by spaces,
        // and any other view adds nothing. For example, a group holding the TextView "Fav" and an
        // image yields "Fav  ", one space after each child.
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return s.toString();
    }
}
