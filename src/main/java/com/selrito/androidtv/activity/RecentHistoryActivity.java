/*
 * Shows the user's recently viewed programs in a horizontal list loaded from the recent-history
 * endpoint, and lets the user open one or delete it. onCreate wires the views and both click paths
 * into onItemClick, then calls getRecentHistory, whose reply handler replaces recentList and hands
 * it to initRecentData to switch between the list and the empty-state image. A delete goes through
 * deleteRecentRecord, which removes the entry locally only after the server replies with success.
 * The shared AppContext.clickable flag is cleared before a launch or delete and set back once the
 * screen is built or the reply arrives, so a second press in between is ignored.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.RecentItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.entity.RecentRecordData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 最近浏览的视频
 */
@SuppressLint("HandlerLeak")
public class RecentHistoryActivity extends CommonActivity {

    private final String TAG = "RecentHistoryActivity";

    private RecentItemAdapter adapter;

    /**
     * Created empty in the constructor so the adapter built in onCreate gets a non-null list;
     * after each successful load the field points to the list from the server reply.
     */
    private ArrayList<RecentItemData> recentList;
    private ZoneRecyclerView recyclerView;
    private RelativeLayout recordsContainer;
    private ImageView noRecords;
    private TextView userNameViewRecent;

    public RecentHistoryActivity() {
        recentList = new ArrayList<RecentItemData>();
    }

    /**
     * Returns without starting anything while AppContext.clickable is false; otherwise clears it,
     * and the new screen's onCreate sets it back to true.
     */
    public static void actionStart(Context context) {
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;
        Intent intent = new Intent(context, RecentHistoryActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recent_layout);
        setBackground();

        noRecords = (ImageView) findViewById(R.id.no_recent_history);
        recordsContainer = (RelativeLayout) findViewById(R.id.recent_history_container);
        userNameViewRecent = (TextView) findViewById(R.id.person_recent_user_name);
        // When OTT login is not needed the token is shown as the name; otherwise the account name
        // is shown only if the user is not anonymous and the name is exactly 11 characters long,
        // and a fixed placeholder label is shown in every other case.
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewRecent.setText(AppContext.getsToken());
        } else {
            String userName = AppContext.getInstance().getAccountData().getUserName();
            userNameViewRecent.setText((AppContext.isAnon() || userName == null || userName.length() != 11) ? "\u533f\u540d\u7528\u6237" : userName);
        }

        recyclerView = (ZoneRecyclerView) findViewById(R.id.recent_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RecentItemAdapter(this, recentList);
        // The adapter's container listener and the view's item listener both forward to
        // onItemClick, so either click path reaches the same open-or-delete logic.
        adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
            @Override
            public void onContainerClicked(View v, boolean isClickDelete) {
                super.onContainerClicked(v, isClickDelete);
                onItemClick(v, isClickDelete);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
            @Override
            public void onItemClicked(View view, boolean isClickDeleteImage) {
                super.onItemClicked(view, isClickDeleteImage);
                onItemClick(view, isClickDeleteImage);
            }
        });
        getRecentHistory();
        // Re-enables clicks that actionStart cleared; the history request may still be in flight
        // at this point.
        AppContext.clickable = true;
    }

    /**
     * A missing or wrongly typed tag on the clicked view throws, and the catch turns clicks back
     * on so the screen does not stay locked.
     */
    private void onItemClick(View v, boolean isClickDeleteImage) {
        if (!AppContext.clickable) {
            return;
        }
        try {
            int programID = (Integer) v.getTag(R.id.program_id);
            String columnID = (String) v.getTag(R.id.from_column_id);

            // Clicks stay disabled through a delete until deleteUiHandler runs; the open path
            // turns them back on before the launch call.
            AppContext.clickable = false;
            if (isClickDeleteImage) {
                // Finds the position of the entry with this program id; if none matches, itemIndex
                // stays 0. For example, with ids [7, 12, 30] and a click on 12, itemIndex becomes
                // 1.
                int itemIndex = 0;
                for (int i = 0; i < recentList.size(); i++) {
                    if (programID == recentList.get(i).getProgramID()) {
                        itemIndex = i;
                        break;
                    }
                }
                deleteRecentRecord(itemIndex, programID, v);
            } else {
                AppContext.clickable = true;
                ProgramDetailActivity.actionStart(RecentHistoryActivity.this, programID,
                        columnID);
            }

        } catch (Exception e) {
            AppContext.clickable = true;
            Log.e(TAG, "====onItemClick====" + e);
        }
    }

    /**
     * 初始化最近浏览数据
     **/
    protected void initRecentData() {
        // With entries, the list container is shown and the adapter is given the current list;
        // with none, only the empty-state image is visible.
        if (recentList.size() > 0) {
            noRecords.setVisibility(View.GONE);
            recordsContainer.setVisibility(View.VISIBLE);
            adapter.setRecentList(recentList);
            adapter.notifyDataSetChanged();
            recyclerView.setForceFocused(false);
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);
        }
    }

    private void getRecentHistory() {
        showProgess();
        // Handles the request reply: a what of 0 carries a RecentRecordData, any other value a
        // CommonEntity whose message is shown in a dialog.
        Handler recordListUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    // Empties the previous list before the field is pointed at the list from the
                    // reply.
                    recentList.clear();
                    RecentRecordData recentRecordData = (RecentRecordData) msg.obj;
                    recentList = recentRecordData.getRecentList();
                    initRecentData();
                } else {
                    CommonEntity data = (CommonEntity) msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(
                            RecentHistoryActivity.this, data.getReturnMsg());
                }

            }
        };
        sendGetRecentRecordDataRequest(recordListUiHandler);
    }

    /**
     * itemIndex and v are final because the reply handler uses them; the local list and the view
     * change only after the server reports success.
     */
    private void deleteRecentRecord(final int itemIndex, int programID, final View v) {
        showProgess();
        Handler deleteUiHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    dismissProgess();
                    if (msg.what == 0) {
                        recentList.remove(itemIndex);
                        // Looks for a neighbour to the right of the deleted item, then to the
                        // left, while v is still in place, and moves focus there after the removal
                        // so the remote keeps a focused item.
                        View nextFocuse = v.focusSearch(View.FOCUS_RIGHT);
                        if (nextFocuse == null) {
                            nextFocuse = v.focusSearch(View.FOCUS_LEFT);
                        }
                        adapter.notifyItemRemoved(itemIndex);
                        if (nextFocuse != null) {
                            nextFocuse.requestFocus();
                        }
                        // Removing the last entry switches to the empty-state image without a new
                        // request.
                        if (recentList.size() <= 0) {
                            recordsContainer.setVisibility(View.GONE);
                            noRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        CommonResultData data = (CommonResultData) msg.obj;
                        CommonUtility.showAnyKeyDismissFailedDialog(
                                RecentHistoryActivity.this, data.getReturnMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====deleteRecentRecord====" + e);
                }
                // Runs after success, failure or an exception, ending the click lock set in
                // onItemClick.
                AppContext.clickable = true;
            }
        };
        sendDeleteRecentRecordDataRequest(deleteUiHandler, programID);
    }

    @Override
    public void pageRefresh() {
        super.pageRefresh();
        if (!AppContext.isNeedOTTLogin()) {
            userNameViewRecent.setText(AppContext.getsToken());
        } else {
            String userName = AppContext.getInstance().getAccountData().getUserName();
            userNameViewRecent.setText((AppContext.isAnon() || userName == null || userName.length() != 11) ? "\u533f\u540d\u7528\u6237" : userName);
        }
        getRecentHistory();
    }


    /**
     * Posts method get_program to the recent-history URL, passing an empty RecentRecordData, the
     * type the handler in getRecentHistory casts msg.obj to on success.
     */
    private void sendGetRecentRecordDataRequest(Handler uiHandler) {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("method", "get_program");
        HttpUtility.sendRequest(uiHandler, HttpURL.RECENT_HISTORY_URL, paraMap, new RecentRecordData());
    }

    /**
     * Sends method delete_program with the id as a decimal string, so 42 becomes "42"; the handler
     * in deleteRecentRecord reads a CommonResultData on failure.
     */
    private static void sendDeleteRecentRecordDataRequest(Handler uiHandler, int programID) {
        Map<String, String> paraMap = new HashMap<String, String>();
        paraMap.put("method", "delete_program");
        paraMap.put("program_id", programID + "");
        HttpUtility.sendRequest(uiHandler, HttpURL.RECENT_HISTORY_URL, paraMap, new CommonResultData());
    }
}
