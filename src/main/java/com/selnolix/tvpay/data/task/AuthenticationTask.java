/*
 * Sends the authentication request as a GET query and reports the outcome through a TaskCallBack.
 * authenticate stores the callback in a static field shared by every instance, then hands a
 * BackgroundTask to this instance's TaskWorker. doInBackground builds the URL and fetches it, and
 * onPostExecute parses the body with Gson and calls onSuccess or onFailure on the callback passed
 * to that same call. clean cancels work through the same TaskWorker.
 */
package com.selnolix.tvpay.data.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnolix.tvpay.data.AuthResult;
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

public class AuthenticationTask implements TaskModel, TaskModel.AuthenricationModel {
	private TaskWorker mTaskWorker;
	private int success;
	private int failure;
	private static TaskCallBack mCallBack;

	/**
	 * Routes messages with what == 1 to onSuccess as an AuthResult and every other message to
	 * onFailure as a Result, using whichever callback was stored last.
	 */
	private static Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				Logger2.debug("call onComplete");
				mCallBack.onSuccess((AuthResult) msg.obj);
			} else {
				Logger2.debug("call onError");
				mCallBack.onFailure((Result) msg.obj);
			}
		}
	};

	public AuthenticationTask() {
		mTaskWorker = new TaskWorker();
	}

	@Override
	public void authenticate(final String request, final TaskCallBack callBack, RequestContext context) {
		this.mCallBack = callBack;
		mTaskWorker.execute(new BackgroundTask<HttpResponse2>() {

			@Override
			protected HttpResponse2 doInBackground() {
				// The request string is appended unchanged after the question mark, so any
				// encoding has to be done by the caller.
				String url = "https://tvpay.example/kkpayserver/Identification/getIdentification.do?" + request;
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
				// A null response, such as after an IOException, or a code of 0 becomes a local
				// failure with code 160001; any other code, error statuses included, goes on to
				// body parsing.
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
				if ("0".equals(responseResult.ret.ret_code)) {
					// On ret_code "0" the same body is parsed a second time into AuthResult for
					// the success callback.
					AuthResult identification = gson.fromJson(result, AuthResult.class);
					List<com.selnolix.tvpay.data.AuthResult.Data> mData = identification.data;
					success = 0;
					failure = 0;
					for (int i = 0; i < mData.size(); i++) {
						mData.get(i);
					}
					callBack.onSuccess(identification);
				}else {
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
