/*
 * Binds ThemeDetailObject items onto cards holding two overlaid images, one shown while focused
 * and one otherwise. A click on a type "8" item with a small video hands the item to the presenter
 * listener. Any other click routes the item through Navigator using its type, content and extra
 * fields. Items flagged as default focus register their view under the presenter's focus tag, and
 * unbind removes the listeners, disposes both images and cancels the subscription through the
 * EventBus.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.ThemeDetailObject;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.Navigator;

public final class ThemeDetailPresenter extends CardPresenter {
    /**
     * Tag used for setFocusView when an item's is_default_focus equals 1; it must be non-null.
     */
    public final String focusTag;

    public ThemeDetailPresenter(String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ThemeDetailHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.video_theme_detail_view;
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class ThemeDetailHolder extends BaseViewHolder {
        public final ImageView focusImage;
        public final ImageView normalImage;
        public Subscription subscription;
        public final ListenerFocusLineFeedFrameLayout focusLayout;

        public ThemeDetailHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.normalImage = (ImageView) view.findViewById(R.id.nor_image);
            this.focusImage = (ImageView) view.findViewById(R.id.focus_image);
            this.focusLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.fiv_parent);
        }

        // Shows the focus image while focused, the normal image otherwise.
        public static final void onFocusChanged(ThemeDetailHolder themeDetailHolder, View view, boolean hasFocus) {
            Intrinsics.checkNotNullParameter(themeDetailHolder, "themeDetailHolder");
            // Example: gaining focus shows focusImage and hides normalImage; losing focus does the
            // reverse. A missing view is skipped in either case.
            if (hasFocus) {
                ImageView imageView = themeDetailHolder.focusImage;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                ImageView imageView2 = themeDetailHolder.normalImage;
                if (imageView2 != null) {
                    imageView2.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            ImageView imageView3 = themeDetailHolder.normalImage;
            if (imageView3 != null) {
                imageView3.setVisibility(View.VISIBLE);
            }
            ImageView imageView4 = themeDetailHolder.focusImage;
            if (imageView4 != null) {
                imageView4.setVisibility(View.GONE);
            }
        }

        public static final void onItemClick(Object obj, ThemeDetailHolder holder, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ThemeDetailObject detail = (ThemeDetailObject) obj;
            // Both conditions are needed: type "8" without a small video, or any other type, goes
            // to routeItem instead.
            if (Intrinsics.areEqual(detail.getItem_type(), "8") && detail.getHasSmallVideo()) {
                ItemListener presenterListener = holder.getPresenterListener();
                // With no presenter listener the click is dropped here; it does not fall back to
                // routeItem.
                if (presenterListener != null) {
                    presenterListener.onItemClick(obj);
                    return;
                }
                return;
            }
            Navigator navigator = Navigator.instance;
            Context context = holder.view.getContext();
            navigator.routeItem(context, detail.getItem_type(), detail.getItem_content(), detail.getItem_ext());
        }

        @Override
        public void bind(final Object item) {
            // Non-matching items return before listeners are set, which keeps the cast in
            // onItemClick valid for every installed handler.
            if (!(item instanceof ThemeDetailObject)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout != null) {
                // Passes on the listener that CardPresenter attached at creation, possibly null.
                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }
            // The focus lambda passes this holder so the static handler can toggle its two images.
            view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(this, view, hasFocus));
            view.setOnClickListener(view -> onItemClick(item, this, view));
            View v = view;
            if (v != null) {
                ExtensionUtilKt.setTouchClickListener(v);
            }
            ThemeDetailObject detail = (ThemeDetailObject) item;
            // Only a value of exactly 1 registers this view under the focus tag; any other value
            // skips registration.
            if (detail.is_default_focus() == 1) {
                setFocusView(view, ThemeDetailPresenter.this.getFocusTag());
            }
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            // Both images load on every bind. Which one is visible depends on the layout or the
            // last focus change, since bind sets no visibility.
            imageLoaderHelper.loadAny2(this.normalImage, detail.getNor_image(), 0);
            imageLoaderHelper.loadAny2(this.focusImage, detail.getFocus_image(), 0);
        }

        @Override
        public void unbind() {
            // Listeners go first so a recycled card cannot route the old item or toggle images
            // while they are disposed.
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(null);
            }
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            imageLoaderHelper.dispose(this.normalImage);
            imageLoaderHelper.dispose(this.focusImage);
            // The subscription is handed to the shared EventBus to cancel rather than being
            // unsubscribed directly.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);
        }
    }
}
