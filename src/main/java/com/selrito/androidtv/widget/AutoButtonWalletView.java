/*
 * Renders one wallet entry as a focusable tile. bindData loads the item image through Universal
 * Image Loader and writes the amount, name and validity text, then tags the view with its list
 * position and gives it a fresh id. initView builds the child views once in the constructor, and
 * bindData only rewrites them, so a tile can be bound again. The expiry wording depends on the day
 * count that CalculationUtility.getDay returns for the item time.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.WalletItemData;
import com.selrito.androidtv.util.CalculationUtility;
import com.selrito.androidtv.util.ViewIdGenerator;

public class AutoButtonWalletView extends CommonCustomView {

    private TextView money;
    private TextView comeType;
    private TextView validTime;

    public AutoButtonWalletView(Context context) {
        super(context);
        initView(context);
    }

    public AutoButtonWalletView bindData(WalletItemData item ,int position) {
        ImageLoader.getInstance().displayImage(item.getImage(), mContentImageView, AppContext.roundedLoadingOption);

        // The remaining amount gets the "余" (remaining) prefix only when it is positive and below
        // the full amount. With an amount of 50, a remainder of 20 shows "余20", while a remainder
        // of 0, -1 or 50 shows "50".
        if (item.getAmountLeft() >= 0) {
            if (item.getAmountLeft() != 0 && item.getAmountLeft() < item.getAmount()) {
                money.setText("余" + item.getAmountLeft());
            } else {
                money.setText("" + item.getAmount());
            }
        } else {
            money.setText("" + item.getAmount());
        }
        comeType.setText(item.getName());
        String overTime ="";
        // Appending "" turns a null time string into "null" instead of throwing. "<br>" markers
        // become real newlines and every dash becomes a dot.
        overTime+=(item.getTimeStr()+"").replace("<br>", "\n").replace("-", ".");
        long day=CalculationUtility.getDay(item.getTime());
        // The expiry line is added only when amountLeft is not -1, the used flag is not "1" and
        // the day count is not negative. A count of 0 appends the "expires today" text, and a
        // count of 3 appends "还有3天过期".
        if(item.getAmountLeft()!= -1&&!item.isUsed().equals("1")&&day>=0){
            if(day==0){
                overTime+="\n今天过期";
            }else {
                overTime+="\n还有"+day+"天过期";
            }
        }
        validTime.setText(overTime);
        // The position is stored as the tag, and every bind draws a new id that replaces the one
        // set in initView.
        setTag(position);
        setId(ViewIdGenerator.generateViewId());
        return this;
    }

    @Override
    public void initView(Context mContext) {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.wallet_list_item_layout, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFocusImage = (ImageView) contentView.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) contentView.findViewById(R.id.wallet_item_image_view);
        money = (TextView) contentView.findViewById(R.id.money);
        comeType = (TextView) contentView.findViewById(R.id.come_type);
        validTime = (TextView) contentView.findViewById(R.id.valid_time);
        setHoverListener(mContentImageView);
        setFocusable(true);
        addView(contentView,params);
        setClipChildren(false);
        setClipToPadding(false);
        setId(ViewIdGenerator.generateViewId());
    }
}
