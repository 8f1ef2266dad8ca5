/*
 * A horizontal row of AutoButtonTimeRelativeView items that must sit inside a
 * HorizontalScrollView, because key handling casts the parent to one. Items added through
 * addItemView are placed by a left margin that steps by ITEM_LEFT, and this layout is their click
 * and focus listener. D-pad left and right presses scroll the parent one step when the next focus
 * target nears an edge. Clicks go to onItemClickListener as an open or a cancel, depending on the
 * static focusInMenu flag. A cancel click records the item and its neighbours so
 * updateViewListDelete can remove it, shift the items to its right and move focus.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syvivel.leisureTime.R;

public class RecentHorizontalLayout extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
	private final String TAG = "ATV_RecentHorizontalLayout";
	/**
	 * Holds the left margin for the next added item. It grows by ITEM_LEFT per add and shrinks by
	 * the same amount per delete.
	 */
	private int rowOffset = 0;
	/**
	 * Both sizes are static, so they are shared by every instance and read from resources only
	 * once, by the first init.
	 */
	private static int ITEM_WIDTH = -1;
	private static int ITEM_LEFT = -1;
	private onItemClickListener onItemClickListener = null;
	private View nextFocusView = null;
	private View rightView = null;
	private View leftView = null;
	private View deleteView = null;
	private AutoButtonTimeRelativeView zoneStartView = null;
	public static boolean focusInMenu = false;
	
	/**
	 * The default methods are empty, so a subclass overrides only the callbacks it needs.
	 */
	public static class onItemClickListener {
		public void onItemImageClicked(String cId) {
		}

		public void onCancelMenuClicked(String cId) {
		}
	}

	public RecentHorizontalLayout(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RecentHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RecentHorizontalLayout(Context context) {
		super(context);
		init();
	}
	
	/**
	 * Must be called before any item is clicked, because onClick calls the listener without a null
	 * check.
	 */
	public void OnItemClickedListener(onItemClickListener cl) {
		onItemClickListener = cl;
	}

	private void init() {
		if(ITEM_WIDTH == -1) {
			ITEM_WIDTH = getResources().getDimensionPixelSize(R.dimen.favorite_item_width);
			ITEM_LEFT = getResources().getDimensionPixelSize(R.dimen.favorite_item_left);
		}
		setClipChildren(false);
		setClipToPadding(false);
	}

	public AutoButtonTimeRelativeView addItemView(AutoButtonTimeRelativeView child) {
		AutoButtonTimeRelativeView t = child;
		t.setFocusable(true);
	    t.setClickable(true);
	    t.setOnClickListener(this);
	    t.setOnFocusChangeListener(this);
	    
		LayoutParams flp = new LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);
		// With ITEM_LEFT = 100, the first item gets margin 0, the second 100 and the third 200.
		flp.leftMargin = rowOffset;
		flp.topMargin = getPaddingTop();
		flp.rightMargin = getPaddingRight();
		addView(child, flp);
		
		rowOffset += ITEM_LEFT;
		return t;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int direction = 0;
		View nextFocusView =null;
		
		// Computed before the event is checked, so any key event needs a HorizontalScrollView
		// parent or the cast throws ClassCastException.
		HorizontalScrollView p = (HorizontalScrollView) getParent();
		int pWith = p.getMeasuredWidth();
		int scrollX = p.getScrollX();
		int myWith = this.getMeasuredWidth();
		
		if(event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				direction = View.FOCUS_RIGHT;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				direction = View.FOCUS_LEFT;
			}
			if(direction == 0) return super.dispatchKeyEvent(event);
			
			View currFocusView = findFocus();
			if (currFocusView != null) {
				nextFocusView = currFocusView.focusSearch(direction);
			}
			
			if(nextFocusView != null && nextFocusView instanceof AutoButtonTimeRelativeView) {
				
				int nexFocusViewLeft = (nextFocusView.getLeft());
				// Width of content still hidden past the visible right edge. For example, content
				// 1000, viewport 600 and scroll 200 leave 200 px hidden.
				int hideScrollWidth = (myWith - (scrollX + pWith));
				
				if(pWith < myWith) {
					// With ITEM_LEFT = 100, moving right to an item at left 350 while scrollX is 0
					// gives 350 ≥ 300, so the row scrolls to 100. Moving left to an item at 250
					// while scrollX is 100 gives 150 < 200, so it scrolls back to 0.
					if (direction == View.FOCUS_RIGHT && nexFocusViewLeft - scrollX >= ITEM_LEFT * 3) {
						if (hideScrollWidth > 0) {
							p.smoothScrollTo(ITEM_LEFT + scrollX, 0);
						}
					}
					if (direction == View.FOCUS_LEFT && nexFocusViewLeft - scrollX < ITEM_LEFT * 2) {
						if (scrollX > 0) {
							p.smoothScrollTo(scrollX - ITEM_LEFT, 0);
						}
					}
				}
				
			}
		}
		// Scrolling never consumes the key, so default dispatch still moves focus.
		return super.dispatchKeyEvent(event);
	}

	@Override
	public void onClick(View view) {
		if(focusInMenu) {
			// Prefers the right neighbour as the next focus if it is an item; otherwise uses the
			// left neighbour, which may be null or another view type. Item tags must be Strings.
			deleteView = view;
			rightView = view.focusSearch(View.FOCUS_RIGHT);
			leftView = view.focusSearch(View.FOCUS_LEFT);
			if(rightView != null && rightView instanceof AutoButtonTimeRelativeView) {
				nextFocusView = rightView;
			} else {
				nextFocusView = leftView;
			}
			onItemClickListener.onCancelMenuClicked((String) view.getTag());
		} else {
			onItemClickListener.onItemImageClicked((String) view.getTag());
		}
	}

	/**
	 * Relies on deleteView, its neighbours and nextFocusView being set by a cancel click. If the
	 * deleted item began a zone, the next item becomes zone start when it already is one or shares
	 * the deleted item's date. Otherwise the code walks left from it to the nearest zone start and
	 * selects that.
	 */
	public void updateViewListDelete() {
		if (((AutoButtonTimeRelativeView)deleteView).isZoneStart()) {
			zoneStartView = null;
			if (nextFocusView instanceof AutoButtonTimeRelativeView) {
				if (((AutoButtonTimeRelativeView)nextFocusView).isZoneStart()
						|| (((AutoButtonTimeRelativeView)nextFocusView)
								.getLastPlayDate().equals(((AutoButtonTimeRelativeView)deleteView)
										.getLastPlayDate()))) {

					((AutoButtonTimeRelativeView)nextFocusView).setZoneStart(true);
					((AutoButtonTimeRelativeView)nextFocusView).setAsSelectedStart(true);

				} else if (!((AutoButtonTimeRelativeView)nextFocusView)
						.isZoneStart()
						&& !((AutoButtonTimeRelativeView)nextFocusView)
								.getLastPlayDate().equals(
										((AutoButtonTimeRelativeView)deleteView).getLastPlayDate())) {
					AutoButtonTimeRelativeView nexView = (AutoButtonTimeRelativeView)nextFocusView;
					while (!nexView.isZoneStart()) {

						nexView = (AutoButtonTimeRelativeView) nexView.focusSearch(FOCUS_LEFT);
					}
					nexView.setAsSelectedStart(true);
				}
			}

		}
		// Removed without an immediate layout pass; the single requestLayout below applies the
		// removal together with the new margins.
		removeViewInLayout(deleteView);

		rowOffset = rowOffset - ITEM_LEFT;
		View updateView = rightView;

		while (updateView != null && updateView instanceof AutoButtonTimeRelativeView) {
			LayoutParams flp = new LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);
			// Each item to the right moves one step left. For example, left 300 with ITEM_LEFT 100
			// and no padding becomes margin 200.
			flp.leftMargin = updateView.getLeft() - ITEM_LEFT - this.getPaddingLeft();
			flp.topMargin = updateView.getPaddingTop();
			flp.rightMargin = updateView.getPaddingRight();
			updateView.setLayoutParams(flp);
			updateView.requestLayout();
			
			updateView = updateView.focusSearch(View.FOCUS_RIGHT);
		}

		this.requestLayout();
		if(nextFocusView != null) {
		    nextFocusView.requestFocus();
			nextFocusView.requestLayout();
			nextFocusView.invalidate();
		}
	}

	@Override
	public void onFocusChange(View view, boolean gainfocus) {
		if (gainfocus) {
			if (view instanceof AutoButtonTimeRelativeView) {
				if (zoneStartView == null
						|| !zoneStartView
								.getLastPlayDate()
								.equals(((AutoButtonTimeRelativeView)view).getLastPlayDate())) {
					if (zoneStartView != null) {
						zoneStartView.setAsSelectedStart(false);
					}
					zoneStartView = (AutoButtonTimeRelativeView) view;
					while (zoneStartView != null && !zoneStartView.isZoneStart()) {
						if((AutoButtonTimeRelativeView) zoneStartView.focusSearch(FOCUS_LEFT) != null) {
							zoneStartView = (AutoButtonTimeRelativeView) zoneStartView.focusSearch(FOCUS_LEFT);
						} else{
							break;
						}
			
					}
					if (zoneStartView != null) {
						zoneStartView.setAsSelectedStart(true);
					}
				}
			}
		}
	}
}
