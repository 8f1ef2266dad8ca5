/*
 * Each outcome carries the channel's result code and a message, which may be absent.
 */
package pay;

/**
 * Outcome of one payment: paid, cancelled by the user, or failed, each with a code and an
 * optional message.
 */
public interface PayCallback {
    void onSuccess(int code, String msg);

    void onCancel(int code, String msg);

    void onFailure(int code, String msg);
}
