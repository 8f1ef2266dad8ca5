/*
 * Builds an account summary tile that inflates a fixed layout, centers it in this view and,
 * through bindData, fills a label, a zero count and an icon for one of two account item kinds. The
 * focus and content image fields come from CommonCustomView and are wired in initView, so initView
 * must run before bindData or setCount. For the point kind, anonymous sessions (AppContext.isAnon)
 * see only the description text, while other sessions see the label and count.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

public class AccountInfoItemView extends CommonCustomView {

    private TextView countTextView;
    private TextView countView;
    private TextView descView;

    public AccountInfoItemView(Context context) {
        super(context);
        initView(context);
    }

    public AccountInfoItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView(context);
    }

    public AccountInfoItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initView(context);
    }

    @Override
    public void initView(Context mContext) {
        // The layout is inflated without a parent, so the LayoutParams built next, not the layout
        // root's own, decide size and centering when it is added.
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.activity_account_info_item, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFocusImage = (ImageView) contentView.findViewById(R.id.image_view_focus);
        mContentImageView = (ImageView) contentView.findViewById(R.id.item_img);
        countTextView = (TextView) contentView.findViewById(R.id.count_text);
        countView = (TextView) contentView.findViewById(R.id.count);
        descView = (TextView) contentView.findViewById(R.id.desc);
        setHoverListener(contentView);
        setFocusable(true);
        addView(contentView, params);

        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Type 1 selects the card label and icon, and type 2 the point label and icon. Any other type
     * leaves the label empty and resid at 0. Every call resets the count to "0", so setCount has
     * to follow bindData.
     */
    public void bindData(int type) {
        String countTextStr = "";
        int resid = 0;
        switch (type) {
            // Type 1 does not touch visibilities, so anything an earlier type 2 bind hid stays
            // hidden.
            case 1:
                countTextStr = getResources().getString(R.string.person_card_piece);
                resid = R.drawable.account_info_card;
                break;
            case 2:
                countTextStr = getResources().getString(R.string.person_point_piece);
                if (AppContext.isAnon()){
                    countTextView.setVisibility(View.GONE);
                    countView.setVisibility(View.GONE);
                    descView.setVisibility(View.VISIBLE);
                }else {
                    countTextView.setVisibility(View.VISIBLE);
                    countView.setVisibility(View.VISIBLE);
                    descView.setVisibility(View.GONE);
                }
                resid = R.drawable.account_info_point;

                break;
            default:
        }
        countTextView.setText(countTextStr);
        countView.setText("0");
        mContentImageView.setImageResource(resid);
    }

    /**
     * The integer is shown in plain decimal, so 12 becomes "12", with no grouping or padding.
     */
    public void setCount(int count){
        countView.setText(""+count);
    }
}
