/*
 * Routes an item type code plus content and extra strings to a screen launch, a login or order
 * action, or a web page. routeItem parses the type and dispatches; openDetail, openRecommend and
 * openPersonEntry feed it from data items and add analytics events. Most targets put ids in a
 * Bundle and go through startFragmentPage, which aims the Intent at FragmentActivity with a
 * page_id extra. The static lastProgramId and lastOpenTime drop quick repeats in openProgram, and
 * the *Default helpers fill omitted arguments from a bit mask.
 */
package app.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.selrito.androidtv.mvp.data.Detail;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.activity.AMapNearShopActivity;
import com.selrito.androidtv.ui.activity.AMapSearchPOIActivity;
import com.selrito.androidtv.ui.activity.FragmentActivity;
import com.selrito.androidtv.ui.activity.FullVideoActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.selrito.androidtv.ui.activity.SearchProgramActivity;
import com.selrito.androidtv.ui.activity.WebActivity;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;
import java.util.List;

import app.event.ColumnFocusEvent;
import model.PersonEntry;

import player.PlayerSource;

import com.selrito.androidtv.mvp.data.AppUpdateData;

import app.common.EventBus;
import app.common.ToastHelper;

import kotlin.jvm.internal.Intrinsics;

/**
 * <pre>
 *     desc   : 处理页面路由
 * </pre>
 */
public final class Navigator {
    /**
     * Shared router; routeItem passes it to openFullVideoDefault for type 8.
     */
    public static final Navigator instance = new Navigator();

    /**
     * Program id of the last openProgram call that actually navigated; read together with
     * lastOpenTime for the 500 ms repeat check.
     */
    public static String lastProgramId;

    /**
     * Wall-clock milliseconds of that navigation, set only when openProgram proceeds, so ignored
     * calls do not extend the window.
     */
    public static long lastOpenTime;

    public static void openFocusStudentPageDefault(
            Navigator instance,
            Context context,
            String id,
            int code,
            Object object) {
        // Bit 2 of code marks id as omitted and replaces it with null; routeItem's type -8 passes
        // code 2, so that page opens with a null focus_student_id.
        if ((code & 2) != 0)
        {
            id = null;
        }
        instance.openFocusStudentPage(context, id);
    }

    public static void openFullVideoDefault(
            Navigator instance,
            Context context,
            PlayerSource source,
            List<PlayerSource> list,
            int episode,
            long time,
            ActivityResultLauncher<Intent> launcher,
            int code,
            Object object) {
        // Each set bit in code replaces one argument with its default: 2 source, 4 list, 8 episode
        // (0), 16 time (0), 32 launcher. routeItem type 8 passes 60 = 4+8+16+32, keeping its
        // source while clearing the other four.
        if ((code & 2) != 0)
        {
            source = null;
        }
        if ((code & 4) != 0)
        {
            list = null;
        }
        if ((code & 8) != 0)
        {
            episode = 0;
        }
        if ((code & 16) != 0)
        {
            time = 0L;
        }
        if ((code & 32) != 0)
        {
            launcher = null;
        }
        instance.openFullVideo(context, source, list, episode, time, launcher);
    }

    public static void openProgramDefault(
            Navigator instance,
            Context context,
            String id1,
            String id2,
            String videoIndex,
            int code,
            Object object) {
        // Bit 8 drops videoIndex to null; the two ids are passed through as given.
        if ((code & 8) != 0)
        {
            videoIndex = null;
        }
        instance.openProgram(context, id1, id2, videoIndex);
    }

    public static void openChildColumnDefault(
            Navigator instance,
            Context context,
            String id1,
            String id2,
            int code,
            Object object) {
        // Bit 4 means the child column id was omitted, so it defaults to the column id itself,
        // e.g. id1 "12" opens child column "12".
        if ((code & 4) != 0)
        {
            id2 = id1;
        }
        instance.openChildColumn(context, id1, id2);
    }

    /**
     * Opens page 1 with the column id and a program id to focus; a null context is absorbed by
     * startFragmentPage, which then does nothing.
     */
    public final void openColumn(Context context, String id, String id2) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", id);
        bundle.putString("focus_program_id", id2);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, 1);
    }

    public final void openPage19(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 19);
    }

    /**
     * The analytics event is sent even when context is null and no activity starts.
     */
    public final void openSearch(Context context) {
        if (context != null)
        {
            context.startActivity(new Intent(context, SearchProgramActivity.class));
        }
        AnalysisUtil.INSTANCE.trackEvent(context, "main_icon", "搜索按钮");
    }

    public final void openPoiSearch(Context context) {
        if (context != null)
        {
            context.startActivity(new Intent(context, AMapSearchPOIActivity.class));
        }
    }

    public final void openPageMinus1(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -1);
    }

    /**
     * Dispatches on the numeric item type; cont is usually an id or address and ext an extra whose
     * meaning depends on the type (focus program id, video index, child column id, or lng for
     * openNearShop). A null context or empty type returns at once; a non-numeric type makes
     * Integer.parseInt throw NumberFormatException, and a number matched by neither switch, such
     * as 2, does nothing.
     */
    public final void routeItem(Context context, String type, String cont, String ext) {
        Intrinsics.checkNotNullParameter(type, "itemType");
        if (context == null)
        {
            return;
        }
        boolean empty = type.length() == 0;
        if (empty)
        {
            return;
        }
        // -1 and the listed positive types are handled here; any other value, including every
        // other negative type, reaches default, which parses the string again for a second switch.
        switch (Integer.parseInt(type)) {
            case -1:
                openPageMinus1(context);
                break;

            case 0:
                // Type 0 passes no column id, so the program page gets a null column_id and ext
                // becomes the video index.
                openProgram(context, null, cont, ext);
                break;

            case 1:
                openColumn(context, cont, ext);
                break;

            case 3:
                openWeb(context, cont);
                break;

            case 4:
                openHome(context);
                break;

            case 5:
                openWeb(context, cont);
                break;

            case 6:
                openPage6(context);
                break;

            case 7:
                openPage7(context);
                break;

            case 8:
                // A null cont skips playback; otherwise cont becomes the only PlayerSource and no
                // launcher is given, so the player opens only when context is an
                // AppCompatActivity.
                if (cont != null)
                {
                    openFullVideoDefault(
                            instance,
                            context,
                            new PlayerSource(cont, "", 0L, 0, 0L, 0L, null, null, 252, null),
                            null,
                            0,
                            0L,
                            null,
                            60,
                            null);
                }
                break;

            case 9:
                LoginManager.INSTANCE.orderProduct(context, cont, null, null);
                break;

            case 10:
                // cont and ext are passed as lat and lng in that order.
                openNearShop(context, cont, ext);
                break;

            case 11:
                LoginManager.INSTANCE.showLogin(context, false);
                break;

            case 12:
                LoginManager.INSTANCE.showLogin(context);
                break;

            case 13:
                openPage13(context);
                break;

            case 14:
                openPage14(context);
                break;

            case 15:
                openPage15(context);
                break;

            case 16:
                openWeb(context, cont);
                break;

            case 17:
                openPage17(context);
                break;

            case 18:
                openWeb(context, cont);
                break;

            case 19:
                openPage19(context);
                break;

            case 33:
                openWeb(context, cont);
                break;

            case 39:
                LoginManager.INSTANCE.openPage(context);
                break;

            case 46:
                LoginManager.INSTANCE.openPage(context);
                break;

            case 48:
                openTeacher(context, cont);
                break;

            case 49:
                openPage49(context);
                break;

            case 50:
                LoginManager.INSTANCE.showIntercept(context, cont);
                break;

            case 54:
                openTheme(context, cont);
                break;

            default:
                switch (Integer.parseInt(type)) {
                    case -14:
                        openPoiSearch(context);
                        break;

                    case -13:
                        openPageMinus13(context);
                        break;

                    case -11:
                        openPageMinus11(context);
                        break;

                    case -10:
                        openFocusStudent(context, cont);
                        break;

                    case -9:
                        openChildColumn(context, cont, ext);
                        break;

                    case -8:
                        // Code 2 drops the id, so the focus student page opens with a null id
                        // whatever cont holds.
                        openFocusStudentPageDefault(this, context, null, 2, null);
                        break;

                    case -7:
                        openPageMinus7(context);
                        break;

                    case -6:
                        openPageMinus6(context);
                        break;

                    case -5:
                        try
                        {
                            // cont must be JSON for an AppUpdateData. On any parse or open failure, an
                            // error toast is shown instead.
                            AppUpdateData iData = (AppUpdateData) (new Gson()).fromJson(cont, AppUpdateData.class);
                            LoginManager loginManager = LoginManager.INSTANCE;
                            Intrinsics.checkNotNullExpressionValue(iData, "iData");
                            loginManager.showUpdateDialog(context, iData);
                        } catch (Exception e) {
                            ToastHelper.instance.show(context, R.string.error_null_data);
                            return;
                        }
                        break;

                    case -4:
                        openPageMinus4(context);
                        break;

                    case -3:
                        openPageMinus3(context);
                        break;

                    case -2:
                        openPageMinus2(context);
                }
        }
    }

    /**
     * Opens page 48 with teacher_id; routeItem type 48 supplies cont as the id.
     */
    public final void openTeacher(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("teacher_id", id);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, 48);
    }

    public final void openPage49(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 49);
    }

    public final void openPageMinus3(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -3);
    }

    /**
     * No null check here: a null context is absorbed by startFragmentPage.
     */
    public final void openPageMinus11(Context context) {
        startFragmentPage(context, new Intent(), -11);
    }

    /**
     * Opens page 54 with theme_id, which routeItem type 54 takes from cont.
     */
    public final void openTheme(Context context, String id) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("theme_id", id);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, 54);
    }

    /**
     * Types 3, 5, 16, 18 and 33 in routeItem all arrive here with cont as the address; context
     * must be non-null.
     */
    public final void openWeb(Context context, String url) {
        Intrinsics.checkNotNullParameter(context, "context");
        WebActivity.launcher.startWebActivity1(context, url);
    }

    public final void openDetail(Context context, Detail item) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        // The event is recorded before routing, so it is logged even if routeItem then throws on a
        // non-numeric type.
        AnalysisUtil.INSTANCE.trackEvent(context, item.getUmeng_event(), item.getItem_name());
        routeItem(context, item.getItem_type(), item.getItem_content(), item.getItem_ext());
    }

    public final void openPersonEntry(Context context, PersonEntry item) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        // Routing runs first, so an exception from a bad type skips the analytics below; the int
        // type is turned into a string only to be parsed back by routeItem.
        routeItem(context, String.valueOf(item.getItemType()), item.getItemContent(), item.getItemExt());
        AnalysisUtil bd = AnalysisUtil.INSTANCE;
        // Only the listed types record an event; others, such as -8 or 0, navigate without one,
        // and type -14 records cont as the event value.
        switch (item.getItemType()) {
            case -14:
                bd.trackEvent(context, "find_shop", item.getItemContent());
                break;

            case -10:
                bd.trackEvent(context, "find_classmate", "更多同学");
                break;

            case -6:
                bd.trackEvent(context, "person_function", "关于乐享");
                break;

            case -5:
                bd.trackEvent(context, "person_function", "版本更新");
                break;

            case -4:
                bd.trackEvent(context, "person_function", "多屏互动");
                break;

            case -3:
                bd.trackEvent(context, "person_function", "设置皮肤");
                break;

            case -1:
                bd.trackEvent(context, "person_info", "客服中心");
                break;

            case 14:
                bd.trackEvent(context, "person_function", "我的订单");
                break;

            case 15:
                bd.trackEvent(context, "person_function", "我要订购");
                break;

            case 17:
                bd.trackEvent(context, "person_info", "卡券兑换");
        }
    }

    public final void openRecommend(Context context, Recommend item) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(item, "item");
        // Same flow as openDetail for Recommend items: track first, then route.
        AnalysisUtil.INSTANCE.trackEvent(context, item.getUmeng_event(), item.getItem_name());
        routeItem(context, item.getItem_type(), item.getItem_content(), item.getItem_ext());
    }

    /**
     * Every page launch ends here: a null context returns silently, setClass replaces any target
     * already on the intent, and page_id is added after the caller's extras.
     */
    public final void startFragmentPage(Context context, Intent intent, int pageId) {
        if (context == null)
        {
            return;
        }
        intent.setClass(context, FragmentActivity.class);
        intent.putExtra("page_id", pageId);
        context.startActivity(intent);
    }

    public final void openPageMinus6(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -6);
    }

    public final void openPage17(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 17);
    }

    public final void openHome(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        // Inside MainActivity this switches to tab 2 and posts ColumnFocusEvent. Anywhere else it
        // opens page 4 with the header hidden.
        if (context instanceof MainActivity) {
            ((MainActivity) context).selectTab(2, true);
            EventBus.Companion.getInstance().post(new ColumnFocusEvent());
        } else {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putBoolean("show_head", false);
            intent.putExtras(bundle);
            startFragmentPage(context, intent, 4);
        }
    }

    /**
     * Unlike openFocusStudentPage, this sends the id to page -10 and has no context null check of
     * its own, leaving that to startFragmentPage.
     */
    public final void openFocusStudent(Context context, String focusStudentId) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("focus_student_id", focusStudentId);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, -10);
    }

    public final void openPage7(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 7);
    }

    public final void openPage6(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 6);
    }

    public final void openFocusStudentPage(Context context, String focusStudentId) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("focus_student_id", focusStudentId);
        intent.putExtras(bundle);
        // Page -8 receives the same focus_student_id key as page -10.
        startFragmentPage(context, intent, -8);
    }

    public final void openPageMinus7(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -7);
    }

    /**
     * @param item    当前播放
     * @param list    合集列表
     * @param episode 设置播放到第几集
     * @param time    指定开始播放时间
     */
    public final void openFullVideo(Context context,
                       PlayerSource item,
                       List<PlayerSource> list,
                       int episode,
                       long time,
                       ActivityResultLauncher<Intent> launcher) {
        // The current item, when given, goes first and list follows; with both null an empty list
        // is sent.
        ArrayList sources = new ArrayList();
        if (item != null)
        {
            sources.add(item);
        }
        if (list != null)
        {
            sources.addAll(list);
        }
        Intent intent = new Intent(context, FullVideoActivity.class);
        intent.addFlags(67108864);
        intent.addFlags(536870912);
        Bundle bundle = new Bundle();
        // The list travels as one Serializable extra, so each PlayerSource in it has to be
        // serializable when the Intent is sent.
        bundle.putSerializable("sources", sources);
        bundle.putInt("episode", episode);
        bundle.putLong("seekTime", time);
        intent.putExtras(bundle);
        // With a launcher the result comes back through it; without one the activity starts for a
        // result only when context is an AppCompatActivity, and any other context opens nothing.
        if (launcher == null)
        {
            if (context instanceof AppCompatActivity)
            {
                ((AppCompatActivity) context).startActivityForResult(intent, 233);
            }
        }
        else
        {
            launcher.launch(intent);
        }
    }

    public final void openPageMinus2(Context context) {
        startFragmentPage(context, new Intent(), -2);
    }

    public final void openPage15(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 15);
    }

    public final void openPageMinus4(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -4);
    }

    public final void openPage14(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 14);
    }

    /**
     * Both coordinates are passed through as strings without checks.
     */
    public final void openNearShop(Context context, String lat, String lng) {
        AMapNearShopActivity.launcher.startAMapNearShopActivity(context, lat, lng);
    }

    public final void openPage13(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), 13);
    }

    public final void openPageMinus13(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        startFragmentPage(context, new Intent(), -13);
    }

    public final void openProgram(Context context, String columnId, String id2, String videoIndex) {
        Intrinsics.checkNotNullParameter(context, "context");
        // ignore repeated opens of the same program within 500 ms
        if (Intrinsics.areEqual(id2, lastProgramId) && System.currentTimeMillis() - lastOpenTime < 500L)
        {
            return;
        }
        Intent intent = new Intent();
        // The id and timestamp are recorded before launch; e.g. opening id "7" at t=0 and again at
        // t=300 ms drops the second call, while t=600 ms opens it and restarts the window.
        lastProgramId = id2;
        lastOpenTime = System.currentTimeMillis();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        bundle.putString("program_id", id2);
        bundle.putString("video_index", videoIndex);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, 0);
    }

    public final void openChildColumn(Context context, String columnId, String childColumnId) {
        Intrinsics.checkNotNullParameter(context, "context");
        // A null or empty column id makes the call a no-op; childColumnId may be null and is
        // stored as given.
        boolean isNull = columnId == null;
        boolean empty;
        if (!isNull && columnId.length() != 0)
        {
            empty = false;
        }
        else
        {
            empty = true;
        }
        if (empty)
        {
            return;
        }
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("column_id", columnId);
        bundle.putString("child_column_id", childColumnId);
        intent.putExtras(bundle);
        startFragmentPage(context, intent, -9);
    }
}
