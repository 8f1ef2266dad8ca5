/*
 * Shows the static multi-screen card layout with no data binding. The holder's bind and unbind do
 * nothing, so the item is ignored beyond CardPresenter's base handling.
 */
package app.presenter2;

import android.view.View;

import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

public final class MultiScreenPresenter extends CardPresenter {
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new MultiScreenHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.multi_screen_layout;
    }

    public final class MultiScreenHolder extends BaseViewHolder {
        public MultiScreenHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
        }

        /**
         * Nothing to bind; the layout is fully static.
         */
        @Override
        public void bind(Object item) {

        }

        @Override
        public void unbind() {

        }
    }
}
