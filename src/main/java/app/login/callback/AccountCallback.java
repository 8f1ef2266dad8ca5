/*
 * Single-method callback delivering an Account together with a list of strings.
 */
package app.login.callback;

import model.Account;

import java.util.List;

public interface AccountCallback {
    void onAccount(Account code, List<String> errDesc);
}
