/*
 * Exercises the person tab and the pages it leads to, each test running as a newly registered
 * account on the backend started once for the class. logIn registers a unique name, stores the
 * returned login data and answers the agreement, and one test calls it again partway through to
 * switch to a second account. Pages are built by open from a page_id extra on FragmentActivity.
 * Their state is read through rowsOf, the latest toast's text, or views found by id, with waitFor
 * polling while the data loads. Effects on the backend are checked by calling ApiService directly
 * and blocking on the result with await.
 */
package com.selrito.androidtv.person;

import static com.selrito.androidtv.HostSteps.await;
import static com.selrito.androidtv.HostSteps.findGrid;
import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.rowsOf;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.test.core.app.ApplicationProvider;
import app.presenter.ProfilePresenter;
import app.prefs.AppSettings;
import app.util.AppUtils;
import card.CardCell;
import card.CardRow;
import com.selrito.androidtv.mvp.data.LoginData;
import item.ActionItem;
import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.syvivel.leisureTime.R;
import com.selrito.androidtv.ui.activity.FragmentActivity;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** The G3 person pages for a user logged in on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class PersonPagesTest {
    /**
     * Static, so it keeps counting across the fresh instance JUnit makes for each test. Appending
     * it keeps two names built from the same nanoTime value apart.
     */
    private static int users;
    /**
     * The current account's name, replaced by every call of logIn.
     */
    private String user;

    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** A new account, logged in as the login dialog leaves it: token stored, agreement answered. */
    @Before
    public void logIn() throws Exception {
        app.prefs.LoginManager.Companion.getInstance(app()).setOpenAgreement("1");
        // The theme is fixed at 1 before each test, so picking the second thumbnail in the theme
        // test is always a change to 2.
        AppSettings.Companion.getInstance(app()).setCurrentTheme(1);
        // Built as "139", then nanoTime mod 10^8 (up to eight digits), then the counter: nanoTime
        // ending 12345678 with users 0 gives "139123456780".
        user = "139" + System.nanoTime() % 100000000L + (users++);
        // await blocks until the Deferred from registerAccount completes, so the account exists
        // before any screen is built.
        LoginData data = await(ApiService.INSTANCE.registerAccount(user, "pw"));
        // Stores the login data as the login dialog would, so screens created afterwards load this
        // account's data.
        AppUtils.INSTANCE.saveLoginData(data);
    }

    @Test
    public void personTabShowsTheUsersHeaderSignInStateAndRows() {
        PersonFragment tab = personTab();
        // Waits until the rows name this user and then keeps that rows string; each assertion
        // below also uses it as its failure message.
        String rows = waitFor(() -> rowsOf(tab).contains("user_name=" + user) ? rowsOf(tab) : null);
        // The nick name is "用户" followed by the last four characters of the name: for
        // "139123456780" that is "用户6780".
        assertTrue(rows, rows.contains("nick_name=用户" + user.substring(user.length() - 4)));
        assertTrue(rows, rows.contains("SignInLocalData(type=-2, points=0, isSign=0)"));
        assertTrue(rows, rows.contains("SignInLocalData(type=17, points=0, isSign=0)"));
        // footprint and collections are empty for a new account: each shows its empty row
        assertTrue(rows, rows.contains("NullBackgroundEvent(tabIndex=1)"));
        // The red point shows while the user has not signed in today.
        assertEquals(View.VISIBLE, tab.getView().findViewById(R.id.sign_in_red_point).getVisibility());
    }

    @Test
    public void signingInAddsPointsOnceADay() {
        PersonFragment tab = personTab();
        // Waiting until an unsigned row is present ensures the tab has loaded before the card is
        // clicked.
        waitFor(() -> rowsOf(tab).contains("isSign=0") ? true : null);
        // The point number sits inside the sign-in card, and clickCard climbs to the view that
        // holds the click listener.
        clickCard(tab.getView().findViewById(R.id.sign_in_point_number));
        TextView points = tab.getView().findViewById(R.id.sign_in_point_number);
        // One sign-in takes the balance from 0 to 5.
        waitFor(() -> "5".equals(points.getText().toString()) ? true : null);
        assertEquals(View.GONE, tab.getView().findViewById(R.id.sign_in_red_point).getVisibility());

        // a second sign-in the same day is refused and adds nothing
        clickCard(points);
        // This gives the second click's request a second of the app's clock to finish before the
        // backend is queried directly.
        idle(1000);
        // A direct sign-in the same day is refused with this message, and the balance stays at 5.
        assertEquals("今日已签到", await(ApiService.INSTANCE.signIn()).getReturn_msg());
        assertEquals(5, await(ApiService.INSTANCE.getPersonData()).getCurrent_point());

        // Page -2 lists the point records, where the sign-in must appear.
        FragmentActivity gold = open(-2);
        waitFor(() -> rowsOf(gold.currentFragment).contains("PointObject(point=5") ? true : null);
    }

    @Test
    public void pointRowsTheFocusLeftLookLikeRowsItNeverReachedAndLetTheirWhiteWordsRead() {
        await(ApiService.INSTANCE.signIn());
        // The sign-in plus the granted points give at least two point records, so the page has two
        // titles to compare.
        assertTrue(standin.StandInServer.grantPoints(user, 5));
        FragmentActivity gold = open(-2);
        List<View> titles = waitFor(() -> {
            VerticalGridView grid = findGrid(gold.currentFragment.getView());
            // Each poll scrolls to the last row so the point rows get bound.
            if (grid != null && grid.getAdapter() != null) grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            List<View> v = viewsWithId(gold.currentFragment.getView(), R.id.item_point_list_title, new ArrayList<>());
            return v.size() >= 2 ? v : null;
        });
        // The title's parent is the row view whose background changes with focus.
        View first = (View) titles.get(0).getParent(), second = (View) titles.get(1).getParent();
        // the second row, before the focus reaches it
        int resting = ((android.graphics.drawable.ColorDrawable) second.getBackground()).getColor();
        first.requestFocus();
        // Each focus change is given 300 ms of the app's clock, so the handlers that swap
        // backgrounds have run before the check.
        idle(300);
        second.requestFocus();
        idle(300);
        // the first row, which the focus has left, looks as the second did; the focused one does not
        assertEquals(resting, ((android.graphics.drawable.ColorDrawable) first.getBackground()).getColor());
        // The focused row shows a bitmap instead of a plain colour.
        assertTrue(second.getBackground() instanceof android.graphics.drawable.BitmapDrawable);
        // the page's dark background shows through the resting row under its white title
        assertEquals(0xFFFFFFFF, ((TextView) titles.get(0)).getCurrentTextColor());
        // An alpha of at most 0x40 (64 of 255, about a quarter opacity) keeps the resting row
        // mostly transparent; the hex colour is the failure message.
        assertTrue(Integer.toHexString(resting), android.graphics.Color.alpha(resting) <= 0x40);
    }

    @Test
    public void exchangingPointsLowersTheBalanceOrSaysThereAreTooFew() {
        // Starting from 5 points, the first exchange of p2 brings the balance to 0 and the second
        // finds too few.
        assertTrue(standin.StandInServer.grantPoints(user, 5));
        FragmentActivity page = open(-13);
        Product p2 = waitFor(() -> product(page.currentFragment, "p2"));
        // The presenter's click handler is called directly with the Product taken from the bound
        // cell.
        page.currentFragment.onItemClick(p2);
        // Success is shown by the score_exchange_sus string as a toast.
        waitFor(() -> app().getString(R.string.score_exchange_sus).equals(lastToast()) ? true : null);
        // The backend balance is checked directly, not just the toast.
        assertEquals(0, await(ApiService.INSTANCE.getPersonData()).getCurrent_point());

        page.currentFragment.onItemClick(p2);
        waitFor(() -> "积分不足".equals(lastToast()) ? true : null);
        assertEquals(0, await(ApiService.INSTANCE.getPersonData()).getCurrent_point());

        // the exchanged product is the user's order now
        FragmentActivity orders = open(14);
        // Page 14 lists the user's orders, where the exchanged product must now appear.
        waitFor(() -> rowsOf(orders.currentFragment).contains("product_id=p2") ? true : null);
        // its card, in the cell the page gives it, names the product and shows each text it binds
        assertEquals("戏曲包月", ((TextView) orders.currentFragment.getView().findViewById(R.id.mo_tv_channel_desc)).getText().toString());
        // A positive width shows the time text was laid out inside the card's cell and not left at
        // zero size.
        assertTrue(orders.currentFragment.getView().findViewById(R.id.mo_tv_time_add).getWidth() > 0);
    }

    @Test
    public void addingACardWithAnUnknownNumberShowsTheRefusal() {
        // An unknown number is refused with "卡号不存在" as a toast.
        bindOnThePage("NO-SUCH-CARD");
        waitFor(() -> "卡号不存在".equals(lastToast()) ? true : null);
    }

    @Test
    public void aRefusedCardNumberIsAskedForAgainWhenTriedAgainOnThePage() {
        FragmentActivity page = bindOnThePage("NO-SUCH-CARD");
        waitFor(() -> "卡号不存在".equals(lastToast()) ? true : null);
        // Clearing the toasts means the wait below can only pass on a toast from the second press.
        ShadowToast.reset();
        // The input still holds the refused number, so this press sends the same number again.
        page.currentFragment.getView().findViewById(R.id.clci_tv_okbtn).performClick();
        waitFor(() -> "卡号不存在".equals(lastToast()) ? true : null);
    }

    @Test
    public void aCardIsUsedOnceAndNotAfterItsExpiry() throws Exception {
        bindOnThePage("YX20240002");
        // The backend's card count rises to 1 once the binding goes through.
        waitFor(() -> await(ApiService.INSTANCE.getPersonData()).getCard_count() == 1 ? true : null);
        FragmentActivity again = open(17);
        // Page 17, opened again, lists the bound card by its verify code.
        waitFor(() -> rowsOf(again.currentFragment).contains("verify_code=YX20240002") ? true : null);

        // logIn switches to a new account. The card is refused as used even for this account, so
        // its single use is not tied to one user.
        logIn();
        bindOnThePage("YX20240002");
        waitFor(() -> "该卡已使用".equals(lastToast()) ? true : null);
        // A second card number is refused for expiry.
        bindOnThePage("YX20190003");
        waitFor(() -> "该卡已过期".equals(lastToast()) ? true : null);
        // Neither refusal adds a card to the new account.
        assertEquals(0, await(ApiService.INSTANCE.getPersonData()).getCard_count());
    }

    @Test
    public void changingTheThemeChangesTheBackground() {
        FragmentActivity page = open(-3);
        // Waits until at least two theme thumbnails are bound.
        List<View> thumbs = waitFor(() -> {
            List<View> v = viewsWithId(page.currentFragment.getView(), R.id.tc_iv_image, new ArrayList<>());
            return v.size() >= 2 ? v : null;
        });
        ((View) thumbs.get(1).getParent()).performClick();
        // The theme is applied within 500 ms of the app's clock.
        idle(500);
        assertEquals(2, AppSettings.Companion.getInstance(app()).getCurrentTheme());
        // getCreatedFromResId identifies which resource the window background was loaded from.
        assertEquals(R.drawable.background_2, shadowOf(page.getWindow().getDecorView().getBackground()).getCreatedFromResId());
    }

    @Test
    public void theFunctionTilesOpenTheirPages() {
        PersonFragment tab = personTab();
        // Each menu tile's id must come back as the page_id of the screen its click starts.
        for (Object tile : ((ProfilePresenter) tab.getPresenter()).menuItems) {
            int id = ((ActionItem) tile).getId();
            if (id == -5) continue;  // the update check, not a page
            tab.onItemClick(tile);
            // The id is compared with the page_id extra of the intent the tab's activity started.
            assertEquals(id, waitFor(() -> nextScreen(tab.requireActivity())).getIntExtra("page_id", 0));
        }
    }

    @Test
    public void theOtherPersonPagesShowTheirData() {
        // Each pair is a page_id and a text that its rows must contain once loaded.
        String[][] pages = {{"13", "user_name=" + user}, {"15", "id=p2"}, {"-4", "api.ApiResult"},
                {"-1", "ServiceQA(q="}, {"-11", "AgreementLocalData("}, {"-6", "AgreementLocalData("}};
        for (String[] p : pages) {
            FragmentActivity page = open(Integer.parseInt(p[0]));
            waitFor(() -> rowsOf(page.currentFragment).contains(p[1]) ? true : null);
        }
    }

    @Test
    public void aPlayedProgrammesCardOpensItAndItsMoreCardOpensThePlayHistory() {
        // A play record for programme 1003 makes the played row show that programme's card.
        await(ApiService.INSTANCE.uploadPlayRecord("1003", null, 30, true, "v10031"));
        PersonFragment tab = personTab();
        View played = waitFor(() -> cardOf(tab, "Play(id=1003,"));
        // Cleared, as before every programme opening in these tests, so the click starts from no
        // remembered programme.
        app.util.Navigator.lastProgramId = null;
        clickCard(played);
        assertEquals("1003", com.selrito.androidtv.HostSteps.nextScreen(tab.requireActivity()).getExtras().getString("program_id"));

        // The card whose data starts "Play(id=0," leads to page 6, the play history.
        clickCard(cardOf(tab, "Play(id=0,"));
        assertEquals(6, com.selrito.androidtv.HostSteps.nextScreen(tab.requireActivity()).getIntExtra("page_id", 0));
    }

    @Test
    public void aFollowedStudentsCardAndItsMoreCardOpenTheFollowedStudents() {
        // The first student sharing interests is followed (focusUser with 1), so the followed row
        // gets a card.
        String student = await(ApiService.INSTANCE.getCommonInterests(1, 20)).getCommon_interest_list().get(0).getId();
        await(ApiService.INSTANCE.focusUser(student, 1));
        PersonFragment tab = personTab();
        View card = waitFor(() -> {
            VerticalGridView grid = findGrid(tab.getView());
            // The followed row is far down, so each poll scrolls to the last row to get it bound.
            if (grid != null && grid.getAdapter() != null) grid.scrollToPosition(grid.getAdapter().getItemCount() - 1);
            return cardOf(tab, "CommonInterest(");
        });
        clickCard(card);
        assertEquals(-8, nextScreen(tab.requireActivity()).getIntExtra("page_id", 0));
        // This card's data prints starting with its class name item.ActionItem.
        clickCard(cardOf(tab, "item.ActionItem"));
        assertEquals(-8, nextScreen(tab.requireActivity()).getIntExtra("page_id", 0));
    }

    /** The card on the page's screen whose data starts with the given text. */
    private static View cardOf(Fragment page, String data) {
        // Only laid-out rows are searched, and a cell matches when its data's text starts with the
        // prefix.
        VerticalGridView grid = findGrid(page.getView());
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            if (!(row.getItem() instanceof CardRow)) continue;
            List<CardCell> cells = ((CardRow) row.getItem()).getCells();
            for (int j = 0; j < cells.size(); j++) {
                if (String.valueOf(cells.get(j).getData()).startsWith(data)) {
                    ViewGroup dock = (ViewGroup) ((ViewGroup) row.getViewHolder().view).getChildAt(j);
                    // An empty or missing dock gives null, so a waiting caller polls again.
                    return dock == null || dock.getChildCount() == 0 ? null : dock.getChildAt(0);
                }
            }
        }
        return null;
    }

    private static FragmentActivity bindOnThePage(String number) {
        FragmentActivity page = open(17);
        EditText input = waitFor(() -> page.currentFragment.getView().findViewById(R.id.clci_etv_input));
        // The number is typed and then confirmed, as on the page. The result shows only as a toast
        // or on the backend, so the caller waits for it.
        input.setText(number);
        page.currentFragment.getView().findViewById(R.id.clci_tv_okbtn).performClick();
        return page;
    }

    /** The main screen with its person tab chosen. */
    private static PersonFragment personTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 4 is the person tab.
        main.selectTab(4, true);
        return waitFor(() -> {
            // All fragments are scanned, and the first PersonFragment that already has a view is
            // returned.
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof PersonFragment && f.getView() != null) return (PersonFragment) f;
            }
            return null;
        });
    }

    /** Clicks the card (the clickable view holding the given one), as the OK key on it does. */
    private static void clickCard(View view) {
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    private static Product product(Fragment page, String id) {
        VerticalGridView grid = findGrid(page.getView());
        for (int i = 0; grid != null && i < grid.getChildCount(); i++) {
            Object item = ((ItemBridgeAdapter.ViewHolder) grid.getChildViewHolder(grid.getChildAt(i))).getItem();
            if (item instanceof CardRow) {
                for (CardCell cell : ((CardRow) item).getCells()) {
                    if (cell.getData() instanceof Product && id.equals(((Product) cell.getData()).getId())) return (Product) cell.getData();
                }
            }
        }
        return null;
    }

    /** The views with the given id under root, in layout order. */
    private static List<View> viewsWithId(View root, int id, List<View> found) {
        // Depth-first with the parent before its children, so the views come back in layout order.
        if (root.getId() == id) found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) viewsWithId(((ViewGroup) root).getChildAt(i), id, found);
        }
        return found;
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) return null;
        // getTextOfLatestToast gives null for a toast built with a view, and then the first text
        // in that view is used instead.
        String text = ShadowToast.getTextOfLatestToast();
        return text != null ? text : textOf(toast.getView());
    }

    private static String textOf(View view) {
        // The first TextView found depth-first is returned, even when its text is empty.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String t = textOf(((ViewGroup) view).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    private static android.content.Context app() {
        return ApplicationProvider.getApplicationContext();
    }

    private static FragmentActivity open(int page) {
        // The page_id extra alone picks which page FragmentActivity shows.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), FragmentActivity.class).putExtra("page_id", page);
        return Robolectric.buildActivity(FragmentActivity.class, intent).setup().get();
    }

}
