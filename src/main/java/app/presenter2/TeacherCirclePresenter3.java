/*
 * Binds a FavoriteTeacher item to a card with a head image, a name and up to three label images,
 * and opens a page when the card is clicked. An empty id or an id of "0" sends the click to a
 * separate page. Any other id opens that teacher's page, and both paths record an analytics event.
 * Bind ignores every other item type. Unbind clears the card's texts, images and listeners so a
 * recycled view starts empty.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.EventBus;
import app.common.ImageLoaderHelper;
import app.common.Logger;
import app.util.AnalysisUtil;
import app.util.AppUtils;
import app.util.Navigator;

import com.selrito.androidtv.mvp.data.FavoriteTeacher;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import rx.Subscription;

import java.util.Objects;

public final class TeacherCirclePresenter3 extends CardPresenter {

    @Override
    public BaseViewHolder createHolder(final View view) {
        return new TeacherCircleViewHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.teacher_circle_view;
    }

    /**
     * idText and levelText are never written by bind; only unbind clears them.
     */
    public final class TeacherCircleViewHolder extends BaseViewHolder {
        public final ListenerFocusLineFeedFrameLayout focusLayout;
        public final ImageView headImage;
        public final TextView nameText;
        public final TextView idText;
        public final TextView levelText;
        public final ImageView labelImage1;
        public final ImageView labelImage2;
        public final ImageView labelImage3;
        public Subscription busSubscription;
        public Subscription subscription;

        public TeacherCircleViewHolder(final View view) {
            super(view);
            focusLayout = (ListenerFocusLineFeedFrameLayout) view.findViewById(R.id.piv_parent);
            headImage = view.findViewById(R.id.piv_iv_head);
            nameText = view.findViewById(R.id.piv_tv_name);
            idText = view.findViewById(R.id.piv_tv_id);
            levelText = view.findViewById(R.id.piv_tv_level);
            labelImage1 = view.findViewById(R.id.il_iv_label1);
            labelImage2 = view.findViewById(R.id.il_iv_label2);
            labelImage3 = view.findViewById(R.id.il_iv_label3);
        }

        @Override
        public void bind(Object item) {
            // Any other object leaves all views and listeners as they were before this call.
            if (item instanceof FavoriteTeacher) {

                if (focusLayout != null) {
                    focusLayout.setPresenterListener(getPresenterListener());
                }

                view.setOnFocusChangeListener((v, has) -> AppUtils.INSTANCE.applyFocusState(v, has));
                if (focusLayout != null) {
                    focusLayout.setPresenterListener(getPresenterListener());
                }

                view.setOnFocusChangeListener((v, has) -> AppUtils.INSTANCE.applyFocusState(v, has));

                if (nameText != null) {
                    nameText.setText(((FavoriteTeacher) item).getName());
                }
                // Passes 1 as the last argument, where the other cards in this package pass 0 to
                // loadUri.
                ImageLoaderHelper.INSTANCE.loadUri(headImage, ((FavoriteTeacher) item).getImg_header(), 1);

                // The same label helper as the common interest card, filling three slots from the
                // teacher's label_images.
                loadColumnLabels(((FavoriteTeacher) item).getLabel_images(), labelImage1, labelImage2, labelImage3);

                view.setOnClickListener((v) -> {
                    // Logs the item's string form under a fixed tag before choosing where to
                    // navigate.
                    Logger.debugWithTag("TeacherInfo", String.valueOf(item));
                    // An id of "" or "0" opens the openPageMinus7 page and records a fixed label;
                    // an id such as "42" opens that teacher's page and records "42". Both use the
                    // person_teacher event name.
                    if (((FavoriteTeacher) item).getId().length()==0 || Objects.equals(((FavoriteTeacher) item).getId(),"0")) {
                        Navigator.instance.openPageMinus7(view.getContext());
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "person_teacher", "更多收藏的老师");
                    }else{
                        Navigator.instance.openTeacher(view.getContext(),((FavoriteTeacher)item).getId());
                        AnalysisUtil.INSTANCE.trackEvent(v.getContext(), "person_teacher", ((FavoriteTeacher) item).getId());
                    }
                });

                // Adds the shared touch handling after the click listener, so both are in place
                // together.
                if (view != null) {
                    ExtensionUtilKt.setTouchClickListener(view);
                }
            }
        }

        @Override
        public void unbind() {
            view.setOnFocusChangeListener(null);
            view.setOnClickListener(null);
            if (focusLayout != null) {
                focusLayout.setPresenterListener(null);
            }

            // Releases the head image and the three label slots, whether or not bind loaded them.
            ImageLoaderHelper.INSTANCE.dispose(headImage);
            if (nameText != null) {
                nameText.setText(null);
            }

            if (idText != null) {
                idText.setText(null);
            }

            if (levelText != null) {
                levelText.setText(null);
            }

            ImageLoaderHelper.INSTANCE.dispose(labelImage1);
            ImageLoaderHelper.INSTANCE.dispose(labelImage2);
            ImageLoaderHelper.INSTANCE.dispose(labelImage3);
            // These two subscription fields are ended here; bind itself does not assign either
            // one.
            EventBus.Companion.getInstance().unsubscribe(busSubscription);
            if (subscription != null) {
                subscription.unsubscribe();
            }
        }
    }


}
