/*
 * Lays out program item views on a two-row horizontal strip and wires up D-pad focus between them.
 * Callers add items one at a time through addItemView with consecutive positions. Each position
 * modulo 11 picks a fixed slot in a repeating pattern: one vertical-sized item that both rows
 * continue after, then ten items alternating between the top row and the bottom row. The per-row x
 * offsets in rowOffset advance as items are placed, and each new item links its left and right
 * focus targets to earlier entries in mViewList. The child that last held focus is remembered so
 * that focus returning to the layout lands on it, and clearContent resets all of this before a
 * fresh fill.
 */
package com.selrito.androidtv.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.selrito.androidtv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the click listener of every added item and passes each click to the
 * OnItemClickedListener.
 */
public class HorizontalFlowLayout extends FrameLayout implements View.OnClickListener {
    private static final String TAG = "ATV_HorizontalFlowLayout";

    /**
     * 控制什么样的方式显示人
     */
    public final static int Vertical = 0;
    public final static int Horizontal = 1;
    public final static int Normal = 2;

    /**
     * Item sizes in pixels, loaded from dimension resources by the first instance's init; -1 in
     * ITEM_V_WIDTH marks them as not yet loaded, and being static they are shared by every
     * instance.
     */
    public static int ITEM_V_WIDTH = -1;
    public static int ITEM_V_HEIGHT = -1;
    public static int ITEM_H_WIDTH = -1;
    public static int ITEM_H_HEIGHT = -1;
    public static int ITEM_NORMAL_WIDTH = -1;
    public static int ITEM_NORMAL_HEIGTH = -1;
    /**
     * Gap in pixels between neighbouring items, both horizontally and between the two rows; it is
     * also the default dividerSize for the four-argument addItemView.
     */
    public static int DIVIDE_SIZE = 0;


    /**
     * Static, so it is shared by every instance; clearContent resets it to zero.
     */
    public static int scrolledValue = 0;//移动的距离


    /**
     * Multiplies every item size; each constructor and init set it to 1, so sizes are used exactly
     * as loaded.
     */
    private float mDensityScale;

    /**
     * 每一行当前的横向偏移
     */
    private int[] rowOffset;


    /**
     * Items in the order they were added; addItemView looks up earlier neighbours by position, so
     * an item's index here must equal its position.
     */
    List<View> mViewList = new ArrayList<View>();
    /**
     * First item added since the last clearContent; focusMoveToLeft and focusMoveToPreFocused
     * target it.
     */
    private View mLeftView;
    /**
     * Latest item added with lineNum 0; it stays null if no such item has been added.
     */
    private View mRightView;

    /**
     * Direct child that last held focus, updated in requestChildFocus; it starts as the first item
     * added and is where focus returns when the layout regains it.
     */
    private View lastFocusedView;

    AnimatorSet mScaleAnimator;

    /**
     * Stores the listener that onClick calls; it has to be set before any item is clicked, because
     * onClick calls it without a null check.
     */
    public void OnItemClickedListener(OnItemClickedListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    private OnItemClickedListener onItemClickListener;

    public HorizontalFlowLayout(Context context) {
        super(context);
        // Index 0 holds the current x offset of the top row and index 1 that of the bottom row.
        rowOffset = new int[2];
        mDensityScale = 1;
        onItemClickListener = null;
        init();
    }

    public HorizontalFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        rowOffset = new int[2];
        mDensityScale = 1;
        onItemClickListener = null;
        init();
    }

    private void init() {
        // Runs only while ITEM_V_WIDTH is still -1, so later instances reuse the static sizes.
        if (ITEM_V_WIDTH == -1) {

            DIVIDE_SIZE = getResources().getDimensionPixelSize(R.dimen.item_divider_size);
            ITEM_V_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_vertical_width);
            ITEM_V_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_vertical_heigth);
            ITEM_H_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_horizontal_width);
            ITEM_H_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_horizontal_heigth);
            ITEM_NORMAL_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_normal_width);
            ITEM_NORMAL_HEIGTH = getResources().getDimensionPixelSize(R.dimen.item_normal_heigth);
        }


        mDensityScale = 1;

        // Children may draw outside this layout's bounds and padding without being cut off.
        setClipChildren(false);
        setClipToPadding(false);
    }

    /**
     * Returns null for a position at or past the end of the list; a negative position still
     * reaches List.get and throws.
     */
    public View getItemView(int position) {
        if (position >= mViewList.size())
            return null;
        return mViewList.get(position);
    }

    /**
     * 添加子View
     *
     * @param position 添加位置 自增 的坐标标签
     * @param lineNum  为0时该View记为最右侧的View
     */
    public View addItemView(final ProgramItemView view, final int position, final int lineNum) {
        // Uses the shared DIVIDE_SIZE gap.
        return addItemView(view, position, lineNum, DIVIDE_SIZE);
    }

    /**
     * Precondition: position must equal the number of items already added, starting at 0 after
     * clearContent, because focus links read mViewList at position - 1 and position - 2. For
     * example, position 1 with one earlier item links back to mViewList.get(0). Returns the same
     * view it was given.
     */
    public ProgramItemView addItemView(final ProgramItemView view, final int position, final int lineNum, final int dividerSize) {
        if (lineNum == 0) {
            mRightView = view;
        }
        view.setFocusable(true);
        view.setClickable(true);
        // Clicks on every item come back to onClick in this class.
        view.setOnClickListener(this);
        mViewList.add(view);
        // 每11个子View为一组，按固定的两行布局排列
        switch (position % 11) {
            // Slot 0 of each group is the vertical-sized item at the current top-row offset, and
            // afterwards both rows start after it. For example, with width 200 and divider 10
            // starting from offset 0, both offsets become 210.
            case 0:
                FrameLayout.LayoutParams verticalLeftLayout = new FrameLayout.LayoutParams((int) (ITEM_V_WIDTH * mDensityScale), (int) (ITEM_V_HEIGHT * mDensityScale));
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion,Vertical);
                verticalLeftLayout.leftMargin = rowOffset[0];
                verticalLeftLayout.topMargin = getPaddingTop();
                verticalLeftLayout.rightMargin = getPaddingRight();
                addView(view, verticalLeftLayout);
                // The compound assignment narrows the float sum back to int, dropping any
                // fraction.
                rowOffset[0] += (ITEM_V_WIDTH * mDensityScale + dividerSize);
                rowOffset[1] = rowOffset[0];
                // From the second group on, slot 9 of the previous group (top, position - 2) and
                // slot 10 (bottom, position - 1) both move right into this item, and left goes
                // back to slot 9.
                if (position != 0) {
                    view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                    mViewList.get(position - 2).setNextFocusRightId(view.getId());
                    mViewList.get(position - 1).setNextFocusRightId(view.getId());
                }
                break;


            // Slot 1 is the first top-row item, placed right after the vertical item; its left and
            // right links go directly to and from that item at position - 1.
            case 1:

                FrameLayout.LayoutParams normalLayout = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));

                normalLayout.leftMargin = rowOffset[0];

                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion,Vertical);
                normalLayout.topMargin = getPaddingTop();
                normalLayout.rightMargin = getPaddingRight();
                addView(view, normalLayout);
                rowOffset[0] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);
                view.setNextFocusLeftId(mViewList.get(position - 1).getId());
                mViewList.get(position - 1).setNextFocusRightId(view.getId());
                break;
            // Slot 2 is the first bottom-row item; its left focus goes to the vertical item at
            // position - 2, whose right link stays on slot 1.
            case 2:
                FrameLayout.LayoutParams normalLayout11 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                view.setFocusable(true);
                // Tag 1 marks bottom-row items; top-row items get 0.
                view.setTag(R.integer.tag_view_postion, 1);
                normalLayout11.leftMargin = rowOffset[1];

                normalLayout11.topMargin = getPaddingTop();
                normalLayout11.rightMargin = getPaddingRight();

                // Moves the item below the top row by one normal height plus the gap, on top of
                // the padding.
                normalLayout11.topMargin += ((ITEM_NORMAL_HEIGTH * mDensityScale + dividerSize));

                {
                    addView(view, normalLayout11);

                    rowOffset[1] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);

                    view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                }
                break;
            // Slot 3 and the later top-row slots 5, 7 and 9 link both ways with the top-row item
            // two positions back.
            case 3:

                FrameLayout.LayoutParams normalLayout3 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                normalLayout3.leftMargin = rowOffset[0];
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, Vertical);
                normalLayout3.topMargin = getPaddingTop();
                normalLayout3.rightMargin = getPaddingRight();
                addView(view, normalLayout3);
                rowOffset[0] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);
                view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                mViewList.get(position - 2).setNextFocusRightId(view.getId());

                break;
            // Slot 4 and the later bottom-row slots 6, 8 and 10 link both ways with the bottom-row
            // item two positions back.
            case 4:
                FrameLayout.LayoutParams normalLayout4 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));

                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, 1);

                normalLayout4.leftMargin = rowOffset[1];
                normalLayout4.topMargin = getPaddingTop();
                normalLayout4.rightMargin = getPaddingRight();
                normalLayout4.topMargin += ((ITEM_NORMAL_HEIGTH * mDensityScale + dividerSize));
                {
                    addView(view, normalLayout4);
                    rowOffset[1] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);


                    view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                    mViewList.get(position - 2).setNextFocusRightId(view.getId());
                }
                break;
            // Slot 5 uses the horizontal item size instead of the normal one, and slot 6 below it
            // does the same.
            case 5:
                FrameLayout.LayoutParams verticalLeftLayout2 = new FrameLayout.LayoutParams((int) (ITEM_H_WIDTH * mDensityScale), (int) (ITEM_H_HEIGHT * mDensityScale));
                verticalLeftLayout2.leftMargin = rowOffset[0];
                verticalLeftLayout2.topMargin = getPaddingTop();
                verticalLeftLayout2.rightMargin = getPaddingRight();
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, 0);
                addView(view, verticalLeftLayout2);
                rowOffset[0] += (ITEM_H_WIDTH * mDensityScale + dividerSize);

                view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                mViewList.get(position - 2).setNextFocusRightId(view.getId());
                break;
            case 6:

                FrameLayout.LayoutParams verticalLeftLayout6 = new FrameLayout.LayoutParams((int) (ITEM_H_WIDTH * mDensityScale), (int) (ITEM_H_HEIGHT * mDensityScale));
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, 1);
                verticalLeftLayout6.leftMargin = rowOffset[1];
                verticalLeftLayout6.rightMargin = getPaddingRight();

                // Unlike the other bottom-row slots, this vertical shift is ITEM_H_HEIGHT plus the
                // gap, with no top padding and no density scale.
                verticalLeftLayout6.topMargin = ITEM_H_HEIGHT + dividerSize;
                addView(view, verticalLeftLayout6);
                rowOffset[1] += (ITEM_H_WIDTH * mDensityScale + dividerSize);


                view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                mViewList.get(position - 2).setNextFocusRightId(view.getId());
                break;
            case 7:
                FrameLayout.LayoutParams normalLayout7 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                normalLayout7.leftMargin = rowOffset[0];
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion,Vertical);
                normalLayout7.topMargin = getPaddingTop();
                normalLayout7.rightMargin = getPaddingRight();
                addView(view, normalLayout7);
                rowOffset[0] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);
                view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                mViewList.get(position - 2).setNextFocusRightId(view.getId());

                break;
            case 8:
                FrameLayout.LayoutParams normalLayout8 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, 1);
                normalLayout8.leftMargin = rowOffset[1];
                normalLayout8.topMargin = getPaddingTop();
                normalLayout8.rightMargin = getPaddingRight();
                normalLayout8.topMargin += ((ITEM_NORMAL_HEIGTH * mDensityScale + dividerSize));

                {
                    addView(view, normalLayout8);
                    rowOffset[1] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);


                    view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                    mViewList.get(position - 2).setNextFocusRightId(view.getId());
                }
                break;
            case 9:
                FrameLayout.LayoutParams normalLayout9 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                normalLayout9.leftMargin = rowOffset[0];
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, Vertical);
                normalLayout9.topMargin = getPaddingTop();
                normalLayout9.rightMargin = getPaddingRight();

                addView(view, normalLayout9);
                rowOffset[0] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);
                view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                mViewList.get(position - 2).setNextFocusRightId(view.getId());
                break;
            case 10:
                FrameLayout.LayoutParams normalLayout10 = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH * mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
                view.setFocusable(true);
                view.setTag(R.integer.tag_view_postion, 1);
                normalLayout10.leftMargin = rowOffset[1];
                normalLayout10.topMargin = getPaddingTop();
                normalLayout10.rightMargin = getPaddingRight();
                normalLayout10.topMargin += ((ITEM_NORMAL_HEIGTH * mDensityScale + dividerSize));
                {
                    addView(view, normalLayout10);
                    rowOffset[1] += (ITEM_NORMAL_WIDTH * mDensityScale + dividerSize);
                    view.setNextFocusLeftId(mViewList.get(position - 2).getId());
                    mViewList.get(position - 2).setNextFocusRightId(view.getId());
                }
                break;
        }
        // Only the first item added after a reset becomes the left-most target and the initial
        // last-focused view.
        if (mLeftView == null) {
            mLeftView = view;
        }

        if (lastFocusedView == null) {

            lastFocusedView = view;
        }
        // Runs once, when the second item arrives, pointing the first item's right focus at it.
        if (mViewList.size() == 2) {
            mViewList.get(0).setNextFocusRightId(view.getId());
            mLeftView.setNextFocusRightId(view.getId());
        }
        return view;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        // Records the direct child that contains focus, even when focus lands on a deeper
        // descendant of that child.
        lastFocusedView = child;
    }

    /**
     * The hook is empty, so an instance does nothing unless a subclass overrides it.
     */
    public static class OnItemClickedListener {
        public void onItemClicked(View view) {

        }
    }

    /**
     * Tries the remembered child first. Otherwise it scans children front to back when the
     * direction has the FOCUS_FORWARD bit (forward, right, down) and back to front otherwise
     * (backward, left, up), stopping at the first child that accepts focus.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction,
                                                  Rect previouslyFocusedRect) {
        if (lastFocusedView != null && lastFocusedView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }

        int count = getChildCount();
        int index;
        int increment;
        int end;
        if ((direction & FOCUS_FORWARD) != 0) {
            index = 0;
            increment = 1;
            end = count;
        } else {
            index = count - 1;
            increment = -1;
            end = -1;
        }

        for (int i = index; i != end; i += increment) {
            View child = getChildAt(i);
            if (child.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction,
                                  Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // When the layout itself takes focus, it hands focus straight to the remembered child.
        if (gainFocus) {
            if (null != lastFocusedView) {
                lastFocusedView.requestFocus();
            }
        }

    }

    /**
     * Requires at least one item added since the last clearContent, because mLeftView is
     * dereferenced directly.
     */
    public void focusMoveToLeft() {
        mLeftView.requestFocus();
    }

    /**
     * Requires an item added with lineNum 0 since the last clearContent.
     */
    public void focusMoveToRight() {
        mRightView.requestFocus();
    }


    public void focusMoveToPreFocused() {
        // Prefers the remembered child and otherwise falls back to the left-most item.
        if (lastFocusedView != null) {
            lastFocusedView.requestFocus();
        } else {
            mLeftView.requestFocus();
        }
    }


    /**
     * Each hook is empty, so an instance does nothing unless a subclass overrides it.
     */
    public static class FocusChangedCallBack {
        public void onFirstFocusInChild(ProgramItemView view) {
        }

        public void onLastFocusInChild(ProgramItemView view) {
        }

        public void onFirstFocusOutChild(ProgramItemView view) {
        }

        public void onLastFocusOutChild(ProgramItemView view) {
        }
    }

    @Override
    public void onClick(View view) {
        // The listener receives the item view that was clicked.
        onItemClickListener.onItemClicked(view);
    }

    /**
     * Call this before refilling: positions for addItemView restart at 0, and the focus targets
     * and the shared scrolledValue are reset.
     */
    public void clearContent() {
        lastFocusedView = null;
        mLeftView = null;
        mRightView = null;
        mViewList.clear();
// initialize offset information array
        rowOffset[0] = 0;
        rowOffset[1] = 1;
        scrolledValue = 0;
        // Detaches every child; the list and offsets above have already been reset.
        removeAllViews();
    }

}
