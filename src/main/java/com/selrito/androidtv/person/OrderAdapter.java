/*
 * Supplies one row per order to a list, filling in date, product, duration, due date, cost and
 * payment mode from each OrderItem. Each row's height comes from the height given at construction.
 */
package com.selrito.androidtv.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrito.androidtv.data.OrderItem;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class OrderAdapter extends BaseAdapter{

	private final static String TAG = "ATV_OrderAdapter";
	private Context mContext = null;
	private ArrayList<OrderItem> mItemList = null;

	private int mItemHeight = 0;

	public OrderAdapter(Context context, ArrayList<OrderItem> productItemList,
			int itemHeight) {
		super();
		
		mContext = context;
		mItemList = productItemList;
		// Each row gets a tenth of the given height, less 2 in getView; for example, 600 gives 60
		// here and rows 58 high.
		mItemHeight = itemHeight / 10;
	}
	
	/**
	 * A null list counts as empty, so no rows are requested.
	 */
	public int getCount() {
		if (mItemList != null) {
			return mItemList.size();
		} else {
			return 0;
		}
	}

	/**
	 * Positions map to no item and to id 0; rows are built directly from mItemList in getView.
	 */
	public Object getItem(int arg0) {
		return null;
	}

	public long getItemId(int arg0) {
		return 0;
	}

	/**
	 * Inflates a new row on each call. For a null item, or one with null content, the row's text
	 * views keep whatever the layout defines.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderItem item = mItemList.get(position);

		LayoutInflater inflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View productItem = inflater.inflate(R.layout.person_order_listview_item_layout, parent, false);

		if ((item != null)) {
			if (item.getContent() != null) {
				TextView dateText = (TextView) productItem.findViewById(R.id.person_order_date_value);
				dateText.setText(item.getTimeAdd());
			
				TextView productText = (TextView) productItem.findViewById(R.id.person_order_product_value);
				productText.setText(item.getContent());
				
				TextView attrText = (TextView) productItem.findViewById(R.id.person_order_attr_value);
				attrText.setText(item.getItemTime() + "天");
				
				TextView dueText = (TextView) productItem.findViewById(R.id.person_order_due_value);
				dueText.setText(item.getTimeFinish());

				TextView costText = (TextView) productItem.findViewById(R.id.person_order_cost_value);
				// Mode 2 prices in score units and any other mode in the currency unit. Modes 0
				// and 1 each have their own payment label, and any other mode shows the score
				// label.
				if (item.getmMode() == 2) {
					costText.setText(item.getPrice() + mContext.getString(R.string.person_order_score_unit));
				} else {
					costText.setText(item.getPrice() + mContext.getString(R.string.person_order_dollar_unit));
				}
			
				TextView modeText = (TextView) productItem.findViewById(R.id.person_order_mode_value);
				if (item.getmMode() == 0) {
					modeText.setText(mContext.getString(R.string.order_mode_alipay));
				} else if (item.getmMode() == 1) {
					modeText.setText(mContext.getString(R.string.order_mode_wechat));
				} else {
					modeText.setText(mContext.getString(R.string.order_mode_score));
				}
			}
		}
		
		productItem.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				mItemHeight - 2));
		
		return productItem;
	}
}
