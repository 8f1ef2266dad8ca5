/*
 * Shows a list of FavoriteItemData as image tiles in a RecyclerView, using one layout for every
 * item. onCreateViewHolder finds the image and two container views, and onBindViewHolder loads the
 * program image, tags the item view with the program id and source column id, and attaches click
 * handlers to both containers. Each click goes to the ZoneRecyclerView container listener with the
 * item view and a flag telling which container was hit.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.FavoriteItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class FavoriteItemAdapter extends RecyclerView.Adapter<FavoriteItemAdapter.ViewHolder> {

    private ArrayList<FavoriteItemData> favoriteList;
    private LayoutInflater mInflater;
    /**
     * Null until setOnItemContainerListener is called; the click handlers call it without a check,
     * so it must be set before items can be clicked.
     */
    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public FavoriteItemAdapter(Context context, ArrayList<FavoriteItemData> favoriteList){
        this.mInflater = LayoutInflater.from(context);
        this.favoriteList = favoriteList;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener onItemContainerListener){
        this.m_onItemContainerListener = onItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return favoriteList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(favoriteList.get(position).getProgramImage(), holder.contentImageView, AppContext.roundedLoadingOption);

        holder.itemView.setFocusable(true);
        // These tags let the container listener, which only receives the item view, find which
        // program and column the tile belongs to.
        holder.itemView.setTag(R.id.program_id, favoriteList.get(position).getProgramID());
        holder.itemView.setTag(R.id.from_column_id, favoriteList.get(position).getFromColumnId());
        // New handlers are attached on each bind so they capture this holder; true marks a click
        // on the menu container, false a click on the image container.
        holder.menuContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                m_onItemContainerListener.onContainerClicked(holder.itemView, true);
            }
        });
        holder.imageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view){
                m_onItemContainerListener.onContainerClicked(holder.itemView, false);
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.person_favorite_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.contentImageView = (ImageView)view.findViewById(R.id.favorite_item_image_view);

        viewHolder.imageContainer = (RelativeLayout)view.findViewById(R.id.image_container);
        viewHolder.menuContainer = (RelativeLayout)view.findViewById(R.id.menu_container);

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;

        RelativeLayout imageContainer, menuContainer;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Replaces the list without notifying the RecyclerView, so the caller has to trigger a
     * refresh.
     */
    public void setFavoriteList(ArrayList<FavoriteItemData> favoriteList) {
        this.favoriteList = favoriteList;
    }
}
