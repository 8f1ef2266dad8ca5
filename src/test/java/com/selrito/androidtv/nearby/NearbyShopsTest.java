/*
 * Drives the nearby-shop screens under Robolectric against the backend that startBackend brings up
 * once for the class. It checks keyword search with its distances, a keyword with no match, a
 * shop's address and route snippet, a category tile's shop list, and the tip shown when location
 * is refused. Every test first marks the agreement as accepted and starts the app's libraries. A
 * screen is reached either by clicking a tile on the main screen's find tab (fromFindTab) or from
 * an explicit intent. In both cases open first asserts that the intent targets the expected
 * activity class. Searches and map answers arrive asynchronously, so each check polls through
 * waitFor until the views reach the wanted state.
 */
package com.selrito.androidtv.nearby;

import static com.selrito.androidtv.HostSteps.findGrid;
import static com.selrito.androidtv.HostSteps.idle;
import static com.selrito.androidtv.HostSteps.nextScreen;
import static com.selrito.androidtv.HostSteps.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager2.widget.ViewPager2;
import card.CardRow;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.services.core.PoiItem;
import com.selrito.androidtv.App;
import com.selrito.androidtv.ui.activity.AMapNearShopActivity;
import com.selrito.androidtv.ui.activity.AMapSearchPOIActivity;
import com.selrito.androidtv.ui.activity.AMapShopDetailActivity;
import com.selrito.androidtv.ui.activity.MainActivity;
import com.syvivel.leisureTime.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Supplier;
import model.PersonEntry;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * Nearby shops from the find tab's shop tiles, against the map stand-in's shop file; the stand-in's
 * location is the city of the backend's IP lookup (Beijing, centre 40.2165,116.7830).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-xhdpi")
public class NearbyShopsTest {

    /**
     * Runs once per class, before any test, because every test queries this backend for shops,
     * locations and routes.
     */
    @BeforeClass
    public static void backend() throws Exception {
        com.selrito.androidtv.HostSteps.startBackend();
    }

    /** The user has accepted the agreement, which starts the map libraries. */
    @Before
    public void agreed() {
        // The agreement flag is written before initLibraries runs, in the order in which accepting
        // the agreement starts the map libraries.
        app.prefs.LoginManager.Companion.getInstance(ApplicationProvider.getApplicationContext()).setOpenAgreement("1");
        App.Companion.getInstance().initLibraries();
    }

    @Test
    public void typedKeywordListsMatchingShopsNearestFirstWithTheirDistance() {
        // The find tab's "更多" tile leads to the keyword search screen; open fails at once if the
        // click started some other activity.
        AMapSearchPOIActivity poi = open(AMapSearchPOIActivity.class, fromFindTab("更多"));
        // type returns only when three rows exist both in the adapter and as laid-out children, so
        // names reads bound rows and not stale ones.
        RecyclerView list = type(poi, "茶艺馆", 3);
        assertEquals(Arrays.asList("悠享时光茶艺馆(顺义店)", "悠享时光茶艺馆(密云店)", "悠享时光茶艺馆(望京店)"), names(list, R.id.item_sug_name));
        List<Integer> distances = new ArrayList<>();
        // poiItems holds the results in list order, and the distances in metres ascend (14548 <
        // 18554 < 36107), which is the nearest-first order the names above follow.
        for (PoiItem item : poi.poiItems) distances.add(item.getDistance());
        assertEquals(Arrays.asList(14548, 18554, 36107), distances);
    }

    @Test
    public void aKeywordWithNoMatchEmptiesTheList() {
        // Built straight from an intent, since this test needs only the search screen and not the
        // path through the main screen.
        AMapSearchPOIActivity poi = open(AMapSearchPOIActivity.class, new Intent(App.Companion.getInstance(), AMapSearchPOIActivity.class));
        type(poi, "茶艺馆", 3);
        // Typing a second keyword must take the list from three rows to zero, and the wait inside
        // type is the whole check.
        type(poi, "火锅", 0);
    }

    @Test
    public void choosingAShopShowsItsAddressAndRouteSummary() {
        AMapSearchPOIActivity poi = open(AMapSearchPOIActivity.class, new Intent(App.Companion.getInstance(), AMapSearchPOIActivity.class));
        // The keyword "顺义" matches exactly one shop, and clicking its row starts the detail
        // screen.
        type(poi, "顺义", 1).getChildAt(0).performClick();

        AMapShopDetailActivity detail = open(AMapShopDetailActivity.class, waitFor(() -> nextScreen(poi)));
        TextView address = detail.findViewById(R.id.detailAddress);
        // The address only becomes visible once the detail has loaded, so waiting on visibility
        // keeps the text from being read before it is set.
        waitFor(() -> address.getVisibility() == View.VISIBLE ? true : null);
        assertEquals("北京市顺义区府前中街2号", address.getText().toString());
        // 14.5 km is beyond riding range: a drive, at the stand-in's 10 m/s
        Marker end = waitFor(() -> detail.aMap.getMapScreenMarkers().size() > 1 ? detail.aMap.getMapScreenMarkers().get(1) : null);
        // The second on-screen marker is read as the route's end. The snippet follows from the
        // first search's distance: 14548 m shows as 14.55 km, and 14548 m at 10 m/s is 1454.8 s,
        // about 24 minutes.
        assertEquals("14.55公里 约24分钟", end.getSnippet());
    }

    @Test
    public void aCategoryTileListsTheShopsOfItsKeywordsAroundTheLocation() {
        // The "健身塑形" category tile opens the list of shops for its keywords around the location.
        AMapNearShopActivity near = open(AMapNearShopActivity.class, fromFindTab("健身塑形"));
        RecyclerView list = near.findViewById(R.id.near_shop_rv);
        // At least one bound row must exist before names reads the children.
        waitFor(() -> list.getChildCount() >= 1 ? true : null);
        assertEquals(Arrays.asList("悠享时光瑜伽馆(朝阳公园店)"), names(list, R.id.i_near_shop_name));
        // The adapter count confirms that one shop is the whole result, and not just the one row
        // laid out so far.
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void deniedLocationPermissionShowsTheMissingPermissionTip() {
        // Both location permissions are denied before the activity starts, so its creation asks
        // for them instead of finding them granted.
        shadowOf(App.Companion.getInstance()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        AMapSearchPOIActivity poi = open(AMapSearchPOIActivity.class, new Intent(App.Companion.getInstance(), AMapSearchPOIActivity.class));
        // This is the request the activity made while starting; its code and permission names are
        // passed back unchanged.
        ShadowActivity.PermissionsRequest asked = shadowOf(poi).getLastRequestedPermission();
        // A result array of the same length with every entry PERMISSION_DENIED mimics the user
        // refusing each permission.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        poi.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        // Running 100 ms of the main looper lets the activity post the toast that answers the
        // denial.
        idle(100);
        // The text is read from the toast view's android.R.id.message, the standard text view of a
        // toast built with a view.
        TextView tip = ShadowToast.getLatestToast().getView().findViewById(android.R.id.message);
        assertEquals("当前应用缺少必要权限,附近功能无法准确定位", tip.getText().toString());
    }

    /** Starts the main screen, shows the find tab and clicks its shop tile of that title: the screen it opens. */
    private static Intent fromFindTab(String title) {
        // A fresh main screen is built for each call, so no tab state carries over between tests.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 3 is the find tab; shopTile then looks up the fragment of whichever page the
        // pager currently shows.
        main.selectTab(3, true);
        // shopTile returns null until the tab's grid has bound a tile with this title, and waitFor
        // keeps polling until then.
        View tile = waitFor(() -> shopTile(main, title));
        tile.performClick();
        // This is the intent the tile's click started, which open then checks and builds.
        return waitFor(() -> nextScreen(main));
    }

    /**
     * Walks the find tab's leanback grid row by row until a cell's PersonEntry content equals the
     * title, and returns that cell's tile view.
     */
    private static View shopTile(MainActivity main, String title) {
        ViewPager2 pager = main.findViewById(R.id.mainPagerContainer);
        // ViewPager2's fragment adapter tags each page's fragment "f" followed by its item id,
        // which here is looked up with the current position.
        androidx.fragment.app.Fragment tab = main.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        // Yields a null grid while the fragment or its view does not exist yet, so the loop is
        // skipped and the caller polls again.
        VerticalGridView grid = tab == null || tab.getView() == null ? null : findGrid(tab.getView());
        for (int p = 0; grid != null && grid.getAdapter() != null && p < grid.getAdapter().getItemCount(); p++) {
            // A row has a view holder only once it is laid out, so each position is scrolled to
            // and given 50 ms to bind before it is read.
            grid.scrollToPosition(p);
            idle(50);
            ItemBridgeAdapter.ViewHolder row = (ItemBridgeAdapter.ViewHolder) grid.findViewHolderForAdapterPosition(p);
            // Unbound rows and rows that are not CardRows hold no tiles.
            if (row == null || !(row.getItem() instanceof CardRow)) continue;
            for (int i = 0; i < ((CardRow) row.getItem()).getCells().size(); i++) {
                Object data = ((CardRow) row.getItem()).getCells().get(i).getData();
                if (data instanceof PersonEntry && title.equals(((PersonEntry) data).getItemContent())) {
                    // This relies on the row view's child i being the container for cell i; the
                    // container's first child is the tile that takes the click.
                    return ((ViewGroup) ((ViewGroup) row.getViewHolder().view).getChildAt(i)).getChildAt(0);
                }
            }
        }
        // A null result tells waitFor the tile is not on screen yet.
        return null;
    }

    private static <T extends Activity> T open(Class<T> type, Intent intent) {
        // A click that opened a different screen fails here, before any activity is built from the
        // intent.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Types the keyword into the search field and waits for that many rows. */
    private static RecyclerView type(AMapSearchPOIActivity poi, String keyword, int rows) {
        ((EditText) poi.findViewById(R.id.search_shop_input)).setText(keyword);
        // Setting the text is the only input, and the search is started by that change alone with
        // no key press.
        RecyclerView list = poi.findViewById(R.id.search_sug_rv);
        // Both counts must equal rows, because the adapter's count can change before the
        // RecyclerView has laid out the matching children.
        waitFor(() -> list.getAdapter().getItemCount() == rows && list.getChildCount() == rows ? true : null);
        return list;
    }

    private static List<String> names(RecyclerView list, int nameId) {
        // Only laid-out children are read, in child order, so a row scrolled off screen would be
        // missing from the list.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

}
