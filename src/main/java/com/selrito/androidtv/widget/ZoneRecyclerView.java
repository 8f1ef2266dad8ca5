/*
 * A RecyclerView for D-pad navigation in which each child has two highlightable parts, an image
 * area and a menu label. On every draw it moves the focused child to the top of the drawing order
 * and enlarges it by 1.1: it either shows the child's focus image or selects its menu text,
 * depending on focusInMenu. Up and down keys never move focus between children. On key up they
 * switch the highlight inside the selected child through childFocusChanged. Center and enter
 * report the selected child and the active part to the listener. Children must contain the
 * item_inner_menu, menu_container, image_view_focus and image_container views.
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

/**
 * Customized zone
 *
 */

public class ZoneRecyclerView extends RecyclerView {


    /**
     * Child currently drawn as highlighted: scaleCurrentView sets it, unScalePrevView clears it,
     * and childFocusChanged and the click callback act on it.
     */
    protected View mMySelectedView = null;
    /**
     * Index of the child drawn last. It is -1 when bringChildToFront gets a view that is not a
     * child, such as null when nothing has focus, and getChildDrawingOrder then keeps the normal
     * order.
     */
    private int position = 0;
    protected RelativeLayout zoneContainer;
    private TextView menuView;
    /**
     * True when the highlight is on the menu label rather than the image. It also tells the scale
     * and unscale methods which set of views to touch, so it must match what is currently shown.
     */
    private boolean focusInMenu = false;
    private ImageView bg;
    /**
     * One-shot guard for the initial focus request in dispatchDraw.
     */
    private boolean forceFocused = false;

    private onItemClickListener onItemClickListener = null;

    public ZoneRecyclerView(Context context) {
        super(context);
        // Drawing order must be enabled for getChildDrawingOrder to be used. Clipping is off so a
        // child scaled to 1.1 can draw past its own bounds and the padding.
        this.setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public ZoneRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public ZoneRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setOnItemClickListener(onItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try {
            // A failing draw is only logged, so the focus and highlight steps below still run.
            super.dispatchDraw(canvas);
        } catch (Exception e) {
            Log.d("ZoneGridView", e.toString());
        }
        // Give the first child focus once, after children are available.
        if (!forceFocused && getChildCount() > 0) {
            requestFocus();
            getChildAt(0).requestFocus();
            forceFocused = true;
        }
        // Running on every draw lets the highlight follow focus without a focus listener.
        drawSelector();
    }

    private void drawSelector() {
        View selChild = getFocusedChild();
        bringChildToFront(selChild);
        // Rescales only when focus has moved to another child; otherwise every redraw would
        // reapply it.
        if (selChild != null && selChild != mMySelectedView) {
            scaleCurrentView();
        }
    }

    /**
     * Undoes the previous highlight first so only one child is enlarged. focusInMenu is left as it
     * is, so when a user on the menu row moves sideways, the next child's menu is highlighted.
     */
    private void scaleCurrentView() {
        View childView = getFocusedChild();
        unScalePrevView();
        if (childView != null) {
            mMySelectedView = childView;
            if (focusInMenu) {
                menuView = ((TextView) mMySelectedView.findViewById(R.id.item_inner_menu));
                menuView.setSelected(true);

                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
                zoneContainer.setScaleX(1.1f);
                zoneContainer.setScaleY(1.1f);
            } else {
                bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
                bg.setVisibility(View.VISIBLE);

                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
                zoneContainer.setScaleX(1.1f);
                zoneContainer.setScaleY(1.1f);
            }
        }
    }

    /**
     * Reverses scaleCurrentView with the current focusInMenu, which childFocusChanged keeps in
     * step with the shown highlight.
     */
    private void unScalePrevView() {
        if (mMySelectedView != null) {

            if (focusInMenu) {
                menuView = ((TextView) mMySelectedView.findViewById(R.id.item_inner_menu));
                menuView.setSelected(false);

                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
                zoneContainer.setScaleX(1.0f);
                zoneContainer.setScaleY(1.0f);
            } else {
                bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
                bg.setVisibility(View.INVISIBLE);

                zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
                zoneContainer.setScaleX(1.0f);
                zoneContainer.setScaleY(1.0f);
            }
            mMySelectedView = null;
        }
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        if (position != -1) {//If an item is focused, swap it with the last one.
            if (i == childCount - 1)//If it is the last one, return the location of the item.
                return position;
            else if (i == position)//If it is a location of item, return the last one.
                return childCount - 1;
            else//Normal order.
                return i;
        } else {
            return i;
        }
    }

    @Override
    public void bringChildToFront(View child) {
        // Unlike the ViewGroup version, this leaves the child list unchanged and only changes draw
        // order, so child indices stay stable.
        position = indexOfChild(child);//Gets the index of item,then re-draw .
        postInvalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Down events for up and down are swallowed, so the RecyclerView never moves focus
        // vertically. Left and right reach super.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP)) {
            return true;
        }
        if (event != null && event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                // Down only moves from image to menu, and needs a selected child. Up only moves
                // from menu to image. Both key ups are consumed.
                if (!focusInMenu && mMySelectedView != null) {
                    childFocusChanged();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                if (focusInMenu) {
                    childFocusChanged();
                }
                return true;
            } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER || event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                if (focusInMenu) { //Click menu
                    onItemClickListener.onItemClicked(mMySelectedView, true);
                } else {// Click icon
                    onItemClickListener.onItemClicked(mMySelectedView, false);
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Moves the highlight inside mMySelectedView between the image and the menu, so that view must
     * be non-null. Each branch mirrors the other.
     */
    public void childFocusChanged(){
        if (focusInMenu) {
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
            zoneContainer.setScaleX(1.0f);
            zoneContainer.setScaleY(1.0f);

            bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
            bg.setVisibility(View.VISIBLE);

            menuView = ((TextView) mMySelectedView.findViewById(R.id.item_inner_menu));
            menuView.setSelected(false);

            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
            zoneContainer.setScaleX(1.1f);
            zoneContainer.setScaleY(1.1f);
        } else {
            bg = (ImageView) mMySelectedView.findViewById(R.id.image_view_focus);
            bg.setVisibility(View.INVISIBLE);
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.image_container);
            zoneContainer.setScaleX(1.0f);
            zoneContainer.setScaleY(1.0f);

            menuView = ((TextView) mMySelectedView.findViewById(R.id.item_inner_menu));
            menuView.setSelected(true);
            zoneContainer = (RelativeLayout) mMySelectedView.findViewById(R.id.menu_container);
            zoneContainer.setScaleX(1.1f);
            zoneContainer.setScaleY(1.1f);
        }
        // The flag is flipped after the views change, so a later unScalePrevView undoes the part
        // now shown.
        focusInMenu = !focusInMenu;
    }

    /**
     * Passing false makes the next draw that has children request focus on the first child again.
     */
    public void setForceFocused(boolean forceFocused) {
        this.forceFocused = forceFocused;
    }


    /**
     * Base callback with an empty body, meant to be subclassed. menuSelected is true when the menu
     * label, not the image, was active.
     */
    public static class onItemClickListener {
        public void onItemClicked(View view, boolean menuSelected) {
        }
    }

    /**
     * Callback of the same shape for a container click, with an empty default body.
     */
    public static class onZoneRecyclerItemContainerClickListener {
        public void onContainerClicked(View view, boolean containerSelected) {
        }
    }
}
