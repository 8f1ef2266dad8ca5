/*
 * Renders CommonInterest items as circle cards showing a nickname, level, circular avatar and
 * three label images, with the id text always left empty. A click picks the navigation target by
 * umeng_event and then logs an analytics event named after it. unbind clears the listeners, the
 * container's presenter listener, texts and images, and passes both subscription fields to their
 * release calls.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.CommonInterest;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscription;

public final class StudentCirclePresenter extends CardPresenter {

    @Override
    public int getLayoutId() {
        return com.syvivel.leisureTime.R.layout.student_circle_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new StudentCircleViewHolder(view);
    }

    public final class StudentCircleViewHolder extends BaseViewHolder {


        public final ListenerFocusLineFeedFrameLayout container;


        public final ImageView headImage;

        public final TextView nameText;

        public final TextView idText;

        public final TextView levelText;

        public final ImageView labelImage1;


        public final ImageView labelImage2;

        public final ImageView labelImage3;

        public Subscription subscription;

        public Subscription eventSubscription;

        public StudentCircleViewHolder(View view) {
            super(view);

            this.container = view.findViewById(com.syvivel.leisureTime.R.id.piv_parent);
            headImage = view.findViewById(com.syvivel.leisureTime.R.id.piv_iv_head);
            nameText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_name);
            idText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_id);
            levelText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_level);
            labelImage1 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label1);
            labelImage2 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label2);
            labelImage3 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label3);
        }

        private static void onFocusChange(View it, boolean hasFocus) {
            AppUtils.instance.applyFocusState(it, hasFocus);
        }

        /**
         * "find_classmate" opens openFocusStudent; any other value, including null, opens
         * openFocusStudentPage. Example: umeng_event "find_classmate" with id "5" calls
         * openFocusStudent(context, "5"), then trackEvent(context, "find_classmate", "5").
         */
        private static final void onItemClick(Object item, StudentCircleViewHolder holder, View clicked) {

            CommonInterest studentCircle = (CommonInterest) item;
            if (Intrinsics.areEqual(studentCircle.getUmeng_event(), "find_classmate")) {
                Navigator.instance.openFocusStudent(holder .itemView.getContext(), studentCircle.getId());
            } else {
                Navigator navigator = Navigator.instance;
                Context context = holder .itemView.getContext();
                navigator .openFocusStudentPage(context, studentCircle.getId());
            }
            // Analytics runs after navigation, using the clicked view's context, with umeng_event
            // as the event name and the item id as the label.
            AnalysisUtil.INSTANCE.trackEvent(clicked.getContext(), studentCircle.getUmeng_event(), studentCircle.getId());

        }

        @Override
        public void bind(Object item) {

            // For any other item type, the card gets no listeners and no content.
            if (!(item instanceof CommonInterest)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.container;
            if (listenerFocusLineFeedFrameLayout != null) {
                // The container forwards the presenter listener; unbind sets it back to null.
                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }

            this .itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(view, hasFocus));
            // The click captures this item, so the cast in onItemClick applies to a
            // CommonInterest.
            this .itemView.setOnClickListener((clicked) -> onItemClick(item, this , clicked));

            View view = this .itemView;
            if (view != null) {
                ExtensionUtilKt.setTouchClickListener(view);
            }

            TextView textView = this.nameText;
            if (textView != null) {
                textView.setText(((CommonInterest) item).getNick_name());
            }

            TextView textView2 = this.idText;
            if (textView2 != null) {
                // The id text is cleared on every bind rather than filled from the item.
                textView2.setText("");
            }

            TextView textView3 = this.levelText;
            if (textView3 != null) {
                textView3.setText(((CommonInterest) item).getLevel());
            }

            ImageLoaderHelper.INSTANCE.loadCircleUrl(this .headImage, ((CommonInterest) item).getHead_portrait());
            loadColumnLabels(((CommonInterest) item).getLabel_images(), this.labelImage1, this.labelImage2, this.labelImage3);
        }

        @Override
        public void unbind() {
            this .itemView.setOnFocusChangeListener(null);
            this .itemView.setOnClickListener(null);
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.container;
            if (listenerFocusLineFeedFrameLayout != null) {
                // Reset to null so that an unbound container holds no listener.
                listenerFocusLineFeedFrameLayout.setPresenterListener(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(this .headImage);

            TextView textView = this.nameText;
            if (textView != null) {
                textView.setText(null);
            }

            TextView textView2 = this.idText;
            if (textView2 != null) {
                textView2.setText(null);
            }

            TextView textView3 = this.levelText;
            if (textView3 != null) {
                textView3.setText(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(this .labelImage1);
            ImageLoaderHelper.INSTANCE.dispose(this .labelImage2);
            ImageLoaderHelper.INSTANCE.dispose(this .labelImage3);

            // subscription goes through EventBus.unsubscribe, while eventSubscription is
            // unsubscribed directly and only when non-null.
            EventBus.Companion.getInstance().unsubscribe(this.subscription);

            Subscription subscription = this.eventSubscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
