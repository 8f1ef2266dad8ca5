/*
 * Shows each favorite as one list row that is a tenth of the list's height, with its name and
 * time, or a blank row when the item or its name is missing.
 */
package com.selrito.androidtv.person;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrito.androidtv.data.FavoriteItem;
import com.syvivel.leisureTime.R;

import java.util.ArrayList;

/**
 * Holds the caller's list by reference, so items the caller adds or removes later show up at the
 * next redraw.
 */
public class FavoriteAdapter extends BaseAdapter {
    private static final String TAG = "ATV_FavoriteAdapter";
    private Context mContext = null;
    private ArrayList<FavoriteItem> mItemList = null;
    private int textViewHight ;

    public FavoriteAdapter(Context context, ArrayList<FavoriteItem> itemList, int height) {
		this.mContext = context;
		this.mItemList = itemList;
		// each row takes a tenth of the list height
		textViewHight =  height/10;

	}

	@Override
	public int getCount() {
		return mItemList == null ? 0 : mItemList.size();
	}

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView favoriteName = null;
        TextView favoriteTime = null;
        // The row is inflated fresh on every call and convertView is not reused, so each row
        // always starts from the layout's default text colours.
        FavoriteItem favoriteItem = mItemList.get(position);
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.person_favorite_listview_item_layout, parent, false);

        // A padding row has no name, so only the action text is cleared and the name and time
        // views keep their layout defaults.
        if(favoriteItem == null || favoriteItem.getName() == null) {
            favoriteName = (TextView) view.findViewById(R.id.person_favorite_action_value);
            favoriteName.setText(null);
        }else {
            favoriteName = (TextView) view.findViewById(R.id.person_favorite_name_value);
            favoriteName.setText(mItemList.get(position).getName());
            favoriteTime = (TextView) view.findViewById(R.id.person_favorite_time_value);
            favoriteTime.setText(mItemList.get(position).getmFavoriteTime());
        }
        view.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, textViewHight-2));
        return view;
    }

}
