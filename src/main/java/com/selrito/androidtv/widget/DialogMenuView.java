/*
 * Provides a focusable dialog menu button by inflating a layout with a text label and a focus
 * image into this RelativeLayout. When the button is built from XML, its label is read from the
 * first entry of the menuBackground styleable, falling back to the dialog_menu_confirm string.
 * setMenuText can replace the label later. Focus gain raises the view and shows the focus image
 * with a 100 ms scale-up animation, and focus loss hides the image and clears its animation. The
 * animations are created on first use and cached.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.content.res.TypedArray;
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

public class DialogMenuView extends RelativeLayout {
	private String menuText;
	private TextView menuTextView;
	private ImageView focusView;
	private Animation scaleBigAnimation1;
	private Animation scaleSmallAnimation1;

	private final String TAG = "ATV_DialogMenuView";

	/**
	 * menuText is left null here, so no label comes from attributes. Call setMenuText to give the
	 * button a label.
	 */
	public DialogMenuView(Context context) {
		super(context);
		initView(context);
	}

	public DialogMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 0 is the first attribute in the styleable. If that attribute is absent, the
		// default string resource id is used instead.
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.menuBackground);
		menuText = context.getString(typeArray.getResourceId(0,
				R.string.dialog_menu_confirm));
		initView(context);
	}

	public DialogMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray typeArray = context.obtainStyledAttributes(attrs,
				R.styleable.menuBackground);
		menuText = context.getString(typeArray.getResourceId(0,
				R.string.dialog_menu_confirm));
		initView(context);
	}

	/**
	 * This must run after menuText is assigned, because it copies menuText into the text view at
	 * once.
	 */
	private void initView(Context context) {
		View viewRoot = LayoutInflater.from(context).inflate(
				R.layout.dialog_menu_view_layout, null);

		menuTextView = (TextView) viewRoot.findViewById(R.id.menu_content);
		menuTextView.setText(menuText);

		focusView = (ImageView) viewRoot.findViewById(R.id.menu_focus_image);

		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		setClipChildren(false);
		setClipToPadding(false);

		setFocusable(true);

		addView(viewRoot, lp);
	}

	/**
	 * Raising the view and re-laying out the root lets the scaled focus image draw over sibling
	 * views. Clipping is disabled in initView for the same reason.
	 */
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
		} else {
			zoomIn();
			focusView.clearAnimation();
		}
	}

	private void zoomIn() {
		focusView.setVisibility(GONE);
		// Each axis grows by a fixed 20 px. For example, a 100 × 40 view gets factors 120 / 100 =
		// 1.2 and 60 / 40 = 1.5.
		float scaleHeight = 1 * getMeasuredHeight() + (float) 20;
		float scaleWidth = 1 * getMeasuredWidth() + (float) 20;
		if (scaleSmallAnimation1 == null) {
			// This animation runs from the enlarged factors back down to 1.
			scaleSmallAnimation1 = new ScaleAnimation(scaleWidth
					/ getMeasuredWidth(), 1f,
					scaleHeight / getMeasuredHeight(), 1f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleSmallAnimation1.setDuration(100);
			scaleSmallAnimation1.setFillAfter(true);
			scaleBigAnimation1.setRepeatCount(0);
		}
		requestLayout();
		invalidate();
		focusView.startAnimation(scaleBigAnimation1);
	}

	private void zoomOut() {
		focusView.setVisibility(VISIBLE);
		float scaleHeight = 1 * getMeasuredHeight() + (float) 20;
		float scaleWidth = 1 * getMeasuredWidth() + (float) 20;
		// The animation is cached, so its factors come from the size measured at the first focus
		// gain.
		if (scaleBigAnimation1 == null) {
			scaleBigAnimation1 = new ScaleAnimation(1f, scaleWidth
					/ getMeasuredWidth(), 1f, scaleHeight
					/ getMeasuredHeight(), ScaleAnimation.RELATIVE_TO_SELF,
					0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation1.setDuration(100);
			scaleBigAnimation1.setFillAfter(true);
			scaleBigAnimation1.setRepeatCount(0);
		}
		requestLayout();
		focusView.startAnimation(scaleBigAnimation1);
	}

	/**
	 * Updates both the field and the visible text. initView must already have run, which every
	 * constructor ensures.
	 */
	public void setMenuText(String menuText) {
		this.menuText = menuText;
		menuTextView.setText(this.menuText);
	}

}
