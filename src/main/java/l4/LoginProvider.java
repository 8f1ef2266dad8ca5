/*
 * initLogin prepares the provider; login then runs one sign-in and answers through the
 * ThirdLoginCallback passed with it.
 */
package l4;

import android.content.Context;
import android.os.Bundle;

/**
 * A channel's own sign-in service, set up once when the app starts.
 */
public interface LoginProvider {
    void initLogin(Context context);

    /**
     * Signs in through the channel's own account service; callback hears the outcome.
     */
    void login(Context context, Bundle extras, ThirdLoginCallback callback);
}
