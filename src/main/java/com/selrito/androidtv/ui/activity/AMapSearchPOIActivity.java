/*
 * Lets the user search for places by keyword near a fixed centre point and open one of the
 * results. Each text change, and each tap on the search button, calls searchPoi, which replaces
 * the shared query field and starts an asynchronous search with this activity as listener.
 * onPoiSearched accepts a result only if it belongs to the latest query, then swaps the contents
 * of poiItems and tells sugAdapter which ranges changed. Tapping a suggestion hands its point and
 * distance to AMapShopDetailActivity.
 */
package com.selrito.androidtv.ui.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.selrito.androidtv.mvp.adapter.AMapSearchSugAdapter;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.poi.AMapUtil;
import app.poi.PermissionChecker;

import java.util.ArrayList;
import java.util.Objects;

import app.common.Logger;

import kotlin.Unit;

public final class AMapSearchPOIActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {

    public final String tag = "AMapSearchPOIActivity";
    /**
     * Changed in place, never reassigned, so it stays the same instance that was passed to the
     * adapter's constructor in initView.
     */
    public final ArrayList<PoiItem> poiItems = new ArrayList<>();
    /**
     * Always the most recent request; onPoiSearched compares each incoming result's query against
     * it to drop answers to older keywords.
     */
    public PoiSearch.Query query; //  Poi 查询条件类
    public PoiSearch poiSearch;
    public AMapSearchSugAdapter sugAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_amap_search_poi;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        EditText editInput = findViewById(R.id.search_shop_input);
        TextView searchOk = findViewById(R.id.search_shop_ok);
        // The button reads the current text and runs the same search that typing already triggers.
        searchOk.setOnClickListener(view -> searchPoi(editInput.getText().toString()));
        ExtensionUtilKt.setTouchClickListener(searchOk);
        // Swaps the button text to black while it has focus and back to white when it loses focus.
        searchOk.setOnFocusChangeListener((view, hasFocus) ->
                searchOk.setTextColor(ExtensionUtilKt.getColorCompat(this, hasFocus ? R.color.black1 : R.color.white)));

        RecyclerView rv = findViewById(R.id.search_sug_rv);
        rv.addItemDecoration(new AMapSearchSugAdapter.ItemDecoration());

        sugAdapter = new AMapSearchSugAdapter(poiItems);
        // The listener is a Kotlin function type, so the Java lambda must return Unit.INSTANCE.
        sugAdapter.setItemClickListener((PoiItem it) -> {
            AMapShopDetailActivity.Companion.start(this, it.getLatLonPoint(), it.getDistance());
            return Unit.INSTANCE;
        });
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setAdapter(sugAdapter);

        editInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {}

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                Logger.debugWithTag(tag, "doOnTextChanged text=" + text);
                // A search starts on every keystroke, including when the field becomes empty;
                // overlapping replies are sorted out by the query check in onPoiSearched.
                searchPoi(String.valueOf(text));
            }
        });
    }


    /*根据keyword开始搜索*/
    public final void searchPoi(String keyWord) {
        try {
            Logger.debugWithTag(tag, "searchPOI keyWord=" + keyWord);
            // 第一个参数表示查询关键字，第二个参数表示poi搜索类型，第三个参数表示城市区号或者城市名
            query = new PoiSearch.Query(keyWord, "", AMapUtil.INSTANCE.getCity2());
            query.setPageSize(20); // 设置每页最多返回多少条poiitem
            query.setPageNum(0); // 设置查询页码(起始页数)

            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this); //关键字查询
            /*设置周边搜索的中心点以及半径*/
            PoiSearch.SearchBound searchBound =
                    new PoiSearch.SearchBound(AMapUtil.INSTANCE.getCenterPoint(), 50000, true);
            poiSearch.setBound(searchBound);
            poiSearch.searchPOIAsyn();
        } catch (Throwable e) {
            // Any failure, including a checked AMapException from the PoiSearch constructor,
            // leaves this method unchecked.
            throw sneakyThrow(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only the first, so the check repeats after the user returns
        // from elsewhere.
        PermissionChecker.INSTANCE.checkAndRequest(this);
    }


    @Override
    public void onPoiItemSearched(PoiItem p0, int p1) {
        /*根据id搜索结果回调*/
        Logger.debugWithTag(tag, "onPoiItemSearched p0=" + p0);
        Logger.debugWithTag(tag, "onPoiItemSearched p1=" + p1);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int resultCode) {
        /*关键字或者周边搜索结果回调*/
        Logger.debugWithTag(tag, "onPoiSearched rCode=" + resultCode);
        // On any error code the current list is left as it is.
        if (resultCode != AMapException.CODE_AMAP_SUCCESS) {
            Logger.debugWithTag(tag, "\u641c\u7d22\u7ed3\u679c\u51fa\u9519");
            return;
        }

        // Example: typing "ca" then "caf" sends two queries; if the "ca" reply arrives after query
        // was set to "caf", the equality test fails and that reply is ignored.
        if (poiResult == null || poiResult.getQuery() == null || !Objects.equals(poiResult.getQuery(), query)) return;

        // 获取搜索到的所有poi数据
        ArrayList<PoiItem> pois = poiResult.getPois();
        // The old count is taken before clearing so the removal notice covers every old row. For
        // example, 20 old items and 5 new ones give remove(0, 20) and then insert(0, 5).
        int size = poiItems.size();
        poiItems.clear();
        if (sugAdapter != null) {
            sugAdapter.notifyItemRangeRemoved(0, size);
        }
        if (pois != null && pois.size() > 0) {
            poiItems.addAll(pois);
        } else {
            Logger.debugWithTag(tag, "onPoiSearched no data");
        }
        // With no data, the list stays empty and the insert covers zero items.
        if (sugAdapter != null) {
            sugAdapter.notifyItemRangeInserted(0, poiItems.size());
        }
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // If the gesture detector consumes the event, it is not passed on to the views.
        return getFinishGestureDetector().onTouchEvent(ev) ? true : super.dispatchTouchEvent(ev);
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The generic cast is erased, so the original throwable propagates unchanged. T is
        // inferred as RuntimeException at the call site, so no throws clause is needed there. The
        // RuntimeException return type exists only so callers can write throw and satisfy flow
        // analysis; this method never returns.
        throw (T) thrown;
    }
}
