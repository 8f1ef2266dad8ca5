/*
 * Binds to two remote payment services and sends balance, recharge, payment, order-query and pay
 * requests to them. Each request checks its arguments and stores an InvokeContext in the shared
 * contexts map under the operation's name. It then checks that a push-engine package is installed
 * and that getST yields a token, and calls the service on a worker thread. The service answers
 * through the single ILepayRPCObserverimpl stub, which posts to handler; returnInvoker then builds
 * a result model for the stored observer. openServiceConnection must have bound ILepayService
 * before the four ILepayObserver requests, while pay binds IPayService itself and continues once
 * connected.
 */
package com.lenovo.leos.pay;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.widget.Toast;

import com.lenovo.leos.pay.model.AccountResult;
import com.lenovo.leos.pay.model.ErrorCodeResult;
import com.lenovo.leos.pay.model.PaymentResult;
import com.lenovo.leos.push.PsAuthenServiceL;

import java.util.HashMap;

public class LepayServiceConnectionUtil {
    private static final String TAG = "PK_LEPAYMENT";
    /**
     * These operation names serve twice: as the business name sent to the service and as the key
     * under which each request's InvokeContext is stored in contexts.
     */
    private static final String PAY = "pay";
    private static final String PAYMENT = "payment";
    private static final String RECHARGE = "reCharge";
    private static final String GETBALANCE = "getBalance";
    private static final String QUERYORDERINFO = "queryOrderInfo";
    /**
     * Created lazily by getILepayRPCObserverimpl and then shared by every request, so all remote
     * results arrive through this one stub.
     */
    public static ILepayRPCObserverimpl iLepayRPCObserverimpl = null;
    /**
     * Because entries are keyed by operation name, a later request of the same kind replaces the
     * earlier entry, and the result for that key goes to the newest observer.
     */
    public static HashMap<String, InvokeContext> contexts = new HashMap<String, InvokeContext>();

    /**
     * Message code that makes handler replay a stored request through redoRequest, reading the
     * operation from "methodName" and the contexts key from "key_Object".
     */
    private static final int REDO_REQUEST = 0X000A;

    /**
     * Message code posted by ILepayRPCObserverimpl.getResult so that returnInvoker runs on
     * handler's thread instead of the binder thread.
     */
    private static final int RETURN_INVOKER = 0X000B;

    /**
     * Identifier passed to PsAuthenServiceL.getStData by getST.
     */
    private static final String RID = "appstore.lps.lenovo.com";
    
    /**
     * Binder proxy set by mNewConnection when ILepayService connects and set back to null on
     * disconnect or close; getBalance, reCharge, payment and queryOrderInfo report PAY_0100 while
     * it is null.
     */
    static ILepayService mPayService = null;
    
    /**
     * Proxy for IPayService, used only by pay; it is filled by mOldConnection and cleared by the
     * close methods.
     */
    static IPayService mIPayService = null;

    /**
     * Retry budget shared by every operation, taken down by one on each DeadObjectException.
     * Starting from 3, the first failure leaves 2 and retries, the second leaves 1 and retries,
     * and the third leaves 0 and reports PAY_0100. Nothing in this class restores the count.
     */
    static int service_conn = 3; //服务链接重连次数

    /**
     * Changed through setShowProcessDialog; when true, the four ILepayObserver requests show a
     * progress dialog on the caller's thread before starting their worker thread.
     */
    static boolean SHOW_PROCESS_DIALOG = true;

    /**
     * Only the latest dialog is kept, because each showProgressDialog call replaces this
     * reference; mHandler's message 1 dismisses whichever dialog it holds.
     */
    private static ProgressDialog mProgressDialog;

    /**
     * Created with the no-argument constructor, so it is tied to the looper of the thread that
     * first loads this class, and every case below runs on that thread.
     */
    private static Handler handler = new Handler() {
        public void handleMessage(final android.os.Message msg) {
            Log.i(TAG, "handleMessage msg.what:" + msg.what);
            switch (msg.what) {
            case REDO_REQUEST:
                redoRequest(msg.getData());
                break;
            // Shows the last error text from PsAuthenServiceL as a toast, using the Context stored
            // under the bundle's "key_Object".
            case 1:
            {
                String key = msg.getData().getString("key_Object");
                InvokeContext context = contexts.get(key);
                Toast.makeText(context.getContext(), PsAuthenServiceL.getLastErrorString(), Toast.LENGTH_SHORT).show();
                break;
            }
            case RETURN_INVOKER:
                returnInvoker(msg.getData());
                break;
            }
            super.handleMessage(msg);

        }
    };

    /**
     * A null Context gives null here, and every request treats a null token as PAY_1800 before it
     * contacts the service.
     */
    static String getST(Context mContext) {
        if(mContext == null)
            return null;
        return PsAuthenServiceL.getStData(mContext, RID, false);
    }

    /**
     * Message 1 only dismisses the progress dialog and ignores the bundle; worker threads send it
     * after a remote call returns or fails, because a dialog must be dismissed from a looper
     * thread.
     */
    static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
            case 1: {
                if(mProgressDialog != null)
                    mProgressDialog.dismiss();
                break;
            }
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Connection for ILepayService: it stores the proxy and then fires the pending open observer
     * once.
     */
    private static ServiceConnection mNewConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "start pay ServiceConnection");

            mPayService = ILepayService.Stub.asInterface(service);
            if(mPayService != null) {
                if(mOpenObserver != null)
                    mOpenObserver.onFinished();
                // The observer is cleared after it fires, so a later reconnect cannot run the same
                // continuation twice.
                mOpenObserver = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "+++++++++++++++++++++Service disconnected ......");
            // The proxy is cleared before the close observer runs, so any request started from
            // that observer sees the service as disconnected.
            mPayService = null;
            if(mPayService == null) {
                if(mCloseObserver != null)
                    mCloseObserver.onFinished();
                mCloseObserver = null;
            }
        }
    };

    /**
     * Mirrors mNewConnection for IPayService; its connect callback is how pay continues after
     * binding.
     */
    private static ServiceConnection mOldConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.i(TAG, "start mIPayService ServiceConnection");

            mIPayService = IPayService.Stub.asInterface(service);
            if(mIPayService != null) {
                if(mOpenOldObserver != null)
                    mOpenOldObserver.onFinished();
                mOpenOldObserver = null;
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i(TAG, "+++++++++++++++++++++mIPayService disconnected ......");
            mIPayService = null;
            if(mIPayService == null) {
                if(mCloseOldObserver != null)
                    mCloseOldObserver.onFinished();
                mCloseOldObserver = null;
            }
        }
    };

    /**
     * The stub is made on first use and reused afterwards, so the same binder object is passed to
     * every remote call.
     */
    public static ILepayRPCObserverimpl getILepayRPCObserverimpl() {
        if (null != iLepayRPCObserverimpl) {
            return iLepayRPCObserverimpl;
        }

        iLepayRPCObserverimpl = new ILepayRPCObserverimpl();
        return iLepayRPCObserverimpl;
    }

    /**
     * getResult runs on a binder thread, so it copies the three strings into a Bundle and hands
     * them to handler rather than calling observers directly.
     */
    private static class ILepayRPCObserverimpl extends ILepayRPCObserver.Stub {
        @Override
        public void getResult(String business_Name, String key_Object, String resultString) throws RemoteException {
            Log.i(TAG, "ILepayRPCObserverimpl.getResult is invoked and then sendMessage.  business_Name:" + business_Name
                    + ",key_Object:" + key_Object + ",resultString:" + resultString);
            android.os.Message data = new android.os.Message();
            Bundle retMap = new Bundle();
            retMap.putString("business_Name", business_Name);
            retMap.putString("key_Object", key_Object);
            retMap.putString("resultString", resultString);
            data.setData(retMap);
            data.what = RETURN_INVOKER;

            handler.sendMessage(data);
        }
    }

    /**
     * The dialog is made non-cancelable only after show(), so the user cannot dismiss it; it
     * closes through mHandler's message 1.
     */
    static void showProgressDialog(Context context,String msg) {
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setMessage(msg);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
        mProgressDialog.setCancelable(false);
    }
    
    /**
     * Turns a remote result string into a model and gives it to the observer stored under
     * key_Object; a key with no stored context drops the result without notice.
     */
    private static void returnInvoker(Bundle resultMap) {
        Log.i(TAG, "LepayServiceConnectionUtil.returnInvoker invoke");
        String business_Name = resultMap.getString("business_Name");
        String key_Object = resultMap.getString("key_Object");

        String resultString = resultMap.getString("resultString");
        InvokeContext context = contexts.get(key_Object);
        Log.i(TAG, "business_Name:" + business_Name + ",key_Object:" + key_Object + ",resultString:"
                + resultString + ",context" + context);
        if (null != context) {
            ILepayObserver observer = context.getObserver();

            // Any result string that contains "LPW" anywhere is reported as error PAY_0101 with
            // status "F", and business_Name is not consulted.
            if (resultString.indexOf("LPW") >= 0) {
                ErrorCodeResult error = new ErrorCodeResult();
                error.setError_code("PAY_0101");
                error.setStatus("F");
                observer.getResult(error);
                return;
            }

            // check if business for payment
            BasePaymentModel result = null;

            // payment and queryOrderInfo both produce a PaymentResult, getBalance produces an
            // AccountResult, and reCharge wraps the raw string in a plain BasePaymentModel; any
            // other business name delivers nothing.
            if (PAYMENT.equals(business_Name)) {
                result = new PaymentResult(resultString);
            } else if (QUERYORDERINFO.equals(business_Name)) {
                result = new PaymentResult(resultString);
            } else if (GETBALANCE.equals(business_Name)) {
                result = new AccountResult(resultString);
            } else if (RECHARGE.equals(business_Name)) {
                result = new BasePaymentModel();
                result.setBaseResult(resultString);
            }

            if (result != null)
                observer.getResult(result);
        }
    }

    /**
     * Replays a stored request with the arguments kept in its InvokeContext, so the replay passes
     * through the same checks as the first call.
     */
    private static void redoRequest(Bundle resultMap) {
        String key_Object = resultMap.getString("key_Object");
        InvokeContext context = contexts.get(key_Object);

        String methodName = resultMap.getString("methodName");
        // A null methodName passes this test but matches no branch below, so nothing is replayed.
        if (context != null && !"".equals(methodName)) {
            if (PAYMENT.equals(methodName)) {
                Log.i(TAG, "payment is redo");
                payment(context.getContext(), context.getAppid(), context.getEvtid(), context.getParamString(),
                        context.getObserver());
            } else if (GETBALANCE.equals(methodName)) {
                Log.i(TAG, "getBalance is redo");
                getBalance(context.getContext(), context.getAppid(), context.getEvtid(), context.getParamString(),
                        context.getObserver());
            } else if (RECHARGE.equals(methodName)) {
                Log.i(TAG, "reCharge is redo");
                reCharge(context.getContext(), context.getAppid(), context.getEvtid(), context.getParamString(),
                        context.getObserver());
            } else if (QUERYORDERINFO.equals(methodName)) {
                Log.i(TAG, "queryOrderInfo is redo");
                queryOrderInfo(context.getContext(), context.getAppid(), context.getEvtid(), context.getParamString(),
                        context.getObserver());
            } else if (PAY.equals(methodName)) {
                Log.i(TAG, "pay is redo");
                pay(context.getContext(), context.getParamString(),
                        context.getiPayObserver());
            }
        }
    }

    /**
     * Delivers a failure synchronously on the caller's thread. Exceptions are caught and logged,
     * so the validation path, which may pass a null observer, only logs instead of throwing.
     */
    private static void callback(final ILepayObserver call, final String errorCode) {
        try {
            Log.i(TAG, "+++++++++++callback:" + errorCode);
            ErrorCodeResult result = new ErrorCodeResult();
            result.setError_code(errorCode);
            result.setStatus("F");
            call.getResult(result);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Each call starts a new thread, so the IPayObserver always receives the error code
     * asynchronously and never on the caller's thread.
     */
    private static void callback(final IPayObserver resultInfo, final String errorCode) {
        Thread t = new Thread() {
            @Override
            public void run() {

                try {
					resultInfo.payResult(errorCode);
				} catch (RemoteException e) {
					Log.e(TAG, e.toString());
				}
            }
        };

        t.start();
    }

    public static void getBalance(final Context context, final String app_id, final String evt_id, final String paramString,
            final ILepayObserver observer) {
        Log.i(TAG, "++++++++++++++pay lib getBalance is invoked");
        Log.i(TAG, "app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:" + paramString + ","
                );
        // A null or empty app_id, evt_id or paramString, or a null context or observer, ends the
        // call with PAY_0102 before anything is stored.
        if (context == null || app_id == null || evt_id == null || paramString == null || observer == null || "".equals(app_id)
                || "".equals(evt_id) || "".equals(paramString)) {
            Log.i(TAG, "payment some parameters is error --> app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:"
                    + paramString + ",");
            callback(observer, "PAY_0102");
            return;
        }

        // The context is recorded before the connection checks, so redoRequest and returnInvoker
        // can find this request even if the attempt below fails.
        InvokeContext invokeContext = new InvokeContext();
        invokeContext.setContext(context);
        invokeContext.setAppid(app_id);
        invokeContext.setEvtid(evt_id);
        invokeContext.setParamString(paramString);
        invokeContext.setObserver(observer);

        contexts.put("getBalance", invokeContext);
        

        // Reports no connection when the push engine package is not installed
        try {
            // getResourcesForApplication throws when the named package is absent; the returned
            // Resources is not used, as only the exception matters.
            PackageManager pm = context.getPackageManager();
            Resources resource = pm.getResourcesForApplication("com.lenovo.leos.pushengine");
        } catch (Exception e) {
            e.printStackTrace();
            callback(observer, "PAY_0100");
            return;
        }

        // This method does not bind the service itself; openServiceConnection must have connected
        // it first, or the call ends with PAY_0100.
        if (mNewConnection == null || mPayService == null) {
            Log.i(TAG, "getBalanceInfo --> ServiceConnection is no Connection");
            callback(observer, "PAY_0100");
        } else {
            // The token is checked before the dialog is shown, so a missing token never leaves a
            // dialog on screen.
            if (getST(context) == null) {
                callback(observer, "PAY_1800");
                return;
            }

            try {
                // The dialog is built on the calling thread, so when SHOW_PROCESS_DIALOG is true
                // this method must be called from a thread with a Looper.
                if(SHOW_PROCESS_DIALOG)
                    showProgressDialog(context,"正在获取账户余额，请稍候...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            // The identifiers are appended to the caller's query string: for
                            // paramString "a=1", app_id "X" and evt_id "Y", the service receives
                            // "a=1&app_id=X&evt_id=Y".
                            mPayService.getBalance(GETBALANCE, paramString + "&app_id=" + app_id + "&evt_id=" + evt_id,
                                    getILepayRPCObserverimpl());
                            // The call returning only means the request was handed over; the
                            // result itself comes later through getILepayRPCObserverimpl, so this
                            // message just dismisses the dialog.
                            android.os.Message data = new android.os.Message();
                            data.what = 1;
                            Bundle ret = new Bundle();
                            ret.putString("key_Object", "getBalance");
                            data.setData(ret);
                            mHandler.sendMessage(data);
                        } catch (DeadObjectException e) {

                            // A dead binder drops both bindings, waits 200 ms and spends one unit
                            // of service_conn. The recursive call repeats every check, so it
                            // reaches the service only if mPayService has been set again by then;
                            // otherwise it reports PAY_0100.
                            forceCloseServiceConnection(context);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e2) {
                            }

                            mHandler.sendEmptyMessage(1);
                            service_conn = service_conn - 1;
                            if (service_conn > 0) {
                                mPayService = null;
                                getBalance(context, app_id, evt_id, paramString, observer);
                            } else
                                callback(observer, "PAY_0100");

                        } catch (Exception e) {
                            // Any other failure during the remote call dismisses the dialog and
                            // reports PAY_9999.
                            Log.i(TAG, "Remote Error:" + e.getMessage());
                            mHandler.sendEmptyMessage(1);
                            callback(observer, "PAY_9999");
                        }
                    }
                }.start();
            } catch (Exception e) {
                // PAY_0105 covers failures in showing the dialog or starting the worker thread,
                // which happen before any remote call.
                Log.e(TAG, e.toString());
                callback(observer, "PAY_0105");
            }
        }
    }

    /**
     * Same flow as getBalance, under the reCharge name and key, calling mPayService.reCharge.
     */
    public static void reCharge(final Context context, final String app_id, final String evt_id, final String paramString,
            final ILepayObserver observer) {
        Log.i(TAG, "++++++++++++++pay lib reCharge is invoked");
        Log.i(TAG, "app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:" + paramString + ","
                );
        if (context == null || app_id == null || evt_id == null || paramString == null || observer == null || "".equals(app_id)
                || "".equals(evt_id) || "".equals(paramString)) {
            Log.i(TAG, "payment some parameters is error --> app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:"
                    + paramString + ",");
            callback(observer, "PAY_0102");
            return;
        }

        InvokeContext invokeContext = new InvokeContext();
        invokeContext.setContext(context);
        invokeContext.setParamString(paramString);
        invokeContext.setObserver(observer);
        invokeContext.setAppid(app_id);
        invokeContext.setEvtid(evt_id);

        contexts.put("reCharge", invokeContext);

        // Reports no connection when the push engine package is not installed
        try {
            PackageManager pm = context.getPackageManager();
            Resources resource = pm.getResourcesForApplication("com.lenovo.leos.pushengine");
        } catch (Exception e) {
            e.printStackTrace();
            callback(observer, "PAY_0100");
            return;
        }

        if (mNewConnection == null || mPayService == null) {
            Log.i(TAG, "recharge --> ServiceConnection is no Connection");
            callback(observer, "PAY_0100");
        } else {
            if (getST(context) == null) {
                callback(observer, "PAY_1800");
                return;
            }

            try {
                if(SHOW_PROCESS_DIALOG)
                    showProgressDialog(context,"正在进入充值，请稍候...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mPayService.reCharge(RECHARGE, paramString + "&app_id=" + app_id + "&evt_id=" + evt_id,
                                    getILepayRPCObserverimpl());
                            android.os.Message data = new android.os.Message();
                            data.what = 1;
                            Bundle ret = new Bundle();
                            ret.putString("key_Object", "reCharge");
                            data.setData(ret);
                            mHandler.sendMessage(data);
                        } catch (DeadObjectException e) {
                            forceCloseServiceConnection(context);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e2) {
                            }
                            
                            mHandler.sendEmptyMessage(1);
                            service_conn = service_conn - 1;
                            if (service_conn > 0) {
                                mPayService = null;
                                reCharge(context, app_id, evt_id, paramString, observer);
                            } else
                                callback(observer, "PAY_0100");
                        } catch (Exception e) {
                            Log.i(TAG, "Remote Error:" + e.getMessage());
                            mHandler.sendEmptyMessage(1);
                            callback(observer, "PAY_9999");
                        }
                    }
                }.start();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                callback(observer, "PAY_0105");
            }
        }
    }

    /**
     * @param context 上下文
     * @param paramString 用于请求支付的参数信息
     * @param observer 用于返回交易结果信息
     */
    public static void payment(final Context context, final String app_id, final String evt_id, final String paramString,
            final ILepayObserver observer) {
        Log.i(TAG, "++++++++++++++pay lib payment is invoked");
        Log.i(TAG, "app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:" + paramString + ","
                );
        if (context == null || app_id == null || evt_id == null || paramString == null || observer == null || "".equals(app_id)
                || "".equals(evt_id) || "".equals(paramString)) {
            Log.i(TAG, "payment some parameters is error --> app_id:" + app_id + ",evt_id:" + evt_id + ",paramString:"
                    + paramString + ",");
            callback(observer, "PAY_0102");
            return;
        }

        InvokeContext invokeContext = new InvokeContext();
        invokeContext.setContext(context);
        invokeContext.setAppid(app_id);
        invokeContext.setEvtid(evt_id);
        invokeContext.setParamString(paramString);
        invokeContext.setObserver(observer);

        contexts.put("payment", invokeContext);

        // Reports no connection when the push engine package is not installed
        try {
            PackageManager pm = context.getPackageManager();
            Resources resource = pm.getResourcesForApplication("com.lenovo.leos.pushengine");
        } catch (Exception e) {
            e.printStackTrace();
            callback(observer, "PAY_0100");
            return;
        }

        if (mNewConnection == null || mPayService == null) {
            Log.i(TAG, "payment --> ServiceConnection is no Connection");
            callback(observer, "PAY_0100");
        } else {
            if (getST(context) == null) {
                callback(observer, "PAY_1800");
                return;
            }

            try {
                if(SHOW_PROCESS_DIALOG)
                    showProgressDialog(context,"正在支付，请稍候...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mPayService.payment(PAYMENT, paramString + "&app_id=" + app_id + "&evt_id=" + evt_id,
                                    getILepayRPCObserverimpl());
                            android.os.Message data = new android.os.Message();
                            data.what = 1;
                            Bundle ret = new Bundle();
                            ret.putString("key_Object", "payment");
                            data.setData(ret);
                            mHandler.sendMessage(data);
                        } catch (DeadObjectException e) {
                            forceCloseServiceConnection(context);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e2) {
                            }

                            mHandler.sendEmptyMessage(1);
                            service_conn = service_conn - 1;
                            if (service_conn > 0) {
                                mPayService = null;
                                payment(context, app_id, evt_id, paramString, observer);
                            } else
                                callback(observer, "PAY_0100");
                        } catch (Exception e) {
                            Log.i(TAG, "Remote Error:" + e.getMessage());
                            mHandler.sendEmptyMessage(1);
                            callback(observer, "PAY_9999");
                        }
                    }
                }.start();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                callback(observer, "PAY_0105");
            }
        }
    }

    /**
     * @param context
     *            上下文
     * @param paramString
     *            用于请求查询最近交易的参数信息
     * @param observer
     *            用于返回查询的结果信息
     */
    public static void queryOrderInfo(final Context context, final String app_id, final String evt_id, final String paramString,
            final ILepayObserver observer) {
        // Validation is looser here: app_id and evt_id may be null or empty, and a null one is
        // appended as the text "null", e.g. "a=1&app_id=null&evt_id=null".
        Log.i(TAG, "++++++++++++++pay lib queryOrderInfo is invoked");
        Log.i(TAG, "paramString:" + paramString + ",");
        if (context == null || paramString == null || observer == null || "".equals(paramString)) {
            Log.i(TAG, "payment some parameters is error --> paramString:" + paramString + ",");
            callback(observer, "PAY_0102");
            return;
        }

        InvokeContext invokeContext = new InvokeContext();
        invokeContext.setContext(context);
        invokeContext.setParamString(paramString);
        invokeContext.setObserver(observer);
        invokeContext.setAppid(app_id);
        invokeContext.setEvtid(evt_id);

        // Stored under the queryOrderInfo key, so returnInvoker parses its result as a
        // PaymentResult.
        contexts.put("queryOrderInfo", invokeContext);

        // Reports no connection when the push engine package is not installed
        try {
            PackageManager pm = context.getPackageManager();
            Resources resource = pm.getResourcesForApplication("com.lenovo.leos.pushengine");
        } catch (Exception e) {
            e.printStackTrace();
            callback(observer, "PAY_0100");
            return;
        }

        if (mNewConnection == null || mPayService == null) {
            Log.i(TAG, "queryOrderInfo --> ServiceConnection is no Connection");
            callback(observer, "PAY_0100");
        } else {
            if (getST(context) == null) {
                callback(observer, "PAY_1800");
                return;
            }

            try {
                if(SHOW_PROCESS_DIALOG)
                    showProgressDialog(context,"正在处理，请稍候...");
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            mPayService.queryOrderInfo(QUERYORDERINFO, paramString + "&app_id=" + app_id + "&evt_id=" + evt_id,
                                    getILepayRPCObserverimpl());
                            android.os.Message data = new android.os.Message();
                            data.what = 1;
                            Bundle ret = new Bundle();
                            ret.putString("key_Object", "queryOrderInfo");
                            data.setData(ret);
                            mHandler.sendMessage(data);
                        } catch (DeadObjectException e) {
                            forceCloseServiceConnection(context);
                            try {
                                Thread.sleep(200);
                            } catch (InterruptedException e2) {
                            }
                            
                            mHandler.sendEmptyMessage(1);
                            service_conn = service_conn - 1;
                            if (service_conn > 0) {
                                mPayService = null;
                                queryOrderInfo(context, app_id, evt_id, paramString, observer);
                            } else
                                callback(observer, "PAY_0100");
                        } catch (Exception e) {
                            Log.i(TAG, "Remote Error:" + e.getMessage());
                            mHandler.sendEmptyMessage(1);
                            callback(observer, "PAY_9999");
                        }
                    }
                }.start();
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                callback(observer, "PAY_0105");
            }
        }
    }
    
    /**
     * Uses the older IPayService and passes the caller's IPayObserver straight to it, so results
     * come back from the remote side rather than through handler. It checks no arguments, shows no
     * dialog, and binds the service itself before continuing in openOldObserver.
     */
    public static void pay(final Context context,final String paramString,final IPayObserver observer) {

		 final InvokeContext invokeContext = new InvokeContext();
         invokeContext.setContext(context);
         invokeContext.setParamString(paramString);
         invokeContext.setiPayObserver(observer);
         
         Log.i("PK_PAYMENT", "=============== LepayServiceConnectionUtil:"+observer);

         contexts.put("pay", invokeContext);

       IConnectionObserver openOldObserver = new IConnectionObserver() {

           @Override
           public void onFinished() {
               // onFinished runs at once on the caller's thread if IPayService is already bound,
               // or later from mOldConnection.onServiceConnected on the main thread.
               if (mIPayService == null) {
                   Log.i(TAG, "payment --> ServiceConnection is no Connection");
                   callback(observer, "PAY_0100");
               } else {
                   if (getST(context) == null) {
                       callback(observer, "PAY_1800");
                       return;
                   }

                   try {
                       Thread t = new Thread() {
                           @Override
                           public void run() {
                               String v = new String(paramString);
                               // The request string gets "&d_payflag=01" appended before it is
                               // sent, e.g. "a=1" becomes "a=1&d_payflag=01".
                               v = new StringBuilder(String.valueOf(v)).append("&d_payflag=01").toString();
                               try {
                                   Log.i("PK_PAYMENT", "=======LepayServiceConnectionUtil==before call service:"+String.valueOf(observer));
                                   mIPayService.pay(v, observer);

                                   android.os.Message data = new android.os.Message();
                                   data.what = 1;
                                   Bundle ret = new Bundle();
                                   ret.putString("key_Object", "pay");
                                   data.setData(ret);
                                   mHandler.sendMessage(data);
                               } catch (DeadObjectException e) {

                                   // After a dead binder, pay is entered again once the budget
                                   // allows; since forceCloseServiceConnection cleared
                                   // mIPayService, that call rebinds through
                                   // openOldServiceConnection.
                                   forceCloseServiceConnection(context);
                                   try {
                                       Thread.sleep(200);
                                   } catch (InterruptedException e2) {
                                   }

                                   service_conn = service_conn - 1;
                                   if (service_conn > 0) {
                                       mPayService = null;
                                       pay(context, v,observer);
                                   } else
                                       callback(observer, "PAY_0100");

                               } catch (RemoteException e) {
                                   // Any other remote failure reports PAY_9999 to the IPayObserver
                                   // on a new thread.
                                   Log.i(TAG, "Remote Error:" + e.getMessage());
                                   callback(observer, "PAY_9999");
                               }
                           }
                       };

                       t.start();

                   } catch (Exception e) {
                       Log.e(TAG, e.toString());
                       callback(observer, "PAY_0105");
                   }
               }
           }
       };

         
	        // Either runs openOldObserver right away or stores it until the bind completes.
	        openOldServiceConnection(context, openOldObserver);
    }
    
    
	
	/**
	 * Only one pending continuation is kept, so a second open call made before the connection
	 * completes replaces the first observer, which then never fires.
	 */
	private static IConnectionObserver mOpenObserver = null;
    private static IConnectionObserver mOpenOldObserver = null;


    /**
     * Binds through an implicit Intent whose action is the interface's class name. It does nothing
     * when context is null or the proxy is already set, and the bind result is only kept in a
     * local variable.
     */
    synchronized public static void openServiceConnection(Context context) {
        Log.i(TAG, "Service connction...");
        if (context != null && mPayService == null) {
            Log.i(TAG, "Service connction start...");
            boolean binded = context.bindService(new Intent(ILepayService.class.getName()), mNewConnection,
                    Context.BIND_AUTO_CREATE);
            Log.i(TAG, "BindService is invoked");
        }
    }

    /**
     * When already connected, the observer runs at once on the caller's thread; otherwise it runs
     * from onServiceConnected. With a null context the observer is stored but no bind starts.
     */
    synchronized public static void openServiceConnection(Context context, IConnectionObserver observer) {
        if(mPayService != null) {
            if(observer != null) 
                observer.onFinished();
            return;
        }
        mOpenObserver = observer;
        if (context != null && mPayService == null) {
            context.bindService(new Intent(ILepayService.class.getName()), mNewConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }
    
    /**
     * Same as openServiceConnection(Context), but for IPayService through mOldConnection.
     */
    synchronized public static void openOldServiceConnection(Context context) {
        Log.i(TAG, "Service connction...");
        if (context != null && mIPayService == null) {
            Log.i(TAG, "mIPayService connction start...");
            boolean binded = context.bindService(new Intent(IPayService.class.getName()), mOldConnection,
                    Context.BIND_AUTO_CREATE);
            Log.i(TAG, "BindService is invoked");
        }
    }

    /**
     * Counterpart of openServiceConnection(Context, IConnectionObserver) for IPayService; pay
     * relies on it to resume after binding.
     */
    synchronized public static void openOldServiceConnection(Context context, IConnectionObserver observer) {
        if(mIPayService != null) {
            if(observer != null) 
                observer.onFinished();
            return;
        }
        mOpenOldObserver = observer;
        if (context != null && mIPayService == null) {
            context.bindService(new Intent(IPayService.class.getName()), mOldConnection,
                    Context.BIND_AUTO_CREATE);
        }
    }
    
    /**
     * onServiceDisconnected is not called on a deliberate unbind, so the proxies are cleared here.
     * Each unbind has its own try, so a failure on one binding still lets the other close.
     */
    synchronized public static void closeServiceConnection(Context context) {
        try {
            if (context != null && mPayService != null) {
                context.unbindService(mNewConnection);
                mPayService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (context != null && mIPayService != null) {
                context.unbindService(mOldConnection);
                mIPayService = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Unlike closeServiceConnection, both proxies are cleared even when an unbind throws, so later
     * requests always see a disconnected state.
     */
    synchronized public static void forceCloseServiceConnection(Context context) {
        try {
            if (context != null && mPayService != null) {
                context.unbindService(mNewConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (context != null && mIPayService != null) {
                context.unbindService(mOldConnection);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        mPayService = null;
        mIPayService = null;
    }

    /**
     * These observers are fired by the connections' onServiceDisconnected callbacks, which run
     * when the service dies rather than on unbind.
     */
    private static IConnectionObserver mCloseObserver = null;
    private static IConnectionObserver mCloseOldObserver = null;

    /**
     * If ILepayService is not connected, the observer is told at once and the IPayService binding
     * is left as it is. Exceptions from unbindService are not caught in this overload.
     */
    synchronized public static void closeServiceConnection(Context context, IConnectionObserver observer) {
        if(mPayService == null) {
            if(observer != null) 
                observer.onFinished();
            return;
        }
        mCloseObserver = observer;
        if (context != null && mPayService != null) {
            context.unbindService(mNewConnection);
            mPayService = null;
        }
        if (context != null && mIPayService != null) {
            context.unbindService(mOldConnection);
            mIPayService = null;
        }
        // With a context, mPayService is null here, so the observer fires synchronously. With a
        // null context the proxy stays set, and the observer waits in mCloseObserver for
        // onServiceDisconnected.
        if (mPayService == null) {
            mCloseObserver = null;
            if (observer != null)
                observer.onFinished();
        }
    }

    /**
     * One-shot callback used both to continue after a bind completes and to report that a close
     * has finished.
     */
    public static interface IConnectionObserver{
        void onFinished();
    }

    /**
     * The Boolean argument is unboxed into the primitive field, so passing null throws
     * NullPointerException.
     */
    static public void setShowProcessDialog(Boolean show) {
        SHOW_PROCESS_DIALOG = show;
    }
}
