/*
 * Shows keyword search results in a grid and loads them page by page from the entry-data endpoint.
 * getSearchData requests the next page, guarded so only one request runs at a time, and
 * initSearchResultListView appends each page and marks loading finished on a short or empty page.
 * The selection listener works out which group of six the selected item falls in, prefetches the
 * next page near the end and shows or hides the down-arrow tip; onPause and onResume stop and
 * restart that tip's animation.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.SearchResultAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.SearchProgramData;
import com.selrito.androidtv.entity.SearchProgramListData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 搜索结果
 */
@SuppressLint("HandlerLeak")
public class SearchResultActivity extends CommonActivity {

    private final String TAG = "ATV_SearchResultActivity";

    private ImageView downTip;
    private TextView noRecordsView;
    private ZoneGridView resultListView;
    private SearchResultAdapter adapter;
    private RelativeLayout resultContainer;

    private ArrayList<SearchProgramData> searchListData;
    private SearchProgramListData programListData;
    private String keyWords;
    /**
     * Number of the last page requested, starting from 1; stays 0 until the first request.
     */
    private int currentRequestPage = 0;
    /**
     * Set once a page returns fewer than REQUEST_PAGE_SIZE rows or none; after that the selection
     * listener stops requesting pages.
     */
    private boolean loadFinished = false;
    /**
     * False while a request is in flight; getSearchData returns early until the reply handler sets
     * it back.
     */
    private boolean isRequestFinish = true;

    private static final int REQUEST_PAGE_SIZE = 120;


    public SearchResultActivity() {
        searchListData = new ArrayList<SearchProgramData>();
    }

    public static void actionStart(Context context, String searchKeyWords) {
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;
        Intent intent = new Intent(context, SearchResultActivity.class);
        intent.putExtra("search_key_words", searchKeyWords);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_result_layout);
        setApplicationLogo();
        setBackground();

        resultContainer = (RelativeLayout) findViewById(R.id.search_result_container);
        noRecordsView = (TextView) findViewById(R.id.search_no_data);
        downTip = (ImageView) findViewById(R.id.down_more_tip);
        resultListView = (ZoneGridView) findViewById(R.id.search_result_list);
        // With both flags false the image loader is not paused while the grid scrolls or flings.
        resultListView.setOnScrollListener(new PauseOnScrollListener(ImageLoader.getInstance(), false, false));
        resultListView.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int allItemNumber;
                int currentItemNumber;

                // Both counts are rounded up in groups of six. With 50 results allItemNumber is 9;
                // selecting position 35 gives 36 / 6 = 6 with no remainder, so currentItemNumber
                // is 6, leaving 3 groups, which requests the next page unless loading is finished.
                if (searchListData.size() % 6 > 0) {
                    allItemNumber = searchListData.size() / 6 + 1;
                } else {
                    allItemNumber = searchListData.size() / 6;
                }
                if ((position + 1) % 6 > 0) {
                    currentItemNumber = (position + 1) / 6 + 1;
                } else {
                    currentItemNumber = (position + 1) / 6;
                }

                if (!loadFinished && (allItemNumber - currentItemNumber) <= 3) {
                    getSearchData();
                }

                // The tip is hidden only when every page is loaded and the selection is in the
                // last group, or in the one before it while the view's top is less than its
                // height; otherwise it is shown.
                if (loadFinished && (currentItemNumber == allItemNumber || (currentItemNumber == allItemNumber - 1 && view.getTop() < view.getHeight()))) {
                    showDownMoreTip(false);
                } else {
                    showDownMoreTip(true);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }

        });
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The position indexes searchListData directly, the same list the adapter was
                // built with.
                SearchProgramData programData = searchListData.get(position);
                ProgramDetailActivity.actionStart(SearchResultActivity.this, programData.getProgramID());
            }
        });

        adapter = new SearchResultAdapter(this, searchListData);
        resultListView.setAdapter(adapter);
        resultListView.setClipToPadding(false);
        resultListView.setSelected(true);
        resultListView.setSelection(0);

        // keyWords must be set before getSearchData runs, since it is sent as query_term.
        keyWords = getIntent().getStringExtra("search_key_words");
        getSearchData();
        AppContext.clickable = true;
    }

    /**
     * The visibility checks mean the animation starts only when the tip changes to visible and is
     * cleared only when it was visible, so repeated calls from selection changes do not restart
     * it.
     */
    protected void showDownMoreTip(boolean isShow) {
        if (isShow) {
            if (downTip.getVisibility() != View.VISIBLE) {
                downTip.setVisibility(View.VISIBLE);
                CommonUtility.startTipAnimation(downTip, false);
            }
        } else {
            if (downTip.getVisibility() == View.VISIBLE) {
                downTip.clearAnimation();
                downTip.setVisibility(View.GONE);
            }
        }
    }

    private void getSearchData() {
        if (!isRequestFinish) {
            return;
        }
        isRequestFinish = false;
        // Incremented before sending, so the first call asks for page 1; a failed reply decrements
        // it so the next call asks for the same page again.
        currentRequestPage++;
        showProgess();
        Handler searchResultHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    programListData = (SearchProgramListData) msg.obj;
                    initSearchResultListView(programListData);
                } else {
                    currentRequestPage--;
                    SearchProgramListData failedData = (SearchProgramListData) msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(
                            SearchResultActivity.this, failedData.getReturnMsg());
                }
                // Reset after both success and failure so later selections can request again.
                isRequestFinish = true;
            }
        };

        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("event", "search");
        paraMap.put("method", "search_tv");
        paraMap.put("query_term", keyWords);
        paraMap.put("page", currentRequestPage + "");
        paraMap.put("page_size", REQUEST_PAGE_SIZE + "");
        HttpUtility.sendRequest(searchResultHandler, HttpURL.ENTER_DATA_URL, paraMap, new SearchProgramListData());
    }

    protected void initSearchResultListView(SearchProgramListData programListData) {
        // Appends rows instead of replacing them; a full page of 120 leaves loading open, while a
        // page of, say, 85 sets loadFinished. A null or empty reply also ends loading, and on page
        // 1 it swaps the grid for the no-data text.
        if (programListData != null && programListData.getRow().size() > 0) {
            searchListData.addAll(programListData.getRow());
            if (programListData.getRow().size() < REQUEST_PAGE_SIZE) {
                loadFinished = true;
            }
            adapter.notifyDataSetChanged();
        } else {
            loadFinished = true;
            if (currentRequestPage == 1) {
                resultContainer.setVisibility(View.GONE);
                noRecordsView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause() {
        // Stops the tip animation while the screen is paused; onResume restarts it if the tip is
        // still visible.
        if (downTip.getVisibility() == View.VISIBLE) {
            downTip.clearAnimation();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (downTip.getVisibility() == View.VISIBLE) {
            CommonUtility.startTipAnimation(downTip, false);
        }
    }
}
