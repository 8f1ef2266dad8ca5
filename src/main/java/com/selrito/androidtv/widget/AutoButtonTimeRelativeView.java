/*
 * Shows one recently watched program as a focusable tile with a cover image, a last-play date
 * token, the episode index and a delete menu. bindData fills the inflated children and stores the
 * zone-start flag and program id. Focus changes and D-pad keys then enlarge either the image
 * container or the menu container. The static RecentHorizontalLayout.focusInMenu flag, shared by
 * every tile, decides which one, so moving between tiles keeps the image or menu choice. zoomOut
 * and dispatchKeyEvent both lazily create the same scale animation, whichever runs first.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.RecentItemData;
import com.syvivel.leisureTime.R;

public class AutoButtonTimeRelativeView extends RelativeLayout {

	private final String TAG = "ATV_AutoButtonTimeRelativeView";
	
	private RelativeLayout imageContainer;
	private RelativeLayout menuContainer;
	private ImageView imageFocus;
	private ImageView menuFocus;
	private TextView deleteMenu;
	private ImageView dayTokenImage;
	private TextView dayTokenDate;
	private String lastPlayDate;
	private ImageView lineImage;
	private TextView lastViewProgress;
	/**
	 * When true, the day token image and date are visible; otherwise both are GONE.
	 */
	private boolean isZoneStart = false;
	private Animation scaleBigAnimation;
	private ImageView mContentImageView;
	private String imageURL = null;

	public AutoButtonTimeRelativeView(Context context) {
		super(context);
		initView(context);
	}

	public AutoButtonTimeRelativeView(Context context, int viewType) {
		super(context);
		initView(context);
	}

	public AutoButtonTimeRelativeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	public AutoButtonTimeRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	/**
	 * Returns this so the call can be chained. The last play time is shown and also kept in
	 * lastPlayDate, and the video index is shown followed by a fixed suffix. The tag holds the
	 * program id, so code holding only the view can recover the item.
	 */
	public AutoButtonTimeRelativeView bindData(RecentItemData itemData, DisplayImageOptions options, boolean isZoneStart) {
		imageURL = itemData.getImage();
		ImageLoader.getInstance().displayImage(imageURL, mContentImageView, options);
		dayTokenDate.setText(itemData.getLastPlayTime());
		setLastPlayDate(itemData.getLastPlayTime());
		lastViewProgress.setText((itemData.getVideoIndex())+"集");
		dayTokenImage.setVisibility(isZoneStart?VISIBLE:GONE);
		dayTokenDate.setVisibility(isZoneStart?VISIBLE:GONE);
		this.isZoneStart = isZoneStart;
		setTag(itemData.getProgramID());
		return this;
	}
	
	
	private void initView(Context context) {
		// Inflated with no parent, so the XML root's layout params are not applied; lp sets
		// wrap-content width and full height instead.
		View viewRoot = LayoutInflater.from(context).inflate(R.layout.person_recent_item_layout, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);

		imageContainer = (RelativeLayout)viewRoot.findViewById(R.id.image_container);
		menuContainer = (RelativeLayout)viewRoot.findViewById(R.id.menu_container);
		imageFocus = (ImageView)viewRoot.findViewById(R.id.image_view_focus);
		menuFocus = (ImageView)viewRoot.findViewById(R.id.menu_view_focus);
		deleteMenu = (TextView)viewRoot.findViewById(R.id.recent_delete_menu);
		mContentImageView = (ImageView)viewRoot.findViewById(R.id.recent_item_image_view);
		dayTokenDate = (TextView)viewRoot.findViewById(R.id.time_zone_token_date);
		lastViewProgress = (TextView)viewRoot.findViewById(R.id.last_view_progress);
		dayTokenImage = (ImageView)viewRoot.findViewById(R.id.day_token_image);
		lineImage = (ImageView)viewRoot.findViewById(R.id.time_line_image);
		
		// With clipping off, the enlarged containers can draw beyond this tile's bounds instead of
		// being cut at its edge.
		setClipChildren(false);
		setClipToPadding(false);
		setFocusable(true);
		addView(viewRoot, lp);
	}

	
	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);

		// On gain, the tile moves to the top of its parent's drawing order, and the root is relaid
		// out and redrawn so the reorder shows before the scale-up starts.
		if (gainFocus){
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
		} else {
			zoomIn();
		}
	}
	
	/**
	 * Clears only the container chosen by the shared flag and hides both focus frames, so neither
	 * stays visible on an unfocused tile.
	 */
	private void zoomIn(){
		if (RecentHorizontalLayout.focusInMenu) {
			menuContainer.clearAnimation();
		} else {
			imageContainer.clearAnimation();
		}
        imageFocus.setVisibility(INVISIBLE);
        menuFocus.setVisibility(INVISIBLE);
        deleteMenu.setSelected(false);
	}
	
	private void zoomOut(){
        // The target is 10% larger plus a fixed dimension, turned into a ratio. Example: width 200
        // and a dimension of 10 px give toWidth 230 and an x scale of 1.15. The ratio is fixed
        // when the animation is first built.
        float toHeight = getMeasuredHeight() * 1.1f + getResources().getDimension(R.dimen.dip_720_mdpi_10);
        float toWidth = getMeasuredWidth() * 1.1f + getResources().getDimension(R.dimen.dip_720_mdpi_10);
        if (scaleBigAnimation == null) {
        	// Pivots at 0.5 of self, so the container grows around its centre. Fill-after keeps it
        	// enlarged until clearAnimation is called.
        	scaleBigAnimation = new ScaleAnimation(1.0f, toWidth / getMeasuredWidth(), 1.0f, toHeight / getMeasuredHeight(), ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        	scaleBigAnimation.setDuration(100);
        	scaleBigAnimation.setFillAfter(true);
        	scaleBigAnimation.setRepeatCount(0);
        }
        
        // If the shared flag says the menu is active, the menu frame shows and the delete text is
        // selected; otherwise the image frame shows. bringToFront on the chosen container keeps
        // the enlarged one above its sibling.
        if ( RecentHorizontalLayout.focusInMenu){
            menuFocus.setVisibility(VISIBLE);
            deleteMenu.setSelected(true);
            menuContainer.bringToFront();
            requestLayout();
            menuContainer.startAnimation(scaleBigAnimation);
        }else{
            deleteMenu.setSelected(false);
            imageFocus.setVisibility(VISIBLE);
            imageContainer.bringToFront();
            requestLayout();
            imageContainer.startAnimation(scaleBigAnimation);
        }
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean consumed = false;
		
        // Same lazy creation as zoomOut, so the animation exists even if a key arrives before this
        // tile has gained focus.
        float toHeight = getMeasuredHeight() * 1.1f + getResources().getDimension(R.dimen.dip_720_mdpi_10);
        float toWidth = getMeasuredWidth() * 1.1f + getResources().getDimension(R.dimen.dip_720_mdpi_10);
        if (scaleBigAnimation == null) {
        	scaleBigAnimation = new ScaleAnimation(1.0f, toWidth / getMeasuredWidth(), 1.0f, toHeight / getMeasuredHeight(), ScaleAnimation.RELATIVE_TO_SELF,
                    0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        	scaleBigAnimation.setDuration(100);
        	scaleBigAnimation.setFillAfter(true);
        	scaleBigAnimation.setRepeatCount(0);
        }

		// Only key-down events are handled here; key-up and null events go straight to the default
		// dispatch.
		if (event == null || event.getAction() != KeyEvent.ACTION_DOWN) {
			consumed = super.dispatchKeyEvent(event);
			return consumed;
		}
		int keyCode = event.getKeyCode();		
		if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
			// moving down always stays on this item; the first press selects the delete menu
			if (!RecentHorizontalLayout.focusInMenu){
	            deleteMenu.setSelected(true);
	            bringToFront();
	            getRootView().requestLayout();
	            getRootView().invalidate();
	            imageFocus.setVisibility(INVISIBLE);
	            menuFocus.setVisibility(VISIBLE);
	            requestLayout();
	            // The image container's fill-after scale is cleared before the menu container is
	            // enlarged, so only one of them looks zoomed.
	            imageContainer.clearAnimation();
	            menuContainer.startAnimation(scaleBigAnimation);
		        // The flag is shared, so the next tile to gain focus enlarges its menu rather than
		        // its image.
		        RecentHorizontalLayout.focusInMenu = true;
			}
	        consumed = true;
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
			if (RecentHorizontalLayout.focusInMenu){
		        menuContainer.clearAnimation();
	            deleteMenu.setSelected(false);
	            bringToFront();
	            getRootView().requestLayout();
	            getRootView().invalidate();
	            imageFocus.setVisibility(VISIBLE);
	            menuFocus.setVisibility(INVISIBLE);
	            imageContainer.bringToFront();
		        requestLayout();
	            imageContainer.startAnimation(scaleBigAnimation);
		        RecentHorizontalLayout.focusInMenu = false;
	            consumed = true;
			} 
		} 
		
		// Any key not consumed above, such as left or right, goes to the parent class for ordinary
		// focus movement.
		if (!consumed){
			consumed = super.dispatchKeyEvent(event);
		}
	    
	    return consumed;
	}

	public String getLastPlayDate() {
		return lastPlayDate;
	}

	public void setLastPlayDate(String lastPlayDate) {
		this.lastPlayDate = lastPlayDate;
	}

	/**
	 * Only the selected state of the token views changes; how that looks depends on the layout's
	 * drawables.
	 */
	public void setAsSelectedStart(boolean asSelectedStart) {
		dayTokenImage.setSelected(asSelectedStart);
		dayTokenDate.setSelected(asSelectedStart);
	}

	public boolean isZoneStart() {
		return isZoneStart;
	}

	public void setZoneStart(boolean isZoneStart) {
		this.isZoneStart = isZoneStart;
        dayTokenImage.setVisibility(isZoneStart?VISIBLE:GONE);
        dayTokenDate.setVisibility(isZoneStart?VISIBLE:GONE);
	}

}
