/*
 * Drives the nearby-places screens under Robolectric, with a backend started once for the class.
 * Each flow starts from CommonActivity's recommended-item click of type 10 after setting the
 * active network. On Wi-Fi the tests wait for AppContext.getLL to turn true before using the list.
 * The Ethernet path is used for the keyword search. From there each test follows the next started
 * Intent, builds that activity and waits for VerticalFlowLayoutNear rows, a toast or map overlays.
 * Position state lives in static AppContext fields, so it is cleared before each test.
 */
package com.selrito.androidtv.near;

import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import androidx.test.core.app.ApplicationProvider;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.baidu.NearCityDetailActivity;
import com.selrito.androidtv.baidu.NearDetailActivity;
import com.selrito.androidtv.baidu.NearSearchActivity;
import com.selrito.androidtv.baidu.RoutePlanActivity;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.widget.VerticalFlowLayoutNear;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/**
 * G2's nearby screens against the Baidu map stand-in's place file: the location service
 * places the box at 22.540503,113.934528 in Shenzhen (深圳, AppContext's default city).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppContext.class, qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class NearPlacesTest {

    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** No position kept from an earlier visit: the near screen locates again. */
    @Before
    public void noPosition() {
        // Both fields are static; without this a position from an earlier test would still be set
        // when this test begins.
        AppContext.bkxyPosPT = null;
        AppContext.getLL = false;
    }

    @Test
    public void nearScreenListsEachKeywordsPlacesWithinTenKilometresNearestFirst() {
        // themeList waits for the location first, as the list is ordered by distance from it.
        VerticalFlowLayoutNear list = themeList(ConnectivityManager.TYPE_WIFI).findViewById(R.id.near_list);
        // 文化艺术's eight keywords in turn (博物馆 twice); 福田美术馆 (12.7 km) and 龙岗客家博物馆 are beyond the radius
        assertEquals(Arrays.asList("深大美术馆", "海岸美术馆", "南山书城图书馆", "蛇口海事博物馆", "湾区音乐厅", "科技园星光电影院",
                "蛇口海事博物馆", "前海少年宫", "后海琴行"), texts(list, R.id.near_shopname));
        // Only the first two distances are checked, written with one decimal and a "km" suffix.
        assertEquals(Arrays.asList("0.8km", "2.6km"), texts(list, R.id.near_distance).subList(0, 2));
    }

    @Test
    public void citySearchListsTheCitysPlacesOfTheTypedKeyword() {
        VerticalFlowLayoutNear list = citySearch("咖啡").findViewById(R.id.near_list);
        assertEquals(Arrays.asList("海岸城咖啡", "华强北咖啡"), texts(list, R.id.near_shopname));
        // Without a location the distance view is INVISIBLE, keeping its space but showing
        // nothing.
        assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.near_distance).getVisibility());
    }

    @Test
    public void citySearchOfAnUnknownKeywordShowsNotFound() {
        NearCityDetailActivity city = citySearch("滑雪场");
        // Not-found is reported by toast alone; the list stays empty.
        waitFor(() -> "未找到结果".equals(ShadowToast.getTextOfLatestToast()) ? true : null);
        assertEquals(0, ((VerticalFlowLayoutNear) city.findViewById(R.id.near_list)).getChildCount());
    }

    @Test
    public void aPlaceOpensItsWalkingRouteFromTheLocation() {
        NearDetailActivity detail = themeList(ConnectivityManager.TYPE_WIFI);
        ((VerticalFlowLayoutNear) detail.findViewById(R.id.near_list)).getChildAt(0).performClick();
        // The next screen appears only after the click is handled, so it is polled.
        Intent next = waitFor(() -> nextScreen(detail));
        assertEquals(RoutePlanActivity.class.getName(), next.getComponent().getClassName());
        RoutePlanActivity route = Robolectric.buildActivity(RoutePlanActivity.class, next).setup().get();
        // The route is complete once exactly three overlays are drawn: the two markers, then the
        // line.
        List<Overlay> drawn = waitFor(() -> {
            List<Overlay> o = ((MapView) route.findViewById(R.id.map)).getMap().getOverlays();
            return o.size() == 3 ? o : null;
        });
        // The start marker sits at the box's located position, and the end marker at the first
        // listed place.
        assertPoint(22.540503, 113.934528, ((Marker) drawn.get(0)).getPosition());
        assertPoint(22.533512, 113.936013, ((Marker) drawn.get(1)).getPosition());
        // The polyline joins exactly the two marker positions, start first.
        assertEquals(Arrays.asList(((Marker) drawn.get(0)).getPosition(), ((Marker) drawn.get(1)).getPosition()),
                ((Polyline) drawn.get(2)).getPoints());
    }

    @Test
    public void aFixWithoutCoordinatesKeepsNoPositionSoTheNextVisitLocatesAgain() throws Exception {
        NearActivity first = Robolectric.buildActivity(NearActivity.class, nearStart(ConnectivityManager.TYPE_WIFI)).create().get();
        // The two-double constructor is not public, so reflection opens it to build a fix with
        // Double.MIN_VALUE for both coordinates.
        Constructor<BDLocation> fix = BDLocation.class.getDeclaredConstructor(double.class, double.class);
        fix.setAccessible(true);
        // The activity is only created, and the fix goes straight to its listener.
        first.myListener.onReceiveLocation(fix.newInstance(Double.MIN_VALUE, Double.MIN_VALUE));   // the box found no position
        // Such a fix must leave both static fields unset.
        assertNull(AppContext.bkxyPosPT);
        assertFalse(AppContext.getLL);
        nearScreen(ConnectivityManager.TYPE_WIFI);   // a later visit
        // The later visit must locate again and set getLL.
        waitFor(() -> AppContext.getLL ? true : null);
    }

    /** Opens the near screen on that network, waits for its location and opens its 文化艺术 tile. */
    private static NearDetailActivity themeList(int networkType) {
        NearActivity near = nearScreen(networkType);
        // The topic tile is pressed only after the fix, so the list is built from the located
        // position.
        waitFor(() -> AppContext.getLL ? true : null);
        near.findViewById(R.id.near_topic1).performClick();
        Intent next = waitFor(() -> nextScreen(near));
        NearDetailActivity detail = Robolectric.buildActivity(NearDetailActivity.class, next).setup().get();
        waitFor(() -> ((VerticalFlowLayoutNear) detail.findViewById(R.id.near_list)).getChildCount() > 0 ? true : null);
        return detail;
    }

    /** On a wired box (no Wi-Fi, so no location): the near screen's search with that keyword typed. */
    private static NearCityDetailActivity citySearch(String keyword) {
        NearActivity near = nearScreen(ConnectivityManager.TYPE_ETHERNET);
        near.findViewById(R.id.near_search1).performClick();
        NearSearchActivity search = Robolectric.buildActivity(NearSearchActivity.class, waitFor(() -> nextScreen(near))).setup().get();
        ((EditText) search.findViewById(R.id.near_search_et)).setText(keyword);
        search.findViewById(R.id.near_search_bt).performClick();
        Intent next = waitFor(() -> nextScreen(search));
        assertEquals(NearCityDetailActivity.class.getName(), next.getComponent().getClassName());
        NearCityDetailActivity city = Robolectric.buildActivity(NearCityDetailActivity.class, next).setup().get();
        // Returns on either outcome, rows for a found keyword or a toast for none; callers tell
        // them apart.
        waitFor(() -> ((VerticalFlowLayoutNear) city.findViewById(R.id.near_list)).getChildCount() > 0
                || ShadowToast.getTextOfLatestToast() != null ? true : null);
        return city;
    }

    /** The near screen as a G2 screen opens it (a recommended item of type 10), on the given network. */
    private static NearActivity nearScreen(int networkType) {
        return Robolectric.buildActivity(NearActivity.class, nearStart(networkType)).setup().get();
    }

    /** What a G2 screen starts for a recommended item of type 10 (附近), on the given network. */
    private static Intent nearStart(int networkType) {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The shadow's active network decides which path the near screen takes.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, networkType, 0,
                true, NetworkInfo.State.CONNECTED));
        CommonActivity host = Robolectric.buildActivity(CommonActivity.class).setup().get();
        // Type 10 with the title; the other arguments are empty.
        host.onRecItemClick(host, 10, "", "附近", "", "");
        Intent start = waitFor(() -> nextScreen(host));
        assertEquals(NearActivity.class.getName(), start.getComponent().getClassName());
        return start;
    }

    private static List<String> texts(VerticalFlowLayoutNear list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Trimmed so padding in the row text does not affect the comparisons.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString().trim());
        }
        return texts;
    }

    private static void assertPoint(double latitude, double longitude, LatLng point) {
        // Coordinates must match within 1e-9; on failure the message shows the actual point.
        assertTrue(point.latitude + "," + point.longitude,
                Math.abs(point.latitude - latitude) < 1e-9 && Math.abs(point.longitude - longitude) < 1e-9);
    }
}
