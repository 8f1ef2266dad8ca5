/*
 * Lists the user's wallet entries in a horizontal row, with the remaining balance shown above
 * them. onCreate sets up the row and requests the user info. The handler stores the balance and
 * entries and calls initView, which builds one item view per entry and links their left and right
 * focus. pageRefresh closes the screen with result 4444 once the user is anonymous.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.widget.AutoButtonWalletView;
import com.selrito.androidtv.widget.HorizontalSingleLayout;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class WalletListActivity extends CommonActivity {

    private HorizontalSingleLayout walletListLayout;
    /**
     * Replaced by the list from the user info response; until then it stays empty.
     */
    private ArrayList<WalletItemData> g_walletList = new ArrayList<WalletItemData>();
    private double g_lefMoney = 0.0;
    private static final String TAG = "WalletListActivity";
    private AutoButtonWalletView firstFocus;


    /**
     * Uses the same AppContext.clickable guard as the other screens, blocking repeated launches
     * until onCreate sets it back to true.
     */
    public static void actionStart(Context context) {
        if (AppContext.clickable == false) {
            return;
        }
        AppContext.clickable = false;
        Intent intent = new Intent(context, WalletListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_list_layout);
        CommonUtility.setUserName(this, (TextView) findViewById(R.id.user_name_view));
        setBackground();
        walletListLayout = (HorizontalSingleLayout) findViewById(R.id.wallet_list);
        //设定具体参数
        walletListLayout.setItemWidth(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
        // The left offset is set to the same dimension as the item width.
        walletListLayout.setItemLeft(getResources().getDimensionPixelSize(R.dimen.wallet_item_width));
        walletListLayout.setScrollStartIndex(3);
        walletListLayout.setDividerGap(getResources().getDimensionPixelSize(R.dimen.dip_720_mdpi_20));
        getWalletList();
        // Re-enabled before the wallet request returns, so other screens can be launched while it
        // is loading.
        AppContext.clickable = true;
    }

    private void getWalletList() {
        Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                // The cast happens before the status check, so the failure branch can read the
                // server's return message from the same object.
                MemberUserInfo memberUserInfo = (MemberUserInfo) msg.obj;
                if (msg.what == 0) {
                    g_lefMoney = memberUserInfo.getUserWalletAmount();
                    g_walletList = memberUserInfo.getWalletItemDatas();
                    initView();
                } else {
                    // On failure, no item views are built and the balance label keeps its layout
                    // text.
                    CommonUtility.showAnyKeyDismissFailedDialog(WalletListActivity.this, memberUserInfo.getReturnMsg());
                }
            }
        };
        HttpUtility.getUserInfo(handler, true);
    }

    private void initView() {
        Log.v(TAG, "g_walletList = " + g_walletList);
        TextView walletLeftMoney = (TextView) findViewById(R.id.current_yu_e);
        // Appends the raw double to the label, so a balance of 12.5 shows as the label followed by
        // "12.5".
        walletLeftMoney.setText(getResources().getString(R.string.person_user_left_money) + g_lefMoney);
        AutoButtonWalletView prevView = null;
        firstFocus = null;
        for (int i = 0; i < g_walletList.size(); i++) {
            // Each item is bound to its entry and its index in the list.
            AutoButtonWalletView walletItem = new AutoButtonWalletView(this).bindData(g_walletList.get(i), i);
            if (prevView != null) {
                // Chains neighbours by the ids the items carry, so left and right move between
                // adjacent items. The first item has no left link and the last has no right link.
                prevView.setNextFocusRightId(walletItem.getId());
                walletItem.setNextFocusLeftId(prevView.getId());
            }
            walletListLayout.addItemView(walletItem);
            if (i == 0) {
                firstFocus = walletItem;
            }
            prevView = walletItem;
        }
        if (null != firstFocus) {
            // Focus is requested after a 100 ms delay rather than right after the views are added.
            // An empty list leaves firstFocus null, so nothing gets focus.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    firstFocus.requestFocus();
                }
            }, 100);
        }

    }


    @Override
    public void pageRefresh() {
        super.pageRefresh();
        // Once the user is anonymous, the screen returns result 4444 to its caller and closes.
        // Signed-in users keep the list as loaded.
        if (AppContext.isAnon()) {
            setResult(4444, new Intent());
            finish();
        }
    }
}
