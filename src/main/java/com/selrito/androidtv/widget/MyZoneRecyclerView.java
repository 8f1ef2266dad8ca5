/*
 * Adapts a RecyclerView for remote-control navigation where each child has an image area and a
 * menu area. On every draw the focused child is recorded as the one to paint last and, if focus
 * moved, the previous child is restored and the new one scaled by 1.1 in the current mode (image
 * or menu). Up and down keys never scroll; on key-up they switch the highlight between the
 * selected child's image and menu, and center/enter reports the child with an isMenu flag. The
 * first draw that finds children gives focus to child 0.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;

public class MyZoneRecyclerView extends RecyclerView {

    /**
     * Child currently shown as highlighted; null before the first focus.
     */
    protected View mMySelectedView = null;
    protected RelativeLayout zoneContainer;
    private TextView menuView;
    private ImageView bg;
    /**
     * Index of the child to paint last, taken from indexOfChild; -1 when no child is focused,
     * which leaves the drawing order unchanged.
     */
    private int position = 0;
    /**
     * Which part of the selected child is highlighted; it carries over when focus moves sideways
     * to another child.
     */
    private boolean focusInMenu = false;
    private boolean forceFocused = false;

    /**
     * Custom drawing order lets getChildDrawingOrder paint the focused child on top, and disabling
     * clipping lets the 1.1 scaled child draw past its bounds.
     */
    public MyZoneRecyclerView(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public MyZoneRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public MyZoneRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Exceptions from the default child drawing are logged and swallowed, so the focus and
     * highlight steps below still run.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            super.dispatchDraw(canvas);
        }catch (Exception e){
            Log.d("ZoneGridView", e.toString());
        }
        // Runs until the first draw with children, then stays off until setForceFocused(false).
        if(!forceFocused) {
            // give the first child focus once children exist
            if (getChildCount() > 0) {
                requestFocus();
                getChildAt(0).requestFocus();
                forceFocused = true;
            }
        }
        drawSelector();
    }

    /**
     * Called on every draw; scaling runs only when focus reached a child other than the
     * highlighted one, so repeated draws do not redo it.
     */
    private void drawSelector() {
        View currentFocused = this.getFocusedChild();
        bringChildToFront(currentFocused);
        if (currentFocused != null && currentFocused != mMySelectedView) {
            scaleCurrentView();
        }
    }

    private void scaleCurrentView() {
        View currentFocused = this.getFocusedChild();
        // In menu mode a child whose menu container is tagged with item_id -1 is a blank
        // placeholder; focus is sent back to the previous child and no highlight changes.
        if (focusInMenu) {
            zoneContainer = (RelativeLayout) currentFocused.findViewById(R.id.menu_container);
            if((int) zoneContainer.getTag(R.id.item_id) == -1) {
                //blank view  is preserved for menu!
                mMySelectedView.requestFocus();
                return;
            }
        }
        // The old child is restored in the current mode before the new one is scaled in that same
        // mode.
        unScalePrevView();
        if (currentFocused != null) {
            mMySelectedView = currentFocused;
            if (focusInMenu) {
                menuView = (TextView)mMySelectedView.findViewById(R.id.item_inner_menu);
                menuView.setSelected(true);
                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
                zoneContainer.setScaleX(1.1f);
                zoneContainer.setScaleY(1.1f);
            } else {
                bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
                bg.setVisibility(VISIBLE);
                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
                zoneContainer.setScaleX(1.1f);
                zoneContainer.setScaleY(1.1f);
            }
        }
    }

    private void unScalePrevView() {
        if (mMySelectedView != null) {
            if (focusInMenu) {
                menuView = (TextView)mMySelectedView.findViewById(R.id.item_inner_menu);
                menuView.setSelected(false);
                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
                zoneContainer.setScaleX(1.0f);
                zoneContainer.setScaleY(1.0f);

            } else {
                bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
                bg.setVisibility(INVISIBLE);
                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
                zoneContainer.setScaleX(1.0f);
                zoneContainer.setScaleY(1.0f);
            }
            mMySelectedView = null;
        }
    }


    /**
     * Swaps the recorded child with the last slot: with 5 children and position 1, iteration 4
     * returns 1 and iteration 1 returns 4, so child 1 is painted on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int iteration) {
        if (position != -1) {
            if (iteration == childCount - 1) {
                return position;
            }
            if (iteration == position) {
                return childCount - 1;
            }
        }
        return iteration;
    }


    /**
     * Reorders no children; it only records the index and schedules a redraw so
     * getChildDrawingOrder applies it.
     */
    @Override

    public void bringChildToFront(View child) {
        position = indexOfChild(child);
        postInvalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event != null){
            // Up and down key-downs are consumed so the RecyclerView never moves focus vertically;
            // the switching happens on key-up below.
            if (event.getAction() == KeyEvent.ACTION_DOWN
                    && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
                return true;
            }
            if (event.getAction() == KeyEvent.ACTION_UP) {
                // Down moves the highlight into the menu, unless nothing is selected, the menu is
                // a blank placeholder, or it is already there.
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (mMySelectedView == null) {
                        return true;
                    }
                    zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
                    if((int) zoneContainer.getTag(R.id.item_id) == -1){
                        //blank view  is preserved for menu!
                        return true;
                    }
                    if (!focusInMenu) {
                        childFocusChanged();
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                    // Up returns the highlight to the image only when it is in the menu.
                    if (focusInMenu) {
                        childFocusChanged();
                    }
                    return true;
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    if (focusInMenu) {
                        onItemClickListener.onItemClicked(mMySelectedView, true);
                    } else {
                        onItemClickListener.onItemClicked(mMySelectedView, false);
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Requires a non-null mMySelectedView; it moves the 1.1 scale and the selected or visible
     * state from one area of that child to the other, then flips the mode.
     */
    public void childFocusChanged() {
        if (focusInMenu) {
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
            zoneContainer.setScaleX(1f);
            zoneContainer.setScaleY(1f);
            bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
            bg.setVisibility(VISIBLE);
            menuView = (TextView)mMySelectedView.findViewById(R.id.item_inner_menu);
            menuView.setSelected(false);
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
            zoneContainer.setScaleX(1.1f);
            zoneContainer.setScaleY(1.1f);
        } else {
            bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
            bg.setVisibility(INVISIBLE);
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
            zoneContainer.setScaleX(1.0f);
            zoneContainer.setScaleY(1.0f);
            menuView = (TextView)mMySelectedView.findViewById(R.id.item_inner_menu);
            menuView.setSelected(true);
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
            zoneContainer.setScaleX(1.1f);
            zoneContainer.setScaleY(1.1f);
        }
        focusInMenu = !focusInMenu;
    }


    /**
     * Passing false makes the next draw give focus to child 0 again.
     */
    public void setForceFocused(boolean forceFocused) {
        this.forceFocused = forceFocused;
    }

    public static class onZoneRecyclerItemContainerClickListener {

        public void onContainerClicked(View container, boolean isMenu) {

        }
    }
    private onItemClickListener onItemClickListener = null;

    /**
     * Plain class with a no-op method, so callers subclass it and override onItemClicked.
     */
    public static class onItemClickListener {
        public void onItemClicked(View v , boolean isMenu) {

        }
    }

    public void setOnItemClickListener(MyZoneRecyclerView.onItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
