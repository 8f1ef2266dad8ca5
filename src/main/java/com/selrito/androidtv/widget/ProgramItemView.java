/*
 * Draws one program poster tile with a title, a heat count, a badge and an image loaded through
 * Universal Image Loader. One bindData overload takes a ProgramItemData and tags the view with its
 * id. The other takes a ProgramRelatedItemData and tags the view with a list position. zoomOut
 * swaps in the focus image, scales the container and focus image with fill-after animations, and
 * shows the text block. zoomIn clears those animations and restores the resting layout, so the two
 * calls are meant to alternate.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProgramItemData;
import com.selrito.androidtv.entity.ProgramRelatedItemData;
import com.selrito.androidtv.util.ViewIdGenerator;

public class ProgramItemView extends CommonCustomView {

	private final String TAG = "ATV_ProgramItemView";
	private TextView mItemTitleView, mItemHeat;
	/**
	 * These ImageView fields are declared in this class, and initView assigns them from the
	 * inflated layout.
	 */
	private ImageView mContentImageView, mFocusImage, mBgImage, mFeeTypeImage;
	private String imageURL = null;
	private LinearLayout mHeatContainer;
    private RelativeLayout lyText;
    private RelativeLayout lyContainer;
	/**
	 * Both animations are built lazily on the first zoomOut and reused on every later call.
	 */
	private Animation containerAnimation;
	private Animation bgAnimation;

	// fee/hot/new badge is shown only when this is 0
	private int itemType;

	public ProgramItemView(Context context) {
		super(context);
		initView(context);
	}

	public ProgramItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ProgramItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * The badge follows a fixed priority: fee type 2, then 1, then 3, then hot, then new;
	 * otherwise it is hidden. Only items whose itemType is 0 can show a badge.
	 */
	public ProgramItemView bindData(ProgramItemData progData,
			DisplayImageOptions options) {
		itemType = progData.getItemType();
		if (itemType == 0) {
			if (progData.getFeeType() == 2) {
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
				mFeeTypeImage.setVisibility(VISIBLE);
			} else if (progData.getFeeType() == 1) {
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_member_free);
        		mFeeTypeImage.setVisibility(VISIBLE);
			} else if (progData.getFeeType() == 3) {
				mFeeTypeImage.setImageResource(R.drawable.fee_icon_free_phone);
        		mFeeTypeImage.setVisibility(VISIBLE);
			} else if (progData.isHot()) {
        		mFeeTypeImage.setImageResource(R.drawable.fee_icon_hot);
        		mFeeTypeImage.setVisibility(VISIBLE);
    		} else if (progData.isNew()) {
        		mFeeTypeImage.setImageResource(R.drawable.fee_icon_new);
        		mFeeTypeImage.setVisibility(VISIBLE);
    		} else {
				mFeeTypeImage.setVisibility(GONE);
			}
		} else {
			mFeeTypeImage.setVisibility(GONE);
		}

		// A non-null name gets a leading space; a null name leaves the title empty.
		mItemTitleView.setText(progData.getName() != null ? " "
				+ progData.getName() : "");
		// Heat is the sum of two counts, for example visitNum 120 plus visitNumBase 1000 shows
		// "1120".
		mItemHeat.setText(""
				+ (progData.getVisitNum() + progData.getVisitNumBase()));

		imageURL = progData.getImage();

		ImageLoader.getInstance().displayImage(imageURL, mContentImageView,
				options);
		// The tag is the program id, while the related-item overload tags with the list position
		// instead.
		setTag(progData.getId());
		return this;
	}

	/**
	 * The badge rules match the other overload, but no itemType check applies here. The image
	 * always uses AppContext.roundedLoadingOption, and the view receives a fresh generated id on
	 * every bind.
	 */
	public ProgramItemView bindData(ProgramRelatedItemData progData, int position) {

		if (progData.getFeeType() == 2) {
			mFeeTypeImage.setImageResource(R.drawable.fee_icon_mianfei);
			mFeeTypeImage.setVisibility(VISIBLE);
		} else if (progData.getFeeType() == 1) {
			mFeeTypeImage.setImageResource(R.drawable.fee_icon_member_free);
			mFeeTypeImage.setVisibility(VISIBLE);
		} else if (progData.getFeeType() == 3) {
			mFeeTypeImage.setImageResource(R.drawable.fee_icon_free_phone);
			mFeeTypeImage.setVisibility(VISIBLE);
		} else if (progData.isHot()) {
			mFeeTypeImage.setImageResource(R.drawable.fee_icon_hot);
			mFeeTypeImage.setVisibility(VISIBLE);
		} else if (progData.isNew()) {
			mFeeTypeImage.setImageResource(R.drawable.fee_icon_new);
			mFeeTypeImage.setVisibility(VISIBLE);
		} else {
			mFeeTypeImage.setVisibility(GONE);
		}

		mItemTitleView.setText(progData.getRelatedName());
		mItemHeat.setText("" + (progData.getVisitNum() + progData.getVisitNumBase()));

		imageURL = progData.getRelatedImageURL();

		ImageLoader.getInstance().displayImage(imageURL, mContentImageView,
				AppContext.roundedLoadingOption);
		setTag(position);

		setId(ViewIdGenerator.generateViewId());
		return this;
	}

	@Override
	public void initView(Context context) {
		// The inflated root gets WRAP_CONTENT params centred horizontally; the text block starts
		// INVISIBLE until zoomOut.
		View convertView = LayoutInflater.from(context).inflate(
				R.layout.program_item_view_layout, null);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);

		mItemTitleView = (TextView) convertView
				.findViewById(R.id.program_title_view);
		mHeatContainer = (LinearLayout) convertView
				.findViewById(R.id.program_heat_container);
		mItemHeat = (TextView) convertView.findViewById(R.id.program_heat_view);
	    mFocusImage = (ImageView) convertView.findViewById(R.id.item_focus_image);
	    mBgImage = (ImageView) convertView.findViewById(R.id.item_bg_image);
	    mFeeTypeImage = (ImageView) convertView.findViewById(R.id.program_item_fee_image);
	    mContentImageView = (ImageView) convertView.findViewById(R.id.program_item_image);
	    lyContainer = (RelativeLayout) convertView.findViewById(R.id.ly_container);
	    lyText = (RelativeLayout) convertView.findViewById(R.id.ly_text);
		lyText.setVisibility(INVISIBLE);
		setHoverListener(convertView);
		setFocusable(true);
		setClipChildren(false);
		setClipToPadding(false);
		addView(convertView, params);
		// A generated id is set so focus search and layout rules can address this tile; bindData
		// for related items replaces it.
		setId(ViewIdGenerator.generateViewId());
	}

	@Override
	public void zoomIn() {
		((RelativeLayout.LayoutParams)lyText.getLayoutParams()).bottomMargin =0;
		mItemTitleView.setSelected(false);
		mHeatContainer.setVisibility(VISIBLE);
        mFocusImage.setVisibility(GONE);
        mBgImage.setVisibility(VISIBLE);
		lyText.setVisibility(INVISIBLE);
		// Both animations use fill-after, so the scaled state persists until clearAnimation drops
		// it here.
		mFocusImage.clearAnimation();
		lyContainer.clearAnimation();
		getRootView().requestLayout();
		getRootView().invalidate();
		super.zoomIn();
	}

	@Override
	public void zoomOut() {
		mHeatContainer.setVisibility(INVISIBLE);
        mBgImage.setVisibility(INVISIBLE);
        mFocusImage.setVisibility(VISIBLE);
        // The height is read before super.zoomOut, and the scale factors below use this value and
        // the width read at that moment.
        int height = getMeasuredHeight();
        mItemTitleView.setSelected(true);
		lyText.setVisibility(VISIBLE);
		super.zoomOut();
		// The scale makes the focus image grow by the dip_720_mdpi_20 dimension in each direction.
		// Example: height 200 and a dimension of 20 give yScale (200 + 20) / 200 = 1.1.
		float yScale = (height + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20))/(float)height;
		float xScale = (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20))/(float)getMeasuredWidth();

		if (containerAnimation == null) {
			// The container always scales to 110% around its centre over 100 ms.
			containerAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			containerAnimation.setDuration(100);
			containerAnimation.setFillAfter(true);
			containerAnimation.setRepeatCount(0);
		}

		lyContainer.startAnimation(containerAnimation);

		if (bgAnimation == null) {
			// xScale and yScale are captured only when bgAnimation is first built, so later
			// zoomOut calls reuse the scale from the first call.
			bgAnimation = new ScaleAnimation(1.0f, xScale, 1.0f, yScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			bgAnimation.setDuration(100);
			bgAnimation.setFillAfter(true);
			bgAnimation.setRepeatCount(0);
		}

		mFocusImage.startAnimation(bgAnimation);

		// Tiles taller than the dip_720_mdpi_250 dimension get the text block shifted by the
		// dip_720_mdpi_n_12 dimension as its bottom margin.
		if (height > (int)mContext.getResources().getDimension(R.dimen.dip_720_mdpi_250)) {
            RelativeLayout.LayoutParams lyContainerlayoutParams = (RelativeLayout.LayoutParams)lyText.getLayoutParams();
            lyContainerlayoutParams.bottomMargin= (int)mContext.getResources().getDimension(R.dimen.dip_720_mdpi_n_12);
            lyText.setLayoutParams(lyContainerlayoutParams);
		}
	}

	public int getItemType() {
		return itemType;
	}

	public String getTitle() {
		return this.mItemTitleView.getText().toString();
	}

}
