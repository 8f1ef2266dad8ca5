/*
 * Stacks notification rows vertically by giving each row a top margin, and moves the rows below
 * any row that is opened or shut. addViewItem places each new row ITEM_HEIGHT below the previous
 * one and registers this layout as its click handler. On a click, an unread row is reported
 * through the listener and the row toggles its details. Each following row's top margin then
 * shifts by the detail height: down when the row opens, up when it shuts. The heights are read
 * from dimension resources once and kept in static fields shared by all instances.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class ExpandableListLayout extends RelativeLayout implements View.OnClickListener{
	
	/**
	 * Static cache filled by the first init; -1 means the values are not loaded yet.
	 */
	private static int ITEM_HEIGHT = -1;
	private static int ITEM_TOP = -1;
	private static int ITEM_DETAIL_HIGHT = -1;
	
	/**
	 * Top margin for the next added row. It starts at 25 px and grows by ITEM_HEIGHT per row; for
	 * example, with a 60 px row height the third row gets 25 + 2 × 60 = 145.
	 */
	private int rowOffset = 25;
	private final static String TAG = "ATV_ExpandableListLayout";
	
	private ArrayList<ExpandableListItemView> mItemList = new ArrayList<ExpandableListItemView>();
	private onItemClickListener onItemClickListener = null;
	
	public ExpandableListLayout(Context context) {
		super(context);
		init();
	}

	public ExpandableListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ExpandableListLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {	
		if(ITEM_HEIGHT == -1){
			ITEM_HEIGHT = getResources().getDimensionPixelSize(R.dimen.notify_item_height);
			ITEM_DETAIL_HIGHT = getResources().getDimensionPixelSize(R.dimen.notify_item_detail_height);
		}		
		
		setClipChildren(false);
		setClipToPadding(false);
	}
	
	public void setOnItemClickListener (onItemClickListener cl) {
		onItemClickListener = cl;
	}
	
	/**
	 * Rows must be added through this method rather than addView, so that they are positioned,
	 * tracked in mItemList and wired to onClick.
	 */
	public ExpandableListItemView addViewItem(ExpandableListItemView child) {
		child.setFocusable(true);   
		child.setClickable(true);   	
		child.setOnClickListener(this);
		
		//设置子控件布局参数
		LayoutParams flp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		flp.leftMargin = getPaddingLeft();
		flp.topMargin = rowOffset;
		flp.rightMargin = getPaddingRight();
				
		addView(child,flp);
		rowOffset += ITEM_HEIGHT;
		mItemList.add(child);
		
		return child;
	}

	/**
	 * Rows are matched by notify id rather than by reference, so ids need to be distinct among the
	 * rows.
	 */
	@Override
	public void onClick(View view) {
			
		//设置已读标签消息
		if(((ExpandableListItemView)view).isReaded() == false)
			onItemClickListener.updateNotifyStatus(((ExpandableListItemView)view).getNotifyId());
		
		//设置展开/收起详情，重新排布其他位置的View的位置
		((ExpandableListItemView)view).showDetails();
		// After showDetails, the expanded flag holds the new state: an opened row pushes the rows
		// below it down, and a shut row pulls them up.
		if(((ExpandableListItemView)view).isExpanded())
		{
			// Walks from the last row backwards and stops at the clicked row, so only rows below
			// it move.
			for(int i = mItemList.size()-1; i>0; i--)
			{
				if(mItemList.get(i).getNotifyId().equals(((ExpandableListItemView)view).getNotifyId()))
					break;
				LayoutParams flp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				
				flp.leftMargin = getPaddingLeft();
				// The new margin comes from the row's current top minus the padding. For example,
				// a row at top 205 with 20 px padding and a 100 px detail height gets 205 - 20 +
				// 100 = 285.
				flp.topMargin = mItemList.get(i).getTop() - getPaddingTop() + ITEM_DETAIL_HIGHT;
				flp.rightMargin = getPaddingRight();
				
				mItemList.get(i).setLayoutParams(flp);
				mItemList.get(i).requestLayout();
			}
		}
		else
		{
			// Walks forward; once the clicked row is found, every later row moves up by the detail
			// height.
			boolean begain = false;
			for(int i = 0; i< mItemList.size(); i++)
			{
				if(mItemList.get(i).getNotifyId().equals(((ExpandableListItemView)view).getNotifyId()))
					begain = true;
				else if(begain)
				{
					LayoutParams flp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
					flp.leftMargin = getPaddingLeft();
					flp.topMargin = mItemList.get(i).getTop() - getPaddingTop() - ITEM_DETAIL_HIGHT;
					flp.rightMargin = getPaddingRight();
					mItemList.get(i).setLayoutParams(flp);
					mItemList.get(i).requestLayout();
				}
			}
		}
	}	
	
	/**
	 * Base class with a no-op default, so callers override only updateNotifyStatus.
	 */
	public static class onItemClickListener{
		
		public void updateNotifyStatus(String notifyID){};
		
	}
	
}
