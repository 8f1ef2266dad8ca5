/*
 * Binds either a Recommend or a Column to a single-image card and routes its click to the matching
 * page. Every bind makes the root view react to focus and touch changes and passes the presenter
 * listener to the focus layout; the item's type then picks the image source and the click action.
 * A Column flagged as the first column also subscribes to ColumnFocusEvent so the card can take
 * focus on request. Unbind removes the listeners, releases the image and ends that subscription.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import app.channel.ColumnNameResolver;
import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.event.ColumnFocusEvent;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import com.selrito.androidtv.mvp.data.Column;
import com.selrito.androidtv.mvp.data.Recommend;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.text.StringsKt;

public final class FocusImagePresenter extends CardPresenter {

    @Override
    public BaseViewHolder createHolder(final View view) {
        return new FocusImageViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.focus_image_view;
    }

    /**
     * Static nested class, so it holds no reference to an enclosing presenter instance.
     */
    public static final class FocusImageViewHolder extends BaseViewHolder {
        public final ImageView image;
        public final ListenerFocusLineFeedFrameLayout focusLayout;
        /**
         * Assigned only when a Column is marked first; unbind hands it to EventBus.unsubscribe.
         */
        public Subscription columnSubscription;

        public FocusImageViewHolder(final View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.fiv_iv_image);
            focusLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fiv_parent);
        }

        @Override
        public void bind(final Object item) {

            view.setOnFocusChangeListener((v, has) -> AppUtils.INSTANCE.applyFocusState(v, has));

            if (view != null) {
                ExtensionUtilKt.setTouchClickListener(view);
            }

            if (focusLayout != null) {
                focusLayout.setPresenterListener(getPresenterListener());
            }
            // Any item that is neither Recommend nor Column still gets the focus and touch
            // listeners, but gets no image and no click action.
            if (item instanceof Recommend) {
                view.setOnClickListener(v -> Navigator.instance.openRecommend(view.getContext(), (Recommend) item));
                ImageLoaderHelper.INSTANCE.loadUri(image, ((Recommend) item).getItem_img(), 0);
            } else if (item instanceof Column) {
                ImageLoaderHelper.INSTANCE.loadUri(image, ((Column) item).getImage(), 0);
                if (((Column) item).isFirstColumn()) {
                    // requestFocus runs 100 ms after the event through postDelayed, not inside the
                    // event callback.
                    columnSubscription = EventBus.Companion.getInstance().subscribe(ColumnFocusEvent.class, it -> {
                        if (view != null) {
                            view.postDelayed(() -> view.requestFocus(), 100);
                        }
                    });
                }
                view.setOnClickListener((v -> {
                    String columnId = ((Column) item).getColumn_id();
                    String parentIds = ((Column) item).getParent_ids();
                    // Tracking runs before navigation, using the column's own event name and the
                    // name ColumnNameResolver returns for its id.
                    AnalysisUtil.INSTANCE.trackEvent(v.getContext(), ((Column) item).getUmeng_event(), ColumnNameResolver.INSTANCE.getColumnName(columnId));
                    // A null or StringsKt.isBlank-matching parent_ids string means the column has no parent.
                    // That case opens the column page; otherwise the child-column page opens
                    // with both ids.
                    if (parentIds == null || StringsKt.isBlank(parentIds)) {
                        Navigator.instance.openColumn(view.getContext(), columnId, null);
                    } else {
                        Navigator.instance.openChildColumn(view.getContext(), parentIds, columnId);
                    }

                }));
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (focusLayout != null) {
                focusLayout.setPresenterListener(null);
            }
            ImageLoaderHelper.INSTANCE.dispose(image);
            EventBus.Companion.getInstance().unsubscribe(columnSubscription);
        }
    }


}
