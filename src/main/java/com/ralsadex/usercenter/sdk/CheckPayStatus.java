/*
 * Checks the server-side state of one order and reports it through NotifyPayStatus to the caller's
 * Handler. The constructor runs the check: credit-bill orders get a short notify check that ends
 * by reporting success and uploading the bill, and other orders get a longer poll that stops once
 * the notify result settles. Each query builds a map from the OrderData, serializes and signs it
 * with an RSA signer, POSTs it, and parses the reply. Parsing also records the pay time in a field
 * that is later copied into the order data. The static tradeNo and isContinueCheck let a new
 * instance for the same order stop a loop that another instance is still running.
 */
package com.ralsadex.usercenter.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import cn.lorvirel.util.Base64;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.Date;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckPayStatus
{
    private static String TAG = "userCenterLog..sdk..CheckPayStatus";
    /**
     * Latest status parsed from an HYT response. It is reset to null at each parse and written
     * from the background threads started by getPayStatus().
     */
    String pay_result = null;
    /**
     * Pay time from the most recent reply that carried one, from either parser. It keeps its old
     * value when a reply lacks the field, and it is copied into the order data before the first
     * notification.
     */
    private String payTime;
    /**
     * For pay orders, this selects 12 instead of 11 as the fourth notifyPayStatus argument and
     * suppresses the early mid-poll notification.
     */
    boolean isDirectPay = false;
    /**
     * Static, so each new instance replaces the context that every instance uses from then on.
     */
    static Context mContext;
    OrderData data;
    Handler payHandler;
    /**
     * Static record of which order is being polled. It is set when a poll starts and cleared when
     * a newer instance for the same OUT_TRADE_NO stops it; empty means there is no poll to cancel.
     */
    static String tradeNo = "";
    /**
     * Static stop flag read by the loop conditions of both TCloud pollers. A new instance for the
     * same order clears it, and each poll method sets it back to true when it starts.
     */
    static boolean isContinueCheck = true;

    /**
     * Runs the whole check on the calling thread, which sleeps and does network I/O, so it returns
     * only when polling ends: up to about 11 minutes for non-credit orders. A null SPEND_TYPE
     * takes the non-credit path.
     */
    public CheckPayStatus(Context context, OrderData orderData, Handler mHandler,
            boolean directPay)
    {
        Log.d(TAG, "CheckPayStatus isDirectPay:" + directPay);

        CheckPayStatus.mContext = context;
        data = orderData;
        payHandler = mHandler;
        isDirectPay = directPay;

        String type = (String) data.getOrderData().get(Consts.SPEND_TYPE);
        Log.d(TAG, "CheckPayStatus  type:" + type);

        if (type != null && type.equals(ServerConstants.CREDIT_BILL))
        {
            Log.d(TAG,
                    "CheckPayStatus  ==credit== tradeNo:" + tradeNo
                            + ", isContinueCheck:"
                            + isContinueCheck
                            + ", "
                            + tradeNo.isEmpty()
                            + ", "
                            + (String) data.getOrderData()
                                    .get(Consts.OUT_TRADE_NO));
            // A non-empty tradeNo equal to this order's number means another instance is still
            // polling it. Clearing the flag makes that loop exit at its next condition check. A
            // different order leaves the flag untouched.
            if (!tradeNo.isEmpty()
                    && tradeNo
                            .equals((String) data.getOrderData().get(
                                    Consts.OUT_TRADE_NO)))
            {
                Log.d(TAG, "==credit== will break current check!!!");
                isContinueCheck = false;
                tradeNo = "";
            }

            // Credit bills skip the long poll and go straight to the ten-round notify check, which
            // reports success and uploads the bill.
            checkTcloudOrderNotifyStatus();
        }
        else
        {
            Log.d(TAG,
                    "CheckPayStatus tradeNo:" + tradeNo
                            + ", isContinueCheck:"
                            + isContinueCheck
                            + ", "
                            + tradeNo.isEmpty()
                            + ", "
                            + (String) data.getOrderData()
                                    .get(Consts.OUT_TRADE_NO));
            if (!tradeNo.isEmpty()
                    && tradeNo
                            .equals((String) data.getOrderData().get(
                                    Consts.OUT_TRADE_NO)))
            {
                Log.d(TAG, "will break current check!!!");
                isContinueCheck = false;
                tradeNo = "";
            }

            checkBillStatusFromTcloud();
        }

    }

    /**
     * Polls the notify status every 2 s after a 7 s start delay, for at most 330 rounds, so a poll
     * that never settles takes about 7 + 330 × 2 = 667 s plus request time. SUCCESS or FAIL ends
     * the loop. The final notification goes out only if the flag is still set and the last result
     * was not NOT_RECEIVE_NOTIFY.
     */
    public void checkBillStatusFromTcloud()
    {
        int maxCheckPayStatusTime = 33 * 10;
        int attemptTime = 0;
        boolean flag = false;
        String order_notify_result = null;
        try
        {
            Thread.sleep(7000);
        }
        catch (InterruptedException e1)
        {
            e1.printStackTrace();
        }
        // The flag is reset only after the 7 s wait. An older loop for the same order, which
        // checks the flag between 2 s sleeps, therefore has time to see false and leave before
        // this loop claims the order.
        isContinueCheck = true;
        tradeNo = (String) data.getOrderData().get(Consts.OUT_TRADE_NO);
        try
        {
            while (attemptTime < maxCheckPayStatusTime && isContinueCheck)
            {
                Log.d(TAG, "attemptTime = " + attemptTime);
                // Returns null when the request or parse fails. The equals calls below then throw,
                // and the outer catch ends the poll without any notification.
                order_notify_result = queryOrderStatusTCloud();

                Log.d(TAG, "order_notify_result = " + order_notify_result);
                // flag makes this block run at most once per poll, so the pay time is written and
                // the early notification sent only on the first settled result.
                if (!order_notify_result
                        .equals(HytParamKeys.ORDER_NOT_RECEIVE_NOTIFY)
                        && !flag)
                {
                    Log.d(TAG, "checkBillStatusFromTcloud...  payTime:"
                            + payTime);
                    data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);

                    // IS_THIRD_PART must hold an integer string; a missing or non-numeric value
                    // throws here and lands in the outer catch. Direct pay gets no early
                    // notification, only the final one with code 12.
                    if (Integer.parseInt((String) data.getOrderData().get(
                            Consts.IS_THIRD_PART)) == Consts.isPay
                            && !isDirectPay)
                    {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                1, 11, false, null);
                    }
                    flag = true;

                    // A repay order stops at its first settled result, even one that is neither
                    // SUCCESS nor FAIL, and still reaches the final notification below.
                    if (Integer.parseInt((String) data.getOrderData().get(
                            Consts.IS_THIRD_PART)) == Consts.isRepay)
                    {
                        Log.d(TAG, "this is repay!!");
                        break;
                    }
                }

                if (order_notify_result
                        .equals(HytParamKeys.ORDER_NOTIFY_SUCCESS)
                        || order_notify_result
                                .equals(HytParamKeys.ORDER_NOTIFY_FAIL))
                {
                    Log.d(TAG, "notify  over...order_notify_result = "
                            + order_notify_result);
                    break;
                }
                else
                {
                    // Only logs on the last round, attemptTime 329; the loop then ends by its
                    // bound, keeping the last result.
                    if (attemptTime == 33 * 10 - 1)
                    {
                        Log.d(TAG,
                                "The last time attempt....throw Exception...");
                    }
                }
                attemptTime++;

                try
                {
                    Thread.sleep(2000);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }
            }
            // A loop stopped by a newer instance for the same order reports nothing and leaves the
            // result to that instance.
            if (!isContinueCheck)
            {
                Log.d(TAG,
                        "checkBillStatusFromTcloud---isContinueCheck is false! will return");
                return;
            }
            Log.d(TAG, "checkBillStatusFromTcloud---check over!!!");
            // If the bound ran out while the server still had no notify, nothing is sent to the
            // handler.
            if (!order_notify_result
                    .equals(HytParamKeys.ORDER_NOT_RECEIVE_NOTIFY))
            {
                // 查询充值订单状态不为空
                if (Integer.parseInt((String) data.getOrderData().get(
                        Consts.IS_THIRD_PART)) == Consts.isPay)
                {
                    // The fourth argument is 12 for direct pay, 11 for other pay orders, and 10
                    // for every other IS_THIRD_PART value.
                    if (isDirectPay)
                    {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                1, 12, true, null);
                    }
                    else
                    {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                1, 11, true, null);
                    }
                }
                else
                {
                    NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                            1, 10, true, null);
                }
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "checkBillStatusFromTcloud Exception !!! ");
        }
    }

    /**
     * Asks the clock endpoint for the server time and returns its current_time field. It returns
     * null when that field is absent or any step throws. The signature from RSASign is
     * Base64-encoded from its default-charset bytes and appended as the MERCHANT_SIGN parameter.
     */
    public String getTcloudClock()
    {
        // =========第一步：构造请求数据
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(mContext);
        String url = URLConfig.TCLOUD_CLOCK;
        String reqData = HytPacketUtils.map2Str(BuildData
                .buildGetClockDataMap());
        Log.i(TAG, "=========reqData===============>>>>" + reqData);
        // =========第一步：构造请求数据

        // =========第二步：签名并发送请求
        String time = null;

        try
        {
            String merchant_sign_unencode = util.sign(reqData,
                    ServerConstants.CHARSET_UTF8);
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode
                    .getBytes()));
            String buf = reqData + ServerConstants.SYMBOL_AND
                    + TCloudParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign;
            Log.i(TAG, "getTcloudClock request===============>>>>" + buf);

            // Always HTTPS here, unlike the query and upload calls, which switch to plain HTTP
            // under the test flag.
            HttpsURLConnection httpsURLConnection = TCloudHttpsClient
                    .getHttpsURLConnection(url);
            String response = TCloudHttpsClient.doHttpsPost(httpsURLConnection,
                    buf, ServerConstants.CHARSET_UTF8);
            Log.i(TAG, "getTcloudClock response = ..." + response);
            JSONObject my_object = new JSONObject(response);
            if (my_object.has("current_time"))
            {
                time = new String(my_object.getString("current_time"));
            }
            Log.d(TAG, "getTcloudClock time:" + time);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return time;
    }

    /**
     * Re-queries the notify status up to 10 times, one second apart, stopping early only on
     * SUCCESS. After the loop it sends the success notification and uploads the bill as
     * PAY_STATUS_SUCCESS whatever the last result was, including when the stop flag ended the
     * loop. Only an exception skips both.
     */
    public void checkTcloudOrderNotifyStatus()
    {
        int maxCheckNotifyStatusTime = 10;
        Log.i(TAG, "checkTcloudOrderNotifyStatusThread in ...");
        int attemptTime = 0;
        isContinueCheck = true;
        String order_notify_result;
        tradeNo = (String) data.getOrderData().get(Consts.OUT_TRADE_NO);
        try
        {
            // One query here plus up to 10 in the loop makes at most 11 requests per call.
            order_notify_result = queryOrderStatusTCloud();

            while (attemptTime < maxCheckNotifyStatusTime && isContinueCheck)
            {
                Log.d(TAG, "attemptTime = " + attemptTime);

                order_notify_result = queryOrderStatusTCloud();

                try
                {
                    Thread.sleep(1000);
                }
                catch (InterruptedException e1)
                {
                    e1.printStackTrace();
                }

                Log.d(TAG, "order_notify_result = " + order_notify_result);
                // A null result throws here, and the outer catch then skips both the notification
                // and the upload.
                if (order_notify_result
                        .equals(HytParamKeys.ORDER_NOTIFY_SUCCESS))
                {
                    Log.d(TAG, "notify success...order_notify_result = "
                            + order_notify_result);
                    break;
                }

                Log.d(TAG, "The " + attemptTime + " time attempt finish..");
                if (attemptTime == maxCheckNotifyStatusTime - 1)
                {
                    Log.d(TAG, "The last time attempt....throw Exception...");
                }

                attemptTime++;
            }

            if (Integer.parseInt((String) data.getOrderData().get(
                    Consts.IS_THIRD_PART)) == Consts.isPay)
            {
                if (isDirectPay)
                {
                    NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                            1, 12, true, null);
                }
                else
                {
                    NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                            1, 11, true, null);
                }
            }
            else
            {
                NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                        1, 10, true, null);
            }

            String paymentStatus;
            paymentStatus = ServerConstants.PAY_STATUS_SUCCESS;
            // An upload exception is caught here, after the notification has already gone out, so
            // it is only logged.
            try
            {
                uploadTCloud(
                        BuildData.buildUploadBillMap(data, paymentStatus),
                        mContext);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }

        }
        catch (Exception e)
        {
            e.printStackTrace();
            Log.d(TAG, "checkTcloudOrderNotifyStatusThread Exception !!! ");
        }
    }

    /**
     * Builds the query map from this order's data. Returns null if building the map or the request
     * throws.
     */
    public String queryOrderStatusTCloud()
    {
        String order_notify_result = null;
        try
        {
            order_notify_result = queryOrderStatusTCloud(BuildData
                    .buildQueryOrderMap(data));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return order_notify_result;
    }

    // 查询tcloud订单状态
    public String queryOrderStatusTCloud(Map<String, String> dataMap)
    {

        // Signs the serialized map with the TCloud signer in UTF-8, Base64-encodes the signature
        // and appends it, then POSTs the request. It uses plain HTTP to the test URL when
        // URLConfig.checkIsTest() is true and HTTPS to the formal URL otherwise. Parsing the reply
        // also updates payTime, which is how the pollers get the pay time.
        Log.i(TAG, "==================queryOrderStatusTCloud in ===============>>>>");
        // =========第一步：构造请求数据
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(mContext);
        String url;
        String url_test = URLConfig.TCLOUD_QUERY_ORDER;
        String reqData = HytPacketUtils.map2Str(dataMap);
        Log.i(TAG, "=========reqData===============>>>>" + reqData);
        // =========第一步：构造请求数据

        // =========第二步：签名并发送请求
        String order_notify_result = null;
        try
        {
            String merchant_sign_unencode = util.sign(reqData,
                    ServerConstants.CHARSET_UTF8);
            String merchant_sign = new String(Base64.encode(merchant_sign_unencode
                    .getBytes()));
            String buf = reqData + ServerConstants.SYMBOL_AND
                    + TCloudParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign;
            Log.i(TAG, "queryOrderStatusTCloud request===============>>>>" + buf);

            String response;

            if (URLConfig.checkIsTest())
            {
                url = URLConfig.TCLOUD_QUERY_ORDER_TEST;
                Log.d(TAG, "queryOrderStatusTCloud  is test...url:" + url);
                HttpURLConnection httpURLConnection = TCloudHttpClient
                        .getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf,
                        ServerConstants.CHARSET_UTF8);
            }
            else
            {
                url = URLConfig.TCLOUD_QUERY_ORDER;
                Log.d(TAG, "queryOrderStatusTCloud  is formal...url:" + url);
                HttpsURLConnection httpsURLConnection = TCloudHttpsClient
                        .getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection,
                        buf, ServerConstants.CHARSET_UTF8);
            }

            Log.i(TAG, "queryOrderStatusTCloud response = ..." + response);

            order_notify_result = getNotifyRstFromTCloudResponse(response);
            Log.i(TAG, "order_notify_result = ..." + order_notify_result);

        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return order_notify_result;
    }

    /**
     * Returns the ORDER_STATUS string from the JSON reply, or null when the field is missing or
     * the text is not valid JSON. A PAY_TIME field, when present, overwrites payTime; otherwise
     * the earlier value stays.
     */
    public String getNotifyRstFromTCloudResponse(String text)
    {

        Log.i(TAG, "getNotifyRstFromTCloudResponse in ...text = " + text);
        String orderStaus = null;
        try
        {
            JSONObject my_object = new JSONObject(text);
            if (my_object.has(HytParamKeys.ORDER_STATUS))
            {
                orderStaus = new String(my_object.getString(HytParamKeys.ORDER_STATUS));
            }

            if (my_object.has(HytParamKeys.PAY_TIME))
            {
                payTime = new String(my_object.getString(HytParamKeys.PAY_TIME));
            }
        }
        catch (JSONException e)
        {
            e.printStackTrace();
        }
        Log.i(TAG, "orderStaus = " + orderStaus);
        return orderStaus;
    }

    /**
     * Sends the bill map signed like the query but with the signer's certificate appended as
     * MERCHANT_CERT, using the given context rather than the static one. Returns true only when
     * the parsed result code equals RETURN_CODE_SUCCESS. Any exception, including a null result
     * code reaching equals, gives false.
     */
    public static boolean uploadTCloud(Map<String, String> dataMap,
            Context context)
    {

        Log.i(TAG, "==================uploadTCloud in ===============>>>>");
        // =========第一步：构造请求数据
        RSASign util = ServerUtils.getRSASignObjectOfTCloud(context);
        String url;
        String url_test = URLConfig.TCLOUD_UPLOAD_BILL;
        String reqData = HytPacketUtils.map2Str(dataMap);
        // =========第一步：构造请求数据

        // =========第二步：签名并发送请求
        String merchant_sign;
        String merchant_cert;

        try
        {
            String merchant_sign_unencode = util.sign(reqData,
                    ServerConstants.CHARSET_UTF8);
            merchant_sign = new String(Base64.encode(merchant_sign_unencode
                    .getBytes()));
            merchant_cert = util.getCertInfo();
            Log.i(TAG, "==================merchant_sign===============>>>>"
                    + merchant_sign);
            Log.i(TAG, "==================merchant_cert===============>>>>"
                    + merchant_cert);
            String buf = reqData + ServerConstants.SYMBOL_AND
                    + TCloudParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign
                    + ServerConstants.SYMBOL_AND
                    + TCloudParamKeys.MERCHANT_CERT
                    + ServerConstants.SYMBOL_EQUAL + merchant_cert;
            Log.i(TAG, "uploadTCloud request===============>>>>" + buf);

            String response;
            if (URLConfig.checkIsTest())
            {
                url = URLConfig.TCLOUD_UPLOAD_BILL_TEST;
                Log.d(TAG, "uploadTCloud  is test...url:" + url);
                HttpURLConnection httpURLConnection = TCloudHttpClient
                        .getHttpURLConnection(url);
                response = TCloudHttpClient.doHttpPost(httpURLConnection, buf,
                        ServerConstants.CHARSET_UTF8);
            }
            else
            {
                url = URLConfig.TCLOUD_UPLOAD_BILL;
                Log.d(TAG, "uploadTCloud  is formal...url:" + url);
                HttpsURLConnection httpsURLConnection = TCloudHttpsClient
                        .getHttpsURLConnection(url);
                response = TCloudHttpsClient.doHttpsPost(httpsURLConnection,
                        buf, ServerConstants.CHARSET_UTF8);
            }

            Log.i(TAG, "uploadTCloud response = ..." + response);
            String updateResult = TCloudHelper
                    .getUpdateUserRstFromTResponse(response);
            Log.i(TAG, "uploadTCloud  ..." + updateResult);
            if (updateResult.equals(ServerConstants.RETURN_CODE_SUCCESS))
            {
                return true;// 上传账单成功
            }
            else
            {
                return false;// 上传账单失败
            }
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Starts the request on a new thread and returns at once, so pay_result is written later by
     * that thread. Callers read it only after sleeping, and it may still hold the previous value,
     * or null, if the request is slow or fails.
     */
    private void getPayStatus()
    {
        Log.i(TAG, "getPayStatus in ...");
        Thread getOrderStatusThread = new Thread()
        {
            @Override
            public void run()
            {
                try
                {
                    getPayStatus(BuildData
                            .buildOrderStatusDataMap(data));
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        };
        getOrderStatusThread.start();

    }

    // 查询充值订单状态
    public void getPayStatus(Map<String, String> dataMap)
    {
        // Uses the HYT signer with GBK instead of the TCloud signer with UTF-8. It appends the
        // signature as returned, without Base64, along with the certificate. A failed request
        // leaves pay_result unchanged.
        Log.i(TAG, "==================getPayStatus in ===============>>>>");
        // =========第一步：构造请求数据
        RSASign util = ServerUtils.getRSASignObject(mContext);
        String url = URLConfig.HYT_SERVICE_URL;
        String reqData = HytPacketUtils.map2Str(dataMap);
        // =========第一步：构造请求数据

        // =========第二步：签名并发送请求
        String merchant_sign;
        String merchant_cert;
        try
        {
            merchant_sign = util.sign(reqData, ServerConstants.CHARSET_GBK);

            merchant_cert = util.getCertInfo();
            String buf = reqData + ServerConstants.SYMBOL_AND
                    + HytParamKeys.MERCHANT_SIGN
                    + ServerConstants.SYMBOL_EQUAL + merchant_sign
                    + ServerConstants.SYMBOL_AND + HytParamKeys.MERCHANT_CERT
                    + ServerConstants.SYMBOL_EQUAL + merchant_cert;
            Log.i(TAG, "==================getPayStatus request===============>>>>"
                    + buf);
            HttpsURLConnection httpsURLConnection = HytHttpsClient
                    .getHttpsURLConnection(url);
            String response = HytHttpsClient.doHttpsPost(httpsURLConnection,
                    buf, ServerConstants.CHARSET_GBK);

            long t = System.currentTimeMillis();
            Date d = new Date(t);
            Log.d(TAG, "getPayStatus =" + d.getMinutes() + ":" + d.getSeconds()
                    + "======" + t);

            Log.i(TAG, "==================getPayStatus response===============>>>>"
                    + response);
            pay_result = getPayResultFromHytResponse(response);
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Splits the reply on SYMBOL_AND and scans every segment. A segment containing the STATUS key
     * sets pay_result, and one containing the PAY_TIME key sets payTime, each to the trimmed text
     * after the first SYMBOL_EQUAL. Matching uses contains, so a later matching segment overwrites
     * an earlier one. A segment without the separator gives indexOf -1, and substring(0) keeps the
     * whole segment.
     */
    private String getPayResultFromHytResponse(String text)
    {
        // Reset first, so a reply without a status segment, or a null reply, yields null rather
        // than the previous status.
        pay_result = null;
        if (text != null)
        {
            try
            {
                String[] responseArray = text.split(ServerConstants.SYMBOL_AND);
                for (int i = 0; i < responseArray.length; i++)
                {
                    if (responseArray[i].contains(HytParamKeys.STATUS))
                    {
                        pay_result = responseArray[i].substring(
                                (responseArray[i].indexOf(ServerConstants.SYMBOL_EQUAL) + 1))
                                .trim().trim();
                        Log.i(TAG, "pay_result  = " + pay_result);
                    }

                    if (responseArray[i].contains(HytParamKeys.PAY_TIME))
                    {
                        payTime = responseArray[i].substring(
                                (responseArray[i].indexOf(ServerConstants.SYMBOL_EQUAL) + 1))
                                .trim().trim();
                        Log.i(TAG, "payTime  = " + payTime);
                    }
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.i(TAG, "parseHytResponse error ...");
            }
        }
        return pay_result;
    }

    /**
     * Polls the HYT pay status: one request, a 7 s wait, then up to 260 more requests 2 s apart
     * until PAY_SUCCESS, about 7 + 260 × 2 = 527 s at most. Success stores the pay time, sends the
     * early notification for non-direct pay orders, and chains into checkTcloudOrderNotifyStatus.
     * WAITING_TO_PAY sends nothing. Any other status sends a notification with 0 as the third
     * argument.
     */
    class checkPayStatusThread extends Thread
    {
        private int maxCheckPayStatusTime = 26 * 10;

        @Override
        public void run()
        {
            Log.i(TAG, "CheckPayStatus  devuser======checkPayStatusThread in ...");
            int attemptTime = 0;
            getPayStatus();
            try
            {
                Thread.sleep(7000);
            }
            catch (InterruptedException e1)
            {
                e1.printStackTrace();
            }
            try
            {
                // pay_result is null until a reply has been parsed. If the first reply has not
                // arrived within the 7 s wait, equals throws here and the run ends in the catch
                // without notifying.
                while (attemptTime < maxCheckPayStatusTime
                        && !pay_result.equals(HytParamKeys.PAY_SUCCESS))
                {
                    Log.d(TAG, "attemptTime = " + attemptTime);

                    getPayStatus();

                    try
                    {
                        Thread.sleep(2000);
                    }
                    catch (InterruptedException e1)
                    {
                        e1.printStackTrace();
                    }

                    Log.d(TAG, "The " + attemptTime + " time attempt finish..");
                    if (attemptTime == maxCheckPayStatusTime - 1)
                    {
                        Log.d(TAG, "The last time attempt....throw Exception...");
                    }

                    attemptTime++;
                }

                if (pay_result.equals(HytParamKeys.PAY_SUCCESS))
                {
                    // 支付成功
                    Log.d(TAG, "pay success...pay_result  = " + pay_result
                            + " payTime:" + payTime);
                    data.getOrderData().put(HytParamKeys.PAY_TIME, payTime);

                    if (Integer.parseInt((String) data.getOrderData().get(
                            Consts.IS_THIRD_PART)) == Consts.isPay
                            && !isDirectPay)
                    {
                        NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                1, 11, false, null);
                    }
                    // Sends its own final notification and uploads the bill, after the early
                    // notification above.
                    checkTcloudOrderNotifyStatus();
                }

                else
                {
                    // 支付失败
                    Log.d(TAG, "pay failed or user did not pay...pay_result  = "
                            + pay_result);
                    // An order still waiting to pay when polling ends reports nothing to the
                    // handler.
                    if (pay_result.equals(HytParamKeys.WAITING_TO_PAY))
                    {
                        Log.d(TAG, "user did not pay");
                    }
                    else
                    {
                        if (Integer.parseInt((String) data.getOrderData()
                                .get(Consts.IS_THIRD_PART)) == Consts.isPay)
                        {
                            if (isDirectPay)
                            {
                                NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                        0, 12, true, null);
                            }
                            else
                            {
                                NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                        0, 11, true, null);
                            }
                        }
                        else
                        {
                            NotifyPayStatus.notifyPayStatus(mContext, payHandler,
                                    0, 10, true, null);
                        }
                    }
                }

            }
            catch (Exception e)
            {
                e.printStackTrace();
                Log.d(TAG, "checkPayStatusThread Exception !!! ");
            }
        }
    }

}
