/*
 * Builds each cell as a bare TextView, reusing a recycled one when it is given, with a fixed
 * height and a mark chosen by mType. setmType does not trigger a redraw, so cells already on
 * screen keep their old mark until they are bound again.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrito.androidtv.data.VideoItem;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

/**
 * The videos of one programme in the detail page's grid, one name a cell; the programme's type
 * (1 member, 2 free, as in ProgramListAdapter) puts its mark beside every name.
 */
public class ProgramDetailAdapter extends BaseAdapter {
	private Context mContext = null;
	private ArrayList<VideoItem> mVideoList = null;
	private int mItemHeight;
	private int mType = 0;

	/**
	 * For example, a height of 500 gives cells 100 high; integer division drops the remainder, so
	 * 503 also gives 100.
	 */
	public ProgramDetailAdapter(Context context, ArrayList<VideoItem> videoList, int height) {
		mContext = context;
		mVideoList = videoList;
		// five rows fill the grid
		mItemHeight = height / 5;
	}

	public void setmType(int type) {
		mType = type;
	}

	@Override
	public int getCount() {
		// A null list shows an empty grid.
		return mVideoList == null ? 0 : mVideoList.size();
	}

	@Override
	public Object getItem(int position) {
		return mVideoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Any recycled view that is not a TextView is replaced by a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(mContext);
		// Layout params are set on every bind, recycled or new, so every cell takes mItemHeight.
		view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mItemHeight));
		view.setGravity(Gravity.CENTER_VERTICAL);
		view.setText(mVideoList.get(position).getVideoName());
		// Any other type, including the default 0, gives no drawable, which also clears the mark
		// left on a recycled view.
		int mark = mType == 1 ? R.drawable.prg_member : mType == 2 ? R.drawable.prg_free : 0;
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, mark, 0);
		return view;
	}

}
