/*
 * Single-method callback delivering an AccountInfo object with a list of strings.
 */
package app.login.callback;

import model.AccountInfo;

import java.util.List;

public interface AccountInfoCallback {
    void onAccountInfo(AccountInfo code, List<String> errCode);
}
