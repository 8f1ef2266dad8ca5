/*
 * Applies the same row-stepping scroll and sliding focus image to a list of NearListItemView rows.
 * dispatchKeyEvent moves focus on up/down releases, scrolling by a row, by the remainder or not at
 * all, and calls focusTranslateAnim to move the image. Key releases are swallowed while that
 * animation runs. At the end of the list, the more-icon signal goes to NearDetailActivity when
 * AppContext reports wifi and to NearCityDetailActivity otherwise. setItem_height and
 * setFocusImage must be called before up/down keys arrive.
 */
package com.selrito.androidtv.widget;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.baidu.NearCityDetailActivity;
import com.selrito.androidtv.baidu.NearDetailActivity;

public class VerticalScrollViewNear extends ScrollView {

	@SuppressWarnings("unused")
	private static final String TAG = "ATV_VerticalScrollView";

	/**
	 * Row height in pixels; the scroll steps and thresholds are multiples of it.
	 */
	private int item_height = -1;
	private ImageView focusImage = null;
	/**
	 * Cleared when focus moves from a row to another kind of view; the next row move then only
	 * re-shows the image.
	 */
	private boolean within = true;
	private View currentFocusView = null;
	private View nextFocusView = null;
	private Animator.AnimatorListener animListener = null;
	/**
	 * Reset only by onAnimationEnd; while it is false, up/down releases are swallowed.
	 */
	private boolean focusAnimEneded = true;

	public VerticalScrollViewNear(Context context) {
		super(context);
		intAnimListener();

	}

	public VerticalScrollViewNear(Context context, AttributeSet attrs) {
		super(context, attrs);
		intAnimListener();
	}

	public VerticalScrollViewNear(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		intAnimListener();

	}

	private void intAnimListener() {
		animListener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				focusAnimEneded = true;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
	}

	public int getItem_height() {
		return item_height;
	}

	public void setItem_height(int item_height) {
		this.item_height = item_height;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Needs the ScrollView's child to be present for every key event, including keys passed to
		// super.
		View contentView = getChildAt(0);
		int contentHeight = contentView.getMeasuredHeight();
		int scrollHeight = this.getMeasuredHeight();
		int scrollY = this.getScrollY(); // 滚动条现在的位置

		int direction = 0;
		boolean isHandled = false;

		// Up/down are handled on key release only; left/right are never consumed here
		if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			if (event.getAction() == KeyEvent.ACTION_UP) {
				if(!focusAnimEneded) {
					isHandled = true;
					return isHandled;
				} else {
					isHandled = false;
				}
			} else if (event.getAction() == KeyEvent.ACTION_DOWN) {
				// The press is consumed without calling super; the scroll happens on release.
				isHandled = true;
				return isHandled;
			} else {
				isHandled = false;
				return isHandled;
			}
		} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
			isHandled = false;
			return isHandled;
		} else {
			isHandled = super.dispatchKeyEvent(event);
			return isHandled;
		}

		// Only an unmodified or modified up/down release with no animation running gets here.
		switch (event.getKeyCode()) {
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.hasNoModifiers()) {
				direction = FOCUS_UP;
			}
			break;
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.hasNoModifiers()) {
				direction = FOCUS_DOWN;
			}
			break;
		default:
			break;
		}

		// Keys pressed with modifiers get the default handling
		if (direction == 0) {
			return super.dispatchKeyEvent(event);
		}

		currentFocusView = this.findFocus();

		if (currentFocusView != null) {
			// If nothing has focus, nextFocusView still holds the previous event's target.
			nextFocusView = currentFocusView.focusSearch(direction);
		}

		int totallyDiffY = contentHeight - scrollHeight;
		int leftDiffY = totallyDiffY - scrollY; // 剩下的未显示的内容高度
		int bottomValue = (nextFocusView != null ? nextFocusView.getBottom() : 0);
		if (nextFocusView != null && nextFocusView instanceof NearListItemView) { // 当前焦点图像处理

			focusImage.setVisibility(View.VISIBLE);

			// Focus returning from outside: the press is consumed and only the image is shown.
			if (!within) {
				within = true;
				return true;
			}

			if (totallyDiffY <= 0) {
				focusTranslateAnim(nextFocusView, 0);
			} else if (direction == FOCUS_DOWN) { // 遥控器上的下按键
				if ((scrollY % item_height > 0) && (leftDiffY > 0)) { // 焦点在屏幕下部，且未显示内容的高度>0时，按下向下的方向键时，整体下移一个完整项
					smoothScrollBy(0, item_height);
				} else if (bottomValue > item_height * 3) {

					if (leftDiffY >= item_height) {
						smoothScrollBy(0, item_height);
					} else if ((leftDiffY < item_height) && leftDiffY > 0) {
						// For example, 30 px left below with item_height 90 scrolls 30, and the
						// image target is adjusted by 30.
						if (AppContext.getInstance().isWifi()) {
							NearDetailActivity.enableMoreIconAnimation(false);
						} else {
							NearCityDetailActivity.enableMoreIconAnimation(false);
						}
						smoothScrollBy(0, leftDiffY);
						focusTranslateAnim(nextFocusView, leftDiffY);
					} else if ((leftDiffY == 0) && (nextFocusView != null)) {
						if (AppContext.getInstance().isWifi()) {
							NearDetailActivity.enableMoreIconAnimation(false);
						} else {
							NearCityDetailActivity.enableMoreIconAnimation(false);
						}
						focusTranslateAnim(nextFocusView, 0);
					}
				} else if (bottomValue <= item_height * 3) {
					focusTranslateAnim(nextFocusView, 0);
				}
			} else if (direction == FOCUS_UP) { // 遥控器上的上按键
				// At the end of the scroll, the list scrolls back only when more than two rows of
				// content lie below the next row; otherwise only the image moves.
				if (leftDiffY <= 0) {
					int filledVideoItemsOnTheScreen = (contentHeight - nextFocusView.getBottom());
					if ((filledVideoItemsOnTheScreen <= item_height * 2)) {
						focusTranslateAnim(nextFocusView, 0);
					} else if (contentHeight - nextFocusView.getBottom() > item_height * 2) {
						smoothScrollBy(0, -item_height);
					}
				} else if (leftDiffY > 0) {
					if (AppContext.getInstance().isWifi()) {
						NearDetailActivity.enableMoreIconAnimation(true);
					} else {
						NearCityDetailActivity.enableMoreIconAnimation(true);
					}

					if ((scrollY >= item_height)) {
						smoothScrollBy(0, -item_height);
					} else if ((scrollY < item_height) && scrollY > 0) {
						// For example, scrollY 25 scrolls to the top and moves the image with
						// addtto -25.
						smoothScrollBy(0, -scrollY);
						focusTranslateAnim(nextFocusView, -scrollY);
					} else if ((scrollY == 0) && nextFocusView.getTop() >= 0) {
						focusTranslateAnim(nextFocusView, 0);
					}
				}
			}

			nextFocusView.requestFocus();

		} else if (nextFocusView != null) {
			// 超出布局区域
			if (nextFocusView != null) {
				nextFocusView.requestFocus();
			}

			// Focus moved off the rows, so the image is hidden and within is cleared.
			focusImage.clearAnimation();
			focusImage.setVisibility(View.GONE);
			within = false;
		} else if (nextFocusView == null && currentFocusView != null && (currentFocusView instanceof NearListItemView)) {
			if (!within) {
				focusImage.setVisibility(View.VISIBLE);
			}
		}
		return true;
	}

	public void focusTranslateAnim(View view, int addtto) {
		focusAnimEneded = false;
		focusImage.invalidate();
		// Centers the image on the row relative to the viewport after a pending addtto scroll,
		// minus a dimension-resource offset.
		int translation = view.getTop() + view.getMeasuredHeight() /2 -  (getScrollY() + addtto) - ((int)getResources().getDimension(R.dimen.dip_720_mdpi_n_10) + focusImage.getMeasuredHeight() /2);
		focusImage.animate().translationY(translation).setDuration(100).setInterpolator(new LinearInterpolator()).setListener(animListener).start();
	}

	@Override
	public void fling(int velocityY) {
		// Velocity is divided by 400, for example 2000 to 5.
		super.fling(velocityY / 400);
	}

	public ImageView getFocusImage() {
		return focusImage;
	}

	public void setFocusImage(ImageView focusImage) {
		this.focusImage = focusImage;
	}

}
