/*
 * Binds TeacherInfo items onto teacher detail cards showing a name, a formatted description, a
 * header image and three label icons. A click always opens the bound teacher's page and records a
 * tracking event keyed by its id. Bind installs focus, click and layout listeners that unbind
 * removes again; unbind also clears texts, disposes images and cancels two subscriptions.
 */
package app.presenter2;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.TeacherInfo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

public final class TeacherInfoPresenter extends CardPresenter {
    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherInfoHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_info_view;
    }

    /**
     * Uses the same view ids as TeacherCirclePresenter's holder.
     */
    public final class TeacherInfoHolder extends BaseViewHolder {
        public final TextView idText;
        public Subscription imageRequest;
        public final ImageView labelIcon1;
        public final ImageView labelIcon2;
        public final ImageView labelIcon3;
        public final TextView levelText;
        public final ImageView headImage;
        public final TextView nameText;
        public final ListenerFocusLineFeedFrameLayout focusLayout;
        public Subscription subscription;

        public TeacherInfoHolder(View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view, "view");
            this.focusLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.piv_parent);
            this.headImage = (ImageView) view.findViewById(R.id.piv_iv_head);
            this.nameText = (TextView) view.findViewById(R.id.piv_tv_name);
            this.idText = (TextView) view.findViewById(R.id.piv_tv_id);
            this.levelText = (TextView) view.findViewById(R.id.piv_tv_level);
            this.labelIcon1 = (ImageView) view.findViewById(R.id.il_iv_label1);
            this.labelIcon2 = (ImageView) view.findViewById(R.id.il_iv_label2);
            this.labelIcon3 = (ImageView) view.findViewById(R.id.il_iv_label3);
        }

        public static final void onFocusChanged(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        /**
         * Unlike the circle card, there is no fallback for an empty id: every click goes to
         * openTeacher with whatever id the item carries.
         */
        public static final void onItemClick(TeacherInfoHolder holder, Object obj, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            Navigator navigator = Navigator.instance;
            Context context = holder.view.getContext();
            Intrinsics.checkNotNullExpressionValue(context, "view.context");
            // Navigation uses the holder's view context, checked non-null first; tracking uses the
            // clicked view's context under the detail_teacher event.
            navigator.openTeacher(context, ((TeacherInfo) obj).getId());
            AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "detail_teacher", ((TeacherInfo) obj).getId());
        }

        @Override
        public void bind(final Object item) {
            // Returns before installing listeners, so a non-TeacherInfo item leaves the card
            // without click or focus handling.
            if (!(item instanceof TeacherInfo)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout != null) {
                // Passes on the listener that CardPresenter gave this holder at creation, which
                // may be null.
                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }
            view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
            // Captures this bind's item. The cast in onItemClick holds because this runs only
            // after the instanceof check.
            view.setOnClickListener(view -> onItemClick(this, item, view));
            View v = view;
            if (v != null) {
                ExtensionUtilKt.setTouchClickListener(v);
            }
            TextView textView = nameText;
            if (textView != null) {
                textView.setText(((TeacherInfo) item).getName());
            }
            TextView textView2 = idText;
            if (textView2 != null) {
                // The description is unescaped first and then parsed as HTML, so markup in the
                // unescaped text shows as styled text in idText.
                textView2.setText(Html.fromHtml(AppUtils.INSTANCE.unescapeText(((TeacherInfo) item).getDescription())));
            }
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            ImageView imageView = headImage;
            TeacherInfo info = (TeacherInfo) item;
            // Uses the 5x header image field, where the circle card uses img_header.
            imageLoaderHelper.loadUri(imageView, info.getImage_5x_header(), 1);
            // The label image list and the three icon views go to loadColumnLabels together.
            loadColumnLabels(info.getLabel_images(), labelIcon1, labelIcon2, labelIcon3);
        }

        @Override
        public void unbind() {
            // Removing listeners first keeps a recycled card from opening the previous teacher.
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(null);
            }
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            imageLoaderHelper.dispose(this.headImage);
            TextView textView = nameText;
            if (textView != null) {
                textView.setText(null);
            }
            TextView textView2 = idText;
            if (textView2 != null) {
                textView2.setText(null);
            }
            TextView textView3 = levelText;
            if (textView3 != null) {
                textView3.setText(null);
            }
            ImageLoaderHelper imageLoaderHelper2 = ImageLoaderHelper.INSTANCE;
            imageLoaderHelper2.dispose(labelIcon1);
            imageLoaderHelper2.dispose(labelIcon2);
            imageLoaderHelper2.dispose(labelIcon3);
            // The image request is handed to the shared EventBus to cancel; the other subscription
            // is cancelled directly when set.
            EventBus.Companion.getInstance().unsubscribe(imageRequest);
            Subscription subscription = this.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
