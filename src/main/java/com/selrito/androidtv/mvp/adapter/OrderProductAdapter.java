/*
 * Lists the products of an order in a RecyclerView, showing each product's name, description and
 * first price. Focusing a row switches it to the selected drawables and dark text, scales it up by
 * 6% and reports the product to focusListener. Losing focus restores the normal drawables, the
 * light colours and the original scale. A click on the row reports the product to
 * itemClickListener. ItemDecoration gives every row fixed side and vertical margins.
 */
package com.selrito.androidtv.mvp.adapter;

import android.graphics.Color;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selrito.androidtv.mvp.data.ProductDetail;
import com.syvivel.leisureTime.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.ProductHolder> {

    /**
     * Has no initial value, so it must be assigned before the RecyclerView first asks for
     * getItemCount or binds a row.
     */
    public List<ProductDetail> items;
    /**
     * Optional; read only when a row is clicked, so null means clicks are ignored.
     */
    public Function1<? super ProductDetail, Unit> itemClickListener;
    /**
     * Optional; called only when a row gains focus, never when it loses it.
     */
    public Function1<? super ProductDetail, Unit> focusListener;

    @Override
    public ProductHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");

        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_order_product, parent, false);
        Intrinsics.checkNotNullExpressionValue(v, "from(parent.context).inf\u2026r_product, parent, false)");

        return new ProductHolder(v);
    }

    @Override
    public void onBindViewHolder(final ProductHolder holder, final int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");

        // The index comes from the holder's absolute adapter position, not from the position
        // argument, and the product is captured by the focus and click lambdas.
        final ProductDetail bean = items.get(holder.getAbsoluteAdapterPosition());
        // The row shows the product's name and description, and its first price, as the order
        // dialog leads with it.
        holder.getTitleView().setText(bean.getName());
        holder.getSubtitleView().setText(bean.getDescription());
        // With an empty price_list the price text is not touched by this bind.
        if (!bean.getPrice_list().isEmpty()) {
            holder.getNewPriceView().setText(bean.getPrice_list().get(0).getPrice());
        }

        // focus
        holder.getParentLayout().setOnFocusChangeListener((v, hasFocus) -> {
            // Each branch sets the same six properties plus the scale, so the normal and selected
            // looks fully replace each other whichever one a recycled row had before.
            if (hasFocus) {
                holder.getLeftLayout().setBackgroundResource(R.drawable.shape_product_left_s);
                holder.getRightLayout().setBackgroundResource(R.drawable.shape_product_right_s);
                holder.getNewPriceView().setTextColor(Color.parseColor("#372A25"));
                holder.getTitleView().setTextColor(Color.parseColor("#372A25"));
                holder.getSubtitleView().setTextColor(Color.parseColor("#372A25"));
                holder.getSubtitleView().setBackgroundResource(R.drawable.shape_product_subtitle_s);

                // Scales about the view's default centre pivot, so a 500px-wide row appears 530px
                // wide. A later focus loss animates it back to 1.
                holder.getParentLayout().animate().scaleX(1.06f).scaleY(1.06f).start();

                if (focusListener != null) {
                    // Runs after the styling, so the listener sees the row already in its focused
                    // state.
                    focusListener.invoke(bean);
                }
            } else {
                holder.getLeftLayout().setBackgroundResource(R.drawable.shape_product_left_n);
                holder.getRightLayout().setBackgroundResource(R.drawable.shape_product_right_n);
                holder.getNewPriceView().setTextColor(Color.parseColor("#FFE6A4"));
                holder.getTitleView().setTextColor(Color.parseColor("#FCE3BC"));
                holder.getSubtitleView().setTextColor(Color.parseColor("#A6937C"));
                holder.getSubtitleView().setBackgroundResource(R.drawable.shape_product_subtitle_n);

                holder.getParentLayout().animate().scaleX(1f).scaleY(1f).start();
            }
        });

        // The click listener sits on the same layout that takes focus, so a selected row is also
        // the one a click reports.
        holder.getParentLayout().setOnClickListener(v -> {
            if (itemClickListener != null) {
                itemClickListener.invoke(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public final class ProductHolder extends RecyclerView.ViewHolder {
        public final LinearLayoutCompat parentLayout;
        public final LinearLayoutCompat leftLayout;
        public final LinearLayoutCompat rightLayout;
        public final TextView newPriceView;
        public final TextView oldPriceView;
        public final TextView titleView;
        public final TextView subtitleView;

        /**
         * Views are looked up by id once per holder, and a missing id or wrong type fails here
         * rather than during a bind.
         */
        public ProductHolder(final View view) {
            super(view);

            Intrinsics.checkNotNullParameter(view, "itemView");
            View findViewById = view.findViewById(R.id.item_product_parent);
            Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.item_product_parent)");
            this.parentLayout = (LinearLayoutCompat) findViewById;
            View findViewById2 = view.findViewById(R.id.item_product_left);
            Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.item_product_left)");
            this.leftLayout = (LinearLayoutCompat) findViewById2;
            View findViewById3 = view.findViewById(R.id.item_product_right);
            Intrinsics.checkNotNullExpressionValue(findViewById3, "itemView.findViewById(R.id.item_product_right)");
            this.rightLayout = (LinearLayoutCompat) findViewById3;
            View findViewById4 = view.findViewById(R.id.item_product_new_price);
            Intrinsics.checkNotNullExpressionValue(findViewById4, "itemView.findViewById(R.id.item_product_new_price)");
            this.newPriceView = (TextView) findViewById4;
            View findViewById5 = view.findViewById(R.id.item_product_old_price);
            Intrinsics.checkNotNullExpressionValue(findViewById5, "itemView.findViewById(R.id.item_product_old_price)");
            this.oldPriceView = (TextView) findViewById5;
            View findViewById6 = view.findViewById(R.id.item_product_title);
            Intrinsics.checkNotNullExpressionValue(findViewById6, "itemView.findViewById(R.id.item_product_title)");
            this.titleView = (TextView) findViewById6;
            View findViewById7 = view.findViewById(R.id.item_product_subtitle);
            Intrinsics.checkNotNullExpressionValue(findViewById7, "itemView.findViewById(R.id.item_product_subtitle)");
            this.subtitleView = (TextView) findViewById7;
        }

        public final LinearLayoutCompat getLeftLayout() {
            return this.leftLayout;
        }

        public final LinearLayoutCompat getRightLayout() {
            return this.rightLayout;
        }

        public final TextView getNewPriceView() {
            return this.newPriceView;
        }

        public final LinearLayoutCompat getParentLayout() {
            return this.parentLayout;
        }

        public final TextView getSubtitleView() {
            return this.subtitleView;
        }

        public final TextView getTitleView() {
            return this.titleView;
        }
    }

    public static final class ItemDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(final Rect outRect, final View view, final RecyclerView parent, final RecyclerView.State state) {
            Intrinsics.checkNotNullParameter(outRect, "outRect");
            Intrinsics.checkNotNullParameter(view, "view");
            Intrinsics.checkNotNullParameter(parent, "parent");
            Intrinsics.checkNotNullParameter(state, "state");

            super.getItemOffsets(outRect, view, parent, state);
            final int ddp90 = parent.getResources().getDimensionPixelSize(R.dimen.dim_90);
            final int ddp60 = parent.getResources().getDimensionPixelSize(R.dimen.dim_60);

            // Every row gets dim_90 on the left, dim_60 on the right and dim_9 above and below.
            // Two adjacent rows are therefore separated by twice dim_9: if dim_9 is 9px, the gap
            // is 18px.
            outRect.set(ddp90, parent.getResources().getDimensionPixelSize(R.dimen.dim_9), ddp60, parent.getResources().getDimensionPixelSize(R.dimen.dim_9));
        }
    }
}
