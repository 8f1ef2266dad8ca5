/*
 * Scrolls a HorizontalScrollView in whole-item steps as the D-pad moves focus. dispatchKeyEvent
 * works out a step from the next focus target's measured width and stores it in scrollX before
 * handing the event to the base class. When the base class then asks
 * computeScrollDeltaToGetChildRectOnScreen how far to scroll to show the newly focused child, it
 * gets that stored step instead of the usual minimal delta. Flings are slowed to a quarter of
 * their velocity.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

public class HorizontalSingleScrollView extends HorizontalScrollView {

	private static final String TAG = "ATV_HorizontalSingleScrollView";

	private int scrollX = 0;

	private int scrollStartIndex = 0;

	private int direct;
	
	public HorizontalSingleScrollView(Context context) {
		super(context);
	}

	public HorizontalSingleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalSingleScrollView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	/*中文注释:
	 * 跟随焦点移动HorizontalScrollView
	 * @see android.view.ViewGroup#dispatchKeyEvent(android.view.KeyEvent)
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int currentX = getScrollX();
		// Cleared on every event, so an event that sets no step yields a zero scroll delta.
		scrollX = 0;
		if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				direct = View.FOCUS_RIGHT;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				direct = View.FOCUS_LEFT;
			}
			if (direct == 0) {
				return super.dispatchKeyEvent(event);
			}
			View focusedView =  (View) HorizontalSingleScrollView.this.findFocus();
			View nextFocus  = null;
			if (focusedView != null) {
				nextFocus = (View) focusedView.focusSearch(direct);
			}
			if (nextFocus != null) {
				// 获得item的宽度
				int itemWidth = nextFocus.getMeasuredWidth();
				int viewFlowWidth=0;
				// viewFlowWidth is the width of the first child inside a LinearLayout content
				// view. It is added on both sides of the right-scroll test, so it cancels out, and
				// the test reduces to nextFocus.getLeft() > scrollStartIndex*itemWidth.
				if(getChildAt(0) instanceof LinearLayout){
				  LinearLayout flowLayout=(LinearLayout) getChildAt(0);
				  viewFlowWidth=flowLayout.getChildAt(0).getWidth();
				}
				// 前scrollStartIndex个条目滚动条不动,之后每次滚动一个条目的宽度
				if (direct == View.FOCUS_RIGHT) {
					// With items 200 wide and start index 2, a target at left 600 scrolls one item
					// right, while one at 400 leaves the view still.
					if (nextFocus.getLeft()+viewFlowWidth > (viewFlowWidth+ scrollStartIndex
							* itemWidth)) {
						scrollX = itemWidth;
					}
				} else if (direct == View.FOCUS_LEFT) {
					// Scrolls back one item only when the view is already scrolled away from the
					// start.
					if (currentX > 0) {
						scrollX = -itemWidth;
					}
				}
			}
		}
		return super.dispatchKeyEvent(event);
	}

	
	/*中文注释:
	 * 跟随焦点移动
	 * @see android.widget.ScrollView#computeScrollDeltaToGetChildRectOnScreen(android.graphics.Rect)
	 */
	@Override
	protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
		// Returns the step chosen in dispatchKeyEvent rather than computing a delta from the
		// rectangle.
		return scrollX;
	}

	
	/*中文注释:
	 * 减速
	 * @see android.widget.ScrollView#fling(int)
	 */
	@Override
	public void fling(int velocityX) {
		// Quarter speed: a velocity of 4000 flings as 1000.
		velocityX = velocityX / 4;
		super.fling(velocityX);
	}

	public void setScrollStartIndex(int index) {
		this.scrollStartIndex = index;
	}
}
