/*
 * Presents a rebo card with a rank badge, a cover image and a name, and opens the program on
 * click. The delegate keeps a focus tag given at construction. A holder bound to a rebo marked as
 * default focus registers its item view under that tag through setFocusView. bind sets focus
 * styling for any data but fills views and the click handler only for Rebo data. unbind clears the
 * listeners, releases both images through ImageLoaderHelper and empties the name.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Rebo;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import kotlin.jvm.internal.Intrinsics;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;
import app.util.Navigator;

public final class ReboImageDelegate extends CardPresenter {
    /**
     * Passed to setFocusView for every default-focus rebo bound through this delegate's holders.
     */
    public final String tag;

    public ReboImageDelegate(@org.jetbrains.annotations.NotNull String focusTag) {
        super();
        this.tag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.rebo_image_view;
    }

    @org.jetbrains.annotations.NotNull
    public final String getTag() {
        return tag;
    }

    @Override
    public BaseViewHolder createHolder(@org.jetbrains.annotations.NotNull
                                          View view) {
        return new ReboImageDelegate.ReboImageHolder(view);
    }

    public final class ReboImageHolder extends BaseViewHolder {
        public final ImageView imageView;

        public final ImageView focusImage;

        @org.jetbrains.annotations.Nullable
        public final TextView nameText;

        /**
         * Applies the shared focus state to the card and mirrors focus onto the name's selected
         * state, so the name is selected only while the card has focus.
         */
        public static final void showFocus(ReboImageDelegate.ReboImageHolder holder, View view, boolean focus) {
            AppUtils.INSTANCE.applyFocusState(view, focus);
            TextView textView = holder.nameText;
            if (textView != null) {
                textView.setSelected(focus);
            }
        }

        /**
         * The cast holds because bind sets this handler only when data is a Rebo; the program id
         * comes from that bound rebo.
         */
        public static final void openProgram(ReboImageDelegate.ReboImageHolder holder, Object data, View it) {
            Context context = holder.itemView.getContext();
            Navigator.openProgramDefault(Navigator.instance, context, null, ((Rebo) data).getProgram_id(), null, 8, null);
        }

        public ReboImageHolder(@org.jetbrains.annotations.NotNull
                               View view) {
            super(view);
            this.imageView = view.findViewById(R.id.riv_iv_image);
            this.focusImage = view.findViewById(R.id.fiv_iv_image);
            this.nameText = view.findViewById(R.id.riv_tv_name);
        }

        @Override
        public void bind(Object data) {
            View view;
            view = this.itemView;
            // Set before the type check, so a holder bound to non-Rebo data still shows focus
            // styling but gets no click handler.
            view.setOnFocusChangeListener((v, hasFocus) -> {
                showFocus(this, v, hasFocus);
            });
            if (data instanceof Rebo) {
                Rebo rebo = (Rebo) data;
                if (imageView != null) {
                    imageView.setVisibility(View.VISIBLE);
                }
                // Labels 1..10 pick a rank badge, 0 hides it
                switch (rebo.getTop_label()) {
                    case 0:
                        // Only label 0 hides the badge; every bind shows it again first, so a
                        // recycled holder that once had label 0 shows it for later labels.
                        if (imageView != null) {
                            imageView.setVisibility(View.GONE);
                        }
                        break;
                    // Each label from 1 to 10 loads its own rebo_top drawable into the badge; a
                    // label outside 0..10 matches no case, leaving the badge visible with no image
                    // loaded on this bind.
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
                // Only a horizontal image that is exactly the empty string falls back to the
                // vertical one; a null horizontal image is not equal to "" and is passed to
                // loadUri as it is.
                if (Intrinsics.areEqual(rebo.getImage_hori(), "")) {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, focusImage, rebo.getImage_vert(), 0, 4, null);
                } else {
                    ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, focusImage, rebo.getImage_hori(), 0, 4, null);
                }
                TextView textView = this.nameText;
                if (textView != null) {
                    textView.setText(rebo.getProgram_name());
                }
                // The listener captures this bind's data, so the program opened is always the one
                // from the rebo last bound.
                itemView.setOnClickListener(v -> openProgram(ReboImageHolder.this, data, v));
                if (itemView != null) {
                    ExtensionUtilKt.setTouchClickListener(itemView);
                }
                // Registers the item view under the delegate's tag only for a rebo flagged as
                // default focus.
                if (rebo.isDefaultFocus()) {
                    setFocusView(itemView, ReboImageDelegate.this.getTag());
                }
            }
        }

        @Override
        public void unbind() {
            itemView.setOnFocusChangeListener(null);
            itemView.setOnClickListener(null);
            // Unbind releases both images but leaves the badge's visibility alone; the next bind
            // sets that again before choosing a badge.
            ImageLoaderHelper.INSTANCE.dispose(focusImage);
            ImageLoaderHelper.INSTANCE.dispose(imageView);
            TextView textView = this.nameText;
            if (textView != null) {
                textView.setText(null);
            }
        }
    }
}
