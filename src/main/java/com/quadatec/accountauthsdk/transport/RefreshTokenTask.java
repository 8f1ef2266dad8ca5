/*
 * Sends a refresh-token request off the main thread and passes its outcome to a callback on the
 * main thread. The constructor builds and fills the runner, doInBackground sends the request, and
 * onPostExecute reads the results from the same runner.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;

public class RefreshTokenTask extends AsyncTask<Void, Void, Void> {

    private RefreshTokenRunner mRunner;

    private RefreshedTokenGotCallback mCallback;

    public RefreshTokenTask(Context context, String clientId, String refreshToken, String uid,
                            String redirectUri, RefreshedTokenGotCallback callback) {
        mRunner = new RefreshTokenRunner(context);
        mRunner.setParams(clientId, refreshToken, uid, redirectUri);
        mCallback = callback;
    }

    @Override
    protected Void doInBackground(Void... arg0) {
        mRunner.doWork();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // On failure uid and both tokens arrive as empty strings and errorCode holds the server
        // code; on success errorCode is -1.
        mCallback.onRefreshedTokenGot(mRunner.getStatus(), mRunner.getErrorCode(),
                mRunner.getUid(), mRunner.getAccessToken(), mRunner.getRefreshToken());
    }

    public interface RefreshedTokenGotCallback {
        void onRefreshedTokenGot(boolean success, int errorCode, String uid, String acToken, String refreshToken);
    }
}
