/*
 * Builds a focusable tile for one configuration choice by inflating an item layout into this
 * RelativeLayout and keeping references to its focus background, corner icon, check icon and
 * caption. Callers fill the tile with bindData or toggle only its check mark with setSelection,
 * and both calls also set the view's selected state. Focus changes drive the highlight. On gaining
 * focus the background image is shown, raised and scaled up by an animation that is built on first
 * use and then reused. On losing focus the background is hidden.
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

import com.syvivel.leisureTime.R;

public class CustomConfigView extends RelativeLayout {
	
    private ImageView bgFocusImage;
    private ImageView leftTopIcon;
    private ImageView selectedIcon;
    private TextView descText;

    private Animation scaleSmallAnimation;
    private Animation scaleBigAnimation;
    
    private final String TAG = "ATV_CustomConfigView";
    
	public CustomConfigView(Context context) {
		super(context);
		initView(context, null);
	}

	public CustomConfigView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context, attrs);
	}

	public CustomConfigView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}

	/**
	 * The layout is inflated without a parent, so its root is added here with match-parent params.
	 * Child clipping is turned off so the scaled focus background can draw past this view's
	 * bounds.
	 */
	private void initView(Context context, AttributeSet attrs) {
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.custom_config_item_layout, null);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
        bgFocusImage = (ImageView) viewRoot.findViewById(R.id.bg_focus_image);
        leftTopIcon = (ImageView) viewRoot.findViewById(R.id.left_top_icon);
        selectedIcon = (ImageView) viewRoot.findViewById(R.id.selected_icon);
        descText = (TextView) viewRoot.findViewById(R.id.item_desc_text);
        
        setFocusable(true);
        
        setClipChildren(false);
        setClipToPadding(false);
        
        addView(viewRoot, lp);
	}
	
	// customType: 0 = music, 1 = skin
	public void bindData(int customType, boolean selected, String description){
		setSelected(selected);
		// Only types 0 and 1 change the corner icon and the check icon. Any other value leaves
		// both icons as they were and updates only the selected state and the caption.
		if(customType == 0)
		{
			leftTopIcon.setImageResource(R.drawable.config_music_icon);
			selectedIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
		else if(customType == 1)
		{
			leftTopIcon.setImageResource(R.drawable.config_skin_icon);
			selectedIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
		descText.setText(description);
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		// Both sides grow by the same dimension d, so each scale factor is (size + d) / size. For
		// example, a 200 px wide tile with d = 10 px scales by 210 / 200 = 1.05 horizontally.
		float scaleHeight = getMeasuredHeight() + getContext().getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float scaleWidth = getMeasuredWidth() + getContext().getResources().getDimension(R.dimen.dip_720_mdpi_10);
		
		if (gainFocus) {
			
			// The animation is cached, so its factors come from the size measured at the first
			// focus gain and later size changes do not alter them.
			if(scaleBigAnimation == null){
				scaleBigAnimation = new ScaleAnimation(1f, scaleWidth / getMeasuredWidth(), 1f, scaleHeight / getMeasuredHeight(), 
										ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleBigAnimation.setDuration(100);
				scaleBigAnimation.setFillAfter(true);
				scaleBigAnimation.setRepeatCount(0);
			}
			
			bgFocusImage.setVisibility(View.VISIBLE);
			// Raising this view and re-laying out the root lets the enlarged background overlap
			// neighbouring tiles instead of being drawn under them.
			this.bringToFront();
			this.getRootView().requestLayout();
			this.getRootView().invalidate();
			bgFocusImage.bringToFront();
			bgFocusImage.startAnimation(scaleBigAnimation);
		} else {
			
			if(scaleSmallAnimation == null){
				scaleSmallAnimation = new ScaleAnimation(1f, scaleWidth / getMeasuredWidth(), 1f, scaleHeight / getMeasuredHeight(), 
										ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
				scaleSmallAnimation.setDuration(100);
				scaleSmallAnimation.setFillAfter(true);
				scaleSmallAnimation.setRepeatCount(0);
			}
			
			bgFocusImage.setVisibility(View.GONE);
			bgFocusImage.startAnimation(scaleSmallAnimation);
			// clearAnimation right after the start removes the animation from the hidden
			// background, so no fill-after scale stays applied to it.
			bgFocusImage.clearAnimation();
		}
	}
	
	/**
	 * Unlike bindData, this shows or hides the check icon whatever the tile's type.
	 */
	public void setSelection(boolean selection) {
		setSelected(selection);
		selectedIcon.setVisibility(selection ? View.VISIBLE : View.INVISIBLE);
	}
}
