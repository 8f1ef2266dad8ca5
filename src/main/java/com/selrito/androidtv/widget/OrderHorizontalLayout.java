/*
 * Places ProgramItemView tiles at absolute positions in a FrameLayout using left margins from two
 * running row offsets. It supports three modes: vertical single row, horizontal two-row and normal
 * two-row. Item sizes come from dimension resources, read once into static fields that every
 * instance shares. The layout remembers its last focused child and sends focus back to it when
 * focus re-enters. It also offers shortcuts to focus the first item added, the latest row-0 item
 * or the last focused one. Item clicks go to an OnItemClickedListener when one is set.
 */
package com.selrito.androidtv.widget;

import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.FrameLayout;

import com.selrito.androidtv.R;

import java.util.ArrayList;
import java.util.List;

public class OrderHorizontalLayout extends FrameLayout implements OnClickListener {
	private static final String TAG = "ATV_HorizontalFlowLayout";

	/**
	 * 相邻Item的间隔
	 */
	private static int DIVIDE_SIZE;

	/**
	 * item 竖向 width
	 */
	private static int ITEM_V_WIDTH = -1;
	/**
	 * item 竖向 height
	 */
	private static int ITEM_V_HEIGHT = -1;

	/**
	 * 横向双排模式下，横向Item的width
	 */
	private static int ITEM_H_WIDTH = -1;
	/**
	 * 横向双排模式下，横向Item的height
	 */
	private static int ITEM_H_HEIGHT = -1;

	/**
	 * 常规模式下，Item的height
	 */
	private static int ITEM_NORMAL_HEIGTH = -1;
	private static int ITEM_NORMAL_WIDTH = -1;
	/**
	 * 竖向
	 */
	public final static int Vertical = 0;
	/**
	 * 横向双排
	 */
	public final static int Horizontal = 1;
	/**
	 * 常规显示
	 */
	public final static int Normal = 2;

	/**
	 * 表示ViewList
	 */
	List<View> mViewList = new ArrayList<View>();

	/**
	 * 两排item的布局偏移
	 */
	private int[] rowOffset = new int[2];

	/**
	 * Reset to 1 in init, so item sizes equal the raw dimension pixel sizes.
	 */
	private float mDensityScale = 1.0F;
	public static int  scrolledValue=0;

	private OnItemClickedListener onItemClickListener = null;

	/**
	 * Sets the listener used by onClick; while it is null, clicks are ignored.
	 */
	public void OnItemClickedListener(OnItemClickedListener listener){
		onItemClickListener = listener;
	}
	/**
	 * 一号焦点
	 */
	private View mLeftView;
	/**
	 * 二号焦点
	 */
	private View mRightView;

	/**
	 * 缩放动画
	 */
	AnimatorSet mScaleAnimator;

	public OrderHorizontalLayout(Context context) {
		super(context);
		init();
	}

	public OrderHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// ITEM_V_WIDTH at -1 means the statics have not been loaded yet. Only the first instance
		// reads the resources, and every later instance reuses those values.
		if (ITEM_V_WIDTH == -1) {
			DIVIDE_SIZE = getResources().getDimensionPixelSize(R.dimen.item_divider_size);
			/*竖向属性*/
			ITEM_V_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_vertical_width);
			ITEM_V_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_vertical_heigth);
			/*横向属性*/
			ITEM_H_WIDTH = getResources().getDimensionPixelSize(R.dimen.item_horizontal_width);
			ITEM_H_HEIGHT = getResources().getDimensionPixelSize(R.dimen.item_horizontal_heigth);

			ITEM_NORMAL_WIDTH=getResources().getDimensionPixelSize(R.dimen.item_normal_width);
			
			ITEM_NORMAL_HEIGTH = getResources().getDimensionPixelSize(R.dimen.item_normal_heigth);

		}
		mDensityScale = 1f;
		setClipChildren(false);
		setClipToPadding(false);
	}

	/**
	 * 用于根据index获取view
	 */
	public View getItemView(int index) {
		// 防止越界
		if (index >= mViewList.size()) {
			return null;
		}
		// Index order is insertion order across both rows, so in two-row modes the rows are
		// interleaved as they were added.
		return mViewList.get(index);
	}

	/**
	 * Uses the DIVIDE_SIZE resource as the spacing. It is loaded in init, which every constructor
	 * calls.
	 */
	public View addItemView(ProgramItemView view, int type, int row) {
		return addItemView(view, type, row, DIVIDE_SIZE);
	}

	/**
	 * 根据参数布局View
	 * @param view
	 *            ProgramItemView
	 * @param type
	 *            item的布局类型：Vertical、Horizontal或Normal
	 * @param row
	 *            标记当前view所在的行（垂直或者水平滚动的都为0），但是水平分行的一般为0和1
	 * @param spacing
	 *            item之间的间隔
	 * @return 传入的view
	 */
	public ProgramItemView addItemView(ProgramItemView view, int type, int row, int spacing) {
		/*中文注释:
		 * 标记row 为0的View
		 */
		if (row == 0)
			mRightView = view;
		view.setFocusable(true);
		view.setClickable(true);
		view.setOnClickListener(this);
		mViewList.add(view);
		FrameLayout.LayoutParams lparam = null;
		switch (type) {
		case Vertical:

			

			lparam = new FrameLayout.LayoutParams((int) (ITEM_V_WIDTH
					* mDensityScale), (int) (ITEM_V_HEIGHT * mDensityScale));
			view.setFocusable(true);
			view.setTag(R.integer.tag_view_postion, 0);
			lparam.leftMargin = rowOffset[0];
			lparam.topMargin = getPaddingTop();
			lparam.rightMargin = getPaddingRight();
			addView(view, lparam);
			// Vertical items span both rows, so row 1's offset is set equal to row 0's. The
			// compound assignment truncates the float sum back to int: width 300 and spacing 10
			// leave both offsets at 310.
			rowOffset[0] += ITEM_V_WIDTH * mDensityScale + spacing;
			rowOffset[1] = rowOffset[0];
			break;
		case Horizontal:

			lparam = new FrameLayout.LayoutParams((int) (ITEM_H_WIDTH
					* mDensityScale), (int) (ITEM_H_HEIGHT * mDensityScale));
			switch (row) {
			case 0:
				lparam.leftMargin = rowOffset[0];
				lparam.topMargin = getPaddingTop();
				lparam.rightMargin = getPaddingRight();
				view.setFocusable(true);
				view.setTag(R.integer.tag_view_postion, 0);
				addView(view, lparam);
				rowOffset[0] += ITEM_H_WIDTH * mDensityScale + spacing;
				break;
			case 1:
				view.setFocusable(true);
				view.setTag(R.integer.tag_view_postion, 1);
				lparam.leftMargin = rowOffset[1];
				lparam.rightMargin = getPaddingRight();
				// Unlike row 0, the top margin of row 1 does not include the top padding; it is
				// the item height plus spacing.
				lparam.topMargin = ITEM_H_HEIGHT + spacing;
				addView(view, lparam);
				rowOffset[1] += ITEM_H_WIDTH * mDensityScale + spacing;
				break;
			}
			break;
		case Normal:
			lparam = new FrameLayout.LayoutParams((int) (ITEM_NORMAL_WIDTH
					* mDensityScale), (int) (ITEM_NORMAL_HEIGTH * mDensityScale));
			switch (row) {
			case 0:
				lparam.leftMargin = rowOffset[0];
				view.setFocusable(true);
				view.setTag(R.integer.tag_view_postion, 0);
				
				lparam.topMargin = getPaddingTop();
				
				lparam.rightMargin = getPaddingRight();
				addView(view, lparam);
				rowOffset[0] += ITEM_NORMAL_WIDTH * mDensityScale + spacing;
				break;
			case 1:
				view.setFocusable(true);
				view.setTag(R.integer.tag_view_postion, 1);
				lparam.leftMargin = rowOffset[1];
				lparam.topMargin = getPaddingTop();
				lparam.rightMargin = getPaddingRight();
				// In normal mode, row 1 sits one item height plus spacing below row 0, on top of
				// the top padding.
				lparam.topMargin += ITEM_NORMAL_HEIGTH * mDensityScale + spacing;
				addView(view, lparam);
				rowOffset[1] += ITEM_NORMAL_WIDTH * mDensityScale + spacing;
				break;
			}
			break;
		default:
			break;
		}
		// mLeftView keeps the first view ever added, and lastFocusedView starts there until a
		// child actually takes focus.
		if(mLeftView==null){
			mLeftView=view;
		}
		if(lastFocusedView==null){
			lastFocusedView = view;
		}
		// When the second view arrives, the first view's right focus target is set to it by id.
		if(mViewList.size()==2){
			mViewList.get(0).setNextFocusRightId(view.getId());
			mLeftView.setNextFocusRightId(view.getId());
		}
		return view;
	}

	
	/*中文注释:
	 * @see android.view.ViewGroup#requestChildFocus(android.view.View, android.view.View)
	 */
	@Override
	public void requestChildFocus(View child, View focused) {
		super.requestChildFocus(child, focused);
		// Records the direct child that contains the new focus, which may be an ancestor of the
		// focused view.
		lastFocusedView = child;
	}


	
	/*中文注释:
	 * @see android.view.ViewGroup#onRequestFocusInDescendants(int, android.graphics.Rect)
	 */
	@Override
	protected boolean onRequestFocusInDescendants(int direction,
	        Rect previouslyFocusedRect) {
	    // Re-entering focus first tries the remembered child, then falls back to a scan of the
	    // children.
	    if (lastFocusedView != null && lastFocusedView.requestFocus(direction, previouslyFocusedRect)) {
	      return true;
	    }
	    int index;
	    int increment;
	    int end;
	    int count = getChildCount();
	    // Right, down and forward have this bit set and scan first to last; left, up and backward
	    // scan last to first.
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
	
	private View lastFocusedView;
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// When the layout itself gains focus, it passes focus straight on to the remembered child.
		if(gainFocus && lastFocusedView != null){
			lastFocusedView.requestFocus();
		}
	}

	/**
	 * 切换到一号焦点
	 */
	public void focusMoveToLeft() {
		// Focuses the first view ever added.
		mLeftView.requestFocus();

	}

	/**
	 * 切换到二号焦点
	 */
	public void focusMoveToRight() {
		// Focuses the most recently added row-0 view.
		mRightView.requestFocus();

	}

	/**
	 * 切换到上次获得焦点位置的焦点
	 */
	public void focusMoveToPreFocused() {
		// Falls back to the first view added when no child has been recorded.
		if(lastFocusedView != null){
			lastFocusedView.requestFocus();
		}else{
			mLeftView.requestFocus();
		}
	}

	/**
	 * item的焦点回调
	 */
	public static class FocusChangedCallBack {
		public void onFirstFocusInChild(ProgramItemView inChild) {
		}

		public void onFirstFocusOutChild(ProgramItemView outChild) {
		}

		public void onLastFocusInChild(ProgramItemView inChild) {
		}

		public void onLastFocusOutChild(ProgramItemView outChild) {
		}
	}
	/**
	 * 表示ITEM 的点击事件
	 */
	public static class OnItemClickedListener{
		public void onItemClicked(View view){

		}
	}

	@Override
	public void onClick(View v) {
		// Forwards the click on any item to the registered listener.
		if(onItemClickListener == null)
			return ;
		else			
			onItemClickListener.onItemClicked(v);
	}
}
