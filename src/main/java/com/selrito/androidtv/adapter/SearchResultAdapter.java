/*
 * Backs the search grid with the list passed in, inflating one layout per cell and loading each
 * poster by its URL. The list is stored without copying and read on every call, so getCount and
 * getItem always reflect its current contents; only the on-screen cells wait for
 * notifyDataSetChanged.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.SearchProgramData;

import java.util.ArrayList;

/**
 * Adapter of the search result grid: one poster per found program, in list order. The list is
 * the caller's, so pages appended to it show after notifyDataSetChanged.
 */
public class SearchResultAdapter extends BaseAdapter {

    private ArrayList<SearchProgramData> searchList;
    private LayoutInflater mInflater;

    public SearchResultAdapter(Context context, ArrayList<SearchProgramData> searchList) {
        this.mInflater = LayoutInflater.from(context);
        this.searchList = searchList;
    }

    @Override
    public int getCount() {
        return searchList.size();
    }

    @Override
    public Object getItem(int position) {
        return searchList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever items are added to or removed from
        // the front of the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView contentImageView;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.search_result_item_layout, parent, false);
            contentImageView = (ImageView) convertView.findViewById(R.id.search_result_item_image_view);
            // The ImageView is kept as the tag so that recycled views skip findViewById.
            convertView.setTag(contentImageView);
        } else {
            contentImageView = (ImageView) convertView.getTag();
        }
        // Every bind, recycled or not, starts a load into the same ImageView with the shared
        // AppContext.roundedLoadingOption display options.
        ImageLoader.getInstance().displayImage(searchList.get(position).getDetailImage(), contentImageView, AppContext.roundedLoadingOption);
        return convertView;
    }
}
