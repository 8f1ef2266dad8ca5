/*
 * Handles broadcasts from the push SDK, choosing a branch by the integer "action" extra. Action
 * 10001 delivers a payload: it sends feedback, then treats the text before the first ';' as a
 * command for MainActivity. Action 10002 delivers a client id, which is stored in HttpUtility and
 * sent to the server. Both reach the UI only through the static activity set by setMainActivity,
 * so payloads and the id upload are skipped while it is null.
 */
package com.selrito.androidtv;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.igexin.sdk.PushManager;
import com.selrito.androidtv.data.AccountData;
import com.selrito.androidtv.utility.ConfigUtility;
import com.selrito.androidtv.utility.HttpUtility;

/**
 * 个推推送广播接收器
 */
public class PushBroadcastReceiver extends BroadcastReceiver {

    /**
     * Static, so it outlives any receiver instance; it stays null until setMainActivity is called.
     */
    private static MainActivity mainActivity;
    
    public static void setMainActivity(MainActivity activity) {
        mainActivity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        Log.d("GetuiSdkDemo", "onReceive() action=" + bundle.getInt("action"));

        switch (bundle.getInt("action")) {
            case 10001:
                // 获取透传数据
                byte[] payload = bundle.getByteArray("payload");

                String taskid = bundle.getString("taskid");
                String messageid = bundle.getString("messageid");

                // 第三方回执调用接口
                boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));

                if (payload != null && mainActivity != null) {
            		/**
            		 * 收到个推服务器透传发过来的消息
            		 */
            		String data = null;
                    data = new String(payload); 
                    // Only the first field is compared; the dialog and the order handler receive
                    // the whole payload string.
                    String arg[] = data.split(";"); 
                    if(mainActivity.getMinaLicenser()!=null){
                        mainActivity.getMinaLicenser().doServerCallBack();
                    }
                    if("ORDER_FAILED".equals(arg[0])){
                        mainActivity.showReceiveInfoDialog(data);
                    }else if ("LOGIN_AGAIN".equals(arg[0])) {       //多次登录
                        // Clears the token and the stored name and password, and turns off
                        // auto-login, so the app does not sign in again automatically.
                        HttpUtility.setToken(null);
                          AccountData mAccountData = ConfigUtility.readCurrentUserAccount(mainActivity);
                          mAccountData.setUserName(null);
                          mAccountData.setPassword(null);
                          mAccountData.setAutoLogin(false);
                          ConfigUtility.saveCurrentUserAccount(mainActivity, mAccountData);
                          mainActivity.showDulpliteLoginDialog();
                    }else if("ORDER_SUCCESS".equals(arg[0])){
                   	 mainActivity.orderProcessing(data);
                   }
                    Log.d("GetuiSdkDemo", "Got Payload:" + data);
                }
                break;
            case 10002:
                // 获取ClientID(CID)
                // 将CID上传到服务器
                String cid = bundle.getString("clientid");
                // The client id is always stored; the upload runs only with an activity, whose
                // handler gets the reply with what set to 1111111.
                HttpUtility.setClientID(cid);
                if(mainActivity != null){
                	HttpUtility utility = new HttpUtility();
                	utility.messagePushID(mainActivity.mHandler, 1111111, cid);
                }
                break;
        }
    }
    
}
