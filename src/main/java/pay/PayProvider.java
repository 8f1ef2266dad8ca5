/*
 * Every hook is an empty method rather than an abstract one, so a channel that needs no set-up or
 * shutdown can leave those hooks out; a subclass's startPay gets the PayCallback to report on.
 */
package pay;

import android.content.Context;

/**
 * A payment channel. It is set up once when the app starts, asked to pay for a product (a JSON
 * price), and shut down when the app exits. The base does nothing at each step; a channel
 * overrides the steps its payment service needs.
 */
public abstract class PayProvider {
    public void initPay(Context context) {
    }

    public void startPay(Context context, String product, PayCallback payCallback) {
    }

    public void exit(Context context) {
    }
}
