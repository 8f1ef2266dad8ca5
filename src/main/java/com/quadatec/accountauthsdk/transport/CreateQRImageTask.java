/*
 * Runs one CreateQRImageRunner request on a background thread, then passes status, error code, QR
 * key and image URL to the caller's callback on the UI thread.
 */
package com.quadatec.accountauthsdk.transport;

import android.content.Context;
import android.os.AsyncTask;

public class CreateQRImageTask extends AsyncTask<Void, Void, Void> {
	
	private CreateQRImageRunner mRunner;
	private QRImageGotCallback mCallback;
	
	public interface QRImageGotCallback {
		void onQRImageGot(boolean status, int errorCode, String key, String imageUrl);
	}

	/**
	 * Parameters are set once here, before the task can be executed.
	 */
	public CreateQRImageTask(Context context, String clientId, String clientSecret, QRImageGotCallback callback) {
		mRunner = new CreateQRImageRunner(context);
		mRunner.setParams(clientId, clientSecret);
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
        // The key is what a later CheckQRImageTask needs. Key and URL are both "" when status is
        // not 1, and errorCode is -1 on success.
        mCallback.onQRImageGot(mRunner.getStatus(), mRunner.getErrorCode(), mRunner.getQRKey(), mRunner.getQRImageAddress());
	}
	
}
