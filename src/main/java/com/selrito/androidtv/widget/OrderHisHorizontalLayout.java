package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syvivel.leisureTime.R;

/**
 * Row of order-history items laid out left to right inside a parent HorizontalScrollView; each
 * added item is shifted ITEM_LEFT further right than the one before.
 */
public class OrderHisHorizontalLayout extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener {
    private final String TAG = "ATV_" + OrderHisHorizontalLayout.class.getSimpleName();

    /**
     * Shared by every instance and read from resources only by the first init(); -1 marks "not
     * loaded yet".
     */
    private static int ITEM_WIDTH = -1;
    private static int ITEM_LEFT = -1;

    private int rowOffset = 0;
    private onItemClickListener onItemClickListener = null;
    private View nextFocusView = null, rightView = null, leftView = null, deleteView = null;
    private AutoButtonTimeNoEnlargeView zoneStartView = null;
    /**
     * Static, so it is shared by every instance and decides in onClick whether a click cancels or
     * opens an item.
     */
    public static boolean focusInMenu = false;

    public OrderHisHorizontalLayout(Context context) {
        super(context);
        init();
    }

    public OrderHisHorizontalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OrderHisHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void OnItemClickedListener(onItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private void init(){
        // Both dimensions load together, so checking ITEM_WIDTH alone tells whether ITEM_LEFT is
        // set too.
        if(ITEM_WIDTH == -1){
            ITEM_WIDTH = getResources().getDimensionPixelSize(R.dimen.order_history_item_width);
            ITEM_LEFT = getResources().getDimensionPixelSize(R.dimen.order_history_item_left);
        }

        // Children are not clipped, so focused items can draw beyond their bounds.
        setClipChildren(false);
        setClipToPadding(false);

    }

    /**
     * Registers this layout as click and focus listener for the item and places it at the current
     * rowOffset; items must be added in left-to-right order.
     */
    public AutoButtonTimeNoEnlargeView addItemView(AutoButtonTimeNoEnlargeView itemView){
        itemView.setFocusable(true);
        itemView.setClickable(true);

        itemView.setOnClickListener(this);

        itemView.setOnFocusChangeListener(this);

        // Items are ITEM_WIDTH wide but spaced by ITEM_LEFT, so they overlap when ITEM_LEFT is
        // smaller than ITEM_WIDTH.
        LayoutParams lp = new LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);
        lp.leftMargin = rowOffset;
        lp.topMargin = getPaddingTop();
        lp.rightMargin = getPaddingRight();

        addView(itemView, lp);

        // With ITEM_LEFT = 200, the third item added gets leftMargin 400.
        rowOffset += ITEM_LEFT;
        return itemView;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Scrolls the parent by one item step before normal focus handling moves focus, so the
        // focused item stays in view.
        View nextFocus = null;
        int FOCUS_RIGHT = 0;
        // Assumes the direct parent is a HorizontalScrollView; any other parent throws
        // ClassCastException.
        HorizontalScrollView hs = (HorizontalScrollView) getParent();

        int mvw = hs.getMeasuredWidth(); //Length of Order History list visible
        int smx = hs.getScrollX(); //Total length scrolled in Horizontal Scroll View
        int ml = this.getMeasuredWidth(); //Length of Order History Layout

        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                FOCUS_RIGHT = View.FOCUS_RIGHT;
            }
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                FOCUS_RIGHT = View.FOCUS_LEFT;
            }
            // Keys other than left and right take the default path without any scroll check.
            if (FOCUS_RIGHT == 0) {
                return super.dispatchKeyEvent(event);
            }

            View focusView = findFocus();
            if (focusView != null) {
                nextFocus = focusView.focusSearch(FOCUS_RIGHT);
            }
            if (nextFocus != null && nextFocus instanceof AutoButtonTimeNoEnlargeView) {
                int left = nextFocus.getLeft(); //But this Left is total length from beginning of layout.

                // Width still hidden to the right of the visible area; with ml 1200, smx 200, mvw
                // 800 it is 200.
                int diff = ml - smx - mvw;

                // When the whole row fits in the visible width, no scrolling is needed.
                if (mvw < ml) {
                    if (FOCUS_RIGHT == View.FOCUS_RIGHT) {
                        //Move to right only when 2 Items are inside visible order History list and there is more item[diff > 0]
                        if (left - smx >= ITEM_LEFT*2 && diff > 0) {
                            hs.smoothScrollTo(smx + ITEM_LEFT, 0);
                        }
                    }

                    if (FOCUS_RIGHT == View.FOCUS_LEFT){
                        //Move to left only when 1 Item is inside list
                        if(left - smx < ITEM_LEFT && smx > 0){
                            hs.smoothScrollTo(smx - ITEM_LEFT, 0);
                        }
                    }

                }
            }
        }

        // Focus still moves through the default handling after any scroll started above.
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View view) {
        //While the menu is focused, a click cancels the order; otherwise it opens the item.
        if(focusInMenu) {
            // The deleted view and its neighbours are saved now because updateViewListDelete()
            // uses them later to pick the next focus and shift items.
            deleteView = view;
            rightView = view.focusSearch(View.FOCUS_RIGHT);
            leftView = view.focusSearch(View.FOCUS_LEFT);

            if (rightView != null && rightView instanceof AutoButtonTimeNoEnlargeView) { //Order view has a Right view and it is of type Order
                nextFocusView = rightView;
            } else { //Order view deleted is the last element in the list, so focus should go to left element
                nextFocusView = leftView;
            }
            // The item tag must be an Integer, or the cast throws; no listener set means a
            // NullPointerException.
            onItemClickListener.onCancelMenuClicked((Integer) view.getTag());
        }
        else{
            onItemClickListener.onItemImageClicked((Integer) view.getTag());
        }
    }

    /**
     * Call only after a cancel click in onClick; deleteView must be set, and rightView may be
     * null or not an AutoButtonTimeNoEnlargeView when the deleted item was the last one.
     */
    public void updateViewListDelete(){

        //The deleted view starts a month zone, so the zone start marker has to move.
        if(((AutoButtonTimeNoEnlargeView)deleteView).isZoneStart() && rightView instanceof AutoButtonTimeNoEnlargeView){
            //Next order starts a zone or is in the same month: it becomes the selected zone start
            if(((AutoButtonTimeNoEnlargeView)rightView).isZoneStart() ||
                    (((AutoButtonTimeNoEnlargeView)rightView).getOrderDateString().substring(0,7)).equals(((AutoButtonTimeNoEnlargeView)deleteView).getOrderDateString().substring(0,7))) {
                ((AutoButtonTimeNoEnlargeView) rightView).setAsSelectedStart(true);
            }
            //Next order is in another month without starting a zone: look to the left for the zone start
            else if(!((AutoButtonTimeNoEnlargeView)rightView).isZoneStart() &&
                    !((AutoButtonTimeNoEnlargeView)rightView).getOrderDateString().substring(0,7).equals(((AutoButtonTimeNoEnlargeView)deleteView).getOrderDateString().substring(0,7))) {
                View v = rightView;

                // The deleted view, still in the layout, is passed over.
                while (v == deleteView || !((AutoButtonTimeNoEnlargeView) v).isZoneStart()) {
                    v = v.focusSearch(View.FOCUS_LEFT);
                }
                ((AutoButtonTimeNoEnlargeView) v).setAsSelectedStart(true);
            }
        }

        //Process is First Remove the element from List. Then View the elements right of Present element. then Reduce its position and Set the Layout partrameters.
        removeViewInLayout(deleteView);
        // The next item added goes one step left to fill the freed slot.
        rowOffset -= ITEM_LEFT;
        View currentView = rightView;
        while(currentView != null && currentView instanceof AutoButtonTimeNoEnlargeView){
            LayoutParams lp = new LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);
            // Each item to the right of the removed one moves left by one step, using its left
            // position from the last layout pass.
            lp.leftMargin = currentView.getLeft() - ITEM_LEFT;
            lp.topMargin = getPaddingTop();
            lp.rightMargin = getPaddingRight();
            currentView.setLayoutParams(lp);
            currentView.requestLayout();
            currentView = currentView.focusSearch(View.FOCUS_RIGHT);
        }
        // New margins take effect on the next layout pass.
        requestLayout();
        if(nextFocusView != null){
            nextFocusView.requestFocus();
            nextFocusView.requestLayout();
            nextFocusView.invalidate();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The month key is the first 7 characters of the order date string; the zone marker is
        // updated only when focus enters a different month.
        if(hasFocus && v instanceof AutoButtonTimeNoEnlargeView){
            if(zoneStartView == null || !(zoneStartView.getOrderDateString().substring(0,7)).equals(((AutoButtonTimeNoEnlargeView)v).getOrderDateString().substring(0,7))) {
                if (zoneStartView != null) {
                    zoneStartView.setAsSelectedStart(false);
                }

                zoneStartView = (AutoButtonTimeNoEnlargeView) v; //Zone Start view will be tracked by this variable when the Order His screen is in focus
                // Walks left until it reaches an item marked as zone start; the leftmost item in
                // each month must be one, or focusSearch returns a non-item or null and the cast
                // or call fails.
                while (!zoneStartView.isZoneStart()) {
                    zoneStartView = (AutoButtonTimeNoEnlargeView)zoneStartView.focusSearch(View.FOCUS_LEFT);
                }
                zoneStartView.setAsSelectedStart(true); //Mark the start view of the focused order's zone
            }
        }
    }

    /**
     * Empty default methods, so callers override only the callbacks they need.
     */
    public static class onItemClickListener {

        public void onItemImageClicked(int itemIndex) {}

        public void onCancelMenuClicked(int itemIndex) {}
    }
}
