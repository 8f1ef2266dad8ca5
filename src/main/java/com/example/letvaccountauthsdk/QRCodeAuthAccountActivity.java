/*
 * Shows an authorization QR code and polls until it is scanned, then passes the resulting code to
 * the SDK's static callback and closes. Each resume requests a new QR image. On success the key is
 * stored and the image downloaded, and once it is displayed a check is scheduled three seconds
 * later. A failed check reschedules itself while the activity is not paused. The Handler,
 * checkRunnable and qrKey are shared by these callbacks, and onPause and onStop remove any pending
 * check.
 */
package com.example.letvaccountauthsdk;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.letv.core.R;
import com.quadatec.accountauthsdk.LetvAccountAuthSDK;
import com.quadatec.accountauthsdk.LetvAothSDKManager;
import com.quadatec.accountauthsdk.MResource;
import com.quadatec.accountauthsdk.Utils;
import com.quadatec.accountauthsdk.transport.CheckQRImageTask;
import com.quadatec.accountauthsdk.transport.CreateQRImageTask;
import com.quadatec.accountauthsdk.transport.LoadImageTask;

public class QRCodeAuthAccountActivity extends Activity {
	private ImageView qrImageView;
	/**
	 * Written by qrImageCallback and read by checkRunnable. It stays null until the first image
	 * request succeeds.
	 */
	private String qrKey = null;
	/**
	 * Suppresses the "updated" toast on the first resume only.
	 */
	private boolean firstRequest = true;
	private boolean paused = false;
	private long lastBackTime = 0;
	private Handler handler = new Handler();

	private Runnable checkRunnable = new Runnable() {
		@Override
		public void run() {
			String key = qrKey;
			Log.i("QRCodeAuthAccountActivity", "======CheckQRImage==input key value=====" + key);
			LetvAothSDKManager.CheckQRImage(QRCodeAuthAccountActivity.this, key, LetvAccountAuthSDK.appid, LetvAccountAuthSDK.appsecret, checkImageCallback);
		}
	};

	private void initViews() {
		qrImageView = (ImageView) findViewById(MResource.getResoure(this, "id", "html5_qrcode_image", false,R.color.backgrouncolor));
	}

	private void requestQRImage() {
		if(firstRequest) {
			firstRequest = false;
		} else {
			// Shown on every resume after the first, since each resume fetches a fresh code.
			Toast.makeText(this, getString(MResource.getResoure(this, "string", "toast_qrcode_update", false, R.id.TEXT)), Toast.LENGTH_SHORT).show();
		}
		LetvAothSDKManager.GetQRImageUrl(this, LetvAccountAuthSDK.appid, LetvAccountAuthSDK.appsecret, qrImageCallback);
	}

	private void scheduleCheck() {
		// Removing first keeps at most one check pending, so repeated scheduling never stacks
		// polls.
		cancelCheck();
		handler.postDelayed(checkRunnable, 3000);
	}

	private void cancelCheck() {
		handler.removeCallbacks(checkRunnable);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(MResource.getResoure(this, "layout", "qrcode_auth_activity", false,R.dimen.activity_vertical_margin));
		initViews();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// report the failed authorization at most once per second
			long currentTime = System.currentTimeMillis();
			// Reports failure code 20104 at most once per second. For example, presses at 0 ms and
			// 600 ms report once, and a press at 1500 ms reports again. The key still goes to
			// super, so the default back handling runs.
			if (currentTime - lastBackTime > 1000) {
				if (LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
					Log.i("QRCodeAuthAccountActivity", "==KEYCODE_BACK == = get code fail======");
					LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(20104, "");
				}
				lastBackTime = System.currentTimeMillis();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The flag stops checkImageCallback from rescheduling after a pause, and cancelCheck drops
		// any pending poll. A check already in flight can still call back.
		paused = true;
		cancelCheck();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
		// Runs on every resume, so returning to the screen always shows a newly created code.
		requestQRImage();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Cancels again in case a check was scheduled between pause and stop.
		cancelCheck();
	}

	CreateQRImageTask.QRImageGotCallback qrImageCallback = new CreateQRImageTask.QRImageGotCallback() {
		@Override
		public void onQRImageGot(boolean success,int statusCode, String key, String url) {
			if(success) {
				// The key is stored before the image loads, so the first check uses the new code's
				// key.
				qrKey = key;
				Log.i("QRTrace", "=====qrcode image url======" + url + "=====qrcode key=======" + key);
				new LoadImageTask(QRCodeAuthAccountActivity.this, Utils.getMd5(url), url, loadImageCallback).execute();
			} else {
				Toast.makeText(QRCodeAuthAccountActivity.this,getString(MResource.getResoure(QRCodeAuthAccountActivity.this, "string", "toast_qrcode_create_failed", false, R.id.TAB_VIEW)), Toast.LENGTH_SHORT).show();
			}
		}
	};

	LoadImageTask.LoadImageCallback loadImageCallback = new LoadImageTask.LoadImageCallback() {
		@Override
		public void onImageLoaded(String url, Drawable drawable, String path) {
			// Polling starts only once the image is shown. On a load failure no check is
			// scheduled, so polling waits for the next resume.
			if(drawable != null && !TextUtils.isEmpty(url)) {
				qrImageView.setImageDrawable(drawable);
				scheduleCheck();
			} else {
				qrImageView.setImageResource(R.attr.FocusResource);
				Toast.makeText(QRCodeAuthAccountActivity.this, getString(MResource.getResoure(QRCodeAuthAccountActivity.this, "string", "toast_qrcode_create_failed", false, R.id.TAB_VIEW)), Toast.LENGTH_SHORT).show();
			}
		}
	};

	CheckQRImageTask.CheckQRImageCallback checkImageCallback = new CheckQRImageTask.CheckQRImageCallback() {
		@Override
		public void onQRImageChecked(boolean success,int statusCode, String code) {
			if(success) {
				// With no registered callback the activity neither finishes nor reschedules, so
				// polling stops.
				if (LetvAccountAuthSDK.mGetAuthCodeCallback != null) {
					Log.i("QRCodeAuthAccountActivity", "== mCheckQRImageCallback == = success======");
					LetvAccountAuthSDK.mGetAuthCodeCallback.onAuthCodeGot(0,code);
					finish();
				}
			} else if (!paused) {
				scheduleCheck();
			}
		}
	};
}
