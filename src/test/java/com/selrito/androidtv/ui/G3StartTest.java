/*
 * Robolectric tests of the app's first start on a 960×540 landscape TV configuration:
 * WelcomeActivity's agreement dialog with its accept, privacy-link and decline paths, then
 * MainActivity's tab bar and D-pad moves between tab pages. A backend is started once for the
 * class, and the agreement answer is cleared before each test, so every test begins with the
 * dialog. Activities are built by hand, and the Intent one screen fires is fed into the next
 * build. Asynchronous results are polled through waitFor, whose suppliers return null to keep
 * waiting; agreementOf, shownTab and isIn find the dialog, the visible tab fragment and whether
 * focus lies inside a view.
 */
package com.selrito.androidtv.ui;

import static com.selrito.androidtv.HostSteps.findGrid;
import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.press;
import static com.selrito.androidtv.HostSteps.rowsOf;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.viewpager2.widget.ViewPager2;
import app.card.LabelCell;
import app.card.LabelRow;
import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.dialog.AgreementDialog;
import com.selrito.androidtv.ui.fragment.AgreementFragment;
import com.selrito.androidtv.ui.fragment.FindFragment;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.selrito.androidtv.ui.fragment.PlazaFragment;
import com.syvivel.leisureTime.R;
import java.security.Permission;
import java.time.Duration;
import java.util.function.Supplier;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The G3 start: Welcome screen, agreement, main screen and its tabs, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G3StartTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Runs once before any test; the row checks below expect this server's catalogue, for
        // example column 101.
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Each test is a first start: no agreement answer kept from an earlier one. */
    @Before
    public void firstStart() {
        // Clearing the stored answer is what lets WelcomeActivity show AgreementDialog, which the
        // welcome tests wait for through agreementOf.
        app.prefs.LoginManager.Companion.getInstance(ApplicationProvider.getApplicationContext()).setOpenAgreement(null);
    }

    @Test
    public void acceptingTheAgreementLeadsToTheMainScreenWithTheBackendsRows() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The dialog is returned only once its fragment has a view, so waitFor polls until
        // WelcomeActivity has shown it.
        AgreementDialog agreement = waitFor(() -> agreementOf(welcome));
        // tyBtn is the button this test treats as accepting; after it the welcome screen must
        // start MainActivity and finish.
        agreement.tyBtn.performClick();

        // nextScreen yields null until the activity has started another one, so the wait ends with
        // that Intent.
        Intent next = waitFor(() -> nextScreen(welcome));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building MainActivity from the captured Intent hands it whatever extras WelcomeActivity
        // put there.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ViewGroup tabs = main.findViewById(R.id.am_mll_title);
        // search, home, plaza, find, person and, as the stand-in sends a notice, message
        assertEquals(6, tabs.getChildCount());
        // the home tab's column row comes from the stand-in's catalogue
        waitFor(() -> rowsOf(shownTab(main)).contains("column_id=101, image=" + standin.StandInServer.baseUrl()) ? true : null);
    }

    @Test
    public void dpadRightOnTheTabBarShowsThePlazaTabsRows() {
        // Built without an Intent, so the welcome screen is skipped; the home tab is shown first
        // and the tab bar holds focus.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The supplier returns null rather than false while the row is missing, so that waitFor,
        // which hands back the first non-null value, keeps polling.
        waitFor(() -> rowsOf(shownTab(main)).contains("umeng_event=recommend_column") ? true : null);

        View bar = main.findViewById(R.id.am_mll_title);
        assertTrue(bar.hasFocus());
        // Down and up both go through the decor view, so the key passes the window's focus
        // handling as a remote press would.
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        main.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));

        // Returns the fragment itself once the pager has moved to plaza, so the next check reads
        // that page's rows.
        Fragment shown = waitFor(() -> shownTab(main) instanceof PlazaFragment ? shownTab(main) : null);
        // Plaza shows the same column 101, with media/col_101.png under the server's base URL, but
        // tagged plaza_column instead of home's recommend_column.
        waitFor(() -> rowsOf(shown).contains("column_id=101, image=" + standin.StandInServer.baseUrl()
                + "media/col_101.png, parent_ids=, umeng_event=plaza_column") ? true : null);
    }

    @Test
    public void dpadRightAtAPagesRightEdgeShowsTheNextTabHoldingTheFocus() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shownTab(main);
        waitFor(() -> rowsOf(home).contains("umeng_event=recommend_column") ? true : null);
        // Moves focus from the tab bar into the home page, where the rightward walk starts.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // Tabs after home in bar order; each pass walks right across one page until the pager
        // changes.
        for (Class<?> next : new Class<?>[] {PlazaFragment.class, FindFragment.class, PersonFragment.class}) {
            Fragment page = shownTab(main);
            // At most six presses per page: the loop leaves as soon as another tab is shown, and
            // if six presses stay on the page, the check after the loop fails.
            for (int i = 0; i < 6 && shownTab(main) == page; i++) {
                View tile = main.getWindow().getDecorView().findFocus();
                // Until the edge is reached, focus must stay inside the page being walked.
                assertTrue(isIn(tile, page.getView()));
                // a tile has its cell's size
                assertEquals(((View) tile.getParent()).getWidth(), tile.getWidth());
                press(main, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            // The press past the right edge must have shown the next tab and carried focus into
            // it.
            assertTrue(next.isInstance(shownTab(main)));
            assertTrue(isIn(main.getWindow().getDecorView().findFocus(), shownTab(main).getView()));
        }
    }

    @Test
    public void dpadUpFromAPagesFirstRowReachesTheTabBar() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = shownTab(main);
        waitFor(() -> rowsOf(home).contains("umeng_event=recommend_column") ? true : null);
        View bar = main.findViewById(R.id.am_mll_title);
        // Down puts focus into home's first row, taking it off the bar.
        press(main, KeyEvent.KEYCODE_DPAD_DOWN);
        assertFalse(bar.hasFocus());
        // Up from that row must land on the bar without switching the shown tab.
        press(main, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(bar.hasFocus());
        assertSame(home, shownTab(main));
    }

    @Test
    public void thePrivacyLinkOpensTheAgreementPageAndBackReturnsToTheDialog() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AgreementDialog agreement = waitFor(() -> agreementOf(welcome));
        // ysxyBtn is the privacy link; it starts FragmentActivity showing AgreementFragment.
        agreement.ysxyBtn.performClick();
        Intent next = waitFor(() -> nextScreen(welcome));
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, next).setup().get();
        assertTrue(page.currentFragment instanceof AgreementFragment);
        // Back closes only that page; the welcome screen's dialog must be the same instance and
        // still showing.
        press(page, KeyEvent.KEYCODE_BACK);
        assertTrue(page.isFinishing());
        assertSame(agreement, agreementOf(welcome));
        assertTrue(agreement.getDialog().isShowing());
    }

    @Test
    public void decliningTheAgreementEndsTheApp() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        AgreementDialog agreement = waitFor(() -> agreementOf(welcome));
        // btyBtn does not end the app at once; it switches the dialog to page2, which holds tcBtn.
        agreement.btyBtn.performClick();
        assertEquals(View.VISIBLE, agreement.page2.getVisibility());

        ExitTrap trap = new ExitTrap();
        // Installed just around the click so that only its System.exit is caught; finally removes
        // it even if the click throws, so later tests run without it.
        System.setSecurityManager(trap);
        try {
            agreement.tcBtn.performClick();
        } finally {
            System.setSecurityManager(null);
        }
        // The trap saw status 0, and the app still finished its activity after the refused exit.
        assertEquals(Integer.valueOf(0), trap.status);
        assertTrue(welcome.isFinishing());
        // Lets delayed work run before checking that no next screen was ever started.
        idle(7000);
        assertNull(nextScreen(welcome));
    }

    /** Refuses System.exit (the app logs the refusal and stays up) and records its status. */
    private static final class ExitTrap extends SecurityManager {
        /**
         * Null until checkExit runs, so the status check also proves that exit was called.
         */
        Integer status;

        @Override
        public void checkExit(int status) {
            this.status = status;
            // Throwing keeps the test JVM alive; System.exit returns by this exception.
            throw new SecurityException("exit " + status);
        }

        /**
         * Grants every other check; the inherited checkPermission would refuse, among others, the
         * setSecurityManager(null) that removes this trap.
         */
        @Override
        public void checkPermission(Permission perm) {
        }
    }

    private static AgreementDialog agreementOf(WelcomeActivity welcome) {
        for (Fragment f : welcome.getSupportFragmentManager().getFragments()) {
            // Requires a view, so a dialog that is added but not yet created is not returned; the
            // first match wins.
            if (f instanceof AgreementDialog && f.getView() != null) return (AgreementDialog) f;
        }
        return null;
    }

    private static boolean isIn(View view, View root) {
        while (view != null && view != root) view = view.getParent() instanceof View ? (View) view.getParent() : null;
        return view != null;
    }

    private static Fragment shownTab(MainActivity main) {
        ViewPager2 pager = main.findViewById(R.id.mainPagerContainer);
        // ViewPager2's FragmentStateAdapter tags each page's fragment "f" plus its item id; this
        // lookup relies on ids equal to positions, the adapter default, and gives null while the
        // page's fragment is not yet added.
        return main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

}
