/*
 * Lists the user's coupon cards, placing a blank entry at index 0 that opens a code-entry dialog
 * for redeeming a new card. Other entries open a detail dialog. Both paths call exchangeCode,
 * which sends a gateway request with the code. After a successful redeem, a typed code reloads the
 * whole list, while a listed card is only marked used in place. The static cardExchanged flag
 * records any success and goes back to the caller on Back. pageRefresh finishes with result code
 * 4444 while the user is still anonymous and otherwise reloads the name and list.
 */
package com.selrito.androidtv.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrixColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.adapter.CardItemAdapter;
import com.selrito.androidtv.common.CommonActivity;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.entity.CardInfo;
import com.selrito.androidtv.entity.CardListInfo;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.widget.NoMenuRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class CardListActivity extends CommonActivity {
    private final String TAG = CardListActivity.class.getSimpleName();
    /**
     * Index 0 always holds the blank redeem entry from initCardList, so real cards start at index
     * 1 and adapter positions match list indexes.
     */
    private ArrayList<CardInfo> g_cardListInfos = new ArrayList<>();
    private NoMenuRecyclerView recycleView;
    private CardItemAdapter adapter;
    /**
     * Static, so it is shared by all instances; onCreate resets it to false on each launch.
     */
    private static boolean cardExchanged = false;

    public static void actionStart(Context context){
        if(!AppContext.clickable) return;
        AppContext.clickable = false;
        context.startActivity(new Intent(context, CardListActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_card_list_layout);
        // The spinner stays up until the card list handler dismisses it, on success or failure.
        showProgess();
        cardExchanged = false;
        setBackground();
        CommonUtility.setUserName(this, (TextView)findViewById(R.id.card_user_name));

        recycleView = (NoMenuRecyclerView)findViewById(R.id.card_list_view);
        adapter = new CardItemAdapter(this, g_cardListInfos);
        recycleView.setAdapter(adapter);
        adapter.setOnCardItemDapterClickListener(new CardItemAdapter.OnCardItemDapterClickListener() {
            @Override
            public void onItemClicked(View view) {
                super.onItemClicked(view);
                try {
                    // The index comes from the view's card_index tag. A missing or non-Integer tag
                    // throws, and the exception is logged and the click ignored.
                    onItemClick((Integer)view.getTag(R.id.card_index));
                }catch (Exception e){
                    Log.e(TAG, "" + e);
                }

            }
        });

        getCardListData();
        AppContext.clickable = true;
    }

    public void onItemClick(int index){
        // Index 0 is the blank entry, so it opens the redeem dialog instead of card details.
        if(index == 0){     // 兑换新卡
            showExchangeCardDialog();
        }else{
            // Remembered so exchangeCardForDetailSucc can replace the same slot after a successful
            // redeem.
            selectedIndex = index;
            showCardDetailDialog(index);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.v(TAG, "onKeyDown " + keyCode);
        // Back returns RESULT_OK with isCardExchanged and finishes. The key still goes on to super
        // afterwards.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            Intent i = new Intent();
            i.putExtra("isCardExchanged", cardExchanged);
            setResult(RESULT_OK, i);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
    // =========================获取卡数据列表=========================
    private void getCardListData(){
        HttpUtility.getCardInfo(new Handler(){
            @Override
            public void handleMessage(Message msg) {
                // Dismissed before the branch so the spinner closes on both success and failure.
                dismissProgess();
                if(msg.what == 0){
                    CardListInfo listInfo = (CardListInfo)msg.obj;
                    initCardList(listInfo.getCardInfos());
                }else{
                    CommonEntity result = (CommonEntity)msg.obj;
                    CommonUtility.showAnyKeyDismissFailedDialog(CardListActivity.this, result.getReturnMsg());
                }
            }
        });
    }

    private void initCardList(ArrayList<CardInfo> listInfos) {
        // Rebuilds the list from scratch, blank entry first. For example, three cards from the
        // server give four entries, with real cards at 1 to 3.
        g_cardListInfos.clear();
        g_cardListInfos.add(new CardInfo());                    // 兑换新卡
        g_cardListInfos.addAll(listInfos);                      // 已有卡
        adapter.setFavoriteList(g_cardListInfos);
        adapter.notifyDataSetChanged();
        recycleView.setForceFocused(false);
    }

    // =========================兑换新卡=========================
    private Dialog exchangeCardDialog;
    private TextView exchangeCardTips;
    private void showExchangeCardDialog(){
        // The redeem dialog and its listeners are built once and reused. Later openings only clear
        // the tip text, so the input keeps any previously typed code.
        if(exchangeCardDialog == null){
            exchangeCardDialog = new Dialog(this, R.style.MyDialog);
            exchangeCardDialog.setContentView(R.layout.dialog_input_exchange_layout);
            WindowManager.LayoutParams params = exchangeCardDialog.getWindow().getAttributes();
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            exchangeCardDialog.getWindow().setAttributes(params);
            exchangeCardTips = (TextView) exchangeCardDialog.findViewById(R.id.exchange_card_tips);
            final TextView exchangeBtn = (TextView) exchangeCardDialog.findViewById(R.id.exchange_btn);
            exchangeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    exchangeCardBtnClick();
                }
            });
            exchangeBtn.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    // Swaps the button text colour on focus so the selected button stands out on a
                    // TV.
                    if(hasFocus){
                        exchangeBtn.setTextColor(getResources().getColor(R.color.black));
                    }else{
                        exchangeBtn.setTextColor(getResources().getColor(R.color.white));
                    }
                }
            });
        }else{
            exchangeCardTips.setText("");
        }
        exchangeCardDialog.show();
    }

    // =========================卡详情=========================
    private Dialog detailCardDialog;
    private CardInfo cardDetailInfo;
    private int selectedIndex = -1;
    private void showCardDetailDialog(int index){
        // index is at least 1 here, because onItemClick routes 0 elsewhere. Unlike the redeem
        // dialog, a new detail dialog is built on every call.
        cardDetailInfo = g_cardListInfos.get(index);
        detailCardDialog = new Dialog(this, R.style.MyDialog);
        detailCardDialog.setContentView(R.layout.dialog_card_detail_layout);
        WindowManager.LayoutParams params = detailCardDialog.getWindow().getAttributes();
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        detailCardDialog.getWindow().setAttributes(params);
        ImageView cardImg = (ImageView) detailCardDialog.findViewById(R.id.card_detail_container_img);
        TextView vali_code = (TextView) detailCardDialog.findViewById(R.id.detail_validater_code);
        TextView left_time = (TextView) detailCardDialog.findViewById(R.id.detail_left_time);
        Button exchange_btn = (Button) detailCardDialog.findViewById(R.id.detail_exchange_btn);
        ImageLoader.getInstance().displayImage(cardDetailInfo.getImage(), cardImg, AppContext.simpleOption);
        vali_code.setText("兑换码：" + cardDetailInfo.getVerifyCode());
        // Concatenating with "" turns a null end time into "null"; every '-' in the value becomes
        // '.'.
        left_time.setText("有效期至：" + ((cardDetailInfo.getTimeFinish() + "").replace("-", ".")));
        // Used is checked before expired, so a card that is both shows the used label. Both cases
        // grey the image and button.
        if(cardDetailInfo.isUsed()){
            exchange_btn.setText(getResources().getString(R.string.person_card_detail_used));
            exchange_btn.setBackgroundColor(getResources().getColor(R.color.gray));
            cardImg.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
        }else if(cardDetailInfo.isOverTime()){
            exchange_btn.setText(getResources().getString(R.string.person_card_detail_over_time));
            exchange_btn.setBackgroundColor(getResources().getColor(R.color.gray));
            cardImg.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
        }else{
            exchange_btn.setText(getResources().getString(R.string.person_card_detail_user_it));
            exchange_btn.setBackgroundColor(getResources().getColor(R.color.sky_blue));
        }
        exchange_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailCardDialog.dismiss();
                // The dialog closes on every click, but a redeem request is sent only for a card
                // that is neither used nor expired.
                if(!cardDetailInfo.isUsed() && !cardDetailInfo.isOverTime())
                    exchangeCode(cardDetailInfo.getVerifyCode(), false);
            }
        });
        detailCardDialog.show();
    }

    // =========================兑换点击事件=========================
    private void exchangeCardBtnClick(){
        EditText editText = (EditText) exchangeCardDialog.findViewById(R.id.card_input);
        // The code is trimmed first, so input of only spaces counts as empty and shows a tip in
        // the dialog instead of sending a request.
        String codeInput = (editText.getText().toString() + "").trim();
        if(CommonUtility.strNotNull(codeInput)){
            exchangeCode(codeInput, true);
        }else{
            exchangeCardTips.setText(getResources().getString(R.string.person_card_exchange_input_hit));
        }
    }
    // =========================兑换=========================
    private void exchangeCode(String code, final boolean isExchange){
        showProgess();
        submitExchangeCard(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissProgess();
                // The response is read as a JSONObject before the result code is checked; it
                // supplies the server message on the failure paths.
                JSONObject jo = (JSONObject) msg.obj;
                if(msg.what == 0){      //  兑换成功
                    // Set on any success, from either path, so Back reports it to the caller.
                    cardExchanged = true;
                    Toast.makeText(CardListActivity.this, "恭喜您兑换成功", Toast.LENGTH_LONG).show();
                    // isExchange is true only for a typed code. Its new card is not in the list
                    // yet, so the list is fetched again with a fresh spinner.
                    if(isExchange){
                        exchangeCardDialog.dismiss();
                        showProgess();
                        getCardListData();
                    }else{      // 点击优惠卡
                        exchangeCardForDetailSucc();
                    }
                }else if(msg.what == 43015){
                    LoginOrRegisterUtility.showAccountOptDialog(CardListActivity.this, CardListActivity.this,
                            2, HttpUtility.getReturnMsg(jo));
                }else{
                    Toast.makeText(CardListActivity.this, HttpUtility.getReturnMsg(jo), Toast.LENGTH_LONG).show();
                }
            }
        }, code);
    }

    private void submitExchangeCard(Handler handler, String cardId){
        // The gateway call takes event "lottery", method "cash" and the card code; the handler
        // gets the result code in msg.what.
        Map<String, String> p = new HashMap<>();
        p.put("event", "lottery");
        p.put("method", "cash");
        p.put("code", cardId);
        HttpUtility.sendGatewayRequest(handler, p);
    }

    // 优惠卡列表中兑换
    protected void exchangeCardForDetailSucc() {
        // Updates the card locally without refetching. The object is the one already in the list,
        // so set keeps the same reference at selectedIndex.
        cardDetailInfo.setUsed(true);
        g_cardListInfos.set(selectedIndex, cardDetailInfo);
        adapter.setFavoriteList(g_cardListInfos);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void pageRefresh(){
        super.pageRefresh();
        // A user still anonymous on refresh finishes with result code 4444; otherwise the name and
        // list are reloaded as after a login.
        if(AppContext.isAnon()){        // 未登录
            setResult(4444, new Intent());
            finish();
        }else{
            setLoginOrRegisterResult(true);
        }
    }

    @Override
    public void setLoginOrRegisterResult(boolean result) {
        // On success, refreshes the name and reloads the card list; a false result leaves the
        // screen as it is.
        if(result){
            CommonUtility.setUserName(this, (TextView)findViewById(R.id.card_user_name));
            getCardListData();      // 重新刷新卡
        }
    }
}
