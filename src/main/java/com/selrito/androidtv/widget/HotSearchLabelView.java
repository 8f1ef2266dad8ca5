/*
 * A focusable tile that inflates a layout holding a focus highlight image, an icon image and a
 * text label. It shows the highlight and marks the label selected only while the tile has focus.
 * Callers set the icon and text through setters and read the text back trimmed.
 */
package com.selrito.androidtv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrito.androidtv.R;
import com.selrito.androidtv.util.CommonUtility;

public class HotSearchLabelView extends RelativeLayout{

	private ImageView mFocusImage;

	private ImageView mBgImage;

	private TextView label;
	public HotSearchLabelView(Context context, AttributeSet attrs, final int style) {
		super(context, attrs,style);
		initView(context);
	}

	public HotSearchLabelView(Context context) {
		super(context);
		initView(context);
	}
	public HotSearchLabelView(Context context,AttributeSet attrs ) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * The layout is inflated without a root, so its own root layout params are dropped and
	 * WRAP_CONTENT params are supplied when it is added.
	 */
	protected  void  initView(final Context context){
		 View view=LayoutInflater.from(context).inflate(R.layout.hot_search_label_layout,null);
		 mFocusImage=(ImageView) view.findViewById(R.id.image_view_focus);
		 mBgImage=(ImageView) view.findViewById(R.id.image_view_icon);
		 label=(TextView) view.findViewById(R.id.label);
	     LayoutParams params=new LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
				);
		 setFocusable(true);
		 CommonUtility.setGenericMotionListener(HotSearchLabelView.this);
		 addView(view,params);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		// The highlight uses INVISIBLE rather than GONE, so it keeps its space in the layout
		// whether or not the tile has focus.
		if (focused) {
			mFocusImage.setVisibility(View.VISIBLE);
			label.setSelected(true);
		} else {
			mFocusImage.setVisibility(View.INVISIBLE);
			label.setSelected(false);
		}
	}

	/**
	 * Takes a resource id, which is passed to setImageResource on the icon image.
	 */
	public void setBgColor(int id) {
		mBgImage.setImageResource(id);

	}

	public void setLabelText(String label) {
		this.label.setText(label);
	}

	/**
	 * Trimmed, so any leading or trailing spaces in the shown text are not returned.
	 */
	public String getLabelText() {
		return this.label.getText().toString().trim();
	}
	

}
