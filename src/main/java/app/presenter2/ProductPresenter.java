/*
 * Binds Product items onto a large product card and chooses the click action from pointMode. In
 * point mode the card shows a monthly point price and forwards clicks to the presenter listener;
 * otherwise a click starts an order through LoginManager. ProductHolder is static and takes its
 * focus tag and mode as arguments, so ProductCompactPresenter can reuse it with a different
 * layout. Each bind installs focus, click and image state that unbind tears down.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Product;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.common.ImageLoaderHelper;
import app.presenter.ItemListener;
import app.util.AppUtils;
import app.util.LoginManager;

public final class ProductPresenter extends CardPresenter {
    /**
     * Passed to each holder, which registers its view under this tag through setFocusView;
     * required non-null here.
     */
    public final String focusTag;
    public final boolean pointMode;

    public ProductPresenter(String focusTag, boolean pointMode) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
        this.pointMode = pointMode;
    }

    // Default-argument constructor: bit 1 of mask means pointMode defaults to false.
    public ProductPresenter(String focusTag, boolean pointMode, int mask, DefaultConstructorMarker marker) {
        // Bit 0 would stand for focusTag, which has no default, so that argument is always taken
        // as passed.
        this(focusTag, (mask & 2) != 0 ? false : pointMode);
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new ProductHolder(this.focusTag, view, this.pointMode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.product_dabao_view;
    }

    public static final class ProductHolder extends BaseViewHolder {
        public final ImageView coverImage;
        public final String focusTag;
        public final TextView nameText;
        public final TextView descText;
        public final TextView pointText;
        public final boolean pointMode;
        public final ImageView hotImage;

        /**
         * focusTag may be null, which the compact presenter passes. pointMode is fixed for the
         * holder's life, so a holder never switches between the two click actions.
         */
        public ProductHolder(String focusTag, View view, boolean pointMode) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.pointMode = pointMode;
            this.coverImage = (ImageView) view.findViewById(R.id.piv_iv_image);
            this.hotImage = (ImageView) view.findViewById(R.id.hot_iv_image);
            this.nameText = (TextView) view.findViewById(R.id.ptv_tv_name);
            this.descText = (TextView) view.findViewById(R.id.ptv_tv_desc);
            this.pointText = (TextView) view.findViewById(R.id.tv_point);
            this.focusTag = focusTag;
        }

        public static final void onFocusChanged(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        public static final void onOrderClick(ProductHolder holder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            ItemListener presenterListener = holder.getPresenterListener();
            if (presenterListener != null) {
                presenterListener.onItemClick(obj);
            }
        }

        /**
         * The cast holds because bind installs this handler only after its instanceof Product
         * check.
         */
        public static final void onDetailClick(ProductHolder holder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            LoginManager.INSTANCE.orderProduct(holder.view.getContext(), ((Product) obj).getId());
        }

        @Override
        public void bind(final Object item) {
            // Focus, touch and focus-tag setup run before the type check, so even a non-Product
            // item gets them while its content is left as is.
            view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
            View v = view;
            if (v != null) {
                ExtensionUtilKt.setTouchClickListener(v);
            }
            String str = this.focusTag;
            if (str != null) {
                setFocusView(view, str);
            }
            if (!(item instanceof Product)) {
                return;
            }
            ImageView imageView = this.hotImage;
            String hotFlag = ((Product) item).getFlag_hot();
            // Only the exact string "0" hides the hot badge; null, empty or any other flag shows
            // it.
            if (Intrinsics.areEqual(hotFlag, "0")) {
                if (imageView != null) {
                    imageView.setVisibility(View.GONE);
                }
            } else {
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
            }
            ImageLoaderHelper.INSTANCE.loadFitUri(this.coverImage, ((Product) item).getImage());
            TextView textView = nameText;
            if (textView != null) {
                textView.setText(((Product) item).getName());
            }
            TextView textView2 = descText;
            if (textView2 != null) {
                textView2.setText(((Product) item).getDescription());
            }
            if (this.pointMode) {
                // The price text is the point value followed by the localized per-month suffix;
                // for example, a point of 30 becomes "30" plus that resource string.
                String pointStr = ((Product) item).getPoint() + view.getContext().getString(R.string.gold_per_month);
                TextView textView3 = this.pointText;
                if (textView3 != null) {
                    textView3.setText(pointStr);
                }
                TextView textView4 = this.pointText;
                if (textView4 != null) {
                    textView4.setVisibility(View.VISIBLE);
                }
                // The early return keeps the detail-order click listener below from replacing this
                // one.
                view.setOnClickListener(view -> onOrderClick(this, item, view));
                return;
            }
            view.setOnClickListener(view -> onDetailClick(this, item, view));
            // Only the product whose id is exactly "2" gets the press-OK prompt in the point text;
            // other ids leave pointText untouched.
            if (Intrinsics.areEqual(((Product) item).getId(), "2")) {
                TextView textView5 = this.pointText;
                if (textView5 != null) {
                    textView5.setText(R.string.press_ok_order);
                }
            }
        }

        @Override
        public void unbind() {
            // Clearing listeners and disposing image loads stops a recycled view from acting on,
            // or loading into, the previous product.
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            imageLoaderHelper.dispose(this.coverImage);
            imageLoaderHelper.dispose(this.hotImage);
            TextView textView = nameText;
            if (textView != null) {
                textView.setText(null);
            }
            TextView textView2 = descText;
            if (textView2 != null) {
                textView2.setText(null);
            }
            TextView textView3 = this.pointText;
            if (textView3 != null) {
                textView3.setText(null);
            }
        }
    }
}
