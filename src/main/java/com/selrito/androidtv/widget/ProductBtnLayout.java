/*
 * A focusable price option card inflated from a layout. bindData fills its label and price text,
 * and marks discounted items by striking out the old price. zoomOut shows the focus images, turns
 * the text black and scales the card up 10 %. zoomIn hides them, restores white text and drops the
 * scale.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.ProductPriceData;
import com.selrito.androidtv.util.CommonUtility;

public class ProductBtnLayout extends CommonCustomView{
	private TextView focusBgView;	
	
	private TextView labelView;
	private TextView priceView;
	private ImageView bgFocusImage;
	private ImageView selectedImage;
	private Animation scaleBigAnimation;
	public Context mContext;
	/**
	 * Set by bindData; zoomIn uses it to keep the discount label black when unfocused.
	 */
	private boolean isDiscount;
	public ProductBtnLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}
	public ProductBtnLayout(Context context) {
		super(context);
		initView(context);
	}
	public ProductBtnLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	@Override
	public void initView(Context context){
		// The inflated content fills this layout through MATCH_PARENT params. Child clipping is
		// turned off so children can draw beyond their bounds.
		View v = LayoutInflater.from(context).inflate(R.layout.dialog_common_product_btn_layout, null);
		RelativeLayout.LayoutParams vParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);		
		focusBgView =(TextView) v.findViewById(R.id.item_bg_color);
		
		labelView = (TextView) v.findViewById(R.id.item_label);
		priceView = (TextView) v.findViewById(R.id.item_price);
		bgFocusImage = (ImageView) v.findViewById(R.id.item_bg_focus);
		selectedImage = (ImageView) v.findViewById(R.id.item_selected_view);
		
		setFocusable(true);
		setClipChildren(false);
		setClipToPadding(false);
		CommonUtility.setGenericMotionListener(this);
		setHoverListener(v);
		addView(v, vParam);
	}
	public void bindData(ProductPriceData data){
		// The period in days becomes months by integer division, with a floor of 1. For example,
		// 90 gives 3, 45 gives 1 and 15 gives 1.
		int month = CommonUtility.toInteger(data.getItemPeriod())>=30?CommonUtility.toInteger(data.getItemPeriod())/30:1;
		String oPrice = data.getOldPrice()+"";
		// Drops a trailing ".0" from the price text, e.g. "30.0" becomes "30", while "29.9" is
		// kept.
		if(oPrice.endsWith(".0")){
			oPrice = oPrice.substring(0,oPrice.indexOf(".0"));
		}
		String nPrice = data.getNewPrice()+"";
		if(nPrice.endsWith(".0")){
			nPrice = nPrice.substring(0,nPrice.indexOf(".0"));
		}
		priceView.setText("￥"+oPrice+" / "+month+"个月");
		// A lower new price turns the label into a black, 20 sp promotional line, and the old
		// price text is struck through.
		if(data.getOldPrice()>data.getNewPrice()){
			labelView.setText("活动价：￥"+nPrice+" / "+month+"个月");
			labelView.setTextColor(getResources().getColor(R.color.black));
			labelView.setTextSize(20);
			priceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			isDiscount = true;
		}else{
			isDiscount = false;
			labelView.setText(data.getLabel());
		}
		
	}
	@Override
	public void zoomIn() {
		bgFocusImage.setVisibility(View.INVISIBLE);
		selectedImage.setVisibility(View.INVISIBLE);
		focusBgView.setVisibility(View.INVISIBLE);
		if(isDiscount){
			labelView.setTextColor(0xFF000000);
			priceView.setTextColor(0xFFFFFFFF);
		}else{
			labelView.setTextColor(0xFFFFFFFF);
			priceView.setTextColor(0xFFFFFFFF);
		}
		// Clearing the animation drops the fillAfter scale left by zoomOut, so the card returns to
		// normal size.
		this.clearAnimation();
	}

	@Override
	public void zoomOut() {
		// The 1.0 to 1.1 scale around the centre is built once and reused. It runs for 100 ms, and
		// fillAfter keeps the card enlarged until zoomIn.
		if(scaleBigAnimation == null){
			scaleBigAnimation = new ScaleAnimation(1.0f,
					1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			scaleBigAnimation.setDuration(100);
			scaleBigAnimation.setFillAfter(true);
			scaleBigAnimation.setRepeatCount(0);
		}
		bgFocusImage.setVisibility(View.VISIBLE);
		selectedImage.setVisibility(View.VISIBLE);
		focusBgView.setVisibility(View.VISIBLE);
		labelView.setTextColor(getResources().getColor(R.color.black));
		priceView.setTextColor(getResources().getColor(R.color.black));
		this.startAnimation(scaleBigAnimation);
	}
}
