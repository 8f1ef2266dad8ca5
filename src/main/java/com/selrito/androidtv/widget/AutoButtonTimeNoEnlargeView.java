/*
 * Shows one order-history entry as a focusable TV tile with a content part, a menu part and a
 * month marker shown on zone-start tiles. bindData fills date, product images, price per period,
 * validity and menu label from an OrderItemData and tags the tile with its list index. On focus
 * gain one part is enlarged and framed, chosen by the static flag
 * OrderHisHorizontalLayout.focusInMenu that every tile shares; D-pad down and up switch the part
 * and update that flag. On focus loss the enlargement is dropped at once by clearing the
 * animation, and a zone-start tile's month marker is deselected.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.util.ImageUtility;
import com.syvivel.leisureTime.R;

import java.text.DecimalFormat;

public class AutoButtonTimeNoEnlargeView extends RelativeLayout {

	private final String TAG = "ATV_AutoButtonTimeNoEnlargeView";

	private TextView zoneStartMouth;

	private RelativeLayout imageContainer;
	private RelativeLayout menuContainer;
	private ImageView contentFocus;
	private ImageView menuFocus;
	
	private TextView orderDate;
	private TextView stantardFee;
	private TextView validPeriod;
	private TextView orderMenu;
	
	private LinearLayout keepTime;
	private ImageView zoneStartIcon;
	private ImageView zoneLine;
	private ImageView productImageBottom;
	private ImageView productImageIcon;
	/**
	 * Raw timeAdded of the bound item, returned by getOrderDateString.
	 */
	private String orderDateString;

	/**
	 * Set by bindData or setZoneStart; zoomIn reads it to decide whether to deselect the month
	 * marker.
	 */
	private boolean isZoneStart = false;
	
	/**
	 * Created lazily on the first focus gain or key event, then reused for both parts.
	 */
	private Animation scaleBigAnimation;

	public AutoButtonTimeNoEnlargeView(Context context) {
		super(context);
		initView(context);
	}

	public AutoButtonTimeNoEnlargeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoButtonTimeNoEnlargeView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	/**
	 * Inflating with a null parent drops the layout's root parameters, so the wrap-content,
	 * vertically centred lp sizes the content; each child that bindData or the focus code changes
	 * is looked up once here.
	 */
	private void initView(Context context) {
		RelativeLayout.LayoutParams lp;
		lp = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		View viewRoot = LayoutInflater.from(context).inflate(
				R.layout.person_order_history_item_layout, null);
		zoneStartMouth = (TextView) viewRoot.findViewById(R.id.time_zone_token_mouth);
		
		imageContainer = (RelativeLayout)viewRoot.findViewById(R.id.image_container);
		menuContainer = (RelativeLayout)viewRoot.findViewById(R.id.menu_container);
		
		orderDate =  (TextView) viewRoot
				.findViewById(R.id.order_date_text);
		stantardFee =  (TextView) viewRoot
					.findViewById(R.id.order_standard_fee);
		validPeriod =  (TextView) viewRoot
				.findViewById(R.id.order_valid_period);
		orderMenu =  (TextView) viewRoot
				.findViewById(R.id.order_menu);
		keepTime = (LinearLayout) viewRoot
				.findViewById(R.id.order_valid_container);
		zoneStartIcon = (ImageView) viewRoot
				.findViewById(R.id.mouth_token_image);
		zoneLine = (ImageView) viewRoot
				.findViewById(R.id.time_line_image);
		contentFocus = (ImageView)viewRoot.findViewById(R.id.image_view_focus);
		menuFocus = (ImageView)viewRoot.findViewById(R.id.menu_view_focus);
		productImageBottom =  (ImageView) viewRoot
				.findViewById(R.id.order_history_item_image_bottom);
		productImageIcon =  (ImageView) viewRoot
				.findViewById(R.id.order_history_item_image_icon);

		// Keeps the enlarged child parts from being cut off at this tile's bounds.
		setClipChildren(false);
		setClipToPadding(false);
		setFocusable(true);
		addView(viewRoot, lp);
	}

	public AutoButtonTimeNoEnlargeView bindData(OrderItemData itemData, boolean isZoneStart,int index) {
		this.isZoneStart = isZoneStart;
		// getDateMonth parses characters 5 and 6 of timeAdded, so the string must begin in a
		// yyyy-MM form; "07" there gives 7, shown without a leading zero.
		zoneStartMouth.setText(getDateMonth(itemData.getTimeAdded())+"月");
		orderDateString = itemData.getTimeAdded();
		// On tiles that do not start a zone, the month text stays INVISIBLE and keeps its space,
		// while the icon is GONE and takes none.
		zoneStartMouth.setVisibility(isZoneStart?View.VISIBLE:View.INVISIBLE);
		zoneStartIcon.setVisibility(isZoneStart?View.VISIBLE:View.GONE);
		orderDate.setText(itemData.getTimeAdded());
		int topid = 0;
		// Item ID "2" skips the search and sets only the whole-theme bottom image; the topid 0
		// branch below likewise leaves the icon image unset.
		if(itemData.getItemID().equals("2")){
			productImageBottom.setImageResource(R.drawable.whole_theme_package_image);
		}else{
		// Linear search where the first match wins, so an ID listed twice maps to its earliest
		// index.
		for (int i = 0; i < AppContext.productPackageIDs.length; i++) {
			if(itemData.getItemID().equals(AppContext.productPackageIDs[i])){
				topid = i+1;
				break;
			}
		}
		// topid is one-based. An ID missing from productPackageIDs leaves it at 0 and shows the
		// whole-theme image, as OrderHistoryActivity opens the topic list for such an ID.
		if (topid == 0) {
			productImageBottom.setImageResource(R.drawable.whole_theme_package_image);
		} else {
		// An ID at index 0 gives topid 1 and reads entry 0 of both drawable arrays, so each array
		// must be at least as long as productPackageIDs.
		productImageBottom.setImageResource(ImageUtility.topicBottomDrawables[topid-1]);
		productImageIcon.setImageResource(ImageUtility.topicIcons[topid-1]);
		}
		}
		// The ".00" pattern always prints two decimals and drops a zero integer part, so 0.5
		// prints ".50"; Float.parseFloat throws NumberFormatException for a non-numeric price.
		DecimalFormat decimalFormat = new DecimalFormat(".00");
		// Order type 2 divides the price by 100: "1990" becomes 19.9 and prints "19.90"; any other
		// type uses the price as stored.
		String price = decimalFormat.format(itemData.getOrderType()==2?Float.parseFloat(itemData.getPrice())/100:Float.parseFloat(itemData.getPrice()));
		stantardFee.setText("￥"+price+"/"+itemData.getItemTime()+"天");
		// Expired items get the red invalid label; others show the finish time after the prefix.
		if(itemData.isOutofDate()){
			validPeriod.setText("失效");
			validPeriod.setTextColor(Color.RED);
		}else{
		validPeriod.setText("至"+itemData.getTimeFinish());}
		// The menu label is also chosen by isOutofDate, one label for expired items and another
		// for current ones.
		orderMenu.setText(itemData.isOutofDate()?"订  购":"续  订");
		setTag(index);
		return this;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		// zoomOut already sets the frame and menu selection for the chosen part; the branch below
		// sets the same state again.
		if (gainFocus) {
			bringToFront();
			getRootView().requestLayout();
			getRootView().invalidate();
			zoomOut();
			if(OrderHisHorizontalLayout.focusInMenu){
				menuFocus.setVisibility(View.VISIBLE);
				orderMenu.setSelected(true);
			}else{
				orderMenu.setSelected(false);
				contentFocus.setVisibility(View.VISIBLE);
			}
		} else {
			zoomIn();
			contentFocus.setVisibility(View.INVISIBLE);
			menuFocus.setVisibility(View.INVISIBLE);
			orderMenu.setSelected(false);
		}
	}

	/**
	 * No shrink animation runs: clearing the fill-after animation on the part focusInMenu names
	 * snaps it back to normal size, and zone-start tiles also lose the marker's selected state.
	 */
	private void zoomIn() {
		if (OrderHisHorizontalLayout.focusInMenu) {
			menuContainer.clearAnimation();
		} else {
			imageContainer.clearAnimation();
		}
		
		contentFocus.setVisibility(View.INVISIBLE);
		menuFocus.setVisibility(View.INVISIBLE);
		orderMenu.setSelected(false);
		if (isZoneStart) {
			setAsSelectedStart(false);
		}
	}

	private void zoomOut() {
		float marginV = 1.1f;
		// Example: a 300 px tall tile with a 12 px dimension gives toHeight 1.1 × 300 + 12 = 342
		// and a y scale of 1.14.
		float toHeight = marginV * this.getMeasuredHeight()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float toWidth = marginV * this.getMeasuredWidth()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		// Built only once, so its ratios keep the size measured at first use; fill-after holds the
		// enlarged size after the 100 ms run until clearAnimation.
		if(scaleBigAnimation==null){
		scaleBigAnimation = new ScaleAnimation(1.0f,toWidth/this.getMeasuredWidth(),
				1.0f,toHeight / this.getMeasuredHeight(),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleBigAnimation.setDuration(100);
		scaleBigAnimation.setFillAfter(true);
		scaleBigAnimation.setRepeatCount(0);
		}
		// The shared flag picks which part is framed, selected and brought in front of the other
		// before it is enlarged.
		if (OrderHisHorizontalLayout.focusInMenu) {
			menuFocus.setVisibility(View.VISIBLE);
			orderMenu.setSelected(true);
			menuContainer.bringToFront();
			requestLayout();
			menuContainer.startAnimation(scaleBigAnimation);
		} else {
			orderMenu.setSelected(false);
			contentFocus.setVisibility(View.VISIBLE);
			imageContainer.bringToFront();
			requestLayout();
			imageContainer.startAnimation(scaleBigAnimation);
		}
	}
	
	/**
	 * Switches the highlight between the content and menu parts of this tile on D-pad down and up
	 * and passes other keys to the default dispatch; the animation is built here too in case no
	 * focus change has built it yet.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		float marginV = 1.1f;
		float toHeight = marginV * this.getMeasuredHeight()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		float toWidth = marginV * this.getMeasuredWidth()
				+ getResources().getDimension(R.dimen.dip_720_mdpi_10);
		if(scaleBigAnimation==null){
		scaleBigAnimation = new ScaleAnimation(1.0f,toWidth/this.getMeasuredWidth(),
				1.0f,toHeight / this.getMeasuredHeight(),
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		scaleBigAnimation.setDuration(100);
		scaleBigAnimation.setFillAfter(true);
		scaleBigAnimation.setRepeatCount(0);
		}
		// Consuming the press keeps the framework from searching for a focus target below this
		// tile.
		if (event!=null&&event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
			return true;
		}
		// Only ACTION_UP switches the part. DOWN is always consumed, keeping focus inside the
		// tile. UP is consumed only when leaving the menu part.
		if (event!=null&&event.getAction() == KeyEvent.ACTION_UP) {
			if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
				// DOWN while the menu is already selected changes nothing but is still consumed.
				if (OrderHisHorizontalLayout.focusInMenu == false) {
					orderMenu.setSelected(true);
					bringToFront();
					getRootView().requestLayout();
					getRootView().invalidate();
					contentFocus.setVisibility(View.INVISIBLE);
					menuFocus.setVisibility(View.VISIBLE);
					requestLayout();
					imageContainer.clearAnimation();
					menuContainer.startAnimation(scaleBigAnimation);
					OrderHisHorizontalLayout.focusInMenu = true;
				}
				return true;
			} else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP
					&& OrderHisHorizontalLayout.focusInMenu) {
				// Reached only for UP released while the menu is selected: the content part is
				// brought forward and enlarged with the same shared animation.
				menuContainer.clearAnimation();
				orderMenu.setSelected(false);
				bringToFront();
				getRootView().requestLayout();
				getRootView().invalidate();
				contentFocus.setVisibility(View.VISIBLE);
				menuFocus.setVisibility(View.INVISIBLE);
				imageContainer.bringToFront();
				requestLayout();
				imageContainer.startAnimation(scaleBigAnimation);
				OrderHisHorizontalLayout.focusInMenu = false;
				return true;
			}
		}
		return super.dispatchKeyEvent(event);
	}
	/**
	 * Sets the selected state of the month icon and month text together.
	 */
	public void setAsSelectedStart(boolean asSelectedStart) {
		zoneStartIcon.setSelected(asSelectedStart);
		zoneStartMouth.setSelected(asSelectedStart);
	}

	public boolean isZoneStart() {
		return isZoneStart;
	}

	public void setZoneStart(boolean isZoneStart) {
		this.isZoneStart = isZoneStart;
	}
	/**
	 * Throws StringIndexOutOfBoundsException for strings shorter than 7 characters and
	 * NumberFormatException when those two characters are not an integer.
	 */
	public int getDateMonth(String date){
		return Integer.parseInt(date.substring(5, 7));
	}
	public String getOrderDateString() {
		return orderDateString;
	}

	public void setOrderDateString(String orderDateString) {
		this.orderDateString = orderDateString;
	}
}
