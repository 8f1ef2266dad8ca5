/*
 * Presents products in a compact layout while reusing ProductPresenter's holder for all binding,
 * so click, focus and point-mode behaviour match the large card.
 */
package app.presenter2;

import android.view.View;

import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class ProductCompactPresenter extends CardPresenter {
    public final boolean pointMode;

    public ProductCompactPresenter(boolean pointMode) {
        super();
        this.pointMode = pointMode;
    }

    // Default-argument constructor: bit 0 of mask means pointMode defaults to false.
    public ProductCompactPresenter(boolean pointMode, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? false : pointMode);
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        // A null focus tag makes the holder skip setFocusView, so these cards never register under
        // a focus tag.
        return new ProductPresenter.ProductHolder(null, view, this.pointMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_xiaobao_view;
    }
}
