/*
 * A focusable poster tile that inflates one layout holding the poster, a popularity star image, a
 * praise panel with before and after hints, and a QR code image with a scan slogan. Gaining focus
 * raises the tile, scales it up and shows the praise panel with its own matching scale. Losing
 * focus hides the panel and scales the tile back down. Callers fill the images through the load
 * methods, which hand URLs to the Universal Image Loader singleton, and switch the praise hint
 * afterwards.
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

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.syvivel.leisureTime.R;

public class ProgramDetailPosterView extends RelativeLayout {
	private final static String TAG = "ATV_ProgramDetailPosterView";
	private Context  mContext;
	private ImageView posterImage;
	private ImageView popstarImage;
	private RelativeLayout praiseContainer;
	private RelativeLayout hintBeforePraise;
	private RelativeLayout hintAfterPraise;
	private ImageView programQrcImage;
	private ImageView qrcScanSlogoView;
	
	/**
	 * Each animation is created lazily on first use and then reused for the life of the view.
	 */
	private Animation scaleSmallAnimation;
	private Animation scaleBigAnimation;
	private Animation scaleBgBigAnimation;
	private Animation scaleBgSmallAnimation;
	
	public ProgramDetailPosterView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView(context);
	}

	public ProgramDetailPosterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initView(context);
	}

	public ProgramDetailPosterView(Context context) {
		super(context);
		mContext = context;
		initView(context);
	}

	public void initView(Context context) {
		// The layout is inflated with no parent, so its own root layout params are dropped and
		// replaced by the MATCH_PARENT params used when it is added below.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.program_detail_poster_layout, null);
		posterImage = (ImageView)viewRoot.findViewById(R.id.image_view_content);
		popstarImage = (ImageView)viewRoot.findViewById(R.id.program_pop_star_view);
		praiseContainer = (RelativeLayout)viewRoot.findViewById(R.id.program_praise_container);
		hintBeforePraise = (RelativeLayout)viewRoot.findViewById(R.id.hint_before_praise);
		hintAfterPraise = (RelativeLayout)viewRoot.findViewById(R.id.hint_after_praise);
		programQrcImage = (ImageView)viewRoot.findViewById(R.id.program_qrc_image);
		qrcScanSlogoView = (ImageView)viewRoot.findViewById(R.id.detail_scan_slogo);
		LayoutParams lp = new LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setClickable(true);
		addView(viewRoot, lp);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus) {
			// Raising the tile lets its scaled-up frame draw over its siblings. The root is relaid
			// out and redrawn so the new child order shows at once.
			bringToFront();
			this.getRootView().requestLayout();
			this.getRootView().invalidate();
			zoomOut();
			//显示赞图像
			praiseContainer.setVisibility(View.VISIBLE);
		} else {
			praiseContainer.setVisibility(View.GONE);
			zoomIn();
		}
	}

	private void zoomIn() {
        if(scaleSmallAnimation == null) {
        	scaleSmallAnimation= AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_scale_small);
        }
        
        // The background factor is the size grown by one dimension on each axis over the current
        // size. For example, a 200 px wide tile and a 20 px dimension give 220 / 200 = 1.1.
        float temH = (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		float temW = (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		
		// The factors are fixed when the animation is first built, so later size changes of the
		// tile do not alter them.
		if(scaleBgSmallAnimation == null) {
			scaleBgSmallAnimation= new ScaleAnimation(1.0f, temW/this.getMeasuredWidth(), 1.0f, temH/this.getMeasuredHeight(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBgSmallAnimation.setDuration(100);
	        scaleBgSmallAnimation.setFillAfter(true);
	        scaleBgSmallAnimation.setRepeatCount(0);
		}
        praiseContainer.startAnimation(scaleBgSmallAnimation);
        praiseContainer.clearAnimation();
        // The tile itself runs the anim_scale_small resource animation, while the praise panel
        // uses the computed scale.
        startAnimation(scaleSmallAnimation);
	}

	private void zoomOut() {
        if(scaleBigAnimation == null) {
        	scaleBigAnimation= AnimationUtils.loadAnimation(this.getContext(), R.anim.anim_scale_big);
        }
        float temH = (getMeasuredHeight() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		float temW = (getMeasuredWidth() + mContext.getResources().getDimension(R.dimen.dip_720_mdpi_20));
		
		// Built the same way as the shrink-side background animation: it runs for 100 ms, does not
		// repeat, and keeps its end state because fillAfter is set.
		if(scaleBgBigAnimation == null) {
			scaleBgBigAnimation= new ScaleAnimation(1.0f, temW/this.getMeasuredWidth(), 1.0f, temH/this.getMeasuredHeight(), Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBgBigAnimation.setDuration(100);
			scaleBgBigAnimation.setFillAfter(true);
			scaleBgBigAnimation.setRepeatCount(0);
		}
        startAnimation(scaleBigAnimation);
        praiseContainer.startAnimation(scaleBgBigAnimation);
	}
	
	public void loadPosterImage(final String imageURL,
			DisplayImageOptions options) {
		ImageLoader.getInstance().displayImage(imageURL, posterImage, options);
	}
	
	public void loadQrcImage(final String imageURL,
			DisplayImageOptions options) {
		// A null or whitespace-only URL loads nothing and hides the slogan, and the QR image keeps
		// whatever it showed before.
		if(imageURL != null && imageURL.trim().length() > 0) {
			ImageLoader.getInstance().displayImage(imageURL, programQrcImage, options);
			qrcScanSlogoView.setVisibility(View.VISIBLE);
		} else {
			qrcScanSlogoView.setVisibility(View.GONE);
		}
	}

	public void loadPopstarImage(String popstage) {
		int imageResId = 0;
		// Integer.parseInt throws NumberFormatException for null or non-numeric text. For example,
		// "3" selects pop_star_4, "5" selects pop_star_1, and "0" or "9" fall to the default
		// pop_star_5.
		switch(Integer.parseInt(popstage)) {
		case 1:
			imageResId = R.drawable.pop_star_2;
			break;
		case 2:
			imageResId = R.drawable.pop_star_3;
			break;
		case 3:
			imageResId = R.drawable.pop_star_4;
			break;
		case 4:
			imageResId = R.drawable.pop_star_5;
			break;
		case 5:
			imageResId = R.drawable.pop_star_1;
			break;
		default:
			imageResId = R.drawable.pop_star_5;
			break;
		}
		popstarImage.setImageResource(imageResId);
	}

	/**
	 * Takes no listener and registers none. It only hides the before-praise hint and shows the
	 * after-praise hint.
	 */
	public void setOnClickListener() {
		hintBeforePraise.setVisibility(View.GONE);
		hintAfterPraise.setVisibility(View.VISIBLE);
	}
}
