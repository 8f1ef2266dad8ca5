/*
 * Base FragmentActivity shared by the app's screens: it keeps the screen on with the soft keyboard
 * hidden, listens for connectivity changes and forced-logout messages, reports page start and end
 * to analytics, and shows a single full-screen loading dialog. onRecItemClick turns a recommended
 * item's applicationTypeId into the matching screen, web page, video, order flow or account
 * dialog. Both receivers are registered in onCreate and unregistered in onDestroy, so subclasses
 * must call super in both. isForeground is set in onResume and cleared in onPause, and it gates
 * the network dialog and the logout handling. AppContext.clickable is re-enabled whenever the
 * loading dialog is dismissed.
 */
package com.selrito.androidtv.common;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.selrito.androidtv.AppContext;
import com.selrito.androidtv.R;
import com.selrito.androidtv.activity.AccountInfoActivity;
import com.selrito.androidtv.activity.CardListActivity;
import com.selrito.androidtv.activity.CommonWebviewActivity;
import com.selrito.androidtv.activity.FavoriteActivity;
import com.selrito.androidtv.activity.FullScreenVideoActivity;
import com.selrito.androidtv.activity.MainActivity;
import com.selrito.androidtv.activity.OrderActivity;
import com.selrito.androidtv.activity.OrderHistoryActivity;
import com.selrito.androidtv.activity.ProgramDetailActivity;
import com.selrito.androidtv.activity.ProgramListActivity;
import com.selrito.androidtv.activity.RecentHistoryActivity;
import com.selrito.androidtv.baidu.NearActivity;
import com.selrito.androidtv.entity.CommonEntity;
import com.selrito.androidtv.entity.FreshExpressData;
import com.selrito.androidtv.entity.FreshExpressItemData;
import com.selrito.androidtv.util.CommonUtility;
import com.selrito.androidtv.util.HttpURL;
import com.selrito.androidtv.util.HttpUtility;
import com.selrito.androidtv.util.LoginOrRegisterUtility;
import com.selrito.androidtv.util.OrderUtility;
import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint({ "HandlerLeak", "SimpleDateFormat" })
public class CommonActivity extends FragmentActivity implements
		CommonUtility.OnDialogMenuAction {

	// Handles MESSAGE_RECEIVED_ACTION broadcasts and is registered with system-high priority.
	public MessageReceiver mMessageReceiver;
	private Dialog mProgressDialog = null;
	// True between onResume and onPause; the network dialog and the logout handling act only while
	// it holds.
	public boolean isForeground = false;
	private static final String TAG = "CommonActivity";
	public final static int TO_PLAZA_RESULT_CODE = 10002;

	public final static int ORDER_LIST_RESULT_CODE = 10002;

	public ConnectionChangeReceiver connectionReceiver;

	// The "network unavailable" dialog, kept so that a second disconnect does not stack another
	// dialog and a reconnect can close it.
	public Dialog conDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		this.getWindow().setFormat(PixelFormat.TRANSLUCENT);

		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(Constant.MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);

		IntentFilter conFilter = new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION);
		// The base receiver does nothing, so this subclass forwards connectivity broadcasts to
		// onConnectionChanged, which subclasses may override.
		connectionReceiver = new ConnectionChangeReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				super.onReceive(context, intent);
				if (intent.getAction()
						.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					onConnectionChanged();
				}
			}

		};
		registerReceiver(connectionReceiver, conFilter);
	}

	// On reconnect, a showing network dialog is closed and forgotten. On disconnect, a new one
	// appears only in the foreground and only if none is already showing.
	protected void onConnectionChanged() {
		if (AppContext.getInstance().isNetworkConnected()) {
			if (conDialog != null) {
				if (conDialog.isShowing()) {
					conDialog.dismiss();
					conDialog = null;
				}
			}
		} else {
			if (isForeground) {
				if (conDialog == null || !conDialog.isShowing()) {
					conDialog = CommonUtility.showAnyKeyDismissFailedDialog(
							CommonActivity.this,
							"网络不给力哦，请检查您的网络");
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mMessageReceiver);
		unregisterReceiver(connectionReceiver);
		// Releases the click guard so that a screen closed while a request was pending does not
		// leave later screens unclickable.
		AppContext.clickable = true;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes every activity result to OrderUtility, whatever the subclass does with it.
		OrderUtility.onActivityResultForOrder(requestCode, resultCode, data);
	}

	@Override
	protected void onPause() {
		isForeground = false;
		super.onPause();
		Log.d(TAG, "onPause " + getClass().getName());
		// Pending runnables of the order and login helpers are dropped when the screen leaves the
		// foreground.
		OrderUtility.removeRunnabel();
		LoginOrRegisterUtility.removeRunnabel();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
		// The second analytics report is sent only when the channel ID equals 1004.
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageEnd();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onResume() {
		// A forced logout flagged in AppContext is handled once here: the account is logged out,
		// the dialog is shown and the flag is cleared.
		if (AppContext.hasNotifyToShow) {
			LoginOrRegisterUtility.accountLogout(this, this);
			LoginOrRegisterUtility.showForceLogoutDialog(this, this);
			AppContext.hasNotifyToShow = false;
		}
		isForeground = true;

		Log.d(TAG, "onResume " + getClass().getName());
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
		super.onResume();
		if (1004 == AppContext.getChannelID()) {
			MiStatInterface.recordPageStart(this, getClass().getName());
		}
	}

	@Override
	public void showProgess() {
		try {
			if (mProgressDialog == null || !mProgressDialog.isShowing()) {
				if (mProgressDialog == null) {
					mProgressDialog = new Dialog(this, R.style.MyDialog);
					mProgressDialog.setContentView(R.layout.loading);
					WindowManager.LayoutParams aLayoutParams = mProgressDialog
							.getWindow().getAttributes();
					aLayoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
					aLayoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
					mProgressDialog.getWindow().setAttributes(aLayoutParams);
					mProgressDialog.setCanceledOnTouchOutside(false);
				}
				mProgressDialog.show();
			}
		} catch (Exception e) {
			Log.e("showProgess", e.toString());
		}
	}

	@Override
	public void dismissProgess() {
		// Re-enabled even when no dialog is showing.
		AppContext.clickable = true;
		try {
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
				// Dropped after dismissal, so the next showProgess builds a fresh dialog.
				mProgressDialog = null;
			}
		} catch (Exception e) {
		}
	}

	@Override
	public boolean isProgessShow() {
		try {
			if (mProgressDialog != null) {
				return mProgressDialog.isShowing();
			}
		} catch (Exception e) {
		}
		return false;
	}

	public void setApplicationLogo() {
		ImageView top_bar_icon = (ImageView) findViewById(R.id.application_logo);
		top_bar_icon.setImageResource(R.drawable.top_logo);
	}

	@SuppressLint("NewApi")
	public void setBackground() {
		final RelativeLayout container = (RelativeLayout) findViewById(R.id.activity_container);
		@SuppressLint("HandlerLeak")
		Handler handler = new Handler() {
			public void handleMessage(Message msg) {
				// The download thread sets 11111 only after it has fetched the image stream; any
				// other code means no download took place.
				if (msg.what == 11111) {

					Bitmap bitmap = (Bitmap) msg.obj;
					// A stream that does not decode gives a null bitmap, which falls back to the
					// default background and caches nothing.
					if (bitmap != null) {
						AppContext.bgDrawable = new BitmapDrawable(
								getResources(), bitmap);
						// setBackground exists only from API 16 (JELLY_BEAN), so older devices use
						// setBackgroundDrawable.
						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
							container
									.setBackgroundDrawable(AppContext.bgDrawable);
						} else {
							container.setBackground(AppContext.bgDrawable);
						}
					} else {
						container
								.setBackgroundResource(R.drawable.default_main_bg);
					}
				} else {
					container
							.setBackgroundResource(R.drawable.default_main_bg);
				}
			}
		};

		if (AppContext.bgDrawable == null) {
			new Thread() {
				@Override
				public void run() {
					// A new Message has what set to 0, so a missing image URL or an IOException
					// reaches the handler as the default-background case.
					Message message = new Message();
					if (AppContext.appEnterData != null
							&& AppContext.appEnterData.getMainBgImage() != null) {
						try {
							URL url = new URL(
									AppContext.appEnterData.getMainBgImage());
							HttpURLConnection conn = (HttpURLConnection) url
									.openConnection();
							conn.setDoInput(true);
							conn.connect();
							InputStream is = conn.getInputStream();
							message.what = 11111;
							message.obj = BitmapFactory.decodeStream(is);
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					handler.sendMessage(message);
				}
			}.start();
		} else {
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				container
						.setBackgroundDrawable(AppContext.bgDrawable);
			} else {
				container.setBackground(AppContext.bgDrawable);
			}
		}
	}

	// Uses 1001 as the request code for order flows.
	public void onRecItemClick(Context context, int applicationTypeId,
			String appValue, String appName, String bizDesc, String adCode) {
		onRecItemClick(context, applicationTypeId, appValue, appName, bizDesc,
				adCode, 1001);
	}

	public void onRecItemClick(Context context, int applicationTypeId,
			String appValue, String appName, String bizDesc, String adCode,
			int requestCode) {
		// Ignored while AppContext.clickable is false; without network, a dialog is shown instead
		// of opening anything.
		if (!AppContext.clickable) {
			return;
		}
		if (!AppContext.getInstance().isNetworkConnected()) {
			CommonUtility.showAnyKeyDismissFailedDialog(context,
					"网络不给力哦，请检查您的网络");
			return;
		}
		// Types are dispatched as follows: 0 opens the program detail, 1 the program list, 4
		// switches MainActivity's fragment and needs context to be a MainActivity, 3/5/16 open
		// bizDesc in a web view, 2 fetches the latest express item, and 8 plays bizDesc full
		// screen. Ids not handled in this chain do nothing.
		if (applicationTypeId == 0) {
			ProgramDetailActivity.actionStart(context, appValue, appName);
		} else if (applicationTypeId == 1) {
			ProgramListActivity.actionStart(context, appValue, adCode);
		} else if (applicationTypeId == 4) {
			((MainActivity) context).fragmentSwitch(1, appValue);
		} else if (applicationTypeId == 5
				|| applicationTypeId == 16
				|| applicationTypeId == 3) {
			CommonWebviewActivity.actionStart(context, bizDesc);
		} else if (applicationTypeId == 2) {
			getNewInfoData(context);
		} else if (applicationTypeId == 8) {
			FullScreenVideoActivity.actionStart(context, bizDesc);
		} else if (applicationTypeId == 9) {
			CommonUtility.isCouldPlayVideo = false;
			// If adCode converts to a positive integer, e.g. "12", the sale offer for appValue
			// opens; a null or non-positive adCode leads to a plain product order.
			if (adCode != null && CommonUtility.toInteger(adCode) > 0) {
				OrderUtility.showOrderForSale(context, this, "" + appValue,
						adCode, this.getClass().getSimpleName(), requestCode);
			} else {
				OrderUtility.orderProduct(context, this, null, null, appValue,
						true, true, this.getClass().getSimpleName(),
						requestCode);
			}
		} else if (applicationTypeId == 10) {
			NearActivity.actionStart(context);
		} else if (applicationTypeId == 6) {
			RecentHistoryActivity.actionStart(context);
		} else if (applicationTypeId == 7) {
			FavoriteActivity.actionStart(context);
		} else if (applicationTypeId == 11) {
			LoginOrRegisterUtility.showAccountOptDialog(context, this,
					2, null);
		}

		else if (applicationTypeId == 12) {
			LoginOrRegisterUtility.showAccountOptDialog(context, this,
					1, null);
		}

		else if (applicationTypeId == 13) {
			AccountInfoActivity.actionStart(context);
		}

		else if (applicationTypeId == 14) {
			OrderHistoryActivity
					.actionStartForResult(context, ORDER_LIST_RESULT_CODE);
		}

		else if (applicationTypeId == 15) {
			OrderActivity.actionStartForResult(context, false,
					TO_PLAZA_RESULT_CODE, 1001);
		}

		else if (applicationTypeId == 17) {
			CardListActivity.actionStart(context);
		}

	}

	// Shows the loading dialog, requests FRESH_EXPRESS_URL and dismisses the dialog when the
	// response arrives. A what of 0 carries FreshExpressData; any other code carries a
	// CommonEntity whose return message is shown.
	private void getNewInfoData(final Context context) {
		showProgess();
		HttpUtility.sendRequest(new Handler() {
			public void handleMessage(Message msg) {
				dismissProgess();
				if (msg.what == 0) {
					FreshExpressData freshExpressData = (FreshExpressData) msg.obj;
					ArrayList<FreshExpressItemData> items = freshExpressData
							.getFreshList();
					String mUrl = null;
					// Only the last item's content survives the loop. With items A and B, B's URL
					// is played; an empty list leaves mUrl null and shows the "no related content
					// found" dialog.
					for (int i = 0; i < items.size(); i++) {
						FreshExpressItemData freshExpressItemData = items
								.get(i);
						mUrl = freshExpressItemData.getContent();
					}
					if (CommonUtility.strNotNull(mUrl)) {
						FullScreenVideoActivity.actionStart(context, mUrl);
					} else {
						CommonUtility.showAnyKeyDismissFailedDialog(context,
								"未发现相关内容！");
					}
				} else {
					CommonUtility.showAnyKeyDismissFailedDialog(context,
							((CommonEntity) msg.obj).getReturnMsg());
				}
			}
		}, HttpURL.FRESH_EXPRESS_URL, null, new FreshExpressData());
	}

	@Override
	public void setLoginOrRegisterResult(boolean isUserSet) {
		if (isUserSet) {
			pageRefresh();
		}
	}

	@Override
	public void pageRefresh() {
	}

	@Override
	public void orderSuccess(boolean isSuccess) {
	}

	public Dialog getConDialog() {
		return conDialog;
	}

	// Acts only while the activity is in the foreground: any message broadcast logs the account
	// out and shows the forced-logout dialog.
	public class MessageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (Constant.MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				if (isForeground) {
					String info = intent
							.getStringExtra("message");
					String extras = intent
							.getStringExtra("extras");
					StringBuilder showMsg = new StringBuilder();
					showMsg.append("message : " + info + "\n");
					if (CommonUtility.strNotNull(extras)) {
						showMsg.append("extras : " + extras + "\n");
					}

					LoginOrRegisterUtility.accountLogout(CommonActivity.this,
							CommonActivity.this);
					LoginOrRegisterUtility.showForceLogoutDialog(
							CommonActivity.this, CommonActivity.this);
				}
			}
		}
	}
}
