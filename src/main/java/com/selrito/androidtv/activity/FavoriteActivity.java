/*
 * Shows the signed-in user's favourite programs as a horizontal list that the user can open or
 * remove items from. onCreate sets the user name label, wires the list, and starts an HTTP load
 * whose handler fills favoriteList and calls initFavorite to choose between the list and an empty
 * placeholder. A click on an item either opens its detail page or, when the click reports a
 * focused item, sends a removal request and updates the list in place. AppContext.clickable is a
 * shared gate: each entry point clears it while work is pending, and later steps set it back.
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
import com.selrito.androidtv.adapter.FavoriteItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.CommonResultData;
import com.selrito.androidtv.entity.FavoriteData;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class FavoriteActivity extends CommonActivity {

    private final String TAG = "FavoriteActivity";

    private ZoneRecyclerView recyclerView;
    private FavoriteItemAdapter adapter;
    /**
     * Shared by the load handler, which replaces it, and the cancel handler, which removes from it
     * by index. The adapter gets the new list through setFavoriteList after each load.
     */
    private ArrayList<FavoriteItemData> favoriteList;
    private ImageView noRecords;
    private RelativeLayout recordsContainer;

    private TextView userNameViewFavorite;

    public FavoriteActivity() {
        favoriteList = new ArrayList<FavoriteItemData>();
    }

    /**
     * Clears the shared click gate before starting the page, so repeat presses are ignored until
     * onCreate sets it back at its end.
     */
    public static void actionStart(Context context) {
        if (!AppContext.clickable) {
            return;
        }
        AppContext.clickable = false;
        context.startActivity(new Intent(context, FavoriteActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorite_layout);

        setBackground();

        noRecords = findViewById(R.id.no_favorite_history);
        recordsContainer = findViewById(R.id.favorite_history_container);

        userNameViewFavorite = findViewById(R.id.person_user_name);
        // On the OTT side, the account name is shown unless the user is anonymous or the name is
        // null, empty or longer than 11 characters; then a fixed anonymous label is shown. With no
        // token, the not-logged-in string is shown. The other side shows the token text itself.
        if (AppContext.isNeedOTTLogin()) {  // OTT端
            if (AppContext.getsToken() != null) {
                String sUserName = AppContext.getInstance().getAccountData().getUserName();
                boolean bIsNullUserName = AppContext.isAnon() || sUserName == null || sUserName.length() <= 0 || sUserName.length() > 11;
                userNameViewFavorite.setText(bIsNullUserName ? "匿名用户" : sUserName);
            } else {
                userNameViewFavorite.setText(getResources().getString(R.string.person_nav_unlogin));
            }
        } else {    //电信端
            userNameViewFavorite.setText(AppContext.getsToken());
        }

        recyclerView = findViewById(R.id.favorite_list_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL); //设置为横向排列
        recyclerView.setLayoutManager(layoutManager); //将创建好的布局管理器设置到RecyclerView中

        adapter = new FavoriteItemAdapter(this, favoriteList);
        // The adapter's container listener and the RecyclerView's item listener both route to
        // onItemClick, so either kind of click is handled the same way.
        adapter.setOnItemContainerListener(new ZoneRecyclerView.onZoneRecyclerItemContainerClickListener() {
            @Override
            public void onContainerClicked(View view, boolean isFocused) {
                super.onContainerClicked(view, isFocused);
                onItemClick(view, isFocused);
            }
        });
        recyclerView.setAdapter(adapter);

        recyclerView.setOnItemClickListener(new ZoneRecyclerView.onItemClickListener() {
            @Override
            public void onItemClicked(View view, boolean isFocused) {
                super.onItemClicked(view, isFocused);
                onItemClick(view, isFocused);
            }
        });

        getFavoriteData();

        // Reopens the click gate that actionStart closed.
        AppContext.clickable = true;

    }

    /**
     * Reads the program and column ids from the view's tags. A focused click removes the
     * favourite; any other click opens the detail page.
     */
    private void onItemClick(View view, boolean isFocused) {
        if (!AppContext.clickable) {
            return;
        }
        try {
            String sProgramId = (String) view.getTag(R.id.program_id);
            String sColumnId = (String) view.getTag(R.id.from_column_id);

            // The gate stays closed on the removal path until the cancel handler reopens it. The
            // detail path reopens it at once.
            AppContext.clickable = false;
            if (isFocused) {
                // Finds the first list entry with the clicked program id. For example, with ids A,
                // B, C and tag B, index becomes 1, and that position is then removed from both the
                // list and the adapter.
                int index = 0;
                for (int i = 0; i < favoriteList.size(); i++) {
                    if (sProgramId.equals(favoriteList.get(i).getProgramID())) {
                        index = i;
                        break;
                    }
                }
                cancelFavorite(index, sProgramId, view);

            } else {
                AppContext.clickable = true;
                ProgramDetailActivity.actionStart(this, sProgramId, sColumnId);
            }
        } catch (Exception e) {
            AppContext.clickable = true;
            Log.e(TAG, "====onItemClick====" + e);
        }
    }

    /**
     * Called after each successful load. A non-empty list shows the list container and refreshes
     * the adapter; an empty one shows only the placeholder image.
     */
    protected void initFavorite() {
        if (favoriteList.size() > 0) {
            noRecords.setVisibility(View.GONE);
            recordsContainer.setVisibility(View.VISIBLE);

            adapter.setFavoriteList(favoriteList);
            adapter.notifyDataSetChanged();

            recyclerView.setForceFocused(false);
        } else {
            recordsContainer.setVisibility(View.GONE);
            noRecords.setVisibility(View.VISIBLE);
        }
    }


    /*================================== Service data =======================================*/

    @SuppressLint("HandlerLeak")
    private void getFavoriteData() {
        showProgess();
        // In the handler, what == 0 means success, with a FavoriteData in obj. Any other value
        // carries a CommonEntity whose return message is shown in a dialog.
        HttpUtility.sendRequest(new Handler() {
            public void handleMessage(Message msg) {
                dismissProgess();
                if (msg.what == 0) {
                    favoriteList.clear();
                    FavoriteData data = (FavoriteData) msg.obj;
                    // The field now points at the response's list, which is why initFavorite hands
                    // it to the adapter again.
                    favoriteList = data.getFavoriteList();
                    initFavorite();
                } else {
                    CommonEntity data = (CommonEntity) msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(FavoriteActivity.this, data.getReturnMsg());
                }
            }
        }, HttpURL.FAVORITE_LIST_URL, null, new FavoriteData());
    }

    @SuppressLint("HandlerLeak")
    private void cancelFavorite(final int index, String sProgramId, final View delView) {
        showProgess();
        HttpUtility.updateFavoriteStatus(new Handler() {
            public void handleMessage(Message msg) {
                try {
                    dismissProgess();
                    if (msg.what == 0) {
                        // The item is removed from the backing list before notifyItemRemoved, so
                        // the adapter's count matches the change it is told about.
                        favoriteList.remove(index);

                        // The next focus target is looked up while the deleted view is still laid
                        // out. Right is tried first, then left; when the last item is removed,
                        // right finds nothing and the item before it takes focus.
                        View view = delView.focusSearch(View.FOCUS_RIGHT);
                        if (view == null) {
                            view = delView.focusSearch(View.FOCUS_LEFT);
                        }
                        adapter.notifyItemRemoved(index);
                        if (view != null) {
                            view.requestFocus();
                        }

                        // Removing the final item switches to the placeholder, the same way an
                        // empty load does.
                        if (favoriteList.size() <= 0) {
                            recordsContainer.setVisibility(View.GONE);
                            noRecords.setVisibility(View.VISIBLE);
                        }
                    } else {
                        CommonResultData data = (CommonResultData) msg.obj;
                        CommonUtility.showAnyKeyDismissFailedDialog(FavoriteActivity.this, data.getReturnMsg());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "====deleteRecentRecord====" + e);
                }
                // Runs after success, failure or an exception, so the gate closed in onItemClick
                // is always reopened.
                AppContext.clickable = true;
            }
        }, sProgramId, "", "-1");
    }

    @Override
    public void pageRefresh() {
        super.pageRefresh();
        if (AppContext.isNeedOTTLogin()) {  // OTT端
            if (AppContext.getsToken() != null) {
                String sUserName = AppContext.getInstance().getAccountData().getUserName();
                boolean bIsNullUserName = AppContext.isAnon() || sUserName == null || sUserName.length() <= 0 || sUserName.length() > 11;
                userNameViewFavorite.setText(bIsNullUserName ? "匿名用户" : sUserName);
            } else {
                userNameViewFavorite.setText(getResources().getString(R.string.person_nav_unlogin));
            }
        } else {    //电信端
            userNameViewFavorite.setText(AppContext.getsToken());
        }
        getFavoriteData();
    }

}
