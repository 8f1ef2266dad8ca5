/*
 * Runs one CheckQRImageRunner request on a background thread, then passes status, error code and
 * auth code to the caller's callback on the UI thread in onPostExecute.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

public class CheckQRImageTask extends AsyncTask<Void, Void, Void> {
	
	private CheckQRImageRunner mRunner;
	private CheckQRImageCallback mCallback;
	
	public interface CheckQRImageCallback {
		void onQRImageChecked(boolean status, int errorCode, String authCode);
	}

	/**
	 * Request parameters are fixed at construction, and like any AsyncTask this task can be
	 * executed only once.
	 */
	public CheckQRImageTask(Context context, String key, String clientId, String clientSecret, CheckQRImageCallback callback) {
		mRunner = new CheckQRImageRunner(context);
		Log.d("CheckQRImageTask", "======set param======="+ key + "====clientId====="+clientId);
		mRunner.setParams(key, clientId, clientSecret);
		mCallback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		mRunner.doWork();
		return null;
	}
	
	@Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // callback must be non-null. All three getters reread the same stored response, so their
        // values describe the same request.
        mCallback.onQRImageChecked(mRunner.getStatus(), mRunner.getErrorCode(), mRunner.getAuthCode());
	}
	
}
