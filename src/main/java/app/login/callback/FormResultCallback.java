/*
 * Callback reporting a boolean outcome plus two separate lists of strings.
 */
package app.login.callback;

import java.util.List;

public interface FormResultCallback {
    void onResult(boolean isLogin, List<String> errCode, List<String> errDesc);
}
