/*
 * Lays out focusable item views in one horizontal row inside a FrameLayout, placing each at a
 * running left margin. As the D-pad moves focus left or right, it scrolls its parent
 * HorizontalScrollView one item step at a time. Item clicks go to an onItemClickListener. While
 * focusInMenu is set, a click goes to the delete-menu callback instead, and the clicked view and
 * its left and right focus neighbours are recorded. updateViewListDelete then uses those records
 * to remove the view, shift the items to its right leftwards and move focus to a neighbour.
 * resetViewGroup empties the row and its offset so items can be added from the start again.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

public class HorizontalSingleLayout extends FrameLayout implements OnClickListener{
	
	private String TAG="HorizontalSingleLayout";
	/**
	 * 横向布局下一个条目的偏移
	 */
	private int rowOffset=0;
	/**
	 * 单个条目的宽度
	 */
	private int itemWidth=-1;
	/**
	 * 单个条目占用的横向偏移量
	 */
	private int itemLeft=-1;
	/**
	 * 滚动起点位置索引 
	 */
	private int scrollStartIndex=0;
	/**
	 * 条目之间的间隔
	 */
	private int dividerGap=15;
	/**
	 * 表示父容器的等级
	 */
	private int parentLeve=1;
	/**
	 * 焦点是否在删除菜单上
	 */
	public boolean focusInMenu=false;
	
	
	/**
	 * 条目的点击事件
	 */
	private onItemClickListener onItemClickListener=null;
	
	
	/**
	 * 删除后下一个获得焦点的View
	 */
	private View nextFocusView=null;
	/**
	 * 表示删除View的右边
	 */
	private View rightView=null;
	/**
	 * 表示删除View的左边
	 */
	private View leftView=null;
	/**
	 * 表示删除图标的VIEW
	 */
	private View deleteView=null;
	
	/**
	 * 表示Margin-LEFT
	 */
	private int magrginLeft=0;
	
	/**
	 * Registers the listener that onClick forwards to; while none is set, item clicks are ignored.
	 */
	public void OnItemClickedListener(onItemClickListener listener){
		onItemClickListener=listener;
	} 
	
	
	public HorizontalSingleLayout(Context context) {
		super(context);
		init();
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public HorizontalSingleLayout(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}
	
	/**
	 * Children are not clipped, so an item may draw beyond its own bounds or into the padding.
	 */
	private void init(){
		magrginLeft=0;
		setClipChildren(false);
		setClipToPadding(false);
	}
	/**
	 * 设置单个条目的宽度
	 */
	public void setItemWidth(int width){
		this.itemWidth=width;
	}
	/**
	 * itemLeft, not itemWidth, is the per-item step added to rowOffset along with dividerGap, so
	 * it sets where the next item starts.
	 */
	public void setItemLeft(int left){
		this.itemLeft=left;
	}
	/**
	 * 设置滚动起始位置的索引
	 */
	public void setScrollStartIndex(int startIndex){
	    this.scrollStartIndex=startIndex;	
	}
	
	public void setDividerGap(int gap){
		this.dividerGap=gap;
	}
	/**
	 * Each view is placed at the current rowOffset, and the offset then grows by
	 * itemLeft+dividerGap. With itemLeft 200 and gap 15, the third item starts at 430. While
	 * itemWidth is still -1, the width equals MATCH_PARENT's value.
	 */
	public  void addItemView(View view){
		view.setFocusable(true);
		view.setClickable(true);
		// Every item reports its clicks to this layout, which decides in onClick which callback to
		// use.
		view.setOnClickListener(this);
		LayoutParams lparam = new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
    	// 设置偏移位置
    	lparam.leftMargin = rowOffset;
    	lparam.topMargin = getPaddingTop();
    	lparam.rightMargin = getPaddingRight();
    	addView(view, lparam);
    	rowOffset += itemLeft+dividerGap;
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Scroll handling runs only at level 1, and the parent is then cast to
		// HorizontalScrollView, so the layout must sit directly inside one.
		if(parentLeve==1){
		  HorizontalScrollView parentHSV=(HorizontalScrollView) HorizontalSingleLayout.this.getParent();
		  int parentwidth=parentHSV.getMeasuredWidth();
		  // magrginLeft holds the scroll position this layout has requested so far, not one read
		  // back from the parent.
		  int leftScroll=magrginLeft;
		  int contentLayoutWidth=HorizontalSingleLayout.this.getMeasuredWidth();
		  if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
			int direction = 0;
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
				direction = View.FOCUS_RIGHT;
			}
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
				direction = View.FOCUS_LEFT;
			}
			if (direction == 0)
				return super.dispatchKeyEvent(event);
			View focusedView = (View) this
					.findFocus();
			View nextFocus = null;
			if (focusedView != null)
				nextFocus = (View) focusedView.focusSearch(direction);
			// Scrolling is considered only when the next focus target is a CommonCustomView; any
			// other target just gets the default dispatch.
			if (nextFocus != null
					&& CommonCustomView.class
							.isInstance(nextFocus)) {
				int locationX = nextFocus.getLeft();
				// Content still hidden to the right. For example, content 1500, requested scroll
				// 200 and parent 1000 give 300.
				int scrollWidth=contentLayoutWidth-leftScroll-parentwidth;
				if(parentwidth<contentLayoutWidth){
					if (direction == View.FOCUS_RIGHT){
						// Scrolls right one step (itemWidth+dividerGap) once the next item lies at
						// least scrollStartIndex steps past the requested scroll, and only while
						// hidden content remains. With width 200, gap 15 and start index 3, a
						// target at 645 with no scroll yet moves the view to 215.
						if ((locationX - leftScroll) >= (itemWidth+dividerGap) * scrollStartIndex) {
							if(scrollWidth>0){
								parentHSV.smoothScrollTo(leftScroll + (itemWidth+dividerGap),0);
								magrginLeft+=(itemWidth+dividerGap);
							}
						}
					}
					if (direction == View.FOCUS_LEFT){
						// Scrolls left one step when the next item falls within two steps of the
						// requested scroll position and the view is not already at the start.
						if ((locationX - leftScroll) < (itemWidth+dividerGap) * 2) {
							if(leftScroll>0){
							  parentHSV.smoothScrollTo(leftScroll - (itemWidth+dividerGap),0);
							  magrginLeft-=(itemWidth+dividerGap);
							}
						}	
					}	
				}
			}
		}
		// The event is passed on in every case, so normal focus movement still happens and the
		// scroll comes on top of it.
		return super.dispatchKeyEvent(event);
		}else
			return super.dispatchKeyEvent(event);
	}
	
	/**
	 * 表示ITEM 的点击事件
	 */
	public static class onItemClickListener{
		/**
		 * Both callbacks do nothing by default; a subclass overrides the ones it needs.
		 */
		public void onItemImageClicked(View view){
		}
		public void onCancelMenuClicked(View view){}
	}


	@Override
	public void onClick(View view) {
		 if(onItemClickListener==null)
			 return;
		 if(focusInMenu){
			 deleteView=view;
			 // Both neighbours are stored for updateViewListDelete, which re-links their focus and
			 // shifts the items after the deleted one.
			 rightView=view.focusSearch(View.FOCUS_RIGHT);
			 leftView=view.focusSearch(View.FOCUS_LEFT); 
			 // After a delete, focus goes to the right neighbour when it is a CommonCustomView,
			 // otherwise to the left neighbour.
			 if(rightView!=null && rightView instanceof CommonCustomView)
				 nextFocusView=rightView;
			 else
				 nextFocusView=leftView;
			onItemClickListener.onCancelMenuClicked(view);
		 }
		 else
		  onItemClickListener.onItemImageClicked(view);
	}
	/**
	 * 表示当删除一个后，重新更新ViewList
	 */
	public void updateViewListDelete(){
					// Depends on deleteView and the neighbours recorded by onClick in menu mode.
					// The two neighbours are first linked to each other for left and right focus.
					if(leftView!=null && rightView!=null){
						leftView.setNextFocusRightId(rightView.getId());
						rightView.setNextFocusLeftId(leftView.getId());
					}
					int leftIndent=0;
					if(rightView!=null)
					  leftIndent=rightView.getLeft()-deleteView.getLeft();
					removeViewInLayout(deleteView);
					// Shrinks the offset by one step so the next addItemView appends right after
					// the last remaining item.
					rowOffset -= itemLeft+dividerGap;
					View currentView=rightView;
					// Walks rightwards by focus search, not by child index, and stops at null or
					// the first view that is not a CommonCustomView.
					while(currentView!=null && currentView instanceof CommonCustomView){
						LayoutParams lparam = new LayoutParams(itemWidth, ViewGroup.LayoutParams.MATCH_PARENT);
				    	// 设置偏移位置
				    	lparam.leftMargin = currentView.getLeft() - leftIndent - getPaddingLeft();
				    	lparam.topMargin = getPaddingTop();
				    	lparam.rightMargin = getPaddingRight();
				    	currentView.setLayoutParams(lparam);
				    	currentView.requestLayout();
				    	currentView=currentView.focusSearch(View.FOCUS_RIGHT);
					}
					requestLayout();
					if(nextFocusView!=null){
						nextFocusView.requestFocus();
						nextFocusView.requestLayout();
						nextFocusView.invalidate();
					}	
          	
	}
	/**
	 * 重置所有
	 */
	public void resetViewGroup(){
		// Puts the offset back to 0 so items added afterwards start at the left edge again.
		rowOffset=0;
		removeAllViews();
	}
	public boolean isFocusInMenu() {
		return focusInMenu;
	}

	public void setFocusInMenu(boolean focusInMenu) {
		this.focusInMenu = focusInMenu;
	}

	/**
	 * Any value other than 1 switches off the parent-scroll handling in dispatchKeyEvent.
	 */
	public void setParentLeve(int parentLeve) {
		this.parentLeve = parentLeve;
	}
	
	
}
