/*
 * Binds a list of CardInfo entries to a RecyclerView in which the first position uses a separate
 * layout with a fixed image, and every later position shows the card's own image and a status
 * line. onCreateViewHolder inflates one of two layouts by view type and attaches focus, hover and
 * click handlers to each item view. Focus and hover both go through zoomOut and zoomIn, which
 * scale the item and toggle its focus image. onBindViewHolder fills the views and greys out used
 * or expired cards, and clicks go to an OnCardItemDapterClickListener that must be set before the
 * first click.
 */
package com.selrito.androidtv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.ColorMatrixColorFilter;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.common.Constant;
import com.selrito.androidtv.entity.CardInfo;

import java.util.ArrayList;

public class CardItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Replaced as a whole by setFavoriteList; position 0 of this list is still counted, but its
     * data is never read, since view type 0 shows a fixed image.
     */
    private ArrayList<CardInfo> cardList;
    private LayoutInflater mInflater;
    /**
     * Kept so onBindViewHolder can look up the used and expired status strings.
     */
    private Context context;
    /**
     * Starts null and is called from every item's click handler, so it has to be set before the
     * user can click a card.
     */
    private OnCardItemDapterClickListener onCardItemDapterClickListener;

    public void setOnCardItemDapterClickListener(OnCardItemDapterClickListener onCardItemDapterClickListener){
        this.onCardItemDapterClickListener = onCardItemDapterClickListener;
    }

    /**
     * A plain class rather than an interface: callers subclass it and override onItemClicked,
     * which does nothing by default.
     */
    public static class OnCardItemDapterClickListener{
        public void onItemClicked(View v){}
    }
    public CardItemAdapter(Context context, ArrayList<CardInfo> cardList) {
        this.mInflater = LayoutInflater.from(context);
        this.cardList = cardList;
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return cardList.size();
    }



    /**
     * Fields are filled in onCreateViewHolder, not in the constructor; validTime stays null for
     * view type 0 because that layout is never searched for it.
     */
    public static class CardViewHolder extends RecyclerView.ViewHolder {
        ImageView mContentImageView;
        ImageView mFocusImage;
        TextView validTime;
        public CardViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View sView;
        // View type 0 comes only from position 0 (see getItemViewType), so only the first item
        // uses the exchange layout.
        if(viewType == 0){
            sView = mInflater.inflate(R.layout.my_card_detail_exchange, parent, false);
        } else {
            sView = mInflater.inflate(R.layout.my_card_detail, parent, false);
        }

        final CardViewHolder cardHolder = new CardViewHolder(sView);
        // Final copy so the anonymous listeners below can capture the item view.
        final View view = sView;
        cardHolder.mContentImageView = (ImageView)view.findViewById(R.id.card_item_image_view);
        cardHolder.mFocusImage = (ImageView)view.findViewById(R.id.image_view_focus);
        // The exchange card (view type 0) has no validity text
        if(viewType !=0)
        cardHolder.validTime = (TextView)view.findViewById(R.id.valid_time);
        // Gaining focus enlarges the item and losing it restores the size; the hover listener
        // below reuses the same zoom for pointer input.
        view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                changeFocus(v,cardHolder,hasFocus);
            }

        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the item view itself, which carries the R.id.card_index tag set in
                // onBindViewHolder, so the listener can tell which position was clicked.
                onCardItemDapterClickListener.onItemClicked(view);
            }
        });
        view.setOnHoverListener(new View.OnHoverListener() {
            @Override
            public boolean onHover(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_HOVER_ENTER:
                        zoomOut(v, cardHolder);

                        break;
                    case MotionEvent.ACTION_HOVER_EXIT:
                        zoomIn(v, cardHolder);
                        break;
                }
                // Returning false leaves the hover event unconsumed, so the view's default hover
                // handling still runs.
                return false;
            }
        });
        return cardHolder;
    }

    /**
     * On focus the view is moved to the end of its parent's drawing order, and the root is laid
     * out and redrawn again, so the item scaled to 1.1 draws over its neighbours instead of under
     * them.
     */
    private void changeFocus(View v, CardViewHolder cardHolder, boolean hasFocus) {
        if (hasFocus) {
            v.bringToFront();
            v.getRootView().requestLayout();
            v.getRootView().invalidate();
            zoomOut(v, cardHolder);
        }
        else {
            zoomIn(v, cardHolder);
        }
    }
    /**
     * Enlarges the item to 110% on both axes and shows its focus image; zoomIn undoes both,
     * returning to 1.0 and INVISIBLE so the overlay keeps its layout space.
     */
    private void zoomOut(View v, CardViewHolder cardHolder) {
        cardHolder.mFocusImage.setVisibility(View.VISIBLE);

        v.setScaleX(1.1f);
        v.setScaleY(1.1f);
    }

    private void zoomIn(View v, CardViewHolder cardHolder) {
        cardHolder.mFocusImage.setVisibility(View.INVISIBLE);
        v.setScaleX(1.0f);
        v.setScaleY(1.0f);
    }


    /**
     * Swaps the backing list without notifying the RecyclerView; the caller must call a notify
     * method such as notifyDataSetChanged for the new list to appear.
     */
    public void setFavoriteList(ArrayList<CardInfo> favoriteList) {
        this.cardList = favoriteList;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Set on every bind so each recycled item view can take focus.
        holder.itemView.setFocusable(true);
        if(holder.getItemViewType() == 0){
            // Position 0 always shows this fixed drawable URI through the same image loader,
            // instead of a card image.
            ImageLoader.getInstance().displayImage("drawable://2131099718", ((CardViewHolder) holder).mContentImageView);
        }else{
            // Other positions load the card image with the shared rounded options and show its
            // finish time.
            ImageLoader.getInstance().displayImage(cardList.get(position).getImage(), ((CardViewHolder) holder).mContentImageView, AppContext.roundedLoadingOption);
            ((CardViewHolder) holder).validTime.setText(cardList.get(position).getTimeFinish());
            // Used is checked before expired, so a card that is both shows the used text in white;
            // either state greys the image with Constant.IMG_FILTER_GRAY. The last branch resets
            // the text colour and clears the filter because holders are recycled and may still
            // carry the grey from an earlier card.
            if(cardList.get(position).isUsed()) {
                ((CardViewHolder) holder).validTime.setTextColor(Color.WHITE);
                ((CardViewHolder) holder).validTime.setText(context.getResources().getString(R.string.person_card_detail_used));
                ((CardViewHolder)holder).mContentImageView.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
            }else if(cardList.get(position).isOverTime()) {
                ((CardViewHolder) holder).validTime.setTextColor(Color.RED);
                ((CardViewHolder) holder).validTime.setText(context.getResources().getString(R.string.person_card_detail_over_time));
                ((CardViewHolder)holder).mContentImageView.setColorFilter(new ColorMatrixColorFilter(Constant.IMG_FILTER_GRAY));
            }else{
                ((CardViewHolder) holder).validTime.setTextColor(Color.WHITE);
                ((CardViewHolder)holder).mContentImageView.setColorFilter(null);
                ((CardViewHolder) holder).validTime.setText(cardList.get(position).getTimeFinish());
            }
        }
        // Stores the position at bind time; a click listener can read it back from the item view.
        holder.itemView.setTag(R.id.card_index, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is type 0; for example, a list of 5 yields types 0, 1, 1, 1, 1.
        return position == 0 ? 0 : 1;
    }
}
