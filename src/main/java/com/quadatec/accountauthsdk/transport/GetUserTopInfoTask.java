/*
 * Runs the usertop profile request on a background thread and delivers all eleven values to one
 * callback when done. The runner is created and given its parameters in the constructor. The GET
 * happens only in doInBackground after execute(). The access token is echoed from the constructor,
 * not taken from the reply.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;

public class GetUserTopInfoTask extends AsyncTask<Void, Void, Void> {
    private GetUserTopInfoRunner mRunner;

    public static interface UserTopInfoGotCallback {
        public void onUserTopInfoGot(boolean status, int errCode,
                String uid, String nickname, String accessToken,
                String file300, String file200,
                String file70, String file50,
                String mobile, String email);
    }

    private UserTopInfoGotCallback mCallback;
    private String mAccessToken;

    public GetUserTopInfoTask(Context context, String clientID, String uid,
            String accessToken, UserTopInfoGotCallback callback) {
        mRunner = new GetUserTopInfoRunner(context);
        mRunner.setParams(clientID, uid, accessToken);
        mCallback = callback;
        // Kept only to pass back through the callback.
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
        // On failure every string field except the echoed token is "", and the error code comes
        // from the server. On success the error code is -1. The callback must be non-null.
        mCallback.onUserTopInfoGot(
                mRunner.getStatus(),
                mRunner.getErrorCode(),
                mRunner.getUid(),
                mRunner.getNickname(),
                mAccessToken,
                mRunner.getFile300(),
                mRunner.getFile200(),
                mRunner.getFile70(),
                mRunner.getFile50(),
                mRunner.getMobile(),
                mRunner.getEmail()
        );
    }
}
