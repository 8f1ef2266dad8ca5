/*
 * Shows a focusable text label for a TV remote menu and, when the view gains focus, reveals a
 * focus image and scales it up around its centre by 20 pixels in each dimension over 100 ms. The
 * label text comes from the first styled attribute, a default string, or later from setMenuText.
 * Losing focus hides the image and drops its animation, so the next focus starts again from normal
 * size.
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

/**
 * @ClassName TabMenuView
 * @Description 预定义按钮顶部栏控件
 */
public class TabMenuView extends RelativeLayout {
	private final String TAG = "ATV_" + TabMenuView.class.getSimpleName();

	private TextView menuTextView = null;
	private ImageView focusView = null;

	private Animation scaleSmallAnimation1;
	private Animation scaleBigAnimation1;
	/**
	 * Must be set before initView runs, because initView copies it into the label.
	 */
	private String menuText;

	public TabMenuView(Context context) {
		super(context);
		initView(context);
	}

	public TabMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.menuBackground);
		// Index 0 of the menuBackground styleable holds the label's string resource; when it is
		// absent, the confirm string is used.
		int menuTextID = array.getResourceId(0,
				R.string.dialog_menu_confirm);
		menuText = context.getString(menuTextID);
		initView(context);
	}

	public TabMenuView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.menuBackground);
		int menuTextID = array.getResourceId(0,
				R.string.dialog_menu_confirm);
		menuText = context.getString(menuTextID);
		initView(context);
	}

	private void initView(Context context) {
		// Inflated without a parent, so the WRAP_CONTENT params below set its size inside this
		// layout.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.dialog_menu_view_layout, null);

		menuTextView = (TextView) viewRoot.findViewById(R.id.menu_content);
		menuTextView.setText(menuText);

		focusView = (ImageView) viewRoot.findViewById(R.id.menu_focus_image);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Lets children draw past this view's bounds, room the scaled focus image may need.
		setClipChildren(false);
		setClipToPadding(false);
		// view总系可获取遥控交点
		setFocusable(true);

		addView(viewRoot, lp);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		if (gainFocus) {
			// Raises this view above its siblings so the enlarged image draws on top, then asks
			// the whole window to lay out and redraw.
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
			
		} else {
			// Hiding the image and clearing its fill-after animation resets it, so the next focus
			// replays the scale from 1.0.
			focusView.setVisibility(View.GONE);
			focusView.clearAnimation();
			
			getRootView().requestLayout();
			getRootView().invalidate();
		}
	}

	private void zoomIn() {
		focusView.setVisibility(View.GONE);
		float heightScale = (getMeasuredHeight() * 1.0f + 20) / getMeasuredHeight();
		float widthScale = (getMeasuredWidth() * 1.0f + 20) / getMeasuredWidth();
		if (scaleSmallAnimation1 == null) {
			scaleSmallAnimation1 = new ScaleAnimation(widthScale, 1.0f, heightScale, 1.0f,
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
		focusView.setVisibility(View.VISIBLE);
		// Each factor adds 20 px: a 40 px tall view gives (40 + 20) / 40 = 1.5, and a 200 px wide
		// one gives 1.1.
		float heightScale = (getMeasuredHeight() * 1.0f + 20) / getMeasuredHeight();
		float widthScale = (getMeasuredWidth() * 1.0f + 20) / getMeasuredWidth();
		// Built only once, so the factors come from the size measured at first focus; later size
		// changes do not alter it.
		if (scaleBigAnimation1 == null) {
			scaleBigAnimation1 = new ScaleAnimation(1.0f, widthScale, 1.0f, heightScale,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
					ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation1.setDuration(100);
			// Fill-after keeps the image at its enlarged size once the 100 ms scale ends.
			scaleBigAnimation1.setFillAfter(true);
			scaleBigAnimation1.setRepeatCount(0);
		}
		
		requestLayout();
		focusView.startAnimation(scaleBigAnimation1);
	}

	/**
	 * Updates both the stored text and the label that initView has already created.
	 */
	public void setMenuText(String menuText) {
		this.menuText = menuText;
		menuTextView.setText(menuText);
	}

}
