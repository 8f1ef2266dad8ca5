/*
 * Scrolls a video list by whole rows on d-pad up/down and slides a separate focus image onto the
 * next focused row. dispatchKeyEvent finds the next focus target and decides whether to scroll by
 * a row, by the remaining distance or not at all. It calls focusTranslateAnim to move the image,
 * and focusTranslateAnim clears a flag that its animation listener sets again. Key releases that
 * arrive while that flag is clear are swallowed. The within flag records that focus has left the
 * rows for another view. setItem_height and setFocusImage must be called before up/down keys
 * arrive.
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

import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.ProgramDetailActivity;

public class VerticalScrollView extends ScrollView {

    /**
     * Row height in pixels; every scroll step and threshold below is a multiple of it.
     */
    private int item_height = -1;
    private ImageView focusImage = null;
    /**
     * False after focus moved from a row to a non-row view; the next row move then only re-shows
     * the focus image.
     */
    private boolean within = true;
    private View currentFocusView = null;
    private View nextFocusView = null;
    private Animator.AnimatorListener animListener = null;
    /**
     * Cleared when a focus animation starts and set only in onAnimationEnd; while it is false,
     * up/down releases are consumed without moving focus.
     */
    private boolean focusAnimEneded = true;

    public VerticalScrollView(Context context) {
        super(context);
        intAnimListener();

    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        intAnimListener();
    }

    public VerticalScrollView(Context context, AttributeSet attrs,
            int defStyle) {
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
        // The ScrollView's single child must already exist, since this runs for every key before
        // the key code is checked.
        View contentView = (View) getChildAt(0);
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
				// The press is consumed without calling super, so the default ScrollView handling
				// does not run; the work happens on the matching release.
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

        // Only an up/down release with no animation running reaches this point, because every
        // branch above it returns.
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

        // nextFocusView is a field; when nothing has focus, it keeps its value from the previous
        // event.
        currentFocusView = this.findFocus();

        if (currentFocusView != null) {
            nextFocusView = currentFocusView.focusSearch(direction);
        }

        // totallyDiffY is the largest scroll offset: for example, content 1000 and view 400 give
        // 600, so at scrollY 450 there is 150 still hidden.
        int totallyDiffY = contentHeight - scrollHeight;
        int leftDiffY = totallyDiffY - scrollY; // 剩下的未显示的内容高度
        int bottomValue = (nextFocusView != null ? nextFocusView.getBottom() : 0);
		if (nextFocusView != null && nextFocusView instanceof VideoListItemView) { // 当前焦点图像处理

            focusImage.setVisibility(View.VISIBLE);

            // The first press after focus returns from outside the rows only makes the image
            // visible again and is consumed; focus does not move.
            if (!within) {
                within = true;
                return true;
            }

            // Content fits without scrolling, so only the image moves.
            if (totallyDiffY <= 0) {
            	focusTranslateAnim(nextFocusView, 0);
            } else if (direction == FOCUS_DOWN) { // 遥控器上的下按键
                if ((scrollY % item_height > 0) && (leftDiffY > 0)) { // 焦点在屏幕下部，且未显示内容的高度>0时，按下向下的方向键时，整体下移一个完整项
                    smoothScrollBy(0, item_height);
                } else if (bottomValue > item_height * 3) {

                    if (leftDiffY >= item_height) {
                        smoothScrollBy(0, item_height);
                    } else if ((leftDiffY < item_height) && leftDiffY > 0) {
                        ProgramDetailActivity.enableMoreIconAnimation(false);
                        smoothScrollBy(0, leftDiffY);
                        focusTranslateAnim(nextFocusView, leftDiffY);
                    } else if ((leftDiffY == 0) && (nextFocusView != null)) {
                        ProgramDetailActivity.enableMoreIconAnimation(false);
                        focusTranslateAnim(nextFocusView, 0);
                    }
                } else if (bottomValue <= item_height * 3) {
					focusTranslateAnim(nextFocusView, 0);
                }
            } else if (direction == FOCUS_UP) { // 遥控器上的上按键
                // At the end of the scroll: with item_height 100, content 1000 and next row bottom
                // 850, only 150 lies below, which is within two rows, so just the image moves. A
                // bottom of 700 scrolls the list up a row instead.
                if (leftDiffY <= 0) {
                    int filledVideoItemsOnTheScreen = (contentHeight - nextFocusView.getBottom());
                    if ((filledVideoItemsOnTheScreen <= item_height * 2)) {
						focusTranslateAnim(nextFocusView, 0);
                    } else if (contentHeight - nextFocusView.getBottom() > item_height * 2) {
                        smoothScrollBy(0, -item_height);
                    }
                } else if (leftDiffY > 0) {
                    ProgramDetailActivity.enableMoreIconAnimation(true);

                    if ((scrollY >= item_height)) {
                        smoothScrollBy(0, -item_height);
                    } else if ((scrollY < item_height) && scrollY > 0) {
                        smoothScrollBy(0, -scrollY);
                        focusTranslateAnim(nextFocusView, -scrollY);
                    } else if ((scrollY == 0) && nextFocusView.getTop() >= 0) {
						focusTranslateAnim(nextFocusView, 0);
                    }
                }
            }

            // Focus is moved here explicitly, and the event is reported as handled.
            nextFocusView.requestFocus();

        } else if (nextFocusView != null) {
             //超出布局区域
            if (nextFocusView != null) {
                nextFocusView.requestFocus();
            }

            // Focus left the rows, so the image is hidden and within is cleared.
            focusImage.clearAnimation();
            focusImage.setVisibility(View.GONE);
            within = false;
        } else if (nextFocusView == null && currentFocusView != null && (currentFocusView instanceof VideoListItemView)) {
        	if (!within) {
        		focusImage.setVisibility(View.VISIBLE);
        	}
        }
        return true;
    }

    /**
     * Puts the image's center on the row's center as seen in the viewport once a pending scroll of
     * addtto is done. For example, top 300, height 100, scrollY 200, addtto 50, image height 60
     * and a dimension resolving to D give 350 - 250 - (D + 30) = 70 - D.
     */
    public void focusTranslateAnim(View view, int addtto) {
    	focusAnimEneded = false;
    	focusImage.invalidate();
    	int translation = view.getTop() + view.getMeasuredHeight() /2 -  (getScrollY() + addtto) - ((int)getResources().getDimension(R.dimen.dip_720_mdpi_n_10) + focusImage.getMeasuredHeight() /2);
    	focusImage.animate().translationY(translation).setDuration(100).setInterpolator(new LinearInterpolator()).setListener(animListener).start();
	}

	@Override
    public void fling(int velocityY) {
        // Divides fling velocity by 400, so 4000 becomes 10.
        super.fling(velocityY / 400);
    }

    public ImageView getFocusImage() {
        return focusImage;
    }

    public void setFocusImage(ImageView focusImage) {
        this.focusImage = focusImage;
    }

    public boolean isWithin() {
        return within;
    }

    public void setWithin(boolean within) {
        this.within = within;
    }
}
