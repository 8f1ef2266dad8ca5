/*
 * Shows recently viewed programs from a list of RecentItemData as tiles in a RecyclerView, each
 * with its image and a progress label built from the video index. onBindViewHolder tags the item
 * view with the program id and source column id and attaches handlers to the menu and image
 * containers. Those handlers call the ZoneRecyclerView container listener, passing the item view
 * and true for the menu container or false for the image container.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.entity.RecentItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.util.ArrayList;

public class RecentItemAdapter extends RecyclerView.Adapter<RecentItemAdapter.ViewHolder> {

    private ArrayList<RecentItemData> recentList;
    private LayoutInflater mInflater;
    /**
     * Null until setOnItemContainerListener is called; set it before items can be clicked.
     */
    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public RecentItemAdapter(Context context, ArrayList<RecentItemData> recentList){
        this.mInflater = LayoutInflater.from(context);
        this.recentList = recentList;
    }

    /**
     * Swaps the list without notifying the RecyclerView, so the caller must trigger a refresh.
     */
    public void setRecentList(ArrayList<RecentItemData> recentList) {
        this.recentList = recentList;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener onItemContainerListener){
        this.m_onItemContainerListener = onItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return recentList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(recentList.get(position).getProgramImage(), holder.contentImageView,
                AppContext.roundedLoadingOption);
        // The label is the video index followed by a fixed suffix, so index 3 shows 3 plus that
        // suffix.
        holder.lastViewProgress.setText(recentList.get(position).getVideoIndex() + "集");

        holder.itemView.setFocusable(true);
        // The program id is stored as an Integer object, so code that reads this tag back has to
        // cast it to Integer.
        holder.itemView.setTag(R.id.program_id, Integer.valueOf(recentList.get(position).getProgramID()));
        holder.itemView.setTag(R.id.from_column_id, recentList.get(position).getFromColumnId());
        // Handlers are rebuilt on each bind so they capture this holder and pass its current item
        // view, with the tags set above.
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
        View view = mInflater.inflate(R.layout.person_recent_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.contentImageView = (ImageView)view.findViewById(R.id.recent_item_image_view);
        viewHolder.lastViewProgress = (TextView)view.findViewById(R.id.last_view_progress);

        viewHolder.imageContainer = (RelativeLayout)view.findViewById(R.id.image_container);
        viewHolder.menuContainer = (RelativeLayout)view.findViewById(R.id.menu_container);

        return viewHolder;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;

        TextView lastViewProgress;

        RelativeLayout imageContainer, menuContainer;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
