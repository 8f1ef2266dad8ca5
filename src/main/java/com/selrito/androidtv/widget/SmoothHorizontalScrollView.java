/*
 * Replaces the framework's scroll-to-focus behaviour with a delta computed per D-pad key press.
 * dispatchKeyEvent predicts the next focus with focusSearch and stores the delta in scrollX before
 * calling super. The framework then asks computeScrollDeltaToGetChildRectOnScreen for that value
 * when focus moves. Optional listeners are told when more content should load, when the scroll
 * position leaves or reaches the left edge, and when no usable next focus exists. The finshed flag
 * links key-down to key-up so that a held key moves focus only once.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.selrito.androidtv.R;

/**
 * Horizontal scroll view that computes its own scroll delta on D-pad focus moves.
 * No smooth scroll yet!
 */
public class SmoothHorizontalScrollView extends HorizontalScrollView {

    private static final String TAG = "ATV_" + SmoothHorizontalScrollView.class.getSimpleName();
    /**
     * Focus direction from the current key press; 0 means the key is not handled here.
     */
    private int direct;
    /**
     * These three widths come from dimension resources and are matched exactly against measured
     * item widths to choose a scroll rule.
     */
    private int horizontalWidth;
    private int verticalWidth;
    private int normalWidth;
    /**
     * Delta returned to the framework for the current key press; it is reset to 0 for every event
     * so that other keys cause no automatic scroll.
     */
    private int scrollX = 0;

    private OnFocusCanceledListener onFocusCanceledListener = null;
    private OnVideoDismissListener onVideoDismissListener = null;
    private OnLoadingMoreListener onLoadingMoreListener = null;

    private boolean finshed = true; // false between key down and key up

    public SmoothHorizontalScrollView(Context context) {
        super(context);
        initConfig();
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initConfig();
    }

    public SmoothHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initConfig();
    }

    public void setOnLoadingMoreListener(OnLoadingMoreListener onLoadingMoreListener) {
        this.onLoadingMoreListener = onLoadingMoreListener;
    }

    public void setOnFocusCanceledListener(OnFocusCanceledListener onFocusCanceledListener) {
        this.onFocusCanceledListener = onFocusCanceledListener;
    }

    public void setOnVideoDismissListener(OnVideoDismissListener onVideoDismissListener) {
        this.onVideoDismissListener = onVideoDismissListener;
    }
    private void initConfig() {
        verticalWidth = getResources().getDimensionPixelSize(R.dimen.item_vertical_width);
        horizontalWidth = getResources().getDimensionPixelSize(R.dimen.item_horizontal_width);
        normalWidth = getResources().getDimensionPixelSize(R.dimen.item_normal_width);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The reset comes first so that key-up and unhandled keys leave a delta of 0.
        scrollX = 0;
        if(event != null && event.getAction() == KeyEvent.ACTION_DOWN){
            if(!finshed && event.getRepeatCount() > 0){ // discard repeated key-down events until key up
                return true;
            }
            finshed = false;
            if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                direct = View.FOCUS_LEFT;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                direct = View.FOCUS_RIGHT;
            }else if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP){
                direct = View.FOCUS_UP;
            }else{
                direct = 0;
            }
            // Other keys, including DPAD_DOWN, go straight to the default handling with scrollX
            // still 0.
            if(direct == 0){
                return super.dispatchKeyEvent(event);
            }
            int mScrollViewWidth = getWidth(); // current scroll view width
            int currentScrollX = getScrollX();
            int maxScrollX = currentScrollX + mScrollViewWidth;
            View currenFocus = findFocus(); // current focus view
            View nextFocus = null;
            if(currenFocus != null)
                nextFocus = currenFocus.focusSearch(direct);
            if(nextFocus != null && !(nextFocus instanceof PagerTabStrip)){
                int nextFoucsWidth = nextFocus.getMeasuredWidth();
                // Remaining content to the right of the viewport. Example: child width 4000,
                // scroll 1000 and view width 1920 leave 1080.
                int currentScrollMaxWidth = getChildAt(0).getWidth() - currentScrollX
                        - mScrollViewWidth;// remaining scrollable width to the right
                int paddingLeft1 = 0;
                int paddingLeft2 = 0;
                int secondChildWidth = 0;
                // When the content is a LinearLayout, it must have at least two children, because
                // both the first and the second are read.
                if(getChildAt(0) instanceof LinearLayout){
                    secondChildWidth = ((LinearLayout)getChildAt(0)).getChildAt(0).getWidth();
                    paddingLeft1 = ((LinearLayout) getChildAt(0)).getChildAt(0).getPaddingLeft();
                    paddingLeft2 = ((LinearLayout) getChildAt(0)).getChildAt(1).getPaddingLeft();
                }
                if (direct == View.FOCUS_RIGHT ) { // turn to right
                    if(((nextFoucsWidth == verticalWidth) || (nextFoucsWidth == horizontalWidth)) && currentScrollMaxWidth > 0){
                        // Example: next left 900, first-child width 300, paddings 20, 40 and 20,
                        // and current scroll 100 give a delta of 900 + 300 - 20 - 100 - 40 - 20 =
                        // 1020.
                        scrollX = nextFocus.getLeft() + secondChildWidth - paddingLeft1 - currentScrollX
                                - getChildAt(0).getPaddingLeft() - paddingLeft2;
                    }else if(nextFoucsWidth == normalWidth &&
                            (currenFocus.getMeasuredWidth() == horizontalWidth
                            || currenFocus.getMeasuredWidth() == verticalWidth)){
                        // Moving from a wide item to a normal-width one aligns on the current
                        // item's left edge instead of the next one's.
                        scrollX = currenFocus.getLeft() + secondChildWidth - paddingLeft1 - currentScrollX
                                - getChildAt(0).getPaddingLeft() - paddingLeft2;
                    }

                    // This fires on every right press while the remaining width is at most one
                    // viewport wide, for example 1080 ≤ 1920.
                    if (onLoadingMoreListener != null && currentScrollMaxWidth <= mScrollViewWidth) {
                        onLoadingMoreListener.OnLoadingMore();
                    }
                } else if (direct == View.FOCUS_LEFT) { // turn to left
                    if(((nextFoucsWidth == horizontalWidth) || (nextFoucsWidth == verticalWidth)) && currentScrollX > 0){
                        // Example: scroll 500 and width 1920 give maxScrollX 2420. With next left
                        // 1500, first-child width 300, padding 20, next width 400 and child
                        // padding 40, the result is 160. Because 500 > 160, the delta becomes
                        // -160. A result of 500 or more would give -500 and stop at the left edge.
                        scrollX = maxScrollX - nextFocus.getLeft()
                                - secondChildWidth - paddingLeft1 - nextFoucsWidth
                                - getChildAt(0).getPaddingLeft();
                        if(currentScrollX > scrollX) // never scroll past the left edge
                            scrollX = -scrollX;
                        else
                            scrollX = -currentScrollX;
                    } else if(nextFoucsWidth == normalWidth &&
                            (currenFocus.getMeasuredWidth() == horizontalWidth
                            || currenFocus.getMeasuredWidth() == verticalWidth)){
                        scrollX = maxScrollX - currenFocus.getLeft()
                                - secondChildWidth - paddingLeft1 - currenFocus.getMeasuredWidth()
                                - getChildAt(0).getPaddingLeft();
                        if(currentScrollX > scrollX) // never scroll past the left edge
                            scrollX = -scrollX;
                        else
                            scrollX = -currentScrollX;
                    }else if (!(nextFocus instanceof ProgramItemView)){
                        // A next focus that is not a ProgramItemView scrolls all the way back to
                        // the left edge.
                        scrollX = -currentScrollX;
                    }
                }
                if (onVideoDismissListener != null) {
                    // The check uses the predicted position after this delta: true when the view
                    // will sit right of the left edge, false when it will be at 0.
                    if( getScrollX() + scrollX > 0){ // control video player
                        onVideoDismissListener.onVideoDismiss(true);
                    } else {
                        onVideoDismissListener.onVideoDismiss(false);
                    }
                }
            }else if (onFocusCanceledListener != null){
                // Reached when nextFocus is null or is a PagerTabStrip. Current focus may itself
                // be null, which passes null for both arguments.
                onFocusCanceledListener.onFocusCanceled(currenFocus, nextFocus);
            }
        }else if(event != null && event.getAction() == KeyEvent.ACTION_UP){
            finshed = true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // The framework calls this while moving focus inside super.dispatchKeyEvent, so the value
        // set for this key press is used in place of the default centring logic.
        return scrollX;
    }

    @Override
    public void fling(int velocityX) {
        // Flings travel at a quarter of the requested velocity.
        super.fling(velocityX / 4);
    }

    /**
     * The listeners are plain classes with empty methods, so callers subclass them and override
     * only what they need.
     */
    public static class OnFocusCanceledListener {
        /**
         * called when no next focus is found or the next focus is a PagerTabStrip
         *
         * @param current
         * @param next
         */
        public void onFocusCanceled(View current, View next) {
        }
    }

    public static class OnVideoDismissListener {
        /**
         * dismiss video player window
         *
         * @param dismissed true dismissed false not
         */
        public void onVideoDismiss(boolean dismissed) {
        }
    }

    public static class OnLoadingMoreListener {
        public void OnLoadingMore() {
        }
    }
}
