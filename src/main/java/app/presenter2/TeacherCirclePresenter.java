/*
 * Binds Teacher items onto circular teacher cards. Each bind wires focus styling, default-focus
 * registration, the header image, three label icon views, and a click that opens that teacher's
 * page. For a teacher with an empty or "0" id, the click opens a separate list page instead.
 * Clicks are debug-logged and tracked under a fixed event name. The holder is an inner class so it
 * can read the presenter's focus tag, and unbind clears the listeners, texts and images that bind
 * sets and cancels two subscriptions.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import kotlin.jvm.internal.Intrinsics;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.common.Logger;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

public final class TeacherCirclePresenter extends CardPresenter {
    /**
     * Tag under which a default teacher's card is registered with setFocusView.
     */
    public final String focusTag;

    public TeacherCirclePresenter(String focusTag) {
        super();
        Intrinsics.checkNotNullParameter(focusTag, "focusTag");
        this.focusTag = focusTag;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        Intrinsics.checkNotNullParameter(view, "view");
        return new TeacherCircleHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_circle_view;
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class TeacherCircleHolder extends BaseViewHolder {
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

        public TeacherCircleHolder(View view) {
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
         * Used by the second focus listener installed in bind; it behaves the same as
         * onFocusChanged.
         */
        public static final void onTextFocusChanged(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        // A teacher without a real id stands for the "more favourite teachers" entry.
        public static final void onItemClick(Object obj, TeacherCircleHolder holder, View view) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            // Logs the teacher's string form under a fixed tag before any navigation.
            Logger.debugWithTag("TeacherInfo", String.valueOf(obj));
            // Example: id "" or "0" falls through to the list page; id "15" opens teacher 15 and
            // tracks "15" as the event value.
            if (((Teacher) obj).getId().length() != 0 && !Intrinsics.areEqual(((Teacher) obj).getId(), "0")) {
                Navigator navigator = Navigator.instance;
                // Navigation uses the holder's view context, while tracking uses the clicked
                // view's context.
                Context context = holder.view.getContext();
                Intrinsics.checkNotNullExpressionValue(context, "view.context");
                navigator.openTeacher(context, ((Teacher) obj).getId());
                AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_teacher", ((Teacher) obj).getId());
                return;
            }
            Navigator navigator2 = Navigator.instance;
            Context context2 = holder.view.getContext();
            Intrinsics.checkNotNullExpressionValue(context2, "view.context");
            navigator2.openPageMinus7(context2);
            AnalysisUtil.INSTANCE.trackEvent(view.getContext(), "person_teacher", "更多收藏的老师");
        }

        @Override
        public void bind(final Object item) {
            // Non-Teacher items return before any listener is installed, so such a card gets no
            // click or focus handling from this bind.
            if (!(item instanceof Teacher)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout != null) {
                // Gives the focus layout the same listener that CardPresenter attached to this
                // holder at creation.
                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }
            view.setOnFocusChangeListener((view, hasFocus) -> onFocusChanged(view, hasFocus));
            boolean isDefaultTeacher = ((Teacher) item).isDefaultTeacher();
            // Only a teacher flagged as default registers its view under the presenter's focus
            // tag.
            if (isDefaultTeacher) {
                setFocusView(view, TeacherCirclePresenter.this.getFocusTag());
            }

            // Repeats the assignment above with the same listener, so the layout ends up holding
            // that one listener either way.
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout2 = this.focusLayout;
            if (listenerFocusLineFeedFrameLayout2 != null) {
                listenerFocusLineFeedFrameLayout2.setPresenterListener(getPresenterListener());
            }
            // Replaces the focus listener set above. Both call applyFocusState with the same
            // arguments, so focus styling is unchanged.
            view.setOnFocusChangeListener((view, hasFocus) -> onTextFocusChanged(view, hasFocus));
            TextView textView = nameText;
            if (textView != null) {
                textView.setText(((Teacher) item).getName());
            }
            ImageLoaderHelper imageLoaderHelper = ImageLoaderHelper.INSTANCE;
            ImageView imageView = headImage;
            Teacher teacher = (Teacher) item;
            // The header image goes through loadUri; loadColumnLabels then fills the three label
            // icons from the teacher's label image list.
            imageLoaderHelper.loadUri(imageView, teacher.getImg_header(), 1);
            loadColumnLabels(teacher.getLabel_images(), labelIcon1, labelIcon2, labelIcon3);
            // The click lambda captures this bind's item, so every rebind installs a fresh handler
            // for the new teacher.
            view.setOnClickListener(view -> onItemClick(item, this, view));
            View v = view;
            if (v != null) {
                ExtensionUtilKt.setTouchClickListener(v);
            }
        }

        @Override
        public void unbind() {
            // Listeners are dropped first so a recycled card cannot open the previous teacher
            // while its images and text are cleared.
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
            // Cancels the image request through the EventBus, and cancels the other subscription
            // directly when it is set.
            EventBus.Companion.getInstance().unsubscribe(this.imageRequest);
            Subscription subscription = this.subscription;
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }
}
