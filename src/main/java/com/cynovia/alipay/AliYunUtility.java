/*
 * Starts a payment: getAliQRC makes an order ID and a notify URL that carries user, device,
 * channel and time parameters, has YunOSOrderManager generate the order, then runs Paytask off the
 * main thread. Paytask reads the order and sign back from the shared orderManager and calls
 * PayClient.YunPay. It turns the outcome into a text message and, on the main thread, posts it to
 * the caller's Handler under the caller's what code.
 */
package com.cynovia.alipay;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.aliyun.pay.client.PayClient;
import com.aliyun.pay.client.YunOSPayResult;
import com.selrito.androidtv.AppContext;

public class AliYunUtility {
      private PayClient payer = null;
      YunOSOrderManager orderManager = null;
      private Context context = null;
      public AliYunUtility(Context context)
      {
    	  this.context = context ;
      }
      public void getAliQRC(Handler mHandler, int mWhat,String proName,String price,int deviceID,String date,String orderID)
      {
      	// A fresh PayClient and order manager are made on every call, and Paytask reads these
      	// fields when it runs, not when it is created.
      	payer = new PayClient(); 
      	orderManager= new YunOSOrderManager();
      	// A null orderID falls back to the current time in milliseconds, written as decimal
      	// digits.
      	if(orderID == null)
      	{
      		long orgiTime = System.currentTimeMillis();
      		orderID = new StringBuilder().append(orgiTime).toString();
      	}
  		String partnerName = Config.getPartnerNotifyUrl();
  		// The base notify URL already carries a ? query, so every later parameter starts with &;
  		// the order is uid, itype=4, did, cid made of channel ID, X and TV box mark, then nv=1 and
  		// itime taken from date.
  		partnerName = new StringBuilder().append(partnerName).append("&uid=").append(AppContext.getsUserID()).toString();
  		partnerName = new StringBuilder().append(partnerName).append("&itype=4").toString();
  		partnerName = new StringBuilder().append(partnerName).append("&did=").append(deviceID).toString();
		partnerName = new StringBuilder().append(partnerName).append("&cid=").append(AppContext.getChannelID()).append("X").append(AppContext.getTvBoxMark()).toString();
		partnerName = new StringBuilder().append(partnerName).append("&nv=1").append("&itime=").append(date).toString();
  		
		// The price is parsed as a float and truncated toward zero, so "9.99" gives 9; any parse
		// failure, including a null price, leaves qprice at 800.
		int qprice = 800;
		try{
			float fPrice = Float.valueOf(price).floatValue();
			qprice = (int)fPrice;
		}catch(Exception e)
		{
			
		}
		// This must run before the task starts, because doInBackground reads the order and sign
		// back from this manager.
		orderManager.GenerateOrder(Config.getPrikey(),Config.getPartner(),"123",proName,new StringBuilder().append(qprice).toString(),partnerName,orderID);
        Paytask task = new Paytask(mHandler,mWhat);
        task.execute();      	
      }    
      /**
       * Runs the payment call on a worker thread and hands its text result to the Handler on the
       * UI thread.
       */
      private class Paytask extends AsyncTask<String, Object, String>
      {
  		Handler handler;
  		int what;
  		public Paytask(Handler handler,int what)
  		{
  			this.handler = handler;
  			this.what = what;
  		}
		@Override
		protected String doInBackground(String... arg0) 
		{
			String order = orderManager.getOrder();
		    String sign = orderManager.getSign();
		    YunOSPayResult payResult = null;
		    String result = "";
		    String err = "";
		    Bundle bundle =new Bundle();
		    bundle.putString("provider" ,"alipay");  
		    try{
			    // A null payer and a thrown exception both leave payResult null, which maps to the
			    // launch-failure text with err appended, and err is empty when nothing was thrown.
			    if (payer != null)
			    {  
				   payResult = payer.YunPay(context,order,sign,bundle);
			    }
		    }catch(Exception e)
		    {
		    	err = new StringBuilder().append(e.getMessage()).append("----").append(e.getLocalizedMessage()).toString();
		    }
		    if(payResult != null)
		    {
			   	if(payResult.getPayResult())
			   	{
			   		result = "付款成功";
			   	}else
			   	{
			   		result = "付款失败,"+payResult.getPayFeedback();
			   	}
		    }else
		    {
		    	result = "支付调起失败 :"+err;
		    }
		    
			Log.e("err", err);
			return result;
		}
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			// onPostExecute runs on the main thread, so the Handler gets the message there.
			sendResponse(handler,what,result); 
		}
	    /**
	     * A null handler drops the result; a null response sends an empty message carrying only
	     * what; otherwise the text goes under the key "response" in the message data.
	     */
	    private void sendResponse(Handler handler,int what,String response)
	    {
			if (handler != null)
			{
				if (response == null)
				{
					handler.sendEmptyMessage(what);
				}
				else
				{
						Message msg = new Message();
						Bundle bundle =new Bundle();
						bundle.putString("response", response);	
						msg.setData(bundle);				
						msg.what =	what;
						handler.sendMessage(msg);
				}
			}
	    } 		   
      }
}
