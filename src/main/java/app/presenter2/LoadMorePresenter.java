/*
 * Presents a "load more" card whose button, hint and progress views swap state. Bind shows the
 * button and hides the progress indicator. A click hides the button and hint, shows progress, and
 * passes the bound item to the presenter listener. The holder is an inner class, so it reads the
 * enclosing presenter's background resource.
 */
package app.presenter2;

import android.view.View;

import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.presenter.ItemListener;

public final class LoadMorePresenter extends CardPresenter {
    public final int backgroundRes;

    public LoadMorePresenter(int backgroundRes) {
        super();
        this.backgroundRes = backgroundRes;
    }

    // Default-argument constructor: bit 0 of mask means no custom background.
    public LoadMorePresenter(int backgroundRes, int mask, DefaultConstructorMarker marker) {
        // Example: mask 1 ignores backgroundRes and passes 0, so bind skips setBackgroundResource
        // and the layout's own background stays; mask 0 passes backgroundRes through.
        this((mask & 1) != 0 ? 0 : backgroundRes);
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new LoadMoreHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.load_more_view;
    }

    public final int getBackgroundRes() {
        return this.backgroundRes;
    }

    /**
     * Non-static so bind can read the enclosing presenter's backgroundRes; one holder is made per
     * inflated view.
     */
    public final class LoadMoreHolder extends BaseViewHolder {
        public final View hintView;
        public final View loadingView;
        public final View moreView;

        public LoadMoreHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.moreView = view.findViewById(R.id.lmv_view_more);
            this.hintView = view.findViewById(R.id.lmv_tv_hint);
            this.loadingView = view.findViewById(R.id.lmv_pb_load);
        }

        // Swaps the "more" button for the progress indicator and forwards the click.
        public static final void onMoreClick(LoadMoreHolder holder, Object obj, View clickedView) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.moreView.setVisibility(View.GONE);
            View hintView = holder.hintView;
            if (hintView != null) {
                hintView.setVisibility(View.GONE);
            }
            View loadingView = holder.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
            // The listener was attached once, when CardPresenter created this holder. A holder
            // created without one shows the loading state but forwards nothing.
            ItemListener presenterListener = holder.getPresenterListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(obj);
            }
        }

        @Override
        public void bind(final Object item) {
            if (LoadMorePresenter.this.getBackgroundRes() != 0) {
                View view = this.moreView;
                if (view != null) {
                    view.setBackgroundResource(LoadMorePresenter.this.getBackgroundRes());
                }
            }
            // Resetting to the button state is needed because a recycled holder may still show the
            // progress indicator from an earlier click.
            View loadingView = this.loadingView;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
            View view2 = this.moreView;
            if (view2 != null) {
                view2.setVisibility(View.VISIBLE);
                // The listener captures this bind's item, so each rebind replaces it with one for
                // the new item.
                view2.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View clickedView) {
                        LoadMorePresenter.LoadMoreHolder.onMoreClick(LoadMorePresenter.LoadMoreHolder.this, item, clickedView);
                    }
                });
            }
            View view3 = this.moreView;
            if (view3 != null) {
                ExtensionUtilKt.setTouchClickListener(view3);
            }
        }

        @Override
        public void unbind() {
            // Dropping the click listener keeps a recycled view from forwarding the previous item
            // before its next bind.
            View view = this.moreView;
            if (view != null) {
                view.setOnClickListener(null);
            }
        }
    }
}
