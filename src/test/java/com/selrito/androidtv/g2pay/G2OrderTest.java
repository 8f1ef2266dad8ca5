/*
 * Runs the order flow of a TV app under Robolectric, against a backend that is started once for
 * the class. Each test opens a paid programme's detail screen, goes on to the order page and picks
 * a package. It then checks where the chosen channel ID leads: an external pay Intent, a failure
 * dialog's message, or the app's QR order dialog. The helpers chain in a fixed order: detail(),
 * orderPage(), packageDialog(), and then orderOn(), which sets AppContext.sChannelID and waits
 * until the current user's backend order count grows. AppContext's static flags are shared by all
 * tests, so they are reset before each one and leftover polling runnables are cancelled.
 */
package com.selrito.androidtv.g2pay;

import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dangbei.dangbeipaysdknew.DangBeiPayActivity;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.g2.G2ProgramTest;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.selrito.androidtv.widget.ProductPakageView;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import standin.G2Api;

/** G2 ordering: the pay step of each channel, the app's own QR order, the login/register dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class G2OrderTest {
    /**
     * The programme detail() opens; tests expect a fresh user to lack permission for it until an
     * order is paid.
     */
    private static final String PAID_PROGRAMME = "102";   // fee programme of column 1, covered by product 2

    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** The build's channel as AppContext reads it from BYLIFE_CHANNEL (1999: none), no channel SDK set up. */
    @Before
    public void defaultBuild() {
        // orderOn overwrites sChannelID on every call, so without this reset the last channel of
        // an earlier test would pick this test's pay path.
        AppContext.sChannelID = 1999;
        AppContext.isAliyunSdkInited = false;
        AppContext.isSupportMiPay = false;
        AppContext.clickable = true;
        AppContext.isVideoSupportScreenChange = false;
        // Polling left from an earlier test could close dialogs or change the account while this
        // test runs.
        OrderUtility.removeRunnabel();            // an earlier test's order and login polling
        LoginOrRegisterUtility.removeRunnabel();
    }

    @Test
    public void channelToPayTypeRule() {
        OrderActivity order = orderPage(detail());
        // One order page serves every channel; each iteration reopens the package dialog and so
        // adds one backend order.
        for (int channel : new int[] {1013, 1026}) {
            assertEquals(DangBeiPayActivity.class.getName(), payStep(order, channel).getComponent().getClassName());
        }
        for (int channel : new int[] {1001, 1011, 1999}) {   // no YunOS SDK, no TCL init, no channel: the QR order
            assertNotNull(qrOrder(order, channel));
        }
        // isSupportThirdPay is not reset in defaultBuild, so it is restored in finally; a failing
        // assertion would otherwise leave channel pay off for later tests.
        AppContext.isSupportThirdPay = false;                 // the server turns channel pay off
        try {
            assertNotNull(qrOrder(order, 1019));
        } finally {
            AppContext.isSupportThirdPay = true;
        }
    }

    @Test
    public void eachChannelOpensItsPayStepAndEndsUnpaidWithItsMessage() {
        // Set before orderPage, so the main and detail screens built there see this channel;
        // orderOn changes it afterwards only for each pay step.
        AppContext.sChannelID = 1007;   // a Coocaa build: its main screen sets up the Coocaa SDK
        OrderActivity order = orderPage(detail());
        assertEquals(DangBeiPayActivity.class.getName(), payStep(order, 1019).getComponent().getClassName());
        // Each payStep call takes the next started Intent off the shadow's queue, so every check
        // sees only the Intent its own order started.
        assertEquals("com.hiveview.pay.cashpay", payStep(order, 1018).getAction());
        assertEquals("himarket://details?id=com.hisense.hitv.payment", payStep(order, 1012).getDataString());
        assertEquals("com.lenovo.stv.payment.activity.QrcodeLoginActivity", payStep(order, 1024).getComponent().getClassName());
        // failure() also asserts that no activity was started and dismisses the tips dialog, so
        // the next order starts without it.
        assertEquals(order.getString(R.string.error_third_pay), failure(order, 1002));
        assertEquals("未登录乐视帐号，订单未支付", failure(order, 1005));
        // Each SDK flag is switched on for a single order and off right after, so it cannot change
        // the following channel's path.
        AppContext.isAliyunSdkInited = true;
        assertEquals("unpaid: no YunOS pay service", failure(order, 1001));
        AppContext.isAliyunSdkInited = false;
        AppContext.isSupportMiPay = true;
        assertNull(failure(order, 1004));   // Xiaomi answers onError: no message, no success
        AppContext.isSupportMiPay = false;
        assertNull(failure(order, 1007));   // Coocaa answers unpaid (code 1): no message, no success
    }

    @Test
    public void theQrOrderShowsItsCodesAndOncePaidTheProgrammePlays() {
        ProgramDetailActivity detail = detail();
        OrderActivity order = orderPage(detail);
        assertFalse(detail.hasPermission);
        Dialog qr = qrOrder(order, 1999);
        View ali = qr.findViewById(R.id.order_img_ali);
        View weixin = qr.findViewById(R.id.order_img_weixin);
        // The supplier returns null, not false, while waiting; both images must be visible before
        // the bitmap is read.
        waitFor(() -> ali.getVisibility() == View.VISIBLE && weixin.getVisibility() == View.VISIBLE ? true : null);
        // the code is cut at its own edge: the top-right corner is the finder pattern's, not a blank column
        android.graphics.Bitmap code = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) ali).getDrawable()).getBitmap();
        // Opaque black (ARGB 0xff000000) in the top-right pixel shows the image begins at the code
        // itself, with no blank margin.
        assertEquals(0xff000000, code.getPixel(code.getWidth() - 1, 0));
        // Four seconds of idling give the app's order polling time to run while the order is still
        // unpaid; the dialog must stay open through it.
        idle(4000);
        assertTrue("unpaid order stays open", qr.isShowing());
        // The last ID in the user's backend list is taken as the order the QR dialog just created.
        List<String> ids = G2Api.orderIds(AppContext.getInstance().getAccountData().getUserName());
        assertTrue(G2Api.payOrder(ids.get(ids.size() - 1)));
        // Once the backend marks it paid, the app's polling must close the dialog.
        waitFor(() -> qr.isShowing() ? null : true);

        // A fresh detail screen reloads permission; the episode at index 1 must then open
        // full-screen video.
        ProgramDetailActivity again = detail();
        ViewGroup episodes = again.findViewById(R.id.program_video_list);
        waitFor(() -> again.hasPermission && episodes.getChildCount() > 1 ? true : null);
        episodes.getChildAt(1).performClick();
        assertEquals(FullScreenVideoActivity.class.getName(), nextScreen(again).getComponent().getClassName());
    }

    @Test
    public void registerLogInWithTheRightPasswordOnlyAndResetItByValidationCode() {
        OrderActivity order = orderPage(detail());
        // Suffix 1000 + random × 8999 gives 1000..9998, so repeated runs rarely reuse a phone
        // already registered on the shared backend.
        String phone = "1390000" + (int) (1000 + Math.random() * 8999);
        Dialog register = loginDialog(order);
        register.findViewById(R.id.dialog_tab_register).performClick();
        send(register, R.id.rg_new_register_btn, R.id.rg_et_user_name, phone, R.id.rg_et_user_psw, "1234");
        // Back to the anonymous user, so the package dialog offers its login entry again.
        logOut(order);

        Dialog login = loginDialog(order);
        TextView error = login.findViewById(R.id.login_user_pwd_error_notify);
        type(login, R.id.et_user_name, phone);
        type(login, R.id.et_user_psw, "9999");
        login.findViewById(R.id.new_login_btn).performClick();
        // A wrong password keeps the dialog open, shows the notice and leaves the user anonymous.
        waitFor(() -> error.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("用户名或密码错误", error.getText().toString());
        assertTrue(AppContext.isAnon());
        send(login, R.id.new_login_btn, R.id.et_user_name, phone, R.id.et_user_psw, "1234");
        logOut(order);

        Dialog reset = loginDialog(order);
        reset.findViewById(R.id.login_forget_btn).performClick();
        type(reset, R.id.ps_et_user_name, phone);
        // The backend issues the code, and the test reads it back by phone number.
        reset.findViewById(R.id.ps_forget_valid_send).performClick();
        String code = waitFor(() -> G2Api.validationCode(phone));
        type(reset, R.id.ps_et_valid_code, code);
        send(reset, R.id.ps_new_forget_confrim_btn, R.id.ps_et_user_name, phone, R.id.ps_et_user_psw, "5678");
        logOut(order);
        // Logging in with "5678" shows the reset replaced the registered "1234".
        send(loginDialog(order), R.id.new_login_btn, R.id.et_user_name, phone, R.id.et_user_psw, "5678");
    }

    @Test
    public void theYearPriceShowsItsPeriodAndItsQrOrderIsListedInTheOrderHistory() {
        View year = packageDialog(orderPage(detail())).findViewById(R.id.product_btn_year);
        assertEquals("活动价：￥298 / 12个月", ((TextView) year.findViewById(R.id.item_label)).getText().toString());
        String me = AppContext.getInstance().getAccountData().getUserName();
        year.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.order_img_ali));
        // The list is held for the count check in the order history.
        List<String> held = waitFor(() -> G2Api.orderIds(me).isEmpty() ? null : G2Api.orderIds(me));
        OrderHistoryActivity history = G2ProgramTest.open(G2ProgramTest.start(), 3, 1306, OrderHistoryActivity.class);   // the person page's order tile
        RecyclerView list = history.findViewById(R.id.order_history_list_view);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0 ? true : null);
        // The history shows exactly as many rows as the backend holds orders for this user.
        assertEquals(held.size(), list.getAdapter().getItemCount());
        // The 298 yearly price appears in the history as 360 days.
        assertEquals("￥298.00/360天", ((TextView) list.getChildAt(0).findViewById(R.id.order_standard_fee)).getText().toString());   // latest first
    }

    /** The programme's details as a list opens them, after the program's first entry (anonymous login). */
    private static ProgramDetailActivity detail() {
        MainActivity main = G2ProgramTest.start();
        AppContext.clickable = true;
        ProgramDetailActivity.actionStart(main, PAID_PROGRAMME, "1");
        // nextScreen(main) yields the Intent actionStart started, so the detail screen is built
        // with its extras.
        ProgramDetailActivity detail = Robolectric.buildActivity(ProgramDetailActivity.class, nextScreen(main)).setup().get();
        // Set again after setup, as callers click right after this returns.
        AppContext.clickable = true;
        return detail;
    }

    /** The details' order button opens the order page with its packages. */
    private static OrderActivity orderPage(ProgramDetailActivity detail) {
        // Waits until the detail screen has loaded, shown either by permission or by a listed
        // episode, before pressing the order button.
        waitFor(() -> detail.hasPermission || ((ViewGroup) detail.findViewById(R.id.program_video_list)).getChildCount() > 0 ? true : null);
        detail.findViewById(R.id.program_order_menu).performClick();
        OrderActivity order = Robolectric.buildActivity(OrderActivity.class, nextScreen(detail)).setup().get();
        ProductPakageView first = order.findViewById(R.id.person_product_package_1);
        // The page is returned only once the first package has its data, so a click opens a filled
        // dialog.
        waitFor(() -> first.getItemData());
        return order;
    }

    /** A package picked on the order page: the package dialog. */
    private static Dialog packageDialog(OrderActivity order) {
        AppContext.clickable = true;
        // The dialog shown before the click is kept, so the wait accepts only a newly shown dialog
        // that has the month button.
        Dialog before = ShadowDialog.getLatestDialog();
        order.findViewById(R.id.person_product_package_1).performClick();
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != before && d != null && d.findViewById(R.id.product_btn_month) != null ? d : null;
        });
    }

    /** The month price picked on a channel build; returns the latest dialog after the order was answered. */
    private static Dialog orderOn(OrderActivity order, int channel) {
        AppContext.sChannelID = channel;
        String me = AppContext.getInstance().getAccountData().getUserName();
        // The count taken before the click; its growth proves the month price created an order,
        // and on timeout the message carries the latest tips.
        int orders = G2Api.orderIds(me).size();
        packageDialog(order).findViewById(R.id.product_btn_month).performClick();
        waitFor(() -> G2Api.orderIds(me).size() > orders ? true : null, () -> "no order on channel " + channel + ": " + tips());
        // Half a second for the channel's pay step to start an activity or show its dialog after
        // the order exists.
        idle(500);
        return ShadowDialog.getLatestDialog();
    }

    private static Intent payStep(OrderActivity order, int channel) {
        orderOn(order, channel);
        Intent next = shadowOf(order).getNextStartedActivity();
        assertNotNull("no pay step on channel " + channel, next);
        return next;
    }

    /** The message of the failure dialog a channel's pay step ends with, or null when it shows none. */
    private static String failure(OrderActivity order, int channel) {
        Dialog d = orderOn(order, channel);
        assertNull(shadowOf(order).getNextStartedActivity());
        // Only a dialog that is still showing and has some_tips counts as a failure message; any
        // other case yields null.
        TextView tips = d.isShowing() ? d.findViewById(R.id.some_tips) : null;
        if (tips != null) d.dismiss();
        return tips == null ? null : tips.getText().toString();
    }

    /** The app's own QR order dialog, or null when the channel took another path. */
    private static Dialog qrOrder(OrderActivity order, int channel) {
        Dialog d = orderOn(order, channel);
        // Null unless the latest dialog is showing and holds order_img_ali.
        return d.isShowing() && d.findViewById(R.id.order_img_ali) != null ? d : null;
    }

    /** The package dialog's login entry (anonymous users): the login/register dialog. */
    private static Dialog loginDialog(OrderActivity order) {
        Dialog products = packageDialog(order);
        products.findViewById(R.id.order_login).performClick();
        return waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            // Skips the package dialog itself; the register, login and reset flows all go through
            // the showing dialog that has new_login_btn.
            return d != products && d.isShowing() && d.findViewById(R.id.new_login_btn) != null ? d : null;
        });
    }

    /** Fills name and password and presses the button: the dialog closes with the user signed in. */
    private static void send(Dialog dialog, int button, int nameId, String name, int passwordId, String password) {
        type(dialog, nameId, name);
        type(dialog, passwordId, password);
        AppContext.clickable = true;
        dialog.findViewById(button).performClick();
        // The dialog closing is the sign the request finished; the account must then be the typed
        // name.
        waitFor(() -> dialog.isShowing() ? null : true);
        assertFalse(AppContext.isAnon());
        assertEquals(name, AppContext.getInstance().getAccountData().getUserName());
    }

    /** The app's log-out: back to the device's anonymous user. */
    private static void logOut(OrderActivity order) {
        LoginOrRegisterUtility.accountLogout(order, order);
        // One second for the log-out to reach the anonymous account before it is checked.
        idle(1000);
        assertTrue(AppContext.isAnon());
    }

    private static String tips() {
        Dialog d = ShadowDialog.getLatestDialog();
        TextView t = d == null ? null : d.findViewById(R.id.some_tips);
        // Without a tips view the dialog's string form is used, "null" when there is none, so the
        // timeout message always has text.
        return t == null ? String.valueOf(d) : t.getText().toString();
    }

    private static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }
}
