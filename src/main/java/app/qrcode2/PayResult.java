/*
 * A plain holder for the two ids taken from a pay channel's success report; both stay null until
 * they are set.
 */
package app.qrcode2;

/**
 * What a third-party pay channel reports on success: its order and payment ids, which the order
 * dialog has the server verify before the purchase counts as paid.
 */
public final class PayResult {
    public String orderId;
    public String payId;
}
