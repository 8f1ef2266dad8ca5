/*
 * Renders Teacher items as cards showing a name, header image and three label images. A click
 * opens the teacher's page, or a list of saved teachers when the id is empty or "0", and logs a
 * "person_teacher" analytics event. bind passes the presenter's focusTag to setFocusView only for
 * the default teacher. bind sets the container's presenter listener and then the focus listener
 * twice; a View keeps one focus listener, so the second replaces the first, and both apply the
 * same highlight. unbind clears the listeners, texts, images and both subscription fields.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Teacher;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.common.Logger;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;
import kotlin.jvm.internal.Intrinsics;
import rx.Subscription;

public final class TeacherCirclePresenter2 extends CardPresenter {

    /**
     * Fixed at construction; setFocusView uses it only when the bound teacher is the default one.
     */
    public final String focusTag;

    public TeacherCirclePresenter2(String str) {
        this.focusTag = str;
    }

    public final String getFocusTag() {
        return focusTag;
    }

    @Override
    public int getLayoutId() {
        return com.syvivel.leisureTime.R.layout.teacher_circle_view;
    }


    @Override
    public BaseViewHolder createHolder(View view) {
        return new TeacherCircleViewHolder(view);
    }

    public final class TeacherCircleViewHolder extends BaseViewHolder {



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

        public TeacherCircleViewHolder(View view) {
            super(view);

            container = view.findViewById(com.syvivel.leisureTime.R.id.piv_parent);
            headImage = view.findViewById(com.syvivel.leisureTime.R.id.piv_iv_head);
            nameText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_name);
            idText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_id);
            levelText = view.findViewById(com.syvivel.leisureTime.R.id.piv_tv_level);
            labelImage1 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label1);
            labelImage2 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label2);
            labelImage3 = view.findViewById(com.syvivel.leisureTime.R.id.il_iv_label3);
        }

        private static void onFocusHighlight(View it, boolean hasFocus) {
            AppUtils.instance.applyFocusState(it, hasFocus);
        }

        private static void onFocusHighlightAlt(View it, boolean hasFocus) {
            AppUtils.instance.applyFocusState(it, hasFocus);
        }

        /**
         * Example: id "42" calls openTeacher(context, "42") and then logs "person_teacher" with
         * label "42". An id of "" or "0" opens page -7 and logs the event with a fixed label
         * instead.
         */
        private static void onTeacherClick(Object item, TeacherCircleViewHolder holder, View clicked) {

            Teacher teacher = (Teacher) item;
            // Logs the teacher's string form under the TeacherInfo tag before navigating.
            Logger.debugWithTag("TeacherInfo", String.valueOf(teacher));

            if (!(teacher.getId().length() == 0) && !Intrinsics.areEqual(teacher.getId(), "0")) {
                Navigator navigator = Navigator.instance;
                Context context = holder .itemView.getContext();
                navigator .openTeacher(context, teacher.getId());
                AnalysisUtil.INSTANCE.trackEvent(clicked.getContext(), "person_teacher", teacher.getId());
            } else {
                // без id открываем список сохранённых учителей
                Navigator navigator = Navigator.instance;
                Context context2 = holder .itemView.getContext();
                navigator .openPageMinus7(context2);
                AnalysisUtil.INSTANCE.trackEvent(clicked.getContext(), "person_teacher", "更多收藏的老师");
            }
        }

        @Override
        public void bind(java.lang.Object item)  {

            // For any other item type, the card gets no listeners and no content.
            if (!(item instanceof Teacher)) {
                return;
            }

            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = container;
            if (listenerFocusLineFeedFrameLayout != null) {

                listenerFocusLineFeedFrameLayout.setPresenterListener(getPresenterListener());
            }

            itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusHighlight(view, hasFocus));


            // для onFocusHighlightAlt
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout2 = container;
            if (listenerFocusLineFeedFrameLayout2 != null) {
                listenerFocusLineFeedFrameLayout2.setPresenterListener(getPresenterListener());
            }

            itemView.setOnFocusChangeListener((view, hasFocus) -> onFocusHighlightAlt(view, hasFocus));


            TextView textView = nameText;
            if (textView != null) {
                textView .setText(((Teacher) item).getName());
            }

            ImageLoaderHelper.INSTANCE.loadUri(headImage, ((Teacher) item).getImg_header(), 1);

            loadColumnLabels(((Teacher) item).getLabel_images(), labelImage1, labelImage2, labelImage3);

            // The click captures this item, so the cast in onTeacherClick applies to a Teacher.
            itemView.setOnClickListener((clicked) -> onTeacherClick(item, this, clicked));

            View view = itemView;

            if (view != null) {

                ExtensionUtilKt.setTouchClickListener(view);
            }

            // считываем focusTag и передаем нужному View
            if (((Teacher) item).isDefaultTeacher()) {

                setFocusView(itemView, getFocusTag());
            }
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            // Reset to null so that an unbound container holds no presenter listener.
            ListenerFocusLineFeedFrameLayout listenerFocusLineFeedFrameLayout = container;
            if (listenerFocusLineFeedFrameLayout != null) {
                listenerFocusLineFeedFrameLayout.setPresenterListener(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(headImage);

            TextView textView = nameText;
            if (textView != null) {

                textView .setText(null);
            }

            TextView textView2 = idText;
            if (textView2 != null) {

                textView2 .setText(null);
            }

            TextView textView3 = levelText;
            if (textView3 != null) {

                textView3 .setText(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(labelImage1);
            ImageLoaderHelper.INSTANCE.dispose(labelImage2);
            ImageLoaderHelper.INSTANCE.dispose(labelImage3);

            // subscription goes through EventBus.unsubscribe, while eventSubscription is
            // unsubscribed directly and only when non-null.
            EventBus.Companion.getInstance().unsubscribe(subscription);

            Subscription subscription = eventSubscription;
            if (subscription != null) {

                subscription .unsubscribe();
            }
        }
    }
}
