/*
 * Fetches a JSON document from a URL, parses it into LepayData and hands the result to one
 * registered listener. A lazily created singleton holds the latest request manager, the last
 * parsed data and the listener. setDataResultListener must be called before a response arrives,
 * because both callbacks call the listener directly.
 */
package com.lenovo.stv.payment.datamanager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.baseproject.network.HttpIntent;
import com.baseproject.network.HttpRequestManager;
import com.baseproject.network.IHttpRequest;
import com.lenovo.stv.payment.models.LepayData;

public class LepayManager {
	private static final String TAG = LepayManager.class.getSimpleName();

	private static LepayManager instance;
	private HttpRequestManager<LepayData> httpRequestTaskRecommend;
	private LepayData mLepayData;
	DataResultInterface mDataResultListener;

	/**
	 * The unsynchronized null check skips the lock once the instance exists, and syncInit checks
	 * again under the lock so only one instance is ever created.
	 */
	public static LepayManager getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new LepayManager();
		}
	}

	/**
	 * Each call replaces httpRequestTaskRecommend, so cancelRequest can only cancel the most
	 * recent request.
	 */
	public void executeData(String url) {
		Log.i(TAG, "executeData :" + url);
		httpRequestTaskRecommend = new HttpRequestManager<LepayData>();
		HttpIntent requestIntent = new HttpIntent(url);
		httpRequestTaskRecommend.request(requestIntent,
				new IHttpRequest.IHttpRequestCallBack() {

					@Override
					public void onSuccess(
							HttpRequestManager requestManager) {
						try {
							Log.i(TAG, "onSuccess");
							String result = requestManager.getDataString();
							Log.i(TAG, "result :" + result);
							// A parse error or a listener exception is caught and logged only, so
							// in that case the listener gets neither showData nor failed.
							mLepayData = JSON.parseObject(requestManager.getDataString(), LepayData.class);
							mDataResultListener.showData(mLepayData);
						} catch (Exception e) {
							Log.i(TAG, "catch exception :" + e);
						}
					}

					@Override
					public void onFailed(String failReason, int responseCode,
							String responseMessage) {
						Log.i(TAG, "failReason:" + failReason + ";;responseCode :"
								+ responseCode + ";; responseMessage:" + responseMessage);
						mDataResultListener.failed(failReason, responseCode, responseMessage);
					}
				});
	}

	public void cancelRequest() {
		if (httpRequestTaskRecommend != null) {
			httpRequestTaskRecommend.cancel();
		}
	}

	public void setDataResultListener(DataResultInterface l) {
		mDataResultListener = l;
	}

	public interface DataResultInterface {
		public void showData(Object result);
		public void failed(String failReason, int responseCode,
				String responseMessage);

		public void noData();
	}
}
