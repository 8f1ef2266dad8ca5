/*
 * Shows a fixed on-screen keyboard of the 26 capital letters and ten digits, one key per item, and
 * passes the label of a pressed key to a callback. Each position is bound to the character at that
 * index of letters, so the keys appear in the same order as the string. Clicks go through the
 * static onLetterClicked helper, which reads keyClickListener at click time, so a listener set
 * after binding still receives presses. The nested ItemDecoration spaces the keys for a grid of
 * six columns.
 */
package com.selrito.androidtv.mvp.adapter;

import android.annotation.SuppressLint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

import kotlin.Unit;

public final class SearchKeyAdapter extends RecyclerView.Adapter<SearchKeyAdapter.ViewHolder> {
    /**
     * Key labels in display order; its length of 36 sets the item count, which makes six full rows
     * of six.
     */
    public final String letters;
    /**
     * Receives the pressed key as a one-character string; while it is null, presses do nothing.
     */
    public Function1<? super String, Unit> keyClickListener;

    public SearchKeyAdapter() {
        this.letters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890";
    }

    @NotNull
    @Override
    public ViewHolder onCreateViewHolder(@NotNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_key, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NotNull ViewHolder holder, int position) {
        // The absolute position indexes straight into letters, so position 10 shows "K" and
        // position 26 shows "1".
        String letter = String.valueOf(letters.charAt(holder.getAbsoluteAdapterPosition()));
        holder.getTextView().setText(letter);
        // The letter is captured on each bind, so a recycled holder gets a new listener that
        // carries its new key.
        holder.itemView.setOnClickListener(view -> onLetterClicked(this, letter, view));
        ExtensionUtilKt.setTouchClickListener(holder.itemView);
    }

    /**
     * Reads the listener only when the press happens and drops the press if none is set.
     */
    public static final void onLetterClicked(SearchKeyAdapter adapter, String letter, View view) {
        Function1 listener = adapter.keyClickListener;
        if (listener != null) {
            listener.invoke(letter);
        }
    }

    @Override
    public int getItemCount() {
        return letters.length();
    }

    public final class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView textView;

        public ViewHolder(@NotNull View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.item_search_key_tv);
        }

        public final TextView getTextView() {
            return textView;
        }
    }

    public final void setOnKeyClickListener(Function1<? super String, Unit> listener) {
        this.keyClickListener = listener;
    }


    public static final class ItemDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NotNull Rect outRect, @NotNull View view, @NotNull RecyclerView parent, @NotNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Layout position sets the column. Position 6 gives 6 % 6 == 0, so it gets no left
            // offset. Position 11 gives 12 % 6 == 0, so it gets no right offset. Position 8
            // matches neither test and gets all four sides set.
            final int position = parent.getChildLayoutPosition(view);
            // Six keys per row: the first column has no left offset, the last column no right offset.
            if(position % 6 == 0) {
                outRect.set(0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5));
            } else if((position + 1) % 6 == 0){
                outRect.set(parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), 0, parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5));
            } else {
                outRect.set(parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5), parent.getContext().getResources().getDimensionPixelSize(R.dimen.dim_5));
            }
        }
    }
}
