/*
 * Presents a recommended rebo card with a rank badge and a cover image. A click opens either a
 * single program or the rebo page. bind hands the presenter listener to the
 * ListenerFocusLineFeedFrameLayout and sets focus styling for any data. It fills the badge, image
 * and click handler only for Rebo data. unbind clears the focus and click listeners, detaches the
 * presenter listener and releases both images through ImageLoaderHelper.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.ui.widget.ListenerFocusLineFeedFrameLayout;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;
import app.util.Navigator;

public final class ReboRecommendDelegate extends CardPresenter {
    @Override
    public int getLayoutId() {
        return R.layout.rebo_recommend_view;
    }

    @Override
    public BaseViewHolder createHolder(@org.jetbrains.annotations.NotNull
                                          View view) {
        return new ReboRecommendDelegate.ReboRecommendHolder(view);
    }

    public final class ReboRecommendHolder extends BaseViewHolder {
        public final ImageView imageView;

        public final ImageView focusImage;

        /**
         * Null when the layout lacks the fiv_parent id; bind and unbind check it before use.
         */
        @org.jetbrains.annotations.Nullable
        public final ListenerFocusLineFeedFrameLayout lineFeedLayout;

        /**
         * Applies only the shared focus state; this card has no name text to mark as selected.
         */
        public static final void showFocus(View view, boolean hasFocus) {
            AppUtils.INSTANCE.applyFocusState(view, hasFocus);
        }

        /**
         * The cast holds because bind sets the click handler only for Rebo data.
         */
        public static final void onReboClick(Object data, ReboRecommendHolder holder, View it) {
            Rebo rebo = (Rebo) data;
            // Program id "0" opens the rebo page instead of a single program
            if (Intrinsics.areEqual(rebo.getProgram_id(), "0")) {
                Context context = holder.itemView.getContext();
                Navigator.instance.openPage19(context);
            } else {
                // The check is an exact string match, so ids such as "00" or " 0" still go to
                // openProgramDefault.
                Context context = holder.itemView.getContext();
                Navigator.openProgramDefault(Navigator.instance, context, null, rebo.getProgram_id(), null, 8, null);
            }
        }

        public ReboRecommendHolder(@org.jetbrains.annotations.NotNull
                                   View view) {
            super(view);
            this.imageView = view.findViewById(R.id.riv_iv_image);
            this.focusImage = view.findViewById(R.id.fiv_iv_image);
            this.lineFeedLayout = view.findViewById(R.id.fiv_parent);
        }

        @Override
        public void bind(Object o) {
            // Given to the layout on every bind and removed in unbind, so the layout reaches the
            // presenter only while the card is bound.
            if (lineFeedLayout != null) {
                lineFeedLayout.setPresenterListener(getPresenterListener());
            }
            // Set before the type check, so non-Rebo data still gets focus styling but no images
            // or click handler.
            itemView.setOnFocusChangeListener((v, hasFocus) -> {
                showFocus(v, hasFocus);
            });
            if (o instanceof Rebo) {
                Rebo rebo = (Rebo) o;
                // Shown on every bind so a badge hidden by an earlier label 0 comes back for the
                // next rebo that reuses this holder.
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Labels 1..10 pick a rank badge, 0 hides it
                switch (rebo.getTop_label()) {
                    case 0:
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                    // Labels 1 to 10 each load their own rebo_top drawable; any other label
                    // matches no case and leaves the badge visible with no image loaded on this
                    // bind.
                    case 1:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top1, 0, 4, null);
                        break;
                    case 2:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top2, 0, 4, null);
                        break;
                    case 3:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top3, 0, 4, null);
                        break;
                    case 4:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top4, 0, 4, null);
                        break;
                    case 5:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top5, 0, 4, null);
                        break;
                    case 6:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top6, 0, 4, null);
                        break;
                    case 7:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top7, 0, 4, null);
                        break;
                    case 8:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top8, 0, 4, null);
                        break;
                    case 9:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top9, 0, 4, null);
                        break;
                    case 10:
                        ImageLoaderHelper.loadResource$default(ImageLoaderHelper.INSTANCE, imageView, R.drawable.rebo_top10, 0, 4, null);
                        break;
                }
                // Only an exactly empty horizontal image falls back to the vertical one; a null
                // horizontal image is not equal to "" and is passed to loadUri unchanged.
                if (Intrinsics.areEqual(rebo.getImage_hori(), "")) {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, focusImage, rebo.getImage_vert(), 0, 4, null);
                } else {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, focusImage, rebo.getImage_hori(), 0, 4, null);
                }
                // Captures this bind's data, so the click always uses the rebo last bound to the
                // holder.
                itemView.setOnClickListener(v -> onReboClick(o, this, v));
                if (itemView != null) {
                    ExtensionUtilKt.setTouchClickListener(itemView);
                }
            }
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            if (lineFeedLayout != null) {
                lineFeedLayout.setPresenterListener(null);
            }
            itemView.setOnClickListener(null);
            // Releases both images when the holder is unbound; the badge's visibility is left for
            // the next bind to set.
            ImageLoaderHelper.INSTANCE.dispose(focusImage);
            ImageLoaderHelper.INSTANCE.dispose(imageView);
        }
    }
}
