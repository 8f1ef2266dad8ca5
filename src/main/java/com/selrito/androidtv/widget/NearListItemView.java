/*
 * A focusable, clickable list row that shows a place's name and address. It shows the distance in
 * kilometres from AppContext.bkxyPosPT only when the device is on Wi-Fi and AppContext.getLL is
 * set. The row consumes D-pad left and right key events, so those keys never reach the default
 * handling here. bindData returns the row itself so it can be used inline.
 */
package com.selrito.androidtv.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.utils.DistanceUtil;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;

import java.text.DecimalFormat;

public class NearListItemView extends RelativeLayout{
	
	private static final String TAG="ATV_VideoListItemView";
	private float destiny=1.0f;
	
	private TextView shopName;
	private TextView distance,address;
	
	/**
	 * The shorter constructors chain to the three-argument one, so initView runs exactly once per
	 * instance.
	 */
	public NearListItemView(Context context) {
		this(context,null);
	}
	public NearListItemView(Context context, AttributeSet attrs) {
		this(context, attrs,0);
	}
	public NearListItemView(Context context, AttributeSet attrs, final int style) {
		super(context, attrs,style);
		initView(context);
	}
	private void initView(Context context){
		  View view = LayoutInflater.from(context).inflate(R.layout.map_near_list_item_layout, null);
	      LayoutParams layoutParams=new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
          // Centres the inflated content vertically within the row.
          layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
          shopName=(TextView) view.findViewById(R.id.near_shopname);
          address=(TextView) view.findViewById(R.id.near_address);
          distance=(TextView) view.findViewById(R.id.near_distance);
          setFocusable(true);
          setClickable(true);
          addView(view, layoutParams);
	}
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		 // 屏蔽左右方向键
		 if(event != null && (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT || event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT)){
			 return true;
		 }	
		 return super.dispatchKeyEvent(event);
	}
	
	
	public NearListItemView bindData(PoiInfo info, int index){
		  // Trailing spaces are appended after the name and the address.
		  shopName.setText(info.name+"      ");
		  address.setText(info.address+"    ");
		if(AppContext.getInstance().isWifi()&&AppContext.getLL){
			// DistanceUtil gives metres, which are divided by 1000 and shown with one decimal:
			// 1234 m becomes "1.2km ".
			double  dis=	DistanceUtil.getDistance(info.location, AppContext.bkxyPosPT);
		    Double km=dis/1000;
		    DecimalFormat df=new DecimalFormat("######0.0");
		    distance.setText(df.format(km)+"km ");
		}else{
			// INVISIBLE keeps the distance field's space in the layout.
			distance.setVisibility(View.INVISIBLE);
		}	
		return this;
	}
	
	
	public void showBaseline(boolean s){
		
	}
}
