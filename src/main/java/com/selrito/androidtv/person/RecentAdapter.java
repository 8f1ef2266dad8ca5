/*
 * Adapter that turns a list of recently played items into rows numbered from 1, each showing a
 * name and a last play time. Row height is derived from a height passed in at construction.
 */
package com.selrito.androidtv.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrito.androidtv.data.RecentItem;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

public class RecentAdapter extends BaseAdapter {
	@SuppressWarnings("unused")
	private static final String TAG = "ATV_RecentAdapter";

	private Context mContext = null;
	private ArrayList<RecentItem> mItemList = null;
	private int textViewHight;

	public RecentAdapter(Context context, ArrayList<RecentItem> items,
			int groundHight) {
		mContext = context;
		mItemList = items;
		// The row height is one tenth of the given height. For example, 600 gives 60, and getView
		// then sets each row to 58.
		textViewHight = groundHight / 10;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Items are not exposed through the adapter, because getItem always returns null.
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentItem item = mItemList.get(position);
		// A fresh row is inflated on every call, whatever convertView was passed in.
		convertView = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.person_recent_listview_item_layout, parent, false);
		if (item != null && item.getName() != null) {
			TextView textView = null;

			textView = (TextView) convertView
					.findViewById(R.id.person_recent_name_value);
			// Position 0 is shown as "1 " followed by the name.
			textView.setText(String.format("%d %s", position + 1,
					item.getName()));

			textView = (TextView) convertView
					.findViewById(R.id.person_recent_time_value);
			textView.setText(item.getLastPlayTime());
		} else {
			// A null item, or an item with a null name, fills neither the name nor the time and
			// only clears the action text.
			TextView textView = (TextView) convertView
					.findViewById(R.id.person_recent_action_value);
			textView.setText(null);
		}

		AbsListView.LayoutParams param = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, textViewHight-2);
		convertView.setLayoutParams(param);
		return convertView;
	}
}
