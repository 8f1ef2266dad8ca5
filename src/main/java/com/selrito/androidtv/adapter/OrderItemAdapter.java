/*
 * Renders order history entries from a list of OrderItemData into a RecyclerView, with one layout
 * per item. onBindViewHolder fills in the order date and a fee line built from the price, order
 * type and item time. It also sets a validity line and a menu label that both depend on whether
 * the order is out of date, and a flag whose visibility is chosen by channel type. The item view
 * is tagged with the item id, and clicks on the menu and image containers go to the
 * ZoneRecyclerView container listener with true and false respectively.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.selrito.androidtv.entity.OrderItemData;
import com.selrito.androidtv.widget.ZoneRecyclerView;

import java.text.DecimalFormat;
import java.util.ArrayList;

public class OrderItemAdapter extends RecyclerView.Adapter<OrderItemAdapter.ViewHolder> {

    private ArrayList<OrderItemData> orderList;
    private LayoutInflater mInflater;
    /**
     * Null until setOnItemContainerListener is called, and it must be set before any container
     * click.
     */
    private ZoneRecyclerView.onZoneRecyclerItemContainerClickListener m_onItemContainerListener = null;

    public OrderItemAdapter(Context context, ArrayList<OrderItemData> orderList){
        this.mInflater = LayoutInflater.from(context);
        this.orderList = orderList;
    }

    public void setOnItemContainerListener(ZoneRecyclerView.onZoneRecyclerItemContainerClickListener onItemContainerListener){
        this.m_onItemContainerListener = onItemContainerListener;
    }

    @Override
    public int getItemCount() {
        return orderList.size();
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        OrderItemData orderItemData = orderList.get(position);
        ImageLoader.getInstance().displayImage(orderItemData.getImage(), holder.contentImageView,
                AppContext.roundedLoadingOption);
        holder.orderDate.setText(orderList.get(position).getTimeAdded());

        // The pattern ".00" has no integer digit, so values below 1 lose their leading zero: 0.5
        // formats as ".50" and 12.5 as "12.50"; the check below restores the zero.
        DecimalFormat format = new DecimalFormat(".00");

        // getPrice must hold a numeric string, or Float.parseFloat throws NumberFormatException. A
        // price of zero or below takes the free-label branch.
        final Float price = Float.parseFloat(orderItemData.getPrice());
        if(price > 0){
            // For order type 101, a fixed label replaces the price whenever the price is above
            // zero.
            if(orderItemData.getOrderType() == 101){
                holder.stantardFee.setText("积分兑换");
            }else{
                String priceStr = format.format(price);
                // Example: price 0.5 gives ".50", which starts with the dot, so it becomes "0.50"
                // before the currency sign and the slash and item-time suffix are added.
                if(priceStr.indexOf(".") == 0){
                    priceStr = "0"+priceStr;
                }
                holder.stantardFee.setText("￥"+priceStr+"/"+orderItemData.getItemTime()+"天");
            }
        }else{
            holder.stantardFee.setText("免费/"+orderItemData.getItemTime()+"天");
        }

        // Both branches set the text and the colour because the holder may be recycled from an
        // item in the other state.
        if(orderItemData.isOutofDate()){
            holder.validPeriod.setText("失效");
            holder.validPeriod.setTextColor(Color.RED);
        }else{
            holder.validPeriod.setText("至"+orderItemData.getTimeFinish());
            holder.validPeriod.setTextColor(Color.WHITE);
        }
        // The menu label follows the same out-of-date flag as the validity line.
        holder.orderMenu.setText(orderItemData.isOutofDate()?"订  购":"续  订");

        // Only channel type 2 shows the fromMobile label; INVISIBLE rather than GONE keeps its
        // space, so the layout does not shift between items.
        if(orderList.get(position).getChannelType() == 2){
            holder.fromMobile.setVisibility(View.VISIBLE);
        }else{
            holder.fromMobile.setVisibility(View.INVISIBLE);
        }

        holder.itemView.setFocusable(true);
        // The container listener can read this item id tag from the item view it receives.
        holder.itemView.setTag(R.id.item_id, orderList.get(position).getItemID());
        // true marks the menu container and false the image container; handlers are attached again
        // on each bind and capture this holder.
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
        View view = mInflater.inflate(R.layout.person_order_history_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.contentImageView = (ImageView)view.findViewById(R.id.order_history_item_image_bottom);
        viewHolder.orderDate = (TextView)view.findViewById(R.id.order_date_text);
        viewHolder.stantardFee = (TextView)view.findViewById(R.id.order_standard_fee);
        viewHolder.validPeriod = (TextView)view.findViewById(R.id.order_valid_period);
        viewHolder.orderMenu = (TextView)view.findViewById(R.id.item_inner_menu);
        viewHolder.fromMobile = (TextView)view.findViewById(R.id.flag_order_from_mobile);

        viewHolder.imageContainer = (RelativeLayout)view.findViewById(R.id.image_container);
        viewHolder.menuContainer = (RelativeLayout)view.findViewById(R.id.menu_container);

        return viewHolder;
    }

    /**
     * Does not notify the RecyclerView; the caller must refresh after swapping the list.
     */
    public void setOrderList(ArrayList<OrderItemData> orderList) {
        this.orderList = orderList;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView contentImageView;
        TextView orderDate;
        TextView stantardFee;
        TextView validPeriod;
        TextView orderMenu;
        TextView fromMobile;
        RelativeLayout imageContainer, menuContainer;

        public ViewHolder(View view) {
            super(view);
        }
    }
}
