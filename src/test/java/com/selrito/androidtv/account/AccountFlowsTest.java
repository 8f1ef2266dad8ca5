/*
 * Drives the account screens end to end under Robolectric at a landscape TV size, against a local
 * backend started once for the class: password, code and QR login, registration, password reset,
 * ordering from a programme page, the QR pay page, app-update downloads and the web page with its
 * script bridge. Each test begins logged out with a phone number no earlier test has registered,
 * so accounts created on the shared backend never collide. Screens are reached as a user reaches
 * them (keys, clicks, dialogs), and the helpers at the end walk view trees to find forms, list
 * items and texts. The pay listener set on the PayManager singleton is cleared after every test.
 */
package com.selrito.androidtv.account;

import static com.selrito.androidtv.HostSteps.await;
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
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import app.channel.PayListener;
import app.channel.PayManager;
import app.login.ui.ForgetPasswordView;
import app.login.ui.LoginKeyboardView;
import app.login.ui.LoginView2;
import app.qrcode2.PayResult;
import app.util.AppUtils;
import app.util.LoginManager;
import app.util.Navigator;
import card.CardCell;
import card.CardRow;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.selrito.androidtv.mvp.data.LoginData;
import com.selrito.androidtv.mvp.data.Price;
import com.selrito.androidtv.mvp.data.Video;
import com.selrito.androidtv.ui.activity.DefaultPayActivity;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.WebActivity;
import com.selrito.androidtv.ui.activity.WelcomeActivity;
import com.selrito.androidtv.ui.dialog.AppUpdateDialog;
import com.selrito.androidtv.ui.dialog.LoginRegisterDialog;
import com.selrito.androidtv.ui.dialog.OrderDialog;
import com.selrito.androidtv.ui.fragment.PersonFragment;
import com.selrito.androidtv.ui.fragment.ShowDetailsFragment;
import com.syvivel.leisureTime.R;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Deferred;
import network.ApiService;
import network.DownloadCallback;
import network.DownloadUtil;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** G3 login, order, update and web page, from the screens that open them, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class AccountFlowsTest {
    /**
     * Counter added into each new phone number, so two tests started within the same microsecond
     * still get different numbers.
     */
    private static int users;
    /**
     * This test's phone number, made afresh in loggedOut; registered on the backend only by the
     * tests that need an account.
     */
    private String phone;

    @BeforeClass
    public static void backend() throws Exception {
        // Started once for the whole class; every test shares this one backend, which is why each
        // test needs its own phone number.
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** Logged out, agreement answered, a fresh phone number with no account yet. */
    @Before
    public void loggedOut() {
        // Clears any saved login a previous test left behind.
        AppUtils.INSTANCE.clearLogin(true);
        // Marks the user agreement as already answered, so the login flows are not held up by it.
        app.prefs.LoginManager.Companion.getInstance(ApplicationProvider.getApplicationContext()).setOpenAgreement("1");
        // Builds "137" plus eight digits from the clock in microseconds and the counter, modulo
        // 10^8; e.g. 123456789012 µs with users at 0 gives 56789012, so "13756789012", and %08d
        // keeps small values eleven digits long, 42 giving "13700000042".
        phone = "137" + String.format("%08d", (System.nanoTime() / 1000 + users++) % 100000000L);
    }

    @After
    public void noPayListener() {
        PayManager.INSTANCE.setListener(null);
    }

    @Test
    public void aPaidEpisodeAsksForLoginBeforeTheOrder() {
        // Programme 1002 has a paid first episode (index 1) on the backend, so clicking it logged
        // out brings up the order dialog.
        FragmentActivity page = openProgramme("1002");
        clickEpisode(page, 1);
        OrderDialog order = waitFor(() -> shown(page, OrderDialog.class));
        View login = order.getView().findViewById(R.id.dialog_order_login);
        // Logged out, the order dialog shows its login group in place of the user group that the
        // paid-order test expects.
        assertEquals(View.VISIBLE, order.getView().findViewById(R.id.dialog_order_login_group).getVisibility());
        login.performClick();
        // Waiting for the login dialog is the assertion that the button opened it; closing it then
        // stops its QR polling.
        closeLogin(page);
    }

    @Test
    public void accountLoginRefusesAWrongPasswordAndThePersonTabShowsTheUserInPlaceOfTheLoginRow() throws Exception {
        // Creates the account over the API directly, so this test only exercises login through the
        // screens.
        await(ApiService.INSTANCE.registerAccount(phone, AppUtils.INSTANCE.md5("pass1")));
        // Clears again, so the screen starts logged out whatever the registration call stored.
        AppUtils.INSTANCE.clearLogin(true);
        org.robolectric.android.controller.ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // Three RIGHT presses move the tab bar to the person tab; waitFor then returns that tab
        // once the pager shows it.
        for (int i = 0; i < 3; i++) key(main, KeyEvent.KEYCODE_DPAD_RIGHT);
        PersonFragment person = waitFor(() -> shownTab(main) instanceof PersonFragment ? (PersonFragment) shownTab(main) : null);
        // The login row is recognised by the string form of its item, which text() collects from
        // the list's data.
        waitFor(() -> text(person.getView()).contains("LoginData(") ? true : null);
        person.getView().findViewById(R.id.person_btn_login).performClick();
        LoginRegisterDialog dialog = waitFor(() -> shown(main, LoginRegisterDialog.class));
        LoginKeyboardView form = keyboard(dialog);

        form.phoneInput.setText(phone);
        form.passwordInput.setText("wrong");
        form.loginButton.performClick();
        // The refusal shows up only as a toast; the app's toasts carry their own view, which
        // toast() reads.
        waitFor(() -> toast().contains("账号或密码错误") ? true : null);
        assertFalse(AppUtils.INSTANCE.isLoggedIn());

        form.passwordInput.setText("pass1");
        form.loginButton.performClick();
        // A successful login closes the dialog, so its absence is the signal to check the login
        // state.
        waitFor(() -> shown(main, LoginRegisterDialog.class) == null ? true : null);
        assertTrue(AppUtils.INSTANCE.isLoggedIn());
        waitFor(() -> text(person.getView()).contains("user_name=" + phone) ? true : null);
        // Gives late refreshes time to run, so the checks below see the settled list: the login
        // row gone and the user row present exactly once.
        idle(1000);
        String rows = text(person.getView());
        assertFalse(rows, rows.contains("LoginData("));
        // indexOf equals lastIndexOf only when the user row occurs once, so a refresh that
        // appended a second user row fails here.
        assertEquals(rows, rows.indexOf("user_name=" + phone), rows.lastIndexOf("user_name=" + phone));

        // logged out on the user's page, the tab shows the login row again when the main screen resumes
        AppUtils.INSTANCE.clearLogin(true);
        // The refresh flag is what makes the resume reload the tab; without it pause and resume
        // would leave the user row in place.
        AppUtils.INSTANCE.setNeedsRefresh(true);
        screen.pause().resume();
        waitFor(() -> text(person.getView()).contains("LoginData(") ? true : null);
        assertFalse(text(person.getView()).contains("user_name=" + phone));
    }

    @Test
    public void aDialogOpenedForLoginRegistersFromItsRegisterTab() {
        // The dialog is opened straight from LoginManager, not from a screen button.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginManager.INSTANCE.showLogin(main);
        LoginRegisterDialog dialog = waitFor(() -> shown(main, LoginRegisterDialog.class));
        // Out of touch mode, requestFocus works on views that are focusable only for keys, as on a
        // TV, so focusing the register label switches the dialog to registering.
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(false);
        find(dialog.getView(), LoginView2.class).registerText.requestFocus();
        LoginKeyboardView form = keyboard(dialog);
        form.phoneInput.setText(phone);
        form.passwordInput.setText("pass1");
        // On the register tab the same button registers the number; the dialog closing and the
        // login state show it went through.
        form.loginButton.performClick();
        waitFor(() -> shown(main, LoginRegisterDialog.class) == null ? true : null);
        assertTrue(AppUtils.INSTANCE.isLoggedIn());
    }

    @Test
    public void aCodeRegistersAPhoneAndLaterResetsItsPassword() throws Exception {
        // The same phone goes through the code form twice: the first pass registers it with
        // first1, the second resets its password to second2.
        for (String password : new String[]{"first1", "second2"}) {
            AppUtils.INSTANCE.clearLogin(true);
            MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
            LoginManager.INSTANCE.showLogin(main);
            LoginRegisterDialog dialog = waitFor(() -> shown(main, LoginRegisterDialog.class));
            // Opens the code form from the keyboard form's forgot-password link; keyboard() has
            // already ticked the agreement.
            keyboard(dialog).forgetView.performClick();
            ForgetPasswordView form = find(dialog.getView(), ForgetPasswordView.class);
            form.phoneInput.setText(phone);
            form.findViewById(R.id.wlk_tv_code).performClick();
            // Clicking the code button asks the backend to issue a code; waitFor keeps asking
            // StandInServer until it holds one for this phone.
            String code = waitFor(() -> standin.StandInServer.verifyCode(phone));
            form.codeInput.setText(code);
            form.passwordInput.setText(password);
            form.findViewById(R.id.wlk_v_confirm).performClick();
            waitFor(() -> shown(main, LoginRegisterDialog.class) == null ? true : null);
            assertTrue(AppUtils.INSTANCE.isLoggedIn());
        }
        // the reset password is the one that logs in now
        assertEquals("41014", await(ApiService.INSTANCE.loginByPassword(phone, AppUtils.INSTANCE.md5("first1"))).getReturn_code());
        // Only the newer password is accepted ("0"); the old one gets the other return code
        // asserted just above.
        assertEquals("0", await(ApiService.INSTANCE.loginByPassword(phone, AppUtils.INSTANCE.md5("second2"))).getReturn_code());
    }

    @Test
    public void qrLoginCompletesOnceThePhoneConfirmsTheCode() throws Exception {
        // An account must exist for the scanning phone to log in with.
        await(ApiService.INSTANCE.registerAccount(phone, AppUtils.INSTANCE.md5("pass1")));
        AppUtils.INSTANCE.clearLogin(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginManager.INSTANCE.showLogin(main);
        LoginRegisterDialog dialog = waitFor(() -> shown(main, LoginRegisterDialog.class));
        // The QR bitmap is filled in asynchronously, so waitFor polls LoginView2 until it is set.
        Bitmap qr = waitFor(() -> find(dialog.getView(), LoginView2.class).qrBitmap);
        // Decoding the image itself checks that the code carries the login page's address on the
        // backend, with this device's id.
        String url = decode(qr);
        assertTrue(url, url.startsWith(standin.StandInServer.baseUrl() + "pageServlet?url=qrLogin&device_id="));
        // Eight seconds of polling with nothing scanned must not log the TV in.
        idle(8000);
        assertFalse("logged in before the code was scanned", AppUtils.INSTANCE.isLoggedIn());

        // Sends, as the phone's page does, the account name and password to the decoded address;
        // the backend answers with return_code 0 on success.
        assertTrue(post(url, "user_name=" + phone + "&password=pass1").contains("\"return_code\":\"0\""));
        waitFor(() -> shown(main, LoginRegisterDialog.class) == null ? true : null);
        assertTrue(AppUtils.INSTANCE.isLoggedIn());
    }

    @Test
    public void anOrderStaysUnpaidUntilTheBackendIsPaidThenTheProgrammePlays() throws Exception {
        logIn();
        List<String> seen = new ArrayList<>();
        // Records the PayManager callbacks in order; noPayListener removes the listener after the
        // test.
        PayManager.INSTANCE.setListener(new PayListener() {
            @Override public void onOrderCreated(String orderInfo) { seen.add(orderInfo); }
            @Override public void onResult(boolean paid, PayResult result) { seen.add("paid=" + paid); }
        });
        FragmentActivity page = openProgramme("1002");
        clickEpisode(page, 1);
        OrderDialog order = waitFor(() -> shown(page, OrderDialog.class));
        View user = order.getView().findViewById(R.id.dialog_order_user_group);
        assertEquals(View.VISIBLE, user.getVisibility());
        // The first products group holds one clickable view per price offered.
        ViewGroup prices = order.getView().findViewById(R.id.dialog_order_products_1);
        // the DANGBEI channel renews monthly, so only the stand-in's 12-month price of p1 is on offer
        waitFor(() -> prices.getChildCount() == 1 ? true : null);
        assertEquals("¥ 198.00 元/12个月", text(prices).trim());

        prices.getChildAt(0).performClick();
        // Both callbacks have arrived when the list has two entries: the unpaid result first, then
        // the order info as JSON.
        waitFor(() -> seen.size() == 2 ? true : null);
        assertEquals("paid=false", seen.get(0));
        String orderId = new JSONObject(seen.get(1)).getString("order_id");
        assertNotNull(shown(page, OrderDialog.class));
        // Before the backend is paid, the programme's details still report is_buy as 0, though an
        // order now exists.
        assertEquals(0, await(ApiService.INSTANCE.getShowDetails("1002")).getProgram_info().getProgram_base_info().is_buy());

        // Marks the order paid on the backend by the id taken from the order info.
        assertTrue(standin.StandInServer.payOrder(orderId));
        FragmentActivity again = openProgramme("1002");
        clickEpisode(again, 1);
        // A fresh details page for the now bought programme starts the full-screen player on the
        // episode, with no order dialog.
        assertEquals(FullVideoActivity.class.getName(), waitFor(() -> nextScreen(again)).getComponent().getClassName());
    }

    @Test
    public void theQrPayPageWaitsWhileUnpaidAndReportsPaidOnceTheBackendIsPaid() throws Exception {
        // Takes the first price of the first product of p2 from the API, as the pay page would
        // receive it.
        Price price = await(ApiService.INSTANCE.getOrderProducts("p2", null, null, null)).getProduct_detail_list().get(0).getPrice_list().get(0);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), DefaultPayActivity.class).putExtra("product", price);
        DefaultPayActivity pay = Robolectric.buildActivity(DefaultPayActivity.class, intent).setup().get();
        // Five seconds with the order unpaid: the page keeps polling and stays open.
        idle(5000);
        assertFalse(pay.isFinishing());

        // The price's QR key is the order the pay page polls for; paying it on the backend ends
        // the wait.
        assertTrue(standin.StandInServer.payOrder(price.getQr_key()));
        waitFor(() -> pay.isFinishing() ? true : null);
        // The default of -1 tells a missing extra apart from the pay code 0 that the page reports
        // on payment.
        assertEquals(0, shadowOf(pay).getResultIntent().getIntExtra("pay_code", -1));
    }

    @Test
    public void anOfferedUpdateDownloadsItsFileFromTheWelcomeScreen() {
        // Storage permissions are granted up front so the download is not stopped by a permission
        // request.
        shadowOf(ApplicationProvider.<android.app.Application>getApplicationContext()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        // Publishes the version the app will be offered and keeps the previous one, restored in
        // the finally block so later tests see the backend as before.
        String before = standin.StandInServer.publishVersion("3312");
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            AppUpdateDialog update = waitFor(() -> shown(welcome, AppUpdateDialog.class));
            // The confirm button gets its listener only after the dialog has the update's details;
            // clicking earlier would do nothing.
            waitFor(() -> update.confirmBtn.hasOnClickListeners() ? true : null);
            update.confirmBtn.performClick();
            waitFor(() -> shown(welcome, AppUpdateDialog.class) == null ? true : null);
            // The dialog closes when the download ends, so its progress bar and file can be
            // checked after.
            assertEquals(100, update.progressBar.getProgress());
            // 96 KiB is the size of the file the backend serves, so the whole file was written.
            assertEquals(96 * 1024, update.apkFile.length());
            // After the update dialog the welcome screen goes on to the main screen.
            assertEquals(MainActivity.class.getName(), waitFor(() -> nextScreen(welcome)).getComponent().getClassName());
        } finally {
            // Restores the version that was published before this test.
            standin.StandInServer.publishVersion(before);
        }
    }

    @Test
    public void aDownloadThatFailsTellsItsListener() {
        List<String> events = new ArrayList<>();
        // The backend serves no file at media/none.bin, so this download must fail.
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "none.bin");
        DownloadUtil.INSTANCE.download(standin.StandInServer.baseUrl() + "media/none.bin", file, new DownloadCallback() {
            @Override public void onStart(long totalSize) { events.add("start"); }
            @Override public void onError(String error) { events.add("error"); }
            @Override public void onProgress(int progress) { }
            @Override public void onFinish(File f) { events.add("finish"); }
        });
        // Only the error callback is required; start and finish are recorded but not checked.
        waitFor(() -> events.contains("error") ? true : null);
    }

    @Test
    public void downloadProgressRisesToAHundredAndEndsWithTheWholeFile() {
        List<String> events = new ArrayList<>();
        // media/x.apk is the 96 KiB file, read in 8 KiB pieces.
        File file = new File(ApplicationProvider.getApplicationContext().getFilesDir(), "x.apk");
        DownloadUtil.INSTANCE.download(standin.StandInServer.baseUrl() + "media/x.apk", file, new DownloadCallback() {
            @Override public void onStart(long totalSize) { events.add("start " + totalSize); }
            @Override public void onError(String error) { events.add("error " + error); }
            @Override public void onProgress(int progress) { events.add(String.valueOf(progress)); }
            @Override public void onFinish(File f) { events.add("finish " + f.length()); }
        });
        waitFor(() -> events.contains("finish " + 96 * 1024) ? true : null);
        // onStart reports the full length before any progress.
        assertEquals("start " + 96 * 1024, events.get(0));
        // one step per 8 KiB read: 8, 16, 25, ... 100
        List<String> steps = events.subList(1, events.size() - 1);
        // 96 KiB in 8 KiB reads is 12 reads, so there are 12 progress events between the start and
        // the finish.
        assertEquals(12, steps.size());
        // Each step is (i + 1) * 100 / 12 in integer division: 8, 16, 25, 33, 41, 50, 58, 66, 75,
        // 83, 91, 100.
        for (int i = 0; i < steps.size(); i++) assertEquals((i + 1) * 100 / 12, Integer.parseInt(steps.get(i)));
    }

    @Test
    public void theWebPageLoadsSignedAndItsBridgeReachesTheApp() throws Exception {
        String url = standin.StandInServer.baseUrl() + "web/activity";
        // The page's address is passed in the web_url extra.
        WebActivity web = Robolectric.buildActivity(WebActivity.class, new Intent().putExtra("web_url", url)).setup().get();
        WebView view = find(web.findViewById(R.id.web_container), WebView.class);
        String loaded = shadowOf(view).getLastLoadedUrl();
        // The app loads the address with a query string added that carries a sign parameter.
        assertTrue(loaded, loaded.startsWith(url + "?") && loaded.contains("&sign="));
        HttpURLConnection page = (HttpURLConnection) new URL(loaded).openConnection();
        // The signed address is served with status 200.
        assertEquals(200, page.getResponseCode());

        // The bridge object's class is not a public type here, so its userLogin method is called
        // by reflection.
        Object bridge = shadowOf(view).getJavascriptInterface("BestinWebView");
        // userLogin from the page opens the login dialog, which closeLogin then waits for and
        // closes.
        bridge.getClass().getMethod("userLogin").invoke(bridge);
        closeLogin(web);

        // a link to another host loads without the bridge; one back to the page's host has it again
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link("https://elsewhere.example/"));
        // Navigating to another host removes the bridge, so that host's pages cannot call into the
        // app.
        assertNull(shadowOf(view).getJavascriptInterface("BestinWebView"));
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, link(url + "/more"));
        assertNotNull(shadowOf(view).getJavascriptInterface("BestinWebView"));
        // a file the page downloads opens in a viewer through the app's file provider
        shadowOf(view).getDownloadListener().onDownloadStart(standin.StandInServer.baseUrl() + "media/leaflet.png", "", "", "image/png", 0);
        // The download listener hands the file to a viewer activity, whose intent carries a
        // content URI rather than a file path.
        Intent viewer = waitFor(() -> shadowOf(web).getNextStartedActivity());
        assertEquals("content", viewer.getData().getScheme());
    }

    /** What a page's link to that address asks of its WebView. */
    private static WebResourceRequest link(String url) {
        // A main-frame GET from a user gesture with no headers, enough for
        // shouldOverrideUrlLoading to decide by the address alone.
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return new HashMap<>(); }
        };
    }

    // ------------------------------------------------------------------

    private void logIn() throws Exception {
        // Registers the test's phone and saves the returned login data as the app would, skipping
        // the login screens.
        LoginData data = await(ApiService.INSTANCE.registerAccount(phone, AppUtils.INSTANCE.md5("pass1")));
        AppUtils.INSTANCE.saveLoginData(data);
    }

    /** Waits for the login dialog and closes it, which stops its QR polling (it outlives the test otherwise). */
    private static void closeLogin(androidx.fragment.app.FragmentActivity activity) {
        waitFor(() -> shown(activity, LoginRegisterDialog.class)).dismissAllowingStateLoss();
        // Lets the dismissal and the end of polling run before the test goes on.
        idle(100);
    }

    private static FragmentActivity openProgramme(String id) {
        idle(500);   // the app ignores the same programme opened again within 500 ms, as a user's second open comes later
        // A plain activity stands in as the caller that the navigator starts the programme page
        // from.
        Activity from = Robolectric.buildActivity(Activity.class).setup().get();
        Navigator.instance.routeItem(from, "0", id, "0");
        // The intent the navigator started is used to build the real page, which then loads the
        // programme's details.
        FragmentActivity page = Robolectric.buildActivity(FragmentActivity.class, waitFor(() -> nextScreen(from))).setup().get();
        waitFor(() -> page.currentFragment instanceof ShowDetailsFragment ? true : null);
        return page;
    }

    /** Clicks the episode cell at index (0 = first) once the details page shows it. */
    private static void clickEpisode(FragmentActivity page, int index) {
        // Keeps retrying until the episode's cell has been laid out and clicked; click returns
        // false while it is not yet there.
        waitFor(() -> click(page.currentFragment.getView(),
                item -> item instanceof Video && ((Video) item).getEpisode() == index) ? true : null);
    }

    /** The login dialog's account form, reached as a user does: agree, then the keyboard button. */
    private static LoginKeyboardView keyboard(LoginRegisterDialog dialog) {
        LoginView2 qr = find(dialog.getView(), LoginView2.class);
        // The agreement box must be ticked before the keyboard button opens the account form.
        qr.agreeCheck.performClick();
        qr.keyboardView.performClick();
        // Only after those clicks is the keyboard form in the dialog's view tree; find returns
        // null otherwise.
        return find(dialog.getView(), LoginKeyboardView.class);
    }

    /** Clicks the first list item (a row's cell by its data) that matches; true when one was clicked. */
    private static boolean click(View view, Predicate<Object> matches) {
        // Searches depth first; in a list, each child's item comes from its leanback
        // ItemBridgeAdapter holder, and any other holder yields no item.
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                Object item = holder instanceof ItemBridgeAdapter.ViewHolder ? ((ItemBridgeAdapter.ViewHolder) holder).getItem() : null;
                // A card row is matched cell by cell by each cell's data, not as a whole.
                if (item instanceof CardRow) {
                    List<CardCell> cells = ((CardRow) item).getCells();
                    for (int c = 0; c < cells.size(); c++) {
                        // Clicks the first child of the row's c-th view, which relies on the row
                        // laying out its cells as children in the same order as getCells.
                        if (matches.test(cells.get(c).getData())) {
                            ((ViewGroup) ((ViewGroup) list.getChildAt(i)).getChildAt(c)).getChildAt(0).performClick();
                            return true;
                        }
                    }
                } else if (item != null && matches.test(item)) {
                    list.getChildAt(i).performClick();
                    return true;
                }
            }
        }
        // Lists are ViewGroups too, so this also searches nested lists inside rows.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (click(((ViewGroup) view).getChildAt(i), matches)) return true;
            }
        }
        return false;
    }

    /** The text of the latest toast (the app's toasts carry their own view). */
    private static String toast() {
        // Returns "" when no toast has been shown, so contains checks on it simply fail until one
        // appears.
        android.widget.Toast t = ShadowToast.getLatestToast();
        // A toast with its own view is read through text(); otherwise the plain toast text, turned
        // to a string, is returned.
        return t == null ? "" : t.getView() != null ? text(t.getView()) : String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first view of the type, the root included; null when there is
     * none.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of a view tree, and the data of the list items in it. */
    private static String text(View view) {
        // Each TextView's text, and each list item's string form, goes on its own line, in tree
        // order.
        StringBuilder s = new StringBuilder();
        if (view instanceof TextView) s.append(((TextView) view).getText()).append('\n');
        if (view instanceof RecyclerView) {
            RecyclerView list = (RecyclerView) view;
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof ItemBridgeAdapter.ViewHolder) {
                    Object item = ((ItemBridgeAdapter.ViewHolder) holder).getItem();
                    // Card rows contribute the string form of each cell's data; other items
                    // contribute their own string form.
                    if (item instanceof CardRow) {
                        for (CardCell cell : ((CardRow) item).getCells()) s.append(cell.getData()).append('\n');
                    } else {
                        s.append(item).append('\n');
                    }
                }
            }
        }
        // Recurses into all children, lists included, so nested rows add their items too.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) s.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return s.toString();
    }

    /**
     * The first fragment of the type that has a view and is not being removed; null while none is
     * shown.
     */
    private static <T extends Fragment> T shown(androidx.fragment.app.FragmentActivity activity, Class<T> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Checking isRemoving lets a dismissed dialog count as gone before its fragment is
            // fully removed.
            if (type.isInstance(f) && f.getView() != null && !f.isRemoving()) return type.cast(f);
        }
        return null;
    }

    private static Fragment shownTab(MainActivity main) {
        androidx.viewpager2.widget.ViewPager2 pager = main.findViewById(R.id.mainPagerContainer);
        // Looks up the current page by the tag "f" plus the pager position, so it finds the tab
        // only when the pager's fragments are tagged that way.
        return main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
    }

    /**
     * A down then up through the decor view, the pair a remote key press sends.
     */
    private static void key(Activity activity, int code) {
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        activity.getWindow().getDecorView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
    }

    private static String decode(Bitmap qr) throws Exception {
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        // Copies the ARGB pixels row by row, with a stride of the bitmap's width.
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels);
        // ZXing binarises the luminance and decodes a single QR code, throwing when none is found.
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    /** What the phone's page sends after the QR code was scanned. */
    private static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Writing to the output stream makes HttpURLConnection send a POST.
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        // Reads the whole response body as UTF-8; an error status makes getInputStream throw
        // instead.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

}
