/*
 * Shows the fixed empty-order-list layout as a single card. Its holder binds nothing and leaves
 * listener handling to CardPresenter's base behaviour.
 */
package app.presenter2;

import android.view.View;

import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

public final class MyOrderNonePresenter extends CardPresenter {
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new MyOrderNoneHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_list_none_view;
    }

    /**
     * A static nested class, because the holder needs nothing from its presenter.
     */
    public static final class MyOrderNoneHolder extends BaseViewHolder {
        public MyOrderNoneHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        @Override
        public void bind(Object item) {

        }

        @Override
        public void unbind() {

        }
    }
}
