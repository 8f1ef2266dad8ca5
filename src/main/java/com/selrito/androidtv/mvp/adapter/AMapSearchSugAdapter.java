/*
 * Shows map point-of-interest search suggestions in a RecyclerView, one row per PoiItem, with the
 * item's title and an address built by PoiFormatter. Each bind captures the row's PoiItem in a
 * click lambda that forwards it to the optional itemClickListener. The same bind adds a focus
 * listener that switches the row between a focus_yellow background with black1a1b text and a
 * white90 background with white text. SearchSugHolder looks up the three row views once per
 * holder. ItemDecoration reserves a gap under every row and paints a white90 bar in the gap above
 * every row except the first.
 */
package com.selrito.androidtv.mvp.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.services.core.PoiItem;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.poi.PoiFormatter;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;

/**
 * 高德地图搜索建议适配器
 */
public final class AMapSearchSugAdapter extends RecyclerView.Adapter<AMapSearchSugAdapter.SearchSugHolder> {
    /**
     * The caller's list is kept as given, not copied, so later changes to it reach the adapter
     * only when the caller also sends the matching notify calls.
     */
    public final ArrayList<PoiItem> poiItems;
    /**
     * Stays null until a listener is set, and while it is null clicks on rows do nothing.
     */
    public Function1<? super PoiItem, Unit> itemClickListener;

    public AMapSearchSugAdapter(final ArrayList<PoiItem> sugData) {
        super();

        Intrinsics.checkNotNullParameter(sugData, "sugData");
        this.poiItems = sugData;
    }

    @Override
    public void onBindViewHolder(final SearchSugHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The item is read once here and captured by the lambdas below, so a click reports the
        // PoiItem that was bound to this holder at that moment.
        final PoiItem item = poiItems.get(position);
        Intrinsics.checkNotNullExpressionValue(item, "data[position]");

        holder.getNameView().setText(item.getTitle());
        holder.getAddressView().setText(PoiFormatter.formatAddress(item));
        // The field is read when the click happens, not at bind time, so a listener set after the
        // rows are bound still receives clicks.
        holder.itemView.setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.invoke(item);
            }
        });
        ExtensionUtilKt.setTouchClickListener(holder.itemView);
        // Both branches set the background and both text colours, so a recycled holder never keeps
        // the focused look of an earlier row.
        holder.getParentLayout().setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                v.setBackgroundColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.focus_yellow));

                holder.getNameView().setTextColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.black1a1b));
                holder.getAddressView().setTextColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.black1a1b));
            } else {
                v.setBackgroundColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.white90));

                holder.getNameView().setTextColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.white));
                holder.getAddressView().setTextColor(ExtensionUtilKt.getColorCompat(v.getContext(), R.color.white));
            }
        });
    }

    @Override
    public SearchSugHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        // attachToRoot is false because RecyclerView adds the row itself, and the parent is still
        // passed so the layout's params resolve against it.
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_sug, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "from(parent.context).inf\u2026earch_sug, parent, false)");

        return new SearchSugHolder(v);
    }

    @Override
    public int getItemCount() {
        return poiItems.size();
    }

    /**
     * Only a non-null listener is accepted here, while the public field can still be assigned null
     * directly.
     */
    public final void setItemClickListener(final Function1<? super PoiItem, Unit> listener) {
        Intrinsics.checkNotNullParameter(listener, "listener");

        this.itemClickListener = listener;
    }

    /**
     * Views are found by id once per holder, and binds reuse them; a missing id or a wrong view
     * type fails in the constructor.
     */
    public final class SearchSugHolder extends RecyclerView.ViewHolder {
        public final LinearLayoutCompat parentLayout;
        public final TextView nameView;
        public final TextView addressView;

        public SearchSugHolder(final View itemView) {
            super(itemView);

            Intrinsics.checkNotNullParameter(itemView, "itemView");
            View findViewById = itemView.findViewById(R.id.item_sug_parent);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.item_sug_parent)");
            this.parentLayout = (LinearLayoutCompat) findViewById;
            View findViewById2 = itemView.findViewById(R.id.item_sug_name);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.item_sug_name)");
            this.nameView = (TextView) findViewById2;
            View findViewById3 = itemView.findViewById(R.id.item_sug_address);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.item_sug_address)");
            this.addressView = (TextView) findViewById3;
        }

        public final LinearLayoutCompat getParentLayout() {
            return this.parentLayout;
        }

        public final TextView getNameView() {
            return this.nameView;
        }

        public final TextView getAddressView() {
            return this.addressView;
        }
    }

    public static final class ItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG.
         */
        public final Paint paint = new Paint(1);
        /**
         * Set in getItemOffsets and read in onDraw, so it holds 0 until the first layout pass has
         * measured offsets.
         */
        public int dividerHeight;

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            super.getItemOffsets(outRect, view, parent, state);
            this.dividerHeight = parent.getResources().getDimensionPixelSize(R.dimen.dim_15);
            // Only the bottom edge gets space: if dim_15 resolves to 15px, every row is followed
            // by a 15px gap.
            outRect.set(0, 0, 0, this.dividerHeight);
        }

        @Override
        public void onDraw(final Canvas c, final RecyclerView parent, final RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(c, "c");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            super.onDraw(c, parent, state);
            int childCount = parent.getChildCount();
            // The colour is looked up again on every draw, so it follows the context's current
            // resources.
            this.paint.setColor(ExtensionUtilKt.getColorCompat(parent.getContext(), R.color.white90));

            for (int i = 0; i < childCount; ++i) {
                final View child = parent.getChildAt(i);
                // Position 0 is skipped, so no bar appears above the first row. For any other
                // child, with a top of 200 and a dividerHeight of 15, the rectangle spans y 185 to
                // 200, which is the gap left under the previous row. Horizontally it stays inside
                // the RecyclerView's padding.
                if (parent.getChildAdapterPosition(child) != 0) {
                    c.drawRect(parent.getPaddingLeft(), child.getTop() - this.dividerHeight,
                            parent.getWidth() - parent.getPaddingRight(), child.getTop(), this.paint);
                }
            }
        }
    }
}
