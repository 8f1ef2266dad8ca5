/*
 * Shows an account summary with a coupon-card item, an available-points item and the user name,
 * and opens the card list or points screen when an item is clicked. Each refresh runs in init and
 * again on every onResume. For a signed-in user it starts an asynchronous member request that
 * fills the points count and copies it into AppContext. A card request fills the available-card
 * count or shows a failure dialog. The shared AppContext.clickable flag is cleared by actionStart
 * and set back at the end of onCreate, so taps made while a screen is still opening start nothing.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.MemberUserInfo;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.widget.AccountInfoItemView;

@SuppressLint("HandlerLeak")
public class AccountInfoActivity extends CommonActivity{
    private final String TAG = AccountInfoActivity.class.getSimpleName();
    private AccountInfoItemView cardLayout;
    private AccountInfoItemView pointLayout;
    private TextView usernameView;

    /**
     * Returns without starting anything while another launch is pending. It clears the flag, and
     * the started activity's onCreate sets it back.
     */
    public static void actionStart(Context context){
        if(!AppContext.clickable) return;
        AppContext.clickable = false;
        context.startActivity(new Intent(context, AccountInfoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_info_layout);
        setBackground();
        init();
        // Re-enables launches now that this screen is set up; without it every later actionStart
        // call in the app would return early.
        AppContext.clickable = true;
    }

    /**
     * 初始化变量
     */
    private void init() {
        cardLayout = (AccountInfoItemView)findViewById(R.id.card_layout);
        pointLayout = (AccountInfoItemView)findViewById(R.id.point_layout);
        usernameView = (TextView)findViewById(R.id.user_name_view);

        //默认焦点
        cardLayout.requestFocus();
        cardLayout.bindData(1);
        pointLayout.bindData(2);

        //优惠卡点击事件
        cardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardListActivity.actionStart(AccountInfoActivity.this);
            }
        });
        CommonUtility.setGenericMotionListener(cardLayout);

        //可用积分点击事件
        pointLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An anonymous user gets the account option dialog (type 1) with the
                // anonymous-points message instead of the points screen.
                if(AppContext.isAnon()){         // 未登录
                    LoginOrRegisterUtility.showAccountOptDialog(AccountInfoActivity.this, AccountInfoActivity.this,
                            1,
                            getResources().getString(R.string.person_user_point_anonymous));
                    return;
                }
                UserPointActivity.actionStart(AccountInfoActivity.this);
            }
        });
        CommonUtility.setGenericMotionListener(pointLayout);

        setPointInfo();     //设置用户名称
        getCardInfo();      //设置可用卡数量
    }

    @Override
    public void pageRefresh(){
        setPointInfo();     //设置用户名称
        getCardInfo();      //设置可用卡数量
        // Only the points item is rebound on refresh; the card item keeps the binding from init
        // and just gets a new count.
        pointLayout.bindData(2);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so on first display the name, points and card
        // requests go out both from init and from here.
        pageRefresh();
    }

    @Override
    public void setLoginOrRegisterResult(boolean result) {
        // After a successful login or registration, opens the points screen the user first tapped;
        // a false result leaves the user here.
        if(result){
            UserPointActivity.actionStart(AccountInfoActivity.this);
        }
    }

    /**
     * 设置用户积分信息
     */
    private void setPointInfo() {
        // Anonymous users get a fixed placeholder name, and no member request is sent, so the
        // points count is left untouched.
        if (AppContext.isAnon()) {
            usernameView.setText(getResources().getString(R.string.person_user_name_anonymous));
        } else {
            // The member request is asynchronous; the name set next comes from the cached account
            // data, not from this response.
            getMemberInfo();
            usernameView.setText(AppContext.getInstance().getAccountData().getUserName());
        }
    }

    /**
     *  获取卡列表
     **/
    private void getCardInfo() {
        HttpUtility.getCardInfo(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // what == 0 carries a CardListInfo. Any other value carries a CommonEntity whose
                // message is shown in a dialog that any key dismisses.
                if(msg.what == 0){
                    CardListInfo listInfo = (CardListInfo)msg.obj;
                    cardLayout.setCount(listInfo.getAvailableCardCount());
                }else{
                    CommonEntity result = (CommonEntity)msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(AccountInfoActivity.this, result.getReturnMsg());
                }
            }
        });
    }

    /**
     *  获取用户信息
     **/
    private void getMemberInfo() {
        HttpUtility.getUserInfo(new Handler() {
            public void handleMessage(Message msg) {
                // Only success is handled; a failed member request changes nothing on screen.
                if(msg.what == 0){
                    MemberUserInfo memberUserInfo = (MemberUserInfo)msg.obj;
                    pointLayout.setCount(memberUserInfo.getAvailableScore());
                    AppContext.setAvailablePoints(memberUserInfo.getAvailableScore());
                }
            }
        }, false);
    }
}
