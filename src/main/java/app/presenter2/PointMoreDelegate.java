/*
 * Presents a load-more button at the end of the points list and forwards its click to the
 * presenter's listener, together with whatever object the holder was bound with. bind wires the
 * click handler on the button and unbind removes it.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.presenter.ItemListener;

public final class PointMoreDelegate extends CardPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.view_point_list_more;
    }

    @Override
    public BaseViewHolder createHolder(@org.jetbrains.annotations.NotNull
                                          View view) {
        return new PointMoreDelegate.PointMoreHolder(view);
    }

    public final class PointMoreHolder extends BaseViewHolder {
        public final ImageView loadMoreView;

        /**
         * Passes the bound object through unchanged; nothing happens when no presenter listener is
         * set.
         */
        public static final void onLoadMoreClick(PointMoreHolder holder, Object data, View view) {
            ItemListener presenterListener = holder.getPresenterListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(data);
            }
        }

        public PointMoreHolder(@org.jetbrains.annotations.NotNull
                               View view) {
            super(view);
            // Null when the layout lacks this id, which bind and unbind check before touching the
            // click handler.
            this.loadMoreView = view.findViewById(R.id.view_point_load_more);
        }

        @Override
        public void bind(Object o) {
            if (loadMoreView != null) {
                loadMoreView.setOnClickListener(view -> onLoadMoreClick(PointMoreHolder.this, o, view));
            }
            ExtensionUtilKt.setTouchClickListener(loadMoreView);
        }

        @Override
        public void unbind() {
            if (loadMoreView != null) {
                loadMoreView.setOnClickListener(null);
            }
        }
    }
}
