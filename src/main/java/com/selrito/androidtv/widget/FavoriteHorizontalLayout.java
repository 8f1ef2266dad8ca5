/*
 * Lays out favourite items in one horizontal row inside a HorizontalScrollView, placing each added
 * item ITEM_LEFT pixels right of the previous one. Left and right D-pad presses are checked so the
 * parent scrolls by one item step when the next focus target nears an edge. Clicks go to the
 * listener with the view's String tag. When the static focusInMenu flag is set, a click is a
 * removal request; otherwise it is an item click. Removal takes two steps: onClick records the
 * clicked view and its neighbours, then updateViewListDelete removes it, shifts the items to its
 * right one step left and moves focus to a neighbour.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;

import com.syvivel.leisureTime.R;

public class FavoriteHorizontalLayout extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Static, loaded once from resources. ITEM_WIDTH is each item's width and ITEM_LEFT the step
	 * between the left edges of neighbouring items.
	 */
	private static int ITEM_WIDTH = -1;
	private static int ITEM_LEFT = -1;
	/**
	 * Left margin for the next item. It grows by ITEM_LEFT per add and shrinks by ITEM_LEFT per
	 * delete.
	 */
	private int rowOffset = 0;
	private onItemClickListener onItemClickListener = null;
	
	private View nextFocusView = null;
	private View rightView = null;
	private View leftView = null;
	private View deleteView = null;
	
	/**
	 * Static, so every instance shares it. The host sets it to choose what a click means.
	 */
	public static boolean focusInMenu = false;
	private final static String TAG = "ATV_FavoriteHorizontalLayout";
	
	public FavoriteHorizontalLayout(Context context) {
		super(context);
		init();
	}

	public FavoriteHorizontalLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FavoriteHorizontalLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * Must be called before any item is clicked, because onClick hands every click to this
	 * listener.
	 */
	public void OnItemClickedListener (onItemClickListener cl) {
		onItemClickListener = cl;
	}
	
	
    private void init() {    	    
    	if(ITEM_WIDTH == -1){
    		ITEM_WIDTH = getResources().getDimensionPixelSize(R.dimen.favorite_item_width);
    		ITEM_LEFT = getResources().getDimensionPixelSize(R.dimen.favorite_item_left);
    	}
    	
        setClipChildren(false);
        setClipToPadding(false);
    }
	
    /**
     * The child's tag should be a String, because onClick casts it before passing it to the
     * listener.
     */
    public AutoButtonRelativeView addItemView(AutoButtonRelativeView child) {
        child.setFocusable(true);   
        child.setClickable(true);   	
        child.setOnClickListener(this);
        
        LayoutParams flp = new RelativeLayout.LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);

        flp.leftMargin = rowOffset;
        flp.topMargin = getPaddingTop();
        flp.rightMargin = getPaddingRight();

        addView(child,flp);
        rowOffset = rowOffset + ITEM_LEFT;
		
		return child;
    }
    
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
	    int dir = 0;

        // The direct parent must be a HorizontalScrollView. contentWidth is its visible width, and
        // myWidth is this row's full width.
        HorizontalScrollView hsv = (HorizontalScrollView) getParent();             
        int contentWidth = hsv.getMeasuredWidth();
        
        int oldScrollX = hsv.getScrollX();
        int myWidth = getMeasuredWidth();
        
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
             // 是否向右或向左移动焦点
             if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT){
                dir = FOCUS_RIGHT;
             } 
             
             if(event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT){
                dir = FOCUS_LEFT;
             }
                       
             if(dir == 0){
                // Keys other than left and right are dispatched normally.
                return super.dispatchKeyEvent(event);
             }
                        
             View oldfoucs = findFocus();
             View newFocus = null;
             
            // 得到下一个焦点
            if (oldfoucs != null) {
                 // The target is found before dispatch, so scrolling can start while super moves
                 // the focus.
                 newFocus = oldfoucs.focusSearch(dir);
            }
            
            if (newFocus != null && newFocus instanceof AutoButtonRelativeView) {
                 int nextLeft = newFocus.getLeft();
                 // outWidth is how much of the row lies right of the visible area. For example, a
                 // 1200 px row in an 800 px viewport scrolled to 100 leaves 1200 - 100 - 800 =
                 // 300.
                 int outWidth = myWidth - oldScrollX - contentWidth;
                 
                 // 开始作滚动判断 往右
             	if(contentWidth < myWidth){
                     if(dir == FOCUS_RIGHT){
                         // Moving right scrolls one step once the target's left edge is three or
                         // more steps into the viewport and content remains to the right. For
                         // example, with ITEM_LEFT 200 and scroll 0, a target at 600 scrolls the
                         // view to 200.
                         if ((nextLeft - oldScrollX) >= 3 * ITEM_LEFT && outWidth > 0) {
                             hsv.smoothScrollTo(oldScrollX + ITEM_LEFT, 0);
                        } 
                    } 
                     
                     // 往左
                     if(dir == FOCUS_LEFT){
                         // Moving left scrolls back one step when the target is less than two
                         // steps into the viewport and the row is not already at its start.
                         if ((nextLeft - oldScrollX) < 2 * ITEM_LEFT && oldScrollX > 0) {
                             hsv.smoothScrollTo(oldScrollX - ITEM_LEFT, 0);
                        }
                     }
                 }
            
             }
             
        } 
		// The focus move itself is always left to the normal dispatch.
		return super.dispatchKeyEvent(event);
	}    

	@Override
	public void onClick(View view) {
		//判断焦点是否已进入菜单布局
		if(focusInMenu){
			// Records the clicked view and its neighbours for updateViewListDelete. The right
			// neighbour becomes the next focus when it is an item; otherwise the left one does.
			deleteView = view;
			rightView = view.focusSearch(FOCUS_RIGHT);
			leftView = view.focusSearch(FOCUS_LEFT);
			if(rightView != null && rightView instanceof AutoButtonRelativeView){
				nextFocusView = rightView;
			}
			else{
				nextFocusView = leftView;
			}
			
			//移除点击的项目
			onItemClickListener.onCancelMenuClicked((String)view.getTag());
		}
		else
			onItemClickListener.onItemImageClicked((String)view.getTag());
		
	}
	
	/**
	 * Must follow an onClick made while focusInMenu was set, because it uses the views recorded
	 * there.
	 */
	public void updateViewListDelete(){	
		View updateView = null;
		
		//移除已点击的项目
		removeViewInLayout(deleteView);
		
		//调整外层的offset标记移除项目的宽度
		rowOffset -= ITEM_LEFT;
		//调整项目布局
		updateView = rightView;
		while(updateView != null && updateView instanceof AutoButtonRelativeView){
			LayoutParams flp = new RelativeLayout.LayoutParams(ITEM_WIDTH, LayoutParams.MATCH_PARENT);
	
			// Each item right of the removed one moves one step left. For example, an item at left
			// 400 with a 200 px step and no padding gets margin 200.
			flp.leftMargin = updateView.getLeft() - ITEM_LEFT - getPaddingLeft();
			flp.topMargin = updateView.getPaddingTop();
			flp.rightMargin = updateView.getPaddingRight();
			updateView.setLayoutParams(flp);
			updateView.requestLayout();
			// Follows focus search rightwards until it reaches nothing or a view that is not an
			// item.
			updateView = updateView.focusSearch(FOCUS_RIGHT);			
		} 
		
		//刷新Layout布局及View，保证焦点View正常传递
		requestLayout();
		if(nextFocusView != null){
			nextFocusView.requestFocus();
			nextFocusView.requestLayout();
			nextFocusView.invalidate();
		}
		
	}
	
	
	/**
	 * Default no-op listener, so callers override only the callbacks they need. The boolean from
	 * onCancelMenuClicked is not read by this layout.
	 */
	public static class onItemClickListener{
		
		public boolean onCancelMenuClicked(String str){return true;}
		public void onItemImageClicked(String str){}
	}
}
