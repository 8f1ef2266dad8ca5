/*
 * Sends the goods query as a GET request and hands the outcome to a TaskCallBack. query stores the
 * callback in a static field shared by all instances, then runs a BackgroundTask on the
 * TaskWorker: doInBackground renames some query keys and sends the request, and onPostExecute
 * parses the reply with Gson. A ret_code of "0" yields onSuccess with an InfoResult; clean cancels
 * the worker.
 */
package com.selnolix.tvpay.data.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnolix.tvpay.data.InfoResult;
import com.selnolix.tvpay.data.Result;
import com.selnolix.tvpay.data.TaskModel;
import com.selnolix.tvpay.uuc.RequestContext;
import com.selnolix.tvpay.utils.HttpClient2;
import com.selnolix.tvpay.utils.HttpClient2.HttpResponse2;
import com.selnolix.tvpay.utils.Logger2;
import com.selnolix.tvpay.utils.TaskWorker;
import com.selnolix.tvpay.utils.TaskWorker.BackgroundTask;

import java.io.IOException;
import java.util.List;

/**
 * Queries the goods list and passes the reply to the caller through the callback.
 */
public class InfoTask implements TaskModel, TaskModel.InfoModel {
	private TaskWorker mTaskWorker;
	private int success;
	private int failure;

	private static TaskCallBack mCallBack;

	/**
	 * Dispatches what == 1 to onSuccess as an InfoResult and anything else to onFailure as a
	 * Result, through the last stored callback.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				Logger2.debug("call onComplete");
				mCallBack.onSuccess((InfoResult) msg.obj);
			} else {
				Logger2.debug("call onError");
				mCallBack.onFailure((Result) msg.obj);
			}
		}
	};

	public InfoTask() {
		mTaskWorker = new TaskWorker();
	}

	@Override
	public void query(final String request, final TaskCallBack callBack, RequestContext context) {
		this.mCallBack = callBack;
		mTaskWorker.execute(new BackgroundTask<HttpResponse2>() {

			@Override
			protected HttpResponse2 doInBackground() {
				// Every occurrence of each underscore name is rewritten, values included:
				// "cp_id=7&app_id=9&goods_id=3&randomnum=x" becomes
				// "cpId=7&appId=9&goodsId=3&randomNum=x".
				String url = "https://tvpay.example/kkpayserver/GoodsPrice/queryGoodsList.do?" + request.replace("randomnum", "randomNum").replace("cp_id", "cpId").replace("app_id", "appId")
				.replace("goods_id", "goodsId");
				Logger2.info(url);

				HttpResponse2 response = null;
				try {
					 response = HttpClient2.get(url);
				} catch (IOException e) {
					e.printStackTrace();
				}
				return response;
			}

			@Override
			protected void onPostExecute(HttpResponse2 response) {
				// Null, as after an IOException, or a code of 0 is reported as failure 160001 with
				// a fixed message; other codes fall through to parsing the body.
				if (response == null||response.getCode() == 0) {
					Result result=new Result();
					result.ret=result.new Ret();
					result.ret.ret_code="160001";
					result.ret.ret_msg="服务器异常，请稍后再试";
					callBack.onFailure(result);
					return;
				}
				String result = response.getBody();
				Logger2.debug(result);

				Gson gson = new Gson();
				Result responseResult = null;
				try {
					responseResult = gson.fromJson(result, Result.class);
				} catch (JsonSyntaxException e) {
					e.printStackTrace();
				}
				// An unparsable body or one without ret fails like no response, with code 160001.
				if (responseResult == null || responseResult.ret == null) {
					onPostExecute(null);
					return;
				}
				// Success requires ret_code exactly "0".
				if ("0".equals(responseResult.ret.ret_code)) {
					// The body is parsed again, now as InfoResult, and that object goes to
					// onSuccess.
					InfoResult identification = gson.fromJson(result, InfoResult.class);
					List<com.selnolix.tvpay.data.InfoResult.Data> mData = identification.data;
					success = 0;
					failure = 0;
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i);
					}
					callBack.onSuccess(identification);
				}else {
					// Server-side failures pass on the parsed Result, so the caller sees its
					// ret_code and ret_msg.
					callBack.onFailure(responseResult);
				}

			}
		});

	}

	@Override
	public void clean() {
		mTaskWorker.cancel();;
	}

}
