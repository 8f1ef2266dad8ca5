/*
 * Shows one question-and-answer pair from a ServiceQA item, with fixed question and answer icons
 * next to the two texts. The focus listener is attached before the type check, so any bound item
 * gets the focus effect, while icons and texts are filled only for ServiceQA. unbind removes the
 * listener, disposes both icon loads and blanks the texts so a recycled view shows no stale
 * content.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ServiceQA;
import com.syvivel.leisureTime.R;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 *
 * 问题
 */
public final class ServiceQaPresenter extends CardPresenter {

    @NotNull
    @Override
    public BaseViewHolder createHolder(@NotNull View view) {
        Intrinsics.checkNotNullParameter(view,"view");
        return new ServiceQaViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_center_qa_view;
    }

    public static final class ServiceQaViewHolder extends BaseViewHolder{

        public final ImageView questionIcon;
        public final ImageView answerIcon;
        public final TextView questionText;
        public final TextView answerText;

        public ServiceQaViewHolder(@NotNull View view) {
            super(view);
            Intrinsics.checkNotNullParameter(view,"view");
            questionIcon = view.findViewById(R.id.sc_iv_q);
            answerIcon = view.findViewById(R.id.sc_iv_a);
            questionText = view.findViewById(R.id.sc_tv_q);
            answerText = view.findViewById(R.id.sc_tv_a);
        }

        @Override
        public void bind(@Nullable Object item) {
            // Attached before the instanceof check, so even a non-ServiceQA item reacts to focus.
            itemView.setOnFocusChangeListener((view, value) -> onFocusChanged(view, value));

            if (!(item instanceof ServiceQA)) return;

            // The icons are fixed drawables, not item data; the trailing 0,4,null is the Kotlin
            // default-arguments call where mask 4 leaves the third parameter at its default.
            ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, questionIcon, R.drawable.service_center_q,0,4,null);
            ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, answerIcon, R.drawable.service_center_a,0,4,null);

            // Each text is set only when its view exists in the layout.
            if (questionText != null) questionText.setText(((ServiceQA) item).getQ());
            if (answerText != null) answerText.setText(((ServiceQA) item).getA());
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            ImageLoaderHelper.INSTANCE.dispose(questionIcon);
            ImageLoaderHelper.INSTANCE.dispose(answerIcon);
            if (questionText != null){
                questionText.setText(null);
            }
            if (answerText != null){
                answerText.setText(null);
            }
        }
    }

    /**
     * Static and holder-free, because the focus effect depends only on the view and the focus
     * flag.
     */
    private static void onFocusChanged(View view, boolean value){
        // Passes scale 1.0f, unlike the other cards, which keep the default scale.
        AppUtils.instance.applyFocusState(view, value, 1.0f);
    }
}
