/*
 * Callback delivering an Account, a list of strings and a boolean flag.
 */
package app.login.callback;

import model.Account;

import java.util.List;

public interface AccountFlagCallback {
    void onAccountWithFlag(Account account, List<String> errCode, boolean isLoginAfterRegister);
}
