/*
 * Shows one service-centre device-info card built from a CurrentDevice: an image from bg_img, a
 * title and a description. bind installs a focus listener that applies the shared focus state and
 * marks the value text as selected while the card has focus. unbind removes that listener,
 * disposes the image, clears both texts and drops the selection, so a recycled view starts blank.
 */
package app.presenter2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selrito.androidtv.mvp.data.CurrentDevice;
import com.syvivel.leisureTime.R;

import app.common.ImageLoaderHelper;
import app.util.AppUtils;

/**
 * 服务中心-设备信息 item视图适配器
 *
 */
public final class ServiceCenterVersionPresenter extends CardPresenter {

    public ServiceCenterVersionPresenter() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.service_center_version_view;
    }

    @Override
    public BaseViewHolder createHolder(@NonNull View view) {
        return new VersionViewHolder(view);
    }

    public static final class VersionViewHolder extends BaseViewHolder {

        public final ImageView icon;
        public final TextView title;
        public final TextView valueText;

        public VersionViewHolder(@NonNull View view) {
            super(view);
            this.icon = (ImageView) view.findViewById(R.id.sc_iv_image);
            this.title = (TextView) view.findViewById(R.id.sc_tv_title);
            this.valueText = (TextView) view.findViewById(R.id.sc_tv_val);
        }

        @Override
        public void bind(@NonNull Object item) {
            // The listener is set for any item type, even when the item is not a CurrentDevice and
            // no content is filled in.
            this.view.setOnFocusChangeListener((v, hasFocus) -> {
                AppUtils.instance.applyFocusState(v, hasFocus);
                if (this.valueText != null) {
                    this.valueText.setSelected(hasFocus);
                }
            });

            if (item instanceof CurrentDevice) {
                ImageLoaderHelper.INSTANCE.loadAny2(this.icon, ((CurrentDevice) item).getBg_img(), 0);
                if (this.title != null) {
                    this.title.setText(((CurrentDevice) item).getTitle());
                }


                if (this.valueText != null) {
                    this.valueText.setText(((CurrentDevice) item).getDescription());
                }
            }
        }

        @Override
        public void unbind() {
            // Removing the listener first keeps a recycled view from running this holder's focus
            // logic before its next bind.
            this.view.setOnFocusChangeListener(null);
            ImageLoaderHelper.INSTANCE.dispose(this.icon);
            if (this.title != null) {
                this.title.setText(null);
            }
            if (this.valueText != null) {
                // Clearing the selection covers a card that was unbound while focused, since its
                // focus-change callback may not have turned selection off.
                this.valueText.setSelected(false);
            }
            if (this.valueText != null) {
                this.valueText.setText(null);
            }
        }
    }
}
