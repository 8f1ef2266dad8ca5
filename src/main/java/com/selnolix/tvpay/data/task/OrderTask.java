/*
 * Creates an order by sending the request as a GET query and reporting the parsed reply through a
 * TaskCallBack. createOrder stores the callback in a static field, shared across instances and
 * overwritten by each call, then runs a BackgroundTask on the TaskWorker. onPostExecute uses the
 * callback of its own call. clean cancels that worker.
 */
package com.selnolix.tvpay.data.task;

import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selnolix.tvpay.data.OrderResult;
import com.selnolix.tvpay.data.Result;
import com.selnolix.tvpay.data.TaskModel;
import com.selnolix.tvpay.uuc.RequestContext;
import com.selnolix.tvpay.utils.HttpClient2;
import com.selnolix.tvpay.utils.HttpClient2.HttpResponse2;
import com.selnolix.tvpay.utils.Logger2;
import com.selnolix.tvpay.utils.TaskWorker;
import com.selnolix.tvpay.utils.TaskWorker.BackgroundTask;

import java.io.IOException;

public class OrderTask implements TaskModel, TaskModel.OrderModel {
	private TaskWorker mTaskWorker;

	private static TaskCallBack mCallBack;

	private static Handler mHandler = new Handler() {
		@Override
		public final void handleMessage(Message msg) {
			if (msg.what == 1) {
				Logger2.debug("call onComplete");
				mCallBack.onSuccess((OrderResult) msg.obj);
			} else {
				Logger2.debug("call onError");
				mCallBack.onFailure((Result) msg.obj);
			}
		}
	};

	public OrderTask() {
		mTaskWorker = new TaskWorker();
	}

	@Override
	public void createOrder(final String request, final TaskCallBack callBack, RequestContext context) {
		this.mCallBack = callBack;
		mTaskWorker.execute(new BackgroundTask<HttpResponse2>() {

			@Override
			protected HttpResponse2 doInBackground() {
				// The request string is appended unchanged, with no key renaming as in the
				// goods-list query.
				String url = "https://tvpay.example/kkpayserver/PurchaseKKOrder/purchaseorder.do?" + request;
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
				// A null response or code 0 becomes failure 160001 with a fixed message; every
				// other code, error statuses included, has its body parsed.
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
					// On ret_code "0" the body is parsed a second time into OrderResult; other
					// codes pass the first-parse Result to onFailure.
					OrderResult orderResult = gson.fromJson(result, OrderResult.class);
					callBack.onSuccess(orderResult);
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
