/*
 * Shows a BackgroundData item's background image. createHolder wraps the given view in a holder
 * that looks up its image view once, and bind loads the item's bg_image URI into that view through
 * ImageLoaderHelper. Items of any other type leave the view as it was, and unbind releases
 * nothing, so the last image stays until another load replaces it.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;

import com.selrito.androidtv.mvp.data.BackgroundData;
import com.syvivel.leisureTime.R;

import app.common.ImageLoaderHelper;

public final class BackgroundImagePresenter extends CardPresenter {

    public final class BackgroundImageHolder extends BaseViewHolder {
        public final ImageView image;

        public BackgroundImageHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.image);
        }

        @Override
        public void bind(Object item) {
            if (item instanceof BackgroundData) {
                ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.image, ((BackgroundData) item).getBg_image(), 0, 4, null);
            }
        }

        @Override
        public void unbind() {
        }
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new BackgroundImageHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.background_image_view;
    }
}
