/*
 * Base grid adapter that downloads each item's image in the background and redraws the grid when a
 * download finishes. startGetImageTask starts at most one task per item id. mTaskList tracks the
 * tasks still running, and each task removes itself and calls notifyDataSetChanged when it
 * completes, so a subclass's getView runs again. cancelAllGetImageTask stops all of them and
 * empties the list.
 */
package com.selrito.androidtv;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.selrito.androidtv.data.BasicItem;
import com.selrito.androidtv.utility.ImageUtility;

import java.util.ArrayList;

public class BaseImageAdapter extends BaseAdapter {

	private final static String TAG = "ATV_BaseImageAdapter";

	protected Context mContext = null;

	/**
	 * Tasks not yet finished or cancelled. An id listed here blocks a second download of the same
	 * item.
	 */
	protected ArrayList<GetImageTask> mTaskList = new ArrayList<GetImageTask>();

	protected ArrayList<BasicItem> mItemList = null;

	protected String mPrefix = null;

	public BaseImageAdapter(Context context, ArrayList<BasicItem> list, String prix) {
		this.mContext = context;
		this.mItemList = list;
		this.mPrefix = prix;
	}

	public ArrayList<BasicItem> getmList() {
		return mItemList;
	}

	@Override
	public int getCount() {
		// A null item list counts as empty.
		return this.mItemList != null ? mItemList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return null;
	}

	public void startGetImageTask(BasicItem item, int refId) {
		// Skips the item if a task with the same id is still listed, so redraws during a download
		// do not start duplicates.
		for (GetImageTask t : mTaskList) {
			if (t.getId().equals(item.getId())) {
				return;
			}
		}
		// executeOnExecutor exists only from API 11. There the thread pool lets several images
		// download at once instead of one by one.
		if (Build.VERSION.SDK_INT < 11) {
			GetImageTask task = new GetImageTask(item, mPrefix, refId);
			mTaskList.add(task);
			task.execute(0);
		} else {
			GetImageTask task = new GetImageTask(item, mPrefix, refId);
			mTaskList.add(task);
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Integer[]) null);
		}
	}

	public void cancelAllGetImageTask() {
		if (mTaskList == null || mTaskList.size() == 0)
			return;
		for (GetImageTask t : mTaskList) {
			t.cancel(true);
		}
		mTaskList.clear();
	}

	protected class GetImageTask extends AsyncTask<Integer, Integer, Long> {

		private BasicItem mItem = null;

		private String mPrefixFileName = null;

		private int mRefId = 0;

		public GetImageTask(BasicItem item, String prefixFileName, int refId) {
			this.mItem = item;
			this.mPrefixFileName = prefixFileName;
			this.mRefId = refId;
		}

		@Override
		protected Long doInBackground(Integer... params) {
			try {
				ImageUtility.downloadImageFromRemote(mContext, mItem.getImageUrl(), mPrefixFileName, mRefId);
			} catch (NullPointerException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(Long result) {
			super.onPostExecute(result);
			if (!isCancelled()) {
				// Only a task that was not cancelled removes itself and refreshes the grid.
				// Cancelled tasks are dropped by cancelAllGetImageTask's clear.
				mTaskList.remove(this);
				notifyDataSetChanged();
			}
		}

		public String getId() {
			return mItem.getId();
		}
	}

	public Bitmap getBitmapFromView(View view) {
		view.setDrawingCacheEnabled(true);
		// Without it the view will have a dimension of 0,0 and the bitmap will be null
		view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// Lays the view out from the origin at its measured size, so the drawing cache captures
		// all of it.
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		view.buildDrawingCache();
		return view.getDrawingCache();
	}

}
