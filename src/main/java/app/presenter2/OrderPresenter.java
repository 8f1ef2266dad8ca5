/*
 * Renders one order row. The holder finds an image, three prefixed text fields, a channel text and
 * an order button. bind fills these from an Order, changes the button's text colour as its focus
 * changes, and on click hands the order's product id to LoginManager.orderProduct. unbind blanks
 * the texts, disposes the image and puts back the button's layout label. The constructor's focus
 * tag is passed to setFocusView only for an order flagged as the default focus.
 */
package app.presenter2;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrito.androidtv.mvp.data.Order;
import com.selrito.androidtv.utils.ExtensionUtilKt;
import com.syvivel.leisureTime.R;

import app.util.LoginManager;
import app.common.ImageLoaderHelper;

public final class OrderPresenter extends CardPresenter {
    public final String focusTag;

    public OrderPresenter(String focusTag) {
        this.focusTag = focusTag;
    }

    @Override
    public int getLayoutId() {
        return R.layout.my_order_view;
    }

    @Override
    public BaseViewHolder createHolder(View view) {
        return new OrderPresenter.OrderHolder(view);
    }

    public final String getFocusTag() {
        return this.focusTag;
    }

    public final class OrderHolder extends BaseViewHolder {
        public final ImageView imageView;
        public final TextView addTimeView;
        public final TextView payTypeView;
        public final TextView finishTimeView;
        public final TextView channelView;
        public final TextView orderButton;
        private final CharSequence orderButtonLabel;

        public OrderHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.mo_iv_image);
            this.addTimeView = (TextView) view.findViewById(R.id.mo_tv_time_add);
            this.payTypeView = (TextView) view.findViewById(R.id.mo_tv_pay_type_desc);
            this.finishTimeView = (TextView) view.findViewById(R.id.mo_tv_time_finish);
            this.channelView = (TextView) view.findViewById(R.id.mo_tv_channel_desc);
            this.orderButton = (TextView) view.findViewById(R.id.mo_tv_xd);
            // Captures the button text defined in the layout, because unbind has to restore it and
            // bind never sets it.
            this.orderButtonLabel = this.orderButton != null ? this.orderButton.getText() : null;
        }

        @Override
        public void bind(final Object data) {
            // Data that is not an Order returns before any view or listener is touched.
            if (!(data instanceof Order)) {
                return;
            }


            TextView button = this.orderButton;
            if (button != null) {
                button.setOnFocusChangeListener(new OnFocusChangeListener() {
                    @Override
                    public final void onFocusChange(View view, boolean hasFocus) {
                        TextView target;
                        Context context;
                        int color;
                        // Focused button text uses black1 and unfocused text uses white. The
                        // colour resource is resolved against the item view's context on each
                        // focus change.
                        if (hasFocus) {
                            target = OrderHolder.this.orderButton;
                            context = OrderHolder.this.itemView.getContext();
                            color = R.color.black1;
                        } else {
                            target = OrderHolder.this.orderButton;
                            context = OrderHolder.this.itemView.getContext();
                            color = R.color.white;
                        }
                        target.setTextColor(ExtensionUtilKt.getColorCompat(context, color));

                    }
                });
            }


            ImageLoaderHelper.loadUri$default(ImageLoaderHelper.INSTANCE, this.imageView, ((Order) data).getImage(), 0, 4, null);
            // Each line is a localized prefix string joined to the raw order field. If the field
            // is null, Java string concatenation appends the text "null".
            String text = this.itemView.getContext().getString(R.string.order_date_hint) + ((Order) data).getTime_add();
            TextView textView = this.addTimeView;
            if (textView != null) {
                textView.setText(text);
            }

            text = this.itemView.getContext().getString(R.string.order_price_hint) + ((Order) data).getPay_type_desc();
            textView = this.payTypeView;
            if (textView != null) {
                textView.setText(text);
            }

            text = this.itemView.getContext().getString(R.string.order_date_limit) + ((Order) data).getTime_finish();
            textView = this.finishTimeView;
            if (textView != null) {
                textView.setText(text);
            }

            textView = this.channelView;
            if (textView != null) {
                // The channel text is shown as is, with no prefix.
                textView.setText(((Order) data).getChannel_desc());
            }

            textView = this.orderButton;
            if (textView != null) {
                textView.setOnClickListener(new OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        LoginManager manager = LoginManager.INSTANCE;
                        Context context = OrderHolder.this.itemView.getContext();
                        // The order bound at this moment is the one whose product id is sent,
                        // because the listener captures the bound data.
                        String productId = ((Order) data).getProduct_id();
                        // Only the product id is passed; the other arguments keep their defaults.
                        manager.orderProduct(context, productId);
                    }
                });
            }

            textView = this.orderButton;
            if (textView != null) {
                ExtensionUtilKt.setTouchClickListener(textView);
            }

            // Only an order marked as default focus registers the button with the focus tag. Other
            // rows leave focus handling alone.
            if (((Order) data).isDefaultFocus()) {
                this.setFocusView(this.orderButton, OrderPresenter.this.getFocusTag());
            }

        }


        /**
         * Clears the item view's listeners and all order texts, restores the button's layout label,
         * and disposes the image, so a reused holder shows no stale order.
         */
        @Override
        public void unbind() {
            // These calls clear listeners on the item view. The focus and click listeners on
            // orderButton stay until the next bind replaces them.
            this.itemView.setOnFocusChangeListener(null);
            this.itemView.setOnClickListener(null);
            // Releases any image request or bitmap held for the image view before the holder is
            // reused.
            ImageLoaderHelper.INSTANCE.dispose(this.imageView);
            TextView textView = this.addTimeView;
            if (textView != null) {
                textView.setText(null);
            }

            textView = this.payTypeView;
            if (textView != null) {
                textView.setText(null);
            }

            textView = this.finishTimeView;
            if (textView != null) {
                textView.setText(null);
            }

            textView = this.channelView;
            if (textView != null) {
                textView.setText(null);
            }

            textView = this.orderButton;
            if (textView != null) {
                textView.setText(this.orderButtonLabel);
            }
        }
    }
}
