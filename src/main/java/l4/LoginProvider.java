package l4;

import android.content.Context;

/**
 * A channel's own sign-in service, set up once when the app starts.
 */
public interface LoginProvider {
    void initLogin(Context context);
}
