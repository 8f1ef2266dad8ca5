/*
 * Renders an IconItem as a title row. It fills the title from a string resource or from raw text,
 * and can also load an icon, set a background colour and set a fixed height. unbind clears only
 * the title and disposes the icon, so colour and height set by a bind stay on the view.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.syvivel.leisureTime.R;

import item.IconItem;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;

/**
 * 标题视图架构
 *
 */
public final class TitleViewPresenter extends CardPresenter {

    public TitleViewPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.title_view;
    }

    @Override
    public BaseViewHolder createHolder(@NonNull View view) {
        return new TitleViewHolder(view);
    }

    public static final class TitleViewHolder extends BaseViewHolder {

        public final ImageView icon;
        public final TextView title;

        public TitleViewHolder(@NonNull View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.tv_iv_image);
            this.title = (TextView) view.findViewById(R.id.tv_atv_title);
        }

        @Override
        public void bind(@NonNull Object item) {
            if (item instanceof IconItem) {
                // A text resource id of 0 means the item has no resource, so the raw text is used.
                // Any non-zero id is resolved through getString2, and the raw text is then
                // ignored.
                if (((IconItem) item).getTextResId() == 0) {
                    if (this.title != null) {
                        this.title.setText(((IconItem) item).getText());
                    }
                } else {
                    if (this.title != null) {
                        this.title.setText(AppUtils.instance.getString2(((IconItem) item).getTextResId()));
                    }
                }
                // With no image, loading is skipped, so the icon stays as the last unbind left it,
                // already disposed.
                if (((IconItem) item).getImage() != null) {
                    ImageLoaderHelper.INSTANCE.loadAny2(this.icon, ((IconItem) item).getImage(), 0);
                }
                // Background colour and height are applied only when non-zero, and unbind does not
                // reset them. A recycled view bound to an item with 0 for either value keeps the
                // colour or height of an earlier item.
                if (((IconItem) item).getBgColorRes() != 0) {
                    this.view.setBackgroundColor(AppUtils.instance.getColor(((IconItem) item).getBgColorRes()));
                }
                if (((IconItem) item).getHeight() != 0) {
                    this.view.getLayoutParams().height = ((IconItem) item).getHeight();
                }
            }
        }

        @Override
        public void unbind() {
            if (this.title != null) {
                this.title.setText(null);
            }
            ImageLoaderHelper.INSTANCE.dispose(this.icon);
        }
    }
}
