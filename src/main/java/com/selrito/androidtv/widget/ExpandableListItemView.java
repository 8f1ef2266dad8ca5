/*
 * Shows one notification row with a title, an unread marker and a detail section that toggles open
 * and shut. bindData copies a notification's name, message, id and read flag into the row.
 * showDetails flips the open state, marks the row read and hides the unread marker. The expand
 * icon's selected state and the expanded field flip together, so they stay in step unless
 * setExpanded is called on its own. Focus gain raises the row and shows a focus image stretched
 * 10% vertically.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.entity.InfoNotifyItemData;
import com.syvivel.leisureTime.R;

public class ExpandableListItemView extends RelativeLayout {

    private ImageView focusImage;
    
    private RelativeLayout titleContainer;
    private RelativeLayout detailContainer;
    private TextView titleContent;
	private ImageView expandIcon;
	private ImageView unreadedFlag;
	private TextView detailContent;
	
	private final static String TAG = "ATV_ExpandableListItemView";
	/**
	 * Tracks whether the detail section is open. showDetails keeps it in step with expandIcon's
	 * selected state.
	 */
	private boolean expanded = false;
	private String notifyId = null;
	/**
	 * Starts from the bound notification's read flag and becomes true once the details are opened.
	 * ExpandableListLayout reads it to decide whether to report the row as read.
	 */
	private boolean isReaded = false;

	public ExpandableListItemView(Context context) {
		super(context);
		initView(context);
	}

	public ExpandableListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public ExpandableListItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		// The layout is inflated without a parent and added with match-parent params. Clipping is
		// disabled so the focus image can extend past the row when it is scaled.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.expandable_list_item_layout, null);
		
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
        focusImage = (ImageView) viewRoot.findViewById(R.id.item_focus_image);
        titleContainer = (RelativeLayout) viewRoot.findViewById(R.id.title_container);
        detailContainer = (RelativeLayout) viewRoot.findViewById(R.id.detail_container);
        titleContent = (TextView) viewRoot.findViewById(R.id.title_content_view);
        expandIcon = (ImageView) viewRoot.findViewById(R.id.expand_icon_image);
        detailContent = (TextView) viewRoot.findViewById(R.id.notify_detail_view);
        unreadedFlag = (ImageView) viewRoot.findViewById(R.id.unreaded_flag_image);
        
        setClipChildren(false);
        setClipToPadding(false);
        
        addView(viewRoot, lp);
	}
	
	/**
	 * Returns this, so a new row can be bound and passed straight to addViewItem. The expanded
	 * state and the detail section are not reset, so a reused row keeps its open or shut details.
	 */
	public ExpandableListItemView bindData(InfoNotifyItemData infoNotifyData){
		titleContent.setText(infoNotifyData.getName());
		detailContent.setText(infoNotifyData.getMessage());
		unreadedFlag.setVisibility(infoNotifyData.isReaded() ? View.GONE : View.VISIBLE);
		notifyId = infoNotifyData.getId();
		isReaded = infoNotifyData.isReaded();
		return this;
	}
	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		
		if (gainFocus) {			
			this.bringToFront();
			this.getRootView().requestLayout();
			this.getRootView().invalidate();
			focusImage.setVisibility(View.VISIBLE);
			// Scales only vertically, to 110%, over 10 ms. Losing focus animates the image back to
			// 100% and hides it.
			focusImage.animate().scaleX(1.00f).scaleY(1.1f).setDuration(10);
		} 
		else 
		{	
			focusImage.animate().scaleX(1.00f).scaleY(1.0f).setDuration(10);
			focusImage.setVisibility(View.GONE);
		}
	}

	/**
	 * Hides the marker but leaves isReaded unchanged; showDetails updates both.
	 */
	public void updateReadedStatus(){
		unreadedFlag.setVisibility(View.GONE);
	}
	
	public void showDetails(){
		isReaded = true;
		unreadedFlag.setVisibility(View.GONE);
		// The icon's selected state serves as the current open flag. Selected means open, so the
		// section is hidden and the icon deselected. For example, the first call on a fresh row
		// shows the details and sets expanded to true.
		detailContainer.setVisibility(expandIcon.isSelected() ? View.GONE : View.VISIBLE );
		expandIcon.setSelected(!expandIcon.isSelected());
		expanded = !expanded;
	}

	
	//Getter and Setter
    
	public boolean isExpanded() {
		return expanded;
	}

	/**
	 * Changes only the flag, not the detail section or the icon.
	 */
	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public String getNotifyId() {
		return notifyId;
	}

	public void setNotifyId(String notifyId) {
		this.notifyId = notifyId;
	}
	
	public boolean isReaded() {
		return isReaded;
	}

	public void setReaded(boolean isReaded) {
		this.isReaded = isReaded;
	}
}
