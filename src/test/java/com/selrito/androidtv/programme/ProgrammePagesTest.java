/*
 * Opens programme screens the way Navigator does, through routeItem, openSearch and openFullVideo
 * from a plain activity. It then builds the activity from the intent that was started and checks
 * what it shows against the backend's catalogue. Playback runs on Robolectric's ShadowMediaPlayer.
 * decoder gives every source a 600 000 ms duration and records each player the app creates in
 * players, so last() is the newest. play advances the main looper's clock a second at a time.
 * Screens are read as text through shown, which joins TextViews with the items bound in leanback
 * grids, and dialogs names the open DialogFragments. Every test starts logged out, and the few
 * that need an account register one through logIn.
 */
package com.selrito.androidtv.programme;

import static com.selrito.androidtv.HostSteps.await;
import static com.selrito.androidtv.HostSteps.findGrid;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import app.presenter.ProgramDetailPresenter;
import app.util.AppUtils;
import app.util.Navigator;
import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.mvp.adapter.SearchProgramAdapter;
import com.selrito.androidtv.mvp.data.ProgramRow;
import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.SearchProgramActivity;
import com.selrito.androidtv.ui.dialog.CustomDialog;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import player.PlayerSource;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import com.syvivel.leisureTime.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import network.ApiService;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** G3 programme pages opened the way Navigator opens them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class ProgrammePagesTest {

    /**
     * Runs once per class, before any test, since every page loads from this backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Players made by the app, newest last (the decoder: every stand-in video lasts ten minutes). */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void decoder() {
        // Every test starts with no logged-in user, so only tests calling logIn have an account.
        AppUtils.INSTANCE.clearLogin(true);
        // MediaInfo takes a duration of 600 000 ms (ten minutes) and a preparation delay of 0, so
        // prepare completes at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
        // Each created player's shadow is appended here, so last() finds the player the app just
        // made.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @Test
    public void choosingAProgrammeOpensItsDetailsWithItsEpisodes() {
        FragmentActivity page = openProgram("1001").get();
        // Only two episode cells are on screen, while the presenter holds all three videos.
        assertEquals("[立春·护肝, 立夏·养心]", episodes(page.currentFragment).toString());
        List<String> all = new ArrayList<>();
        for (Video v : ((ProgramDetailPresenter) page.currentFragment.getPresenter()).videos) all.add(v.getName());
        assertEquals("[立春·护肝, 立夏·养心, 立秋·润肺]", all.toString());
    }

    @Test
    public void theDetailsStarShowsTheLevelOfTheProgrammesStarValue() {
        // 老生唱腔入门 has star 4 (level 50), 京剧名段欣赏 star 5 (level 30): each shows its own image
        FragmentActivity fourStars = openProgram("1005").get();
        // starOf returns null until the star has a drawable with a positive level, so the wait
        // covers the details loading.
        ImageView four = waitFor(() -> starOf(fourStars));
        FragmentActivity fiveStars = openProgram("1004").get();
        ImageView five = waitFor(() -> starOf(fiveStars));
        // The level read back is 50 for this programme.
        assertEquals(50, four.getDrawable().getLevel());
        assertNotNull(four.getDrawable().getCurrent());
        // The two levels show different drawables, so the level chooses the image and doesn't only
        // tint one.
        assertNotSame(four.getDrawable().getCurrent().getConstantState(), five.getDrawable().getCurrent().getConstantState());
    }

    private static ImageView starOf(FragmentActivity page) {
        ImageView star = page.findViewById(R.id.viv_iv_star);
        return star != null && star.getDrawable() != null && star.getDrawable().getLevel() > 0 ? star : null;
    }

    @Test
    public void clickingAHotProgrammeOnTheMainScreenOpensItsDetails() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A list, because the lambda below cannot assign a local variable; hotCell adds the
        // programme id of the cell it returns.
        List<String> id = new ArrayList<>();
        // the viewer moves down from the tab bar until the hot list's row is on screen
        View cell = waitFor(() -> {
            View c = hotCell(main.getWindow().getDecorView(), id);
            // Each poll that finds no hot cell presses DPAD down once, moving the main screen
            // toward the hot list.
            if (c == null) dpadDown(main);
            return c;
        });
        while (shadowOf(main).getNextStartedActivity() != null) ;
        Navigator.lastProgramId = null;
        cell.performClick();
        Intent next = nextScreen(main);
        // The click must route to page 0 with the cell's own programme id.
        assertEquals(0, next.getIntExtra("page_id", -1));
        assertEquals(id.get(0), next.getStringExtra("program_id"));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
        // The details built from that intent must load their episodes.
        waitFor(() -> episodes(page.currentFragment).isEmpty() ? null : true);
    }

    @Test
    public void dpadDownFromThePlayerToTheEpisodesStopsTheInlinePlayer() {
        FragmentActivity page = openProgram("1003").get();
        // Focus is put on the player cell so that the DPAD press starts from it.
        playInline(page).requestFocus();
        VerticalGridView grid = findGrid(page.currentFragment.getView());
        dpadDown(page);
        // The wait ends when the grid's selection moves past position 4.
        waitFor(() -> grid.getSelectedPosition() > 4 ? true : null);
        // Leaving the player for the episodes stops the inline playback.
        assertTrue(!last().isReallyPlaying());
    }

    @Test
    public void typedKeysListTheCatalogueAndAnEmptySearchShowsTheEmptyState() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.instance.openSearch(from);
        // openSearch started the search screen from a plain activity, and it is built here from
        // that intent.
        SearchProgramActivity search = (SearchProgramActivity) Robolectric.buildActivity(SearchProgramActivity.class, nextScreen(from)).setup().get();
        RecyclerView keys = search.findViewById(R.id.search_key_rv);
        SearchProgramAdapter results = (SearchProgramAdapter) ((RecyclerView) search.findViewById(R.id.search_result_rv)).getAdapter();
        // The on-screen keyboard's keys must be laid out before they are clicked by index.
        waitFor(() -> keys.getChildCount() > 0 ? true : null);
        // each key searches again; the viewer reads the answer before the next key
        type(keys, 18, results, "[1001, 1002, 1004, 1005, 1006]"); // S
        type(keys, 9, results, "[1001, 1002, 1006]"); // J
        type(keys, 18, results, "[1001]"); // S: 四季食疗's initials SJSL
        // The empty-state group stays hidden while there are results.
        assertEquals(View.GONE, search.findViewById(R.id.search_empty_group).getVisibility());

        keys.getChildAt(25).performClick(); // Z: no programme has SJSZ
        waitFor(() -> search.findViewById(R.id.search_empty_group).getVisibility() == View.VISIBLE ? true : null);
        // The results adapter is emptied along with the empty state showing.
        assertEquals(0, results.getItemCount());
    }

    @Test
    public void aFreeEpisodePlaysInlineAndResumesWhereItWasLeft() {
        ActivityController<FragmentActivity> page = openProgram("1003");
        playInline(page.get());
        // Five seconds of play, time for play records to be sent.
        play(5000);
        assertTrue(last().isReallyPlaying());
        // Driving the activity to destroyed is what ends the inline playback.
        page.pause().stop().destroy();
        // the records sent while it played reach the backend: the position it saved
        idle(2000);
        // The saved position is read straight from the programme's details on the backend.
        int saved = await(ApiService.INSTANCE.getShowDetails("1003")).getProgram_info().getProgram_base_info().getLast_play_video_time();

        // A fresh details page for the same programme starts the inline player again.
        playInline(openProgram("1003").get());
        play(1000);
        // The new player must load the first episode's media file from the backend.
        assertEquals(DataSource.toDataSource(standin.StandInServer.baseUrl() + "media/v10031.mp4"), last().getDataSource());
        // A saved position above 0 shows the records arrived, and resuming at or past it shows
        // playback continued there.
        assertTrue("resumed at " + last().getCurrentPositionRaw() + ", saved " + saved, saved > 0 && last().getCurrentPositionRaw() >= saved);
    }

    @Test
    public void aPaidProgrammeStopsAtItsTrialLimitAndAsksForAnOrder() {
        FragmentActivity page = openProgram("1002").get(); // allow_time 300 s
        playInline(page);
        // At 295 s of the 300 s allowed, playback continues and no dialog is open.
        play(295_000);
        assertTrue(last().isReallyPlaying());
        assertTrue(dialogs(page).isEmpty());
        // Six more seconds reach 301 s, past the limit: playback stops and an OrderDialog appears.
        play(6000);
        assertTrue(!last().isReallyPlaying());
        waitFor(() -> dialogs(page).contains("OrderDialog") ? true : null);
    }

    @Test
    public void fullScreenPlaybackEndsAtTheLimitAndReturnsTheLimitResult() {
        androidx.appcompat.app.AppCompatActivity from = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The PlayerSource carries the media URL, the title "第一讲" and 10_000, which the test
        // expects to end playback.
        Navigator.instance.openFullVideo(from, new PlayerSource(standin.StandInServer.baseUrl() + "media/v10021.mp4",
                "第一讲", 10_000, 0, 0, -1, null, null), null, 0, 0, null);
        FullVideoActivity full = Robolectric.buildActivity(FullVideoActivity.class, nextScreen(from)).setup().get();
        // Robolectric does not create surfaces on its own, so the surface callbacks are fired by
        // hand to let the player start.
        createSurface(full.findViewById(R.id.player_surface));
        play(5000);
        assertTrue(last().isReallyPlaying());
        // After 11 s in total, past the 10 000 ms given above, the activity is finishing with a
        // result.
        play(6000);
        assertTrue(full.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(full).getResultCode());
        // The result intent carries callback 1 along with RESULT_OK.
        assertEquals(1, shadowOf(full).getResultIntent().getIntExtra("callback", 0));
    }

    @Test
    public void aColumnsProgrammeListShowsItsProgrammes() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // routeItem type "1" with content "101" leads to a list that must show both programmes.
        Navigator.instance.routeItem(from, "1", "101", null);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
        waitFor(() -> shown(page).contains("四季食疗") && shown(page).contains("药膳精讲") ? true : null);
    }

    @Test
    public void theTeacherListAndATeachersPageShowTheTeachers() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Type "49" leads to the teacher list; type "48" with content "t2" then leads to that
        // teacher's page.
        Navigator.instance.routeItem(from, "49", null, null);
        FragmentActivity list = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
        waitFor(() -> shown(list).contains("王慧兰") && shown(list).contains("赵墨林") ? true : null);

        Navigator.instance.routeItem(from, "48", "t2", null);
        FragmentActivity teacher = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
        waitFor(() -> shown(teacher).contains("京剧名段欣赏") && shown(teacher).contains("老生唱腔入门") ? true : null);
    }

    @Test
    public void aThemePageShowsItsItems() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.instance.routeItem(from, "54", "th1", null);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
        // The second argument gives waitFor the screen text as well.
        waitFor(() -> shown(page).contains("楷书基础") && shown(page).contains("梅花") ? true : null, () -> shown(page));
    }

    @Test
    public void aThemePagesFocusedItemShowsItsFocusImage() {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.instance.routeItem(from, "54", "th1", null);
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
        // the default item (楷书基础) takes the focus: its focus image shows in its place
        View image = waitFor(() -> {
            // Focus is read from the decor view, as the window tracks it.
            View focused = page.getWindow().getDecorView().findFocus();
            View focusImage = focused == null ? null : focused.findViewById(R.id.focus_image);
            return focusImage != null && focusImage.isShown() ? focusImage : null;
        });
        // The image must also be laid out with a positive size, not only shown.
        waitFor(() -> image.getWidth() > 0 && image.getHeight() > 0 ? true : null, () -> image.getWidth() + "x" + image.getHeight());
    }

    @Test
    public void theHotListShowsTheMostWatchedProgrammes() {
        // Type "19" leads to the hot list.
        FragmentActivity page = route("19", null);
        waitFor(() -> shown(page).contains("program_name=八段锦跟练") && shown(page).contains("program_name=广场舞精选") ? true : null, () -> shown(page));
    }

    @Test
    public void aUsersPlaysAndFavouritesShowOnTheirPages() {
        logIn("137");
        // One play record and one favourite, made as this account, for the pages of type "6" and
        // "7" to show.
        await(ApiService.INSTANCE.uploadPlayRecord("1004", null, 30, true, "v10041"));
        await(ApiService.INSTANCE.postProgramAction("1006", null, true));
        FragmentActivity plays = route("6", null);
        waitFor(() -> shown(plays).contains("name=京剧名段欣赏") ? true : null, () -> shown(plays));
        FragmentActivity favourites = route("7", null);
        waitFor(() -> shown(favourites).contains("name=楷书基础") ? true : null, () -> shown(favourites));
    }

    @Test
    public void followedTeachersShowOnTheirPage() {
        logIn("136");
        // After this teacher call as this account, the followed teachers page must show only the
        // one teacher and not the other.
        await(ApiService.INSTANCE.getTeacherProgram("t3", 1));
        FragmentActivity page = route("-7", null);
        waitFor(() -> shown(page).contains("赵墨林") && !shown(page).contains("王慧兰") ? true : null, () -> shown(page));
    }

    @Test
    public void studentsSharingInterestsAndFollowedStudentsShowOnTheirPages() {
        // A first account plays programme 1007, making it a student who shares interests with the
        // account created next.
        String other = logIn("135");
        await(ApiService.INSTANCE.uploadPlayRecord("1007", null, 30, true, "v10071"));
        String nick = "nick_name=用户" + other.substring(other.length() - 4);
        // The second account becomes the logged-in user for the rest of the test.
        logIn("134");
        FragmentActivity common = route("-10", null);
        waitFor(() -> shown(common).contains(nick) ? true : null, () -> shown(common));
        // Nobody is followed yet, so the following page starts empty.
        assertEquals(0, await(ApiService.INSTANCE.getFocusUsers(1, 20)).getFocus_user_list().size());

        String id = null;
        // The other student's id is found by matching the nick name built from its last four
        // characters.
        for (com.selrito.androidtv.mvp.data.CommonInterest s : await(ApiService.INSTANCE.getCommonInterests(1, 100)).getCommon_interest_list()) {
            if (nick.equals("nick_name=" + s.getNick_name())) id = s.getId();
        }
        await(ApiService.INSTANCE.focusUser(id, 1));
        FragmentActivity followed = route("-8", null);
        // Once followed, that student shows on page "-8" with is_focus=1.
        waitFor(() -> shown(followed).contains(nick) && shown(followed).contains("is_focus=1") ? true : null, () -> shown(followed));
    }

    @Test
    public void aCustomWindowPlacesItsItemsAndAnItemThatClosesItClosesItAfterOpeningItsProgramme() {
        FragmentActivity host = route("19", null);
        // Type "50" with content "dlg1" opens a custom dialog over the host screen.
        Navigator.instance.routeItem(host, "50", "dlg1", null);
        Fragment window = waitFor(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) if (f instanceof CustomDialog) return f;
            return null;
        });
        ViewGroup row = waitFor(() -> {
            // The dialog holds a child fragment whose grid's first row contains the placed items.
            View page = window.getChildFragmentManager().getFragments().get(0).getView();
            VerticalGridView grid = page == null ? null : findGrid(page);
            return grid == null || grid.getChildCount() == 0 ? null : (ViewGroup) grid.getChildAt(0);
        });
        View item = row.getChildAt(0); // 八段锦跟练 at 560#240#800#450, close_click "1"
        // Position and size come from the item's four values, left#top#width#height. The position
        // is scaled with getSafeWidth and the size with getWidthWithBorder.
        assertEquals(AppUtils.INSTANCE.getSafeWidth(560), item.getLeft());
        assertEquals(AppUtils.INSTANCE.getSafeWidth(240), item.getTop());
        assertEquals(AppUtils.INSTANCE.getWidthWithBorder(800), item.getWidth());
        assertEquals(AppUtils.INSTANCE.getWidthWithBorder(450), item.getHeight());

        Navigator.lastProgramId = null;
        ((ViewGroup) item).getChildAt(0).performClick();
        assertEquals("1003", nextScreen(host).getExtras().getString("program_id"));
        // This item closes the window once it has opened the programme, so no dialog remains.
        waitFor(() -> dialogs(host).isEmpty() ? true : null);
    }

    /** A new account, logged in as the login dialog leaves it; returns its name. */
    private static String logIn(String prefix) {
        // Prefix and nanoTime mod 10^8, with no counter; the different prefixes keep accounts
        // apart when several are made in one test.
        String user = prefix + System.nanoTime() % 100000000L;
        AppUtils.INSTANCE.saveLoginData(await(ApiService.INSTANCE.registerAccount(user, "pw")));
        return user;
    }

    private static FragmentActivity route(String type, String content) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Routes from a plain activity and builds the FragmentActivity from the intent it started.
        Navigator.instance.routeItem(from, type, content, null);
        return Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup().get();
    }

    private ActivityController<FragmentActivity> openProgram(String id) {
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        // Cleared before every opening, so routing the same programme again still starts its page.
        Navigator.lastProgramId = null;
        Navigator.instance.routeItem(from, "0", id, "0");
        ActivityController<FragmentActivity> page = Robolectric.buildActivity(FragmentActivity.class, nextScreen(from)).setup();
        // The page is returned only once its episodes are bound, and the controller is kept so
        // tests can drive its lifecycle later.
        waitFor(() -> episodes(page.get().currentFragment).isEmpty() ? null : true);
        return page;
    }

    /** The screen gives the inline player its surface, then the viewer clicks it. */
    private View playInline(FragmentActivity page) {
        SurfaceView surface = page.findViewById(R.id.focus_video_surface);
        // The surface must exist before the click, or the player has nothing to draw on.
        createSurface(surface);
        View cell = surface;
        while (!cell.hasOnClickListeners()) cell = (View) cell.getParent();
        int before = players.size();
        cell.performClick();
        // Waits for a new player to be created and actually playing, not just for the click.
        waitFor(() -> players.size() > before && last().isReallyPlaying() ? true : null);
        return cell;
    }

    /** DPAD down as the window gives it: to the focused view first, else focus moves down. */
    private static void dpadDown(Activity page) {
        View root = page.getWindow().getDecorView();
        // dispatchKeyEvent returns false when no view consumed the key. The focus search downward
        // is then done by hand, in place of the framework's default move.
        if (!root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
            View next = root.findFocus() == null ? null : root.findFocus().focusSearch(View.FOCUS_DOWN);
            if (next != null) next.requestFocus(View.FOCUS_DOWN);
        }
        // The matching key-up is always sent, so no view is left seeing a pressed key.
        root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
    }

    /** The first hot-list programme cell on screen; its programme id goes into id. */
    private static View hotCell(View view, List<String> id) {
        // Inside each leanback grid, the first cell holding a Rebo and a clickable view wins, and
        // its programme id goes into id.
        if (view instanceof VerticalGridView) {
            VerticalGridView grid = (VerticalGridView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
                List<CardCell> cells = row.getItem() instanceof CardRow ? ((CardRow) row.getItem()).getCells() : new ArrayList<>();
                for (int j = 0; j < cells.size(); j++) {
                    View cell = clickable(((ViewGroup) row.getViewHolder().view).getChildAt(j));
                    if (cells.get(j).getData() instanceof Rebo && cell != null) {
                        id.add(((Rebo) cells.get(j).getData()).getProgram_id());
                        return cell;
                    }
                }
            }
        }
        // The search is depth-first through the whole tree, so a nested grid is found wherever it
        // sits.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = hotCell(((ViewGroup) view).getChildAt(i), id);
            if (found != null) return found;
        }
        return null;
    }

    /**
     * Returns the view itself if it has a click listener, otherwise the first such descendant
     * depth-first, or null.
     */
    private static View clickable(View view) {
        if (view.hasOnClickListeners()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = clickable(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    private static void createSurface(SurfaceView surface) {
        // Iterates a copy, so a callback that adds or removes callbacks cannot disturb the loop.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private ShadowMediaPlayer last() {
        // Throws if no player has been created yet.
        return players.get(players.size() - 1);
    }

    /** Plays on for ms of the app's clock, a second at a time, letting the record uploads answer. */
    private static void play(long ms) {
        // ms is walked in one-second steps: play(5000) idles five times, at t = 0 to 4000.
        for (long t = 0; t < ms; t += 1000) {
            idle(1000);
            // Every ten seconds of app time, t = 0, 10 000 and so on, 20 ms of real time let the
            // backend's threads answer the uploads. play(295_000) sleeps 30 times.
            if (t % 10_000 == 0) {
                try {
                    Thread.sleep(20);
                } catch (InterruptedException e) {
                    // An interrupt fails the test rather than cutting the play short without
                    // notice.
                    throw new AssertionError(e);
                }
            }
        }
    }

    private static String dialogs(androidx.fragment.app.FragmentActivity page) {
        StringBuilder names = new StringBuilder();
        for (Fragment f : page.getSupportFragmentManager().getFragments()) {
            // One simple class name per line; an empty string means no dialog is open.
            if (f instanceof androidx.fragment.app.DialogFragment) names.append(f.getClass().getSimpleName()).append('\n');
        }
        return names.toString();
    }

    /** The texts on screen and the data of the rows shown. */
    private static String shown(Activity page) {
        StringBuilder text = new StringBuilder();
        collect(page.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Text views add their text, and grids add each bound item plus each cell's data, so shown
        // holds row data like "program_name=..." as well as labels.
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof VerticalGridView || view instanceof androidx.leanback.widget.HorizontalGridView) {
            RecyclerView grid = (RecyclerView) view;
            for (int i = 0; i < grid.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = grid.getChildViewHolder(grid.getChildAt(i));
                if (holder instanceof ItemBridgeAdapter.ViewHolder) {
                    Object item = ((ItemBridgeAdapter.ViewHolder) holder).getItem();
                    text.append(item).append('\n');
                    if (item instanceof CardRow) {
                        for (CardCell cell : ((CardRow) item).getCells()) text.append(cell.getData()).append('\n');
                    }
                }
            }
        }
        // Recursion continues into grids too, so the texts inside their cells are collected as
        // well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
        }
    }

    private static void type(RecyclerView keys, int key, SearchProgramAdapter results, String expected) {
        keys.getChildAt(key).performClick();
        // The second argument gives waitFor the current ids too.
        waitFor(() -> ids(results).equals(expected) ? true : null, () -> ids(results));
    }

    private static String ids(SearchProgramAdapter results) {
        List<String> ids = new ArrayList<>();
        // Ids in the adapter's list order, so the expected string must match the order as well as
        // the set.
        for (ProgramRow row : results.programs) ids.add(row.getId());
        return ids.toString();
    }

    /** The episode cells on the details page's screen, by name. */
    private static List<String> episodes(Fragment fragment) {
        List<String> names = new ArrayList<>();
        // Before the fragment has a view the list is empty, which openProgram's wait treats as not
        // loaded yet.
        VerticalGridView grid = fragment.getView() == null ? null : findGrid(fragment.getView());
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            Object item = ((ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).getItem();
            if (item instanceof CardRow) {
                for (CardCell cell : ((CardRow) item).getCells()) {
                    if (cell.getData() instanceof Video) names.add(((Video) cell.getData()).getName());
                }
            }
        }
        return names;
    }

    /** The next activity a screen started, leaving out the host's permission prompt. */
    static Intent nextScreen(Activity activity) {
        // Wraps the shared lookup with an assertion, so a click that started nothing fails at
        // once.
        Intent next = com.selrito.androidtv.HostSteps.nextScreen(activity);
        assertNotNull("no screen started", next);
        return next;
    }

    /** Runs the app's clock only (long plays), without real time for its threads. */
    static void idle(long ms) {
        // Only the main looper's clock advances, so work on other threads gets no extra real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
