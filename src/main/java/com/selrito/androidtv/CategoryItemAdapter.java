/*
 * Draws each category as a scaled ImageView. An item without a cached StateListDrawable gets one
 * built from two default layouts rendered to bitmaps, and the result is stored on the item so
 * later calls reuse it. Each cell's width is the parent width divided by the column count, and its
 * height follows the default icon's aspect ratio.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.utility.ImageUtility;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class CategoryItemAdapter extends BaseImageAdapter {

	private final static String TAG = "ATV_CategoryItemAdapter";

	/**
	 * Measured size of the grid. It stays 0 when the three-argument constructor is used.
	 */
	private int mParentHeight = 0;

	private int mParentWidth = 0;

	/**
	 * Column count that divides the width; it defaults to 1.
	 */
	private int mMaxColumns = 1;

	private int mMaxRows = 1;

	public CategoryItemAdapter(Context context, ArrayList<BasicItem> list, String prix) {
		super(context, list, prix);
	}

	public CategoryItemAdapter(Context context, ArrayList<BasicItem> list, String prix, int parentWidth, int parentHeight, int maxColums, int maxRows) {
		super(context, list, prix);
		this.mParentWidth = parentWidth;
		this.mParentHeight = parentHeight;
		this.mMaxColumns = maxColums;
		this.mMaxRows = maxRows;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new view is made on every call, and convertView is not reused.
		ImageView imageView = new ImageView(mContext);

		StateListDrawable drawable = mItemList.get(position).getStateListDrawable();

		// 寻找默认图
		if (drawable == null) {
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflating with the parent but without attaching gives layout params without adding
			// the view to the grid.
			View cat_default_normal_layout = mInflater.inflate(R.layout.cat_item_default_normal, parent, false);
			View cat_default_selected_layout = mInflater.inflate(R.layout.cat_item_default_selected, parent, false);
			ImageView cat_default_normal_iv = (ImageView) cat_default_normal_layout.findViewById(R.id.cat_default_normal_imageview);
			ImageView cat_default_selected_iv = (ImageView) cat_default_selected_layout.findViewById(R.id.cat_default_selected_imageview);
			String fileName = "category_0" + position;
			Drawable categoryDrawable = ImageUtility.getCategoryDrawable(mContext, position);
			cat_default_normal_iv.setBackground(categoryDrawable);
			cat_default_selected_iv.setBackground(categoryDrawable);
			// The selected variant layers the selection frame image over the same category
			// background.
			cat_default_selected_iv.setImageDrawable(mContext.getResources().getDrawable(R.drawable.cat_bg_selected));
			BitmapDrawable normalDrawable = new BitmapDrawable(mContext.getResources(), getBitmapFromView(cat_default_normal_layout));
			BitmapDrawable selectedDrawable = new BitmapDrawable(mContext.getResources(), getBitmapFromView(cat_default_selected_layout));
			StateListDrawable drawables = new StateListDrawable();
			// StateListDrawable picks the first matching entry, so the empty state set, which
			// matches any state, must come last as the fallback.
			drawables.addState(new int[] { android.R.attr.state_pressed }, selectedDrawable);
			drawables.addState(new int[] { android.R.attr.state_focused }, selectedDrawable);
			drawables.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
			drawables.addState(new int[] {}, normalDrawable);
			mItemList.get(position).setStateListDrawable(drawables);
			drawable = drawables;
		}

		{
			// 只读取默认图标的尺寸，按列宽等比计算条目大小
			BitmapFactory.Options smallOptions = new BitmapFactory.Options();
			// Reads only the icon's width and height, without decoding any pixels.
			smallOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(mContext.getResources(), R.drawable.cat_default_icon, smallOptions);
			int itemWidth = mParentWidth / mMaxColumns;
			// Multiplying before dividing keeps precision. For example, a 1200 px grid over 4
			// columns gives 300, and a 200 by 150 icon then gives 300 * 150 / 200 = 225.
			int itemHeight = itemWidth * smallOptions.outHeight / smallOptions.outWidth;
			// Sizes are set only when a parent height is known; otherwise the view keeps default
			// layout params.
			if (mParentHeight != 0 && mParentWidth != 0) {
				imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			} else if (mParentHeight != 0) {
				imageView.setLayoutParams(new AbsListView.LayoutParams(itemWidth, itemHeight));
				imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}

		imageView.setImageDrawable(drawable);

		return imageView;
	}
}
