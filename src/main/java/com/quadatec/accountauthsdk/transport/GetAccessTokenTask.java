/*
 * Runs the access-token request off the main thread and hands every result to a single callback.
 * The constructor only builds and fills the runner. The network call happens in doInBackground
 * after execute(), and onPostExecute reads the runner's stored reply.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;

public class GetAccessTokenTask extends AsyncTask<Void, Void, Void> {
    private GetAccessTokenRunner mRunner;

    public static interface AccesssTokenGotCallback {
        public void onAccesssTokenGot(boolean status, int errCode,
                String uid, String accesssToken, String refreshToken);
    }

    private AccesssTokenGotCallback mCallback;

    public GetAccessTokenTask(Context context, String clientID,
            String clientSecret, String code, String redirectURI,
            AccesssTokenGotCallback callback) {

        mRunner = new GetAccessTokenRunner(context);
        mRunner.setParams(clientID, clientSecret, code, redirectURI);
        // The callback must be non-null, because onPostExecute calls it without a check.
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        mRunner.doWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void v) {
        super.onPostExecute(v);
        // On failure the uid and both tokens arrive as "" with the server's error code. On success
        // the error code is -1.
        mCallback.onAccesssTokenGot(
                mRunner.getStatus(),
                mRunner.getErrorCode(),
                mRunner.getUid(),
                mRunner.getAccessToken(),
                mRunner.getRefreshToken()
        );
    }
}
