package com.selrito.androidtv.g2;

import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.SearchResultActivity;
import com.selrito.androidtv.activity.StartupActivity;
import com.selrito.androidtv.widget.HotSearchLabelView;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The G2 program (issue 8): its start under AppContext, the main pages and the screens they open, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G2ProgramTest {
    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Each test starts from the program's first entry, with clicks open and the in-place player on. */
    @Before
    public void firstEntry() {
        AppContext.g_isFirstEnter = true;
        AppContext.clickable = true;
        AppContext.isVideoSupportScreenChange = true;
    }

    @Test
    public void theStartLogsInAnonymouslyAndShowsThePages() {
        MainActivity main = start();
        assertTrue(AppContext.isAnon());
        assertTrue(AppContext.getsToken() != null);
        ViewPager pager = main.findViewById(R.id.view_pager);
        assertTrue(pager.getAdapter().getCount() >= 5);
        ViewGroup first = waitFor(() -> {
            ViewGroup v = firstPageItems(main);
            return v != null && v.getChildCount() > 0 ? v : null;
        });
        assertTrue(first.getChildCount() > 0);
    }

    @Test
    public void searchByTypedKeysListsResultsAndAnEmptyKeywordStartsNothing() {
        MainActivity main = start();
        assertNull(search(main, ""));
        SearchResultActivity results = search(main, hotLabel(main));
        AdapterView<?> list = results.findViewById(R.id.search_result_list);
        waitFor(() -> list.getAdapter().getCount() > 0 ? true : null);
        assertEquals(View.GONE, results.findViewById(R.id.search_no_data).getVisibility());
    }

    @Test
    public void aProgrammeOpensItsDetailsWithEpisodes() {
        ProgramDetailActivity detail = detail();
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        waitFor(() -> episodes.getChildCount() > 0 ? true : null);
        assertFalse(((TextView) detail.findViewById(R.id.program_name_view)).getText().toString().isEmpty());
    }

    @Test
    public void withoutPermissionOnlyTheFirstEpisodePlaysAndOnlyUntilTimeForFree() {
        AppContext.isVideoSupportScreenChange = false;   // episodes play full screen: the limit travels in the intent
        ProgramDetailActivity detail = detail("JLAM");   // typed initials of the stand-in's paid 经络按摩 (60 s preview)
        ViewGroup episodes = detail.findViewById(R.id.program_video_list);
        waitFor(() -> episodes.getChildCount() > 1 ? true : null);
        assertFalse(detail.hasPermission);
        episodes.getChildAt(0).performClick();
        Intent play = nextScreen(detail);
        assertEquals(FullScreenVideoActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getIntExtra("max_playTime", -1) > 0);
        AppContext.clickable = true;
        episodes.getChildAt(1).performClick();
        assertNull(nextScreen(detail));
    }

    @Test
    public void favouriteTogglesAndShowsOnTheFavouritesScreen() {
        ProgramDetailActivity detail = detail();
        View favourite = detail.findViewById(R.id.program_favorite_menu);
        String added = detail.getString(R.string.program_detail_menu_favorited);
        favourite.performClick();
        waitFor(() -> textOf(favourite).contains(added) ? true : null);
        AppContext.clickable = true;
        FavoriteActivity.actionStart(detail);
        FavoriteActivity favourites = Robolectric.buildActivity(FavoriteActivity.class, nextScreen(detail)).setup().get();
        RecyclerView list = favourites.findViewById(R.id.favorite_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        favourite.performClick();
        waitFor(() -> textOf(favourite).contains(detail.getString(R.string.program_detail_menu_favorite))
                && !textOf(favourite).contains(added) ? true : null);
    }

    @Test
    public void backOnTheFirstPageAsksBeforeLeavingAndCancelStays() {
        MainActivity main = start();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.exit_app_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());
    }

    /** MainActivity through its first entry: StartupActivity runs to its end and hands its result back. */
    private static MainActivity start() {
        AppContext.g_isFirstEnter = true;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent startup = nextScreen(main);
        assertEquals(StartupActivity.class.getName(), startup.getComponent().getClassName());
        StartupActivity splash = Robolectric.buildActivity(StartupActivity.class, startup).setup().get();
        waitFor(() -> splash.isFinishing() ? true : null);
        shadowOf(main).receiveResult(startup, shadowOf(splash).getResultCode(), shadowOf(splash).getResultIntent());
        idle(500);
        return main;
    }

    /** The keyword of the first hot-search label the search page shows (the stand-in's hot list). */
    private static String hotLabel(MainActivity main) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);   // the search page is the last
        HotSearchLabelView label = waitFor(() -> {
            HotSearchLabelView v = main.findViewById(R.id.label0);
            return v != null && v.getLabelText() != null && !v.getLabelText().isEmpty() ? v : null;
        });
        return label.getLabelText();
    }

    /** Types keys into the search page's field and presses its button; the results screen, or null if none opened. */
    private static SearchResultActivity search(MainActivity main, String keys) {
        ViewPager pager = main.findViewById(R.id.view_pager);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1);
        EditText input = waitFor(() -> main.findViewById(R.id.find_input));
        input.setText(keys);
        main.findViewById(R.id.search_btn).performClick();
        Intent next = nextScreen(main);
        if (next == null) return null;
        return Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
    }

    private static ProgramDetailActivity detail() {
        return detail(null);
    }

    /** The details of the first programme a search lists: for the typed keys, or (null) for the first hot label. */
    private static ProgramDetailActivity detail(String keys) {
        MainActivity main = start();
        SearchResultActivity results = search(main, keys != null ? keys : hotLabel(main));
        AdapterView<?> list = results.findViewById(R.id.search_result_list);
        waitFor(() -> list.getAdapter().getCount() > 0 ? true : null);
        AppContext.clickable = true;
        list.performItemClick(null, 0, 0);
        Intent next = nextScreen(results);
        assertEquals(ProgramDetailActivity.class.getName(), next.getComponent().getClassName());
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, next).setup().get();
        AppContext.clickable = true;
        return detail;
    }

    private static ViewGroup firstPageItems(Activity main) {
        View page = main.findViewById(R.id.discovery_fragment_center);
        if (page == null) page = main.findViewById(R.id.topic_content_list_layout);
        return (ViewGroup) page;
    }

    /** All text under a view (the menu views draw their label in a child). */
    private static String textOf(View v) {
        if (v instanceof TextView) return ((TextView) v).getText().toString();
        StringBuilder s = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            s.append(textOf(((ViewGroup) v).getChildAt(i))).append(' ');
        }
        return s.toString();
    }
}
