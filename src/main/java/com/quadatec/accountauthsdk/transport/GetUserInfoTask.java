/*
 * Runs a user-info request in the background and passes its fields to one callback on completion.
 * The request is built and parameterized in the constructor and sent only when the task executes.
 * The access token is passed through unchanged rather than read from the reply.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;

public class GetUserInfoTask extends AsyncTask<Void, Void, Void> {
    private getUserInfoRunner mRunner;

    public static interface UserInfoGotCallback {
        public void onUserInfoGot(boolean status, int errCode,
                String uid, String nickname, String accessToken,
                String file300, String file200,
                String file70, String file50);
    }

    private UserInfoGotCallback mCallback;
    private String mAccessToken;

    public GetUserInfoTask(Context context, String clientID, String uid,
            String accessToken, UserInfoGotCallback callback) {
        mRunner = new getUserInfoRunner(context);
        mRunner.setParams(clientID, uid, accessToken);
        mCallback = callback;
        // Kept so the callback can return the token the caller supplied. The reply is not asked
        // for it.
        mAccessToken = accessToken;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        mRunner.doWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // Runs after doInBackground, so the runner already holds its parsed response or none. The
        // callback must be non-null.
        mCallback.onUserInfoGot(
                mRunner.getStatus(),
                mRunner.getErrorCode(),
                mRunner.getUid(),
                mRunner.getNickname(),
                mAccessToken,
                mRunner.getFile300(),
                mRunner.getFile200(),
                mRunner.getFile70(),
                mRunner.getFile50()
        );
    }
}
