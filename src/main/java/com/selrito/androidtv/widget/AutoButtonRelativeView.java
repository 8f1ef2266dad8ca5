/*
 * Shows one favorite program as a focusable TV tile with an image part and a menu part holding a
 * cancel label, inflated from one layout in every constructor. bindData loads the program image
 * through Universal Image Loader and tags the tile with the program ID. Focus changes and D-pad
 * keys decide which part is enlarged and framed, and the static flag
 * FavoriteHorizontalLayout.focusInMenu records that choice. All tiles share that flag, and nothing
 * in this file resets it on focus loss, so a newly focused tile opens on the part the previous one
 * left selected.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.syvivel.leisureTime.R;

public class AutoButtonRelativeView extends RelativeLayout {

	private final String TAG = "ATV_AutoButtonRelativeView";


	private RelativeLayout imageContainer;



	private RelativeLayout menuContainer;

	private ImageView imageFocus;
	private ImageView menuFocus;

	private TextView cancelMenu;
	/**
	 * Holds the URL of the last bound item, set before the load starts.
	 */
	private String imageURL = null;

	private ImageView mContentImageView;

	private Animation scaleBigAnimation;
	private Animation scaleSmallAnimation;

	public AutoButtonRelativeView(Context context) {
		super(context);
		initView(context);
	}

	public AutoButtonRelativeView(Context context, int viewType) {

		super(context);
		initView(context);

	}

	public AutoButtonRelativeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoButtonRelativeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Starts the image load with the given options and returns this so binding can be chained
	 * where the tile is created; the tag carries the program ID for code holding the view.
	 */
	public AutoButtonRelativeView bindData(FavoriteItemData itemData,DisplayImageOptions options) {
		imageURL = itemData.getProgramImage();
		ImageLoader.getInstance().displayImage(imageURL, mContentImageView,options);
		setTag(itemData.getProgramID());
		return this;
	}

	private void initView(Context context) {
		RelativeLayout.LayoutParams lp;
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Inflating with a null parent drops the layout's own root parameters, so the wrap-width,
		// match-height lp passed to addView sizes the content instead.
		View viewRoot = LayoutInflater.from(context).inflate(
				R.layout.person_favorite_item_layout, null);
		
		imageContainer = (RelativeLayout)viewRoot.findViewById(R.id.image_container);
		menuContainer = (RelativeLayout)viewRoot.findViewById(R.id.menu_container);
		imageFocus = (ImageView)viewRoot.findViewById(R.id.image_view_focus);
		menuFocus = (ImageView)viewRoot.findViewById(R.id.menu_view_focus);
		cancelMenu =(TextView) viewRoot.findViewById(R.id.favorite_cancel_menu);
		mContentImageView = (ImageView) viewRoot
				.findViewById(R.id.favorite_item_image_view);
		// Without these, the enlarged child parts would be cut off at this tile's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		setFocusable(true);
		addView(viewRoot, lp);
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			
			// bringToFront only reorders this tile among its siblings; the root relayout and
			// redraw make the reorder show, so the enlarged tile draws over its neighbours.
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
		} else {
			zoomIn();
		}
	}

	/**
	 * Undoes the enlargement on focus loss. Clearing the fill-after animation on the part that
	 * focusInMenu names returns that part to normal size at once, and the frames and cancel
	 * selection are reset.
	 */
	private void zoomIn() {
		float marginV = 1.1f;
		// The target is 10% larger plus one dimension resource: for a 200 px wide tile and a 10 px
		// dimension, toWidth is 230 and the x scale is 230/200 = 1.15.
		float toHeight = marginV * this.getMeasuredHeight()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float toWidth = marginV * this.getMeasuredWidth()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		if(scaleSmallAnimation==null){
		scaleSmallAnimation = new ScaleAnimation(toWidth/this.getMeasuredWidth(),1.0f,
				toHeight/this.getMeasuredHeight(), 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleSmallAnimation.setDuration(100);
		scaleSmallAnimation.setFillAfter(true);
		scaleSmallAnimation.setRepeatCount(0);
		}
		if (FavoriteHorizontalLayout.focusInMenu) {
			menuContainer.clearAnimation();
		} else {
			imageContainer.clearAnimation();
		}

		imageFocus.setVisibility(View.INVISIBLE);
		menuFocus.setVisibility(View.INVISIBLE);
		cancelMenu.setSelected(false);
	}

	private void zoomOut() {
		float marginV = 1.1f;
		float toHeight = marginV * this.getMeasuredHeight()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float toWidth = marginV * this.getMeasuredWidth()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		// Built only once, so the ratios come from the measured size at first use and later size
		// changes do not alter them; fill-after keeps the enlarged size after the 100 ms run until
		// clearAnimation.
		if(scaleBigAnimation==null){
		scaleBigAnimation = new ScaleAnimation(1.0f,toWidth/this.getMeasuredWidth(),
				1.0f,toHeight / this.getMeasuredHeight(),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleBigAnimation.setDuration(100);
		scaleBigAnimation.setFillAfter(true);
		scaleBigAnimation.setRepeatCount(0);
		}
		// The menu part is enlarged if the shared flag says the menu was selected, otherwise the
		// image part; bringing it to front lets it draw over the other part.
		if (FavoriteHorizontalLayout.focusInMenu) {
			menuFocus.setVisibility(View.VISIBLE);
			cancelMenu.setSelected(true);
			menuContainer.bringToFront();
			requestLayout();
			menuContainer.startAnimation(scaleBigAnimation);
		} else {
			cancelMenu.setSelected(false);
			imageFocus.setVisibility(View.VISIBLE);
			imageContainer.bringToFront();
			requestLayout();
			imageContainer.startAnimation(scaleBigAnimation);
		}
	}
	/**
	 * Moves the highlight between the image and menu parts of this tile on D-pad down and up, and
	 * hands all other keys to the default dispatch. Both animations are also built here in case a
	 * key arrives before any focus change has built them.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
			float marginV = 1.1f;
			float toHeight = marginV * this.getMeasuredHeight()
					+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
			float toWidth = marginV * this.getMeasuredWidth()
					+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
			if(scaleSmallAnimation==null){
			scaleSmallAnimation = new ScaleAnimation(toWidth/this.getMeasuredWidth(),1.0f,
					toHeight/this.getMeasuredHeight(), 1.0f,
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scaleSmallAnimation.setDuration(100);
			scaleSmallAnimation.setFillAfter(true);
			scaleSmallAnimation.setRepeatCount(0);
			}
			if(scaleBigAnimation==null){
			scaleBigAnimation = new ScaleAnimation(1.0f,toWidth/this.getMeasuredWidth(),
					1.0f,toHeight / this.getMeasuredHeight(),
					Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
					0.5f);
			scaleBigAnimation.setDuration(100);
			scaleBigAnimation.setFillAfter(true);
			scaleBigAnimation.setRepeatCount(0);
			}
			// Consuming the press of DPAD_DOWN stops the framework from moving focus out of the
			// tile downward.
			if (event!=null&&event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				return true;
			}
			// Only ACTION_UP switches the part, so each key press switches it once rather than
			// twice.
			if (event!=null&&event.getAction() == KeyEvent.ACTION_UP) {
				if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
					// Only a move from image to menu changes anything; DOWN while already in the
					// menu is still consumed, so focus stays on this tile.
					if (FavoriteHorizontalLayout.focusInMenu == false) {
						cancelMenu.setSelected(true);
						bringToFront();
						getRootView().requestLayout();
						getRootView().invalidate();
						imageFocus.setVisibility(View.INVISIBLE);
						menuFocus.setVisibility(View.VISIBLE);
						requestLayout();
						// The image part's kept enlargement is cleared before the same animation
						// object is started on the menu part.
						imageContainer.clearAnimation();
						menuContainer.startAnimation(scaleBigAnimation);
						FavoriteHorizontalLayout.focusInMenu = true;
					}
					return true;
				} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
						&& FavoriteHorizontalLayout.focusInMenu) {
					// Reached only for UP released while the menu is selected; UP from the image
					// part falls through to the default dispatch, which may move focus away.
					menuContainer.clearAnimation();
					cancelMenu.setSelected(false);
					bringToFront();

					getRootView().requestLayout();
					getRootView().invalidate();
					imageFocus.setVisibility(View.VISIBLE);;
					menuFocus.setVisibility(View.INVISIBLE);;
					imageContainer.bringToFront();
					requestLayout();
					imageContainer.startAnimation(scaleBigAnimation);
					FavoriteHorizontalLayout.focusInMenu = false;
					return true;
				}
			}
		return super.dispatchKeyEvent(event);
	}


}
