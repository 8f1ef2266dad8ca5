/*
 * Shows one program as a focusable poster tile with a fee badge, a title, and a focus frame over a
 * background frame. The overload taking a program item also records its item type and id tag. The
 * overload taking a related item sets only the badge, title and image. On focus, the title
 * appears, the focus frame replaces the background frame, and two cached animations scale up the
 * content and the frame. On focus loss, both animations are cleared and the title is hidden again.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.ViewIdGenerator;
import com.syvivel.leisureTime.R;

public class AutoRelativeView extends RelativeLayout {

	private final String TAG = "ATV_AutoRelativeView";
	/**
	 * Set by the first bindData overload; a fee badge is shown there only when it is 0.
	 */
	private int itemType;
	private ImageView mBgImage;
	private ImageView mFeeTypeImage;
	private ImageView mContentImageView;
	private ImageView mFocusImage;
	private TextView mItemTitleView;
	private Context mContext;
	private Animation scaleBigAnimation1;
	private Animation scaleBigAnimation2;
	private RelativeLayout contentContainer;
	private String imageURL = null;

	public AutoRelativeView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public AutoRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public AutoRelativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	
	// fee type 2 shows the free icon, 1 the member-free icon
	public AutoRelativeView bindData(ProgramItemData itemData, DisplayImageOptions options) {
		itemType = itemData.getItemType();
		// When no OTT login is needed, only the free badge can appear; fee type 1 gets its badge
		// only when login is needed. Example: item type 0, fee type 1 and no login needed give no
		// badge.
		if (!AppContext.isNeedOTTLogin()){
			if (itemType==0 && itemData.getFeeType()==2){
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
				mFeeTypeImage.setVisibility(View.VISIBLE);
			}else{
				mFeeTypeImage.setVisibility(View.GONE);
			}
		} else {
			if (itemType==0){
				if (itemData.getFeeType()==2){
					mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
					mFeeTypeImage.setVisibility(View.VISIBLE);
				} else if (itemData.getFeeType()==1){
					mFeeTypeImage.setImageResource(R.drawable.fee_icon_member_free);
					mFeeTypeImage.setVisibility(View.VISIBLE);
				} else {
					mFeeTypeImage.setVisibility(View.GONE);
				}
			} else {
				mFeeTypeImage.setVisibility(View.GONE);
			}
		}
		// A null name becomes an empty title; otherwise a leading space is added, which getTitle
		// also returns.
		mItemTitleView.setText(itemData.getName()!=null?" "+itemData.getName():"");
	    imageURL = itemData.getImage();
	    ImageLoader.getInstance().displayImage(imageURL, mContentImageView, options);
		// The tag holds the item id, so the tile can be mapped back to its program.
		this.setTag(itemData.getId());
		return this;
	}
	

	/**
	 * Uses the same badge rules as the other overload but without the item type check. It leaves
	 * itemType and the tag unchanged.
	 */
	public AutoRelativeView bindData(ProgramRelatedItemData itemData, DisplayImageOptions options) {
		if (!AppContext.isNeedOTTLogin()){
			if (itemData.getFeeType()==2){
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
				mFeeTypeImage.setVisibility(View.VISIBLE);
			}else{
				mFeeTypeImage.setVisibility(View.GONE);
			}
		} else {
			if (itemData.getFeeType()==2){
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
				mFeeTypeImage.setVisibility(View.VISIBLE);
			} else if (itemData.getFeeType()==1){
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_member_free);
				mFeeTypeImage.setVisibility(View.VISIBLE);
			} else {
				mFeeTypeImage.setVisibility(View.GONE);
			}
		}
		mItemTitleView.setText(itemData.getRelatedName());
	    imageURL = itemData.getRelatedImageURL();
	    ImageLoader.getInstance().displayImage(imageURL, mContentImageView, options);
		return this;
	}
	
	
	private void initView(Context context) {
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.program_item_view_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);

    	contentContainer = (RelativeLayout)viewRoot.findViewById(R.id.content_container);
    	mItemTitleView = (TextView)viewRoot.findViewById(R.id.program_title_view);
    	// The title starts hidden and is shown by zoomOut only while the tile has focus.
    	mItemTitleView.setVisibility(INVISIBLE);
    	mFocusImage = (ImageView)viewRoot.findViewById(R.id.item_focus_image);
    	mBgImage = (ImageView)viewRoot.findViewById(R.id.item_bg_image);
    	mFeeTypeImage = (ImageView)viewRoot.findViewById(R.id.program_item_fee_image);
    	mContentImageView = (ImageView)viewRoot.findViewById(R.id.program_item_image);
		
		setFocusable(true);
		// Clipping is off so the enlarged content and frame can draw past the tile's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		addView(viewRoot, lp);
		setId(ViewIdGenerator.generateViewId());
	}

	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// Both branches set both frames, so after any focus change exactly one of the focus and
		// background frames is visible.
		if (gainFocus){
			this.bringToFront();
            mItemTitleView.setSelected(true);
            mBgImage.setVisibility(View.GONE);
            mFocusImage.setVisibility(View.VISIBLE);
			zoomOut();
		} else {
	        mItemTitleView.setSelected(false);
            mFocusImage.setVisibility(View.GONE);
            mBgImage.setVisibility(View.VISIBLE);
			zoomIn();
		}
	}
	
	private void zoomIn(){
        mItemTitleView.setVisibility(INVISIBLE);
        contentContainer.clearAnimation();
        mFocusImage.clearAnimation();
	    // The root is relaid out and redrawn so the cleared scale shows at once.
	    getRootView().requestLayout();
	    getRootView().invalidate();
	}
	
	private void zoomOut(){
        mItemTitleView.setVisibility(View.VISIBLE);
        // The frame grows to 110% plus a fixed dimension. Example: width 300 and a dimension of 25
        // px give toWidth 355, an x ratio of about 1.18, while the content grows by a flat 1.1.
        // The frame therefore ends a little larger than the picture.
        float toHeight = getMeasuredHeight() * 1.1f + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_25);
        float toWidth = getMeasuredWidth() * 1.1f + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_25);
        // Both animations are built on the first focus and reused; the frame ratio keeps the size
        // measured at that moment.
        if (scaleBigAnimation1 == null) {
        	scaleBigAnimation1 = new ScaleAnimation(1.0f, toWidth / getMeasuredWidth(), 1.0f, toHeight / getMeasuredHeight(), ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        	scaleBigAnimation1.setDuration(100);
        	scaleBigAnimation1.setFillAfter(true);
        	scaleBigAnimation1.setRepeatCount(0);
        }
        
        if (scaleBigAnimation2 == null) {
        	scaleBigAnimation2 = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        	scaleBigAnimation2.setDuration(100);
        	scaleBigAnimation2.setFillAfter(true);
        	scaleBigAnimation2.setRepeatCount(0);
        }
        
        // Fill-after keeps both views enlarged until zoomIn clears them.
        contentContainer.startAnimation(scaleBigAnimation2);
        mFocusImage.startAnimation(scaleBigAnimation1);
	}
	
	
	public int getItemType() {
		return itemType;
	}


	public void setItemType(int itemType) {
		this.itemType = itemType;
	}

	/**
	 * Returns the displayed text, including any leading space added by bindData.
	 */
	public String getTitle() {
		return mItemTitleView.getText().toString();
	}
}
