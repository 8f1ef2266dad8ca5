/*
 * Renders a "to top" card for any item; clicking its inner topView hands the bound item to the
 * presenter listener's onItemClick, and unbind removes that click handler.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.utils.ExtensionUtilKt;

import app.presenter.ItemListener;

public final class FocusToTopPresenter extends CardPresenter {
    @Override
    public int getLayoutId() {
        return com.syvivel.leisureTime.R.layout.focus_to_top_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new FocusToTopViewHolder(view);
    }

    // кастомный ViewHolder, данные из универсальной модели
    public static final class FocusToTopViewHolder  extends BaseViewHolder {

        public final View topView;

        public FocusToTopViewHolder(View view) {
            super(view);

            topView = view.findViewById(com.syvivel.leisureTime.R.id.btv_view_top);
        }

        @Override
        public void bind(Object item) {

            // No type check is done here; topView is null-checked because the layout may not
            // contain that id.
            if (topView != null) {
                // обработчик нажатия
                topView.setOnClickListener((view) -> onTopClick(this, item, view));
            }
            View view = this.topView;
            if (view != null) {
                ExtensionUtilKt.setTouchClickListener(view);
            }
        }

        @Override
        public void unbind() {

            if (topView != null) {
                topView.setOnClickListener(null);
            }
        }

        private static void onTopClick(FocusToTopViewHolder holder, Object item, View view) {
            // With no presenter listener set, the click does nothing.
            ItemListener itemPresenterListener = holder .getPresenterListener();
            if (itemPresenterListener != null) {
                itemPresenterListener.onItemClick(item);
            }
        }
    }
}
