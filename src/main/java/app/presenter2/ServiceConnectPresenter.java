/*
 * Renders the service-center contact card. bind first applies a channel setting. When the channel
 * config hides phone contact details, the QR container is removed from the layout and the
 * contact-us text gets a wrap-content layout with a top margin of dim_10. bind then picks two text
 * lines according to the ServiceConnect qrType, and adds a focus effect for type 1 only. unbind
 * only removes the focus listener.
 */
package app.presenter2;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.ServiceConnect;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.channel.ChannelConfig;
import app.util.AppUtils;

public final class ServiceConnectPresenter extends CardPresenter {

    @Override
    public int getLayoutId() {
        return R.layout.service_center_connect_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new ServiceConnectPresenter.ServiceConnectHolder(view);
    }

    public static final class ServiceConnectHolder extends BaseViewHolder {

        public final TextView appBackText1;
        public final TextView appBackText2;
        public final TextView contactUsView;
        public final View qrContainer;

        public ServiceConnectHolder(View view) {
            super(view);
            this.appBackText1 = (TextView) view.findViewById(R.id.appback1);
            this.appBackText2 = (TextView) view.findViewById(R.id.appback2);
            this.contactUsView = (TextView) view.findViewById(R.id.contact_us);
            this.qrContainer = view.findViewById(R.id.qr_container);
        }

        @Override
        public void bind(Object data) {
            // This channel check runs for any data, even when the data is not a ServiceConnect.
            if (ChannelConfig.INSTANCE.getConfig().getHidePhoneLcn()) {
                View container = this.qrContainer;
                if (container != null) {
                    ExtensionUtilKt.gone(container);
                }
                // -2 for both sizes is LayoutParams.WRAP_CONTENT. The new params replace the text
                // view's existing ones, so only this top margin remains.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
                params.setMargins(0,
                        this.itemView.getContext().getResources().getDimensionPixelSize(R.dimen.dim_10), 0, 0);
                TextView contactUs = this.contactUsView;
                if (contactUs != null) {
                    contactUs.setLayoutParams(params);
                }
            }

            if (data instanceof ServiceConnect) {
                int qrType = ((ServiceConnect) data).getQrType();
                TextView textView;
                // qrType 1 sets the app-feedback texts and a focus listener, and 2 sets the
                // agreement texts with no focus listener. Any other value leaves both texts as
                // they were.
                if (qrType != 1) {
                    if (qrType == 2) {
                        textView = this.appBackText1;
                        if (textView != null) {
                            textView.setText(R.string.service_appAgreement1);
                        }

                        textView = this.appBackText2;
                        if (textView != null) {
                            textView.setText(R.string.service_appAgreement2);
                        }
                    }
                } else {
                    textView = this.appBackText1;
                    if (textView != null) {
                        textView.setText(R.string.service_appback1);
                    }
                    textView = this.appBackText2;
                    if (textView != null) {
                        textView.setText(R.string.service_appback2);
                    }
                    // Only type 1 cards get a focus effect, so other types react to focus just as
                    // the layout does by default.
                    this.itemView.setOnFocusChangeListener(new OnFocusChangeListener() {
                        @Override
                        public final void onFocusChange(View view, boolean hasFocus) {
                            // Focus style at scale 1.0; both backgrounds keep their defaults.
                            AppUtils.instance.applyFocusState(view, hasFocus, 1.0F);
                        }
                    });
                }
            }
        }

        @Override
        public void unbind() {
            // Only the focus listener is cleared. The texts and the changed layout params stay
            // until the next bind overwrites them.
            this.itemView.setOnFocusChangeListener(null);
        }

    }

}
