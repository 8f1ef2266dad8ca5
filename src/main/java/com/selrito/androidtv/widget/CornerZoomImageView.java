/*
 * Shows one image as a focusable tile, loaded through xUtils BitmapUtils, with a background image
 * behind it. Gaining focus raises the tile and plays an XML scale-up on the whole tile plus a
 * computed scale-up on the background. Losing focus plays the matching shrink animations. All four
 * animations are created on first use and reused afterwards.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.syvivel.leisureTime.R;

public class CornerZoomImageView extends RelativeLayout {

	private static final String TAG = "ATV_CornerZoomImageView";
	private Animation scaleBigAnimation;
	private Animation scaleSmallAnimation;
	private Animation scaleSmallerAnimation;
	private Animation scaleBiggerAnimation;
	private Context mContext;
	ImageView imageView;
	ImageView bgImage;
	/**
	 * Created in each constructor before init; loadImageResource uses it to load the content
	 * image.
	 */
	private BitmapUtils bu = null;

	public CornerZoomImageView(Context context) {
		super(context);
		mContext = context;
		bu = new BitmapUtils(context);
		init();
	}

	public CornerZoomImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		bu = new BitmapUtils(context);
		init();
	}

	public CornerZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		bu = new BitmapUtils(context);
		init();
	}

	protected void init() {
		View viewRoot = LayoutInflater.from(mContext).inflate(R.layout.corner_zoom_image_layout, null);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_HORIZONTAL);

		bgImage = (ImageView)viewRoot.findViewById(R.id.image_view_bg);
		imageView = (ImageView)viewRoot.findViewById(R.id.image_view_content);

		setFocusable(true);
		// Clipping is off so the scaled background can draw past the tile's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		addView(viewRoot, lp);
	}


	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// Raising the tile and relaying out the root keeps the enlarged tile drawn above its
		// neighbours.
		if (gainFocus) {
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
		}else{
			zoomIn();
		}

	}

	private void zoomIn() {
		if (scaleSmallAnimation == null) {
			scaleSmallAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_small);
		}

		// The background shrinks from (size plus a fixed dimension) / size back to 1. Example:
		// width 200 and a dimension of 20 px start it at 1.1. The ratio keeps the size measured at
		// the first focus loss.
		float toHeight = (float) (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		float toWidth = (float) (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		if (scaleSmallerAnimation == null) {
			scaleSmallerAnimation = new ScaleAnimation(toWidth / getMeasuredWidth(), 1.0f, toHeight / getMeasuredHeight(), 1.0f, ScaleAnimation.RELATIVE_TO_SELF,
					0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleSmallerAnimation.setDuration(100);
			scaleSmallerAnimation.setFillAfter(true);
			scaleSmallerAnimation.setRepeatCount(0);
		}

		// The background animates on its own, inside the whole-tile scale started below.
		if (bgImage != null) {
			bgImage.startAnimation(scaleSmallerAnimation);
		}
		startAnimation(scaleSmallAnimation);
	}   

	private void zoomOut() {
		if (scaleBigAnimation == null) {
			scaleBigAnimation = AnimationUtils.loadAnimation(getContext(),
					R.anim.anim_scale_big);
		}



		// The same ratio as zoomIn, but grown from 1; it is computed separately from the size at
		// the first focus gain.
		float toHeight = (float) (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		float toWidth = (float) (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		if (scaleBiggerAnimation == null) {
			scaleBiggerAnimation = new ScaleAnimation(1.0f, toWidth / getMeasuredWidth(), 1.0f, toHeight / getMeasuredHeight(), ScaleAnimation.RELATIVE_TO_SELF,
					0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			
			scaleBiggerAnimation.setDuration(100);
			scaleBiggerAnimation.setFillAfter(true);
			scaleBiggerAnimation.setRepeatCount(0);
		}

		startAnimation(scaleBigAnimation);
		// Looks the background view up by id here rather than using the field; the null check
		// skips its animation if it is not found.
		ImageView bgImage = (ImageView)findViewById(R.id.image_view_bg);
		if (bgImage != null) {
			bgImage.startAnimation(scaleBiggerAnimation);
		}

	}
	
	/**
	 * Starts loading through BitmapUtils. If this tile already has focus, the zoom-out animations
	 * restart so the focused tile stays enlarged as its image changes.
	 */
	public void loadImageResource(String imageUrl, DisplayImageOptions options){
		bu.display(imageView, imageUrl);
		if(hasFocus()){
			zoomOut();
		}
	}

}
