/*
 * Builds the string-keyed request parameter maps for payment, order status, bill upload, order
 * query, clock and credit-access calls, and caches device identifiers in static fields. Each
 * builder makes a new HashMap. It fills fixed protocol values from ServerConstants and URLConfig,
 * then copies order fields out of OrderData.getOrderData() by Consts keys and stores them under
 * HytParamKeys or TCloudParamKeys names. The credit-pay and bill-upload builders also read the
 * four static device fields, so getRealDeviceInfo must run first or those entries hold null.
 * Product names and descriptions pass through nullProductNameMod and nullProductDestMod before
 * being stored.
 */
package com.ralsadex.usercenter.sdk;

import android.content.ContentResolver;
import android.content.Context;
import android.util.Log;

import com.ralsadex.net.ethernet.EthernetDevInfo;
import com.ralsadex.usercenter.sdk.util.SqlCommon;

import java.util.HashMap;
import java.util.Map;

/**
 * All members are static, so the device fields below are shared by every caller of the builders in
 * the process.
 */
public class BuildData {

    private static String TAG = "userCenterLog..sdk..BuildData";

    /**
     * Device identifiers stay null until getRealDeviceInfo fills them, and each later call to it
     * overwrites all four, so the last call wins for every builder that reads them.
     */
    public static String mac = null;
    public static String dnum = null;
    public static String mHuanid = null;
    public static String deviceId = null;

    /**
     * 处理订单支付相关信息,集合微信订单相关信息
     *
     * @param chargeData 订单具体相关信息
     * @return 订单相关信息
     */
    public static Map<String, String> buildWechatOrderDataMap(OrderData chargeData) {
        Map<String, String> maps = new HashMap<String, String>();

        // chargeData must be non-null because getOrderData is called on it directly. Values are
        // read from the returned map by Consts keys and stored under HytParamKeys names, so source
        // and request key names can differ.
        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        // Builders keyed by HytParamKeys use the GBK charset constant, while the TCloudParamKeys
        // builders below use the UTF-8 one.
        resultMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
        resultMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
        resultMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
        // These keys are put with empty strings rather than omitted, so they are present in the
        // map with no value.
        resultMap.put(HytParamKeys.APP_NO, "");
        resultMap.put(HytParamKeys.MERCHANT_NAME, "");
        resultMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_PAYMENT_SERVICE);
        resultMap.put(HytParamKeys.CHANNEL_CODE, ServerConstants.HYT_WXPAY_CHANNEL);
        resultMap.put(HytParamKeys.CHANNEL_PRODUCT_CODE, "");
        resultMap.put(HytParamKeys.SHOW_URL, "");
        resultMap.put(HytParamKeys.ATTACH, "");
        resultMap.put(HytParamKeys.RETURN_URL, URLConfig.HYT_RETURN_URL);
        resultMap.put(HytParamKeys.SPBILL_CREATE_IP, "");
        // BUYER_ID reuses the HYT merchant code constant rather than any value taken from the
        // order.
        resultMap.put(HytParamKeys.BUYER_ID, ServerConstants.MERCHANT_CODE_HYT);
        resultMap.put(HytParamKeys.CURRENCY, ServerConstants.CNY);
        // Time values are copied as strings with no parsing or reformatting, so their format is
        // whatever the caller put into OrderData.
        resultMap.put(HytParamKeys.TIME_EXPIRE, orderDataMap.get(Consts.TIME_EXPIRE));
        resultMap.put(HytParamKeys.OUT_MSG_TYPE, ServerConstants.XML_OUT_MSG_TYPE);

        Log.i(TAG, "isThirdPartIssue in WechatPay order = ..." + orderDataMap.get(Consts.IS_THIRD_PART));
        resultMap.put(HytParamKeys.ORDER_TIME, orderDataMap.get(Consts.ORDER_TIME));
        resultMap.put(HytParamKeys.PRODUCT_ID, "");
        resultMap.put(HytParamKeys.REQUEST_ID, "");
        resultMap.put(HytParamKeys.OUT_TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));

        // A null or empty name or description becomes the ServerConstants default. For example, an
        // order whose PRODUCT_NAME is "" is sent with the default name, and one named "Movie"
        // keeps "Movie".
        resultMap.put(HytParamKeys.PRODUCT_NAME, nullProductNameMod(orderDataMap.get(Consts.PRODUCT_NAME)));
        resultMap.put(HytParamKeys.PRODUCT_DESC, nullProductDestMod(orderDataMap.get(Consts.PRODUCT_DESC)));

        resultMap.put(HytParamKeys.TOTAL_AMOUNT, orderDataMap.get(Consts.TOTAL_AMOUNT));
        // URLConfig.checkIsTest() selects only the notify URL: the test constant when it returns
        // true, the formal one otherwise. Every other entry is the same in both cases.
        if (URLConfig.checkIsTest()) {
            Log.d(TAG, "buildWechatOrderDataMap  is test...");
            resultMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL_TEST);
        } else {
            Log.d(TAG, "buildWechatOrderDataMap  is formal...");
            resultMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL);
        }

        Log.i(TAG, "Wechat orderDataMap = ..." + resultMap);
        return resultMap;
    }

    /**
     * 处理订单支付相关信息,集合支付宝订单相关信息
     *
     * @param chargeData 订单具体相关信息
     * @return 订单相关信息
     */
    public static Map<String, String> buildAlipayOrderDataMap(OrderData chargeData) {
        Map<String, String> maps = new HashMap<String, String>();

        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        resultMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
        resultMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
        resultMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
        resultMap.put(HytParamKeys.APP_NO, "");
        resultMap.put(HytParamKeys.MERCHANT_NAME, "");
        resultMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_PAYMENT_SERVICE);
        // Apart from log text, this channel constant is the only difference from
        // buildWechatOrderDataMap, which fills the same keys in the same way, so the two stay in
        // step only if edited together.
        resultMap.put(HytParamKeys.CHANNEL_CODE, ServerConstants.HYT_ALIPAY_CHANNEL);
        resultMap.put(HytParamKeys.CHANNEL_PRODUCT_CODE, "");
        resultMap.put(HytParamKeys.SHOW_URL, "");
        resultMap.put(HytParamKeys.ATTACH, "");
        resultMap.put(HytParamKeys.RETURN_URL, URLConfig.HYT_RETURN_URL);
        resultMap.put(HytParamKeys.SPBILL_CREATE_IP, "");
        resultMap.put(HytParamKeys.BUYER_ID, ServerConstants.MERCHANT_CODE_HYT);
        resultMap.put(HytParamKeys.CURRENCY, ServerConstants.CNY);
        resultMap.put(HytParamKeys.TIME_EXPIRE, orderDataMap.get(Consts.TIME_EXPIRE));
        resultMap.put(HytParamKeys.OUT_MSG_TYPE, ServerConstants.XML_OUT_MSG_TYPE);

        Log.i(TAG, "isThirdPartIssue in Alipay order = ..." + orderDataMap.get(Consts.IS_THIRD_PART));

        resultMap.put(HytParamKeys.ORDER_TIME, orderDataMap.get(Consts.ORDER_TIME));
        resultMap.put(HytParamKeys.PRODUCT_ID, "");
        resultMap.put(HytParamKeys.REQUEST_ID, "");
        resultMap.put(HytParamKeys.OUT_TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));

        resultMap.put(HytParamKeys.PRODUCT_NAME, nullProductNameMod(orderDataMap.get(Consts.PRODUCT_NAME)));
        resultMap.put(HytParamKeys.PRODUCT_DESC, nullProductDestMod(orderDataMap.get(Consts.PRODUCT_DESC)));

        resultMap.put(HytParamKeys.TOTAL_AMOUNT, orderDataMap.get(Consts.TOTAL_AMOUNT));

        if (URLConfig.checkIsTest()) {
            Log.d(TAG, "buildAlipayOrderDataMap  is test...");
            resultMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL_TEST);
        } else {
            Log.d(TAG, "buildAlipayOrderDataMap  is formal...");
            resultMap.put(HytParamKeys.NOTIFY_URL, URLConfig.HYT_NOTIFY_TCLOUD_URL);
        }

        Log.i(TAG, "alipay orderDataMap = ..." + resultMap);
        return resultMap;
    }

    /**
     * 信用支付所需数据
     */
    public static Map<String, String> buildCreditPayMap(OrderData chargeData) {
        Log.i(TAG, "buildCreditPayMap in ...");
        Map<String, String> maps = new HashMap<String, String>();

        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        resultMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
        resultMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
        resultMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);

        // Unlike the HYT builders, the merchant code and the notify URL come from the order data
        // (Consts.MERCHANT_CODE and Consts.NOTIFY), not from constants, so the caller's OrderData
        // has to supply them.
        resultMap.put(TCloudParamKeys.MERCHANT_CODE, orderDataMap.get(Consts.MERCHANT_CODE));
        resultMap.put(TCloudParamKeys.OUT_TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));
        resultMap.put(TCloudParamKeys.SERVICE_TYPE, ServerConstants.CREDIT_PAYMENT_SERVICE_TYPE);
        resultMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);


        resultMap.put(TCloudParamKeys.NOTIFY_URL, orderDataMap.get(Consts.NOTIFY));
        resultMap.put(TCloudParamKeys.ORDER_TIME, orderDataMap.get(Consts.ORDER_TIME));
        resultMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(orderDataMap.get(Consts.PRODUCT_NAME)));

        resultMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(orderDataMap.get(Consts.PRODUCT_DESC)));
        resultMap.put(TCloudParamKeys.TOTAL_AMOUNT, orderDataMap.get(Consts.TOTAL_AMOUNT));
        resultMap.put(TCloudParamKeys.ATTACH, orderDataMap.get(Consts.ATTACH));
        resultMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());

        // The device fields are read from the statics as they stand at build time; if
        // getRealDeviceInfo has not run yet, all four are put as null, which HashMap accepts as
        // values.
        resultMap.put(TCloudParamKeys.DNUM, dnum);
        resultMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
        resultMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
        resultMap.put(TCloudParamKeys.MAC, mac);

        Log.i(TAG, "buildCreditPayMap = ..." + resultMap);
        return resultMap;
    }

    /**
     * Reads dnum, huan id and device id through the context's ContentResolver via a fresh
     * SqlCommon, and the MAC address from a new EthernetDevInfo, then stores them in the static
     * fields for the builders. Nothing is returned, and exceptions from the readers are not caught
     * here.
     */
    public static void getRealDeviceInfo(Context context) {
        Log.i(TAG, "getRealDeviceInfo = ...");
        SqlCommon mSqlCommon = new SqlCommon();
        ContentResolver cr = context.getContentResolver();

        dnum = mSqlCommon.getDum(cr);
        mHuanid = mSqlCommon.getHuanid(cr);
        deviceId = mSqlCommon.getDeviceid(cr);
        mac = new EthernetDevInfo().getMacAddress();

        Log.i(TAG, "getRealDeviceInfo ...dnum = " + dnum + " mHuanid = " + mHuanid
                + " deviceId = " + deviceId + " mac = " + mac);


    }

    /**
     * 订单查询
     */
    public static Map<String, String> buildOrderStatusDataMap(OrderData chargeData) {
        Map<String, String> maps = new HashMap<String, String>();

        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        // The order status request uses the HYT keys and carries only the fixed header values, the
        // order search service constant, and ORDER_TIME plus OUT_TRADE_NO to identify the order.
        resultMap.put(HytParamKeys.CHARSET, ServerConstants.CHARSET_GBK_TYPE);
        resultMap.put(HytParamKeys.VERSION, ServerConstants.VERSION);
        resultMap.put(HytParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(HytParamKeys.SERVICE, ServerConstants.HYT_ORDER_SEARCH_SERVICE);
        resultMap.put(HytParamKeys.MERCHANT_CODE, ServerConstants.MERCHANT_CODE_HYT);
        resultMap.put(HytParamKeys.ORDER_TIME, orderDataMap.get(Consts.ORDER_TIME));
        resultMap.put(HytParamKeys.OUT_TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));

        Log.i(TAG, "orderStatusDataMap = ..." + resultMap);
        return resultMap;
    }

    /**
     * 上传支付账单所需数据
     */
    public static Map<String, String> buildUploadBillMap(OrderData chargeData, String pay_result) {
        Log.i(TAG, "buildUploadBillMap in ...status:" + pay_result);
        Map<String, String> maps = new HashMap<String, String>();

        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        resultMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
        resultMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
        resultMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
        resultMap.put(TCloudParamKeys.BUYER_ID, ServerConstants.BUYER_ID);

        resultMap.put(TCloudParamKeys.APP_PKGNAME, orderDataMap.get(Consts.APP_PKGNAME));
        resultMap.put(TCloudParamKeys.MERCHANT_CODE, orderDataMap.get(Consts.MERCHANT_CODE));
        resultMap.put(TCloudParamKeys.OUT_TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));
        resultMap.put(TCloudParamKeys.ORDER_TIME, orderDataMap.get(Consts.ORDER_TIME));

        // PAY_TIME, SPEND_TYPE, APP_PKGNAME and PAY_CHANNEL are copied from the order data as
        // given; this builder sets no defaults for them.
        resultMap.put(TCloudParamKeys.PAY_TIME, orderDataMap.get(Consts.PAY_TIME));
        resultMap.put(TCloudParamKeys.SPEND_TYPE, orderDataMap.get(Consts.SPEND_TYPE));
        // Other cost and discount are fixed at "0", which matches the three amount entries below
        // all carrying the same total.
        resultMap.put(TCloudParamKeys.OTHER_COST, "0");
        resultMap.put(TCloudParamKeys.DISCOUNT_AMOUNT, "0");

        resultMap.put(TCloudParamKeys.CURRENCY, ServerConstants.CNY);
        resultMap.put(TCloudParamKeys.PAY_CHANNEL, orderDataMap.get(Consts.PAY_CHANNEL));
        // pay_result is stored as PAY_STATUS unchanged, while CONFIRM_STATUS comes from the static
        // Consts.tcloud_and_merchant_pay_status, read when this line runs.
        resultMap.put(TCloudParamKeys.PAY_STATUS, pay_result);
        resultMap.put(TCloudParamKeys.CONFIRM_STATUS, Consts.tcloud_and_merchant_pay_status);
        // All three amounts copy TOTAL_AMOUNT. For an order whose total is "990", the map carries
        // "990" as PAY_AMOUNT, ORDER_AMOUNT and PRODUCT_PRICE.
        resultMap.put(TCloudParamKeys.PAY_AMOUNT, orderDataMap.get(Consts.TOTAL_AMOUNT));
        resultMap.put(TCloudParamKeys.ORDER_AMOUNT, orderDataMap.get(Consts.TOTAL_AMOUNT));
        resultMap.put(TCloudParamKeys.PRODUCT_PRICE, orderDataMap.get(Consts.TOTAL_AMOUNT));
        resultMap.put(TCloudParamKeys.PRODUCT_NAME, nullProductNameMod(orderDataMap.get(Consts.PRODUCT_NAME)));
        resultMap.put(TCloudParamKeys.PRODUCT_DESC, nullProductDestMod(orderDataMap.get(Consts.PRODUCT_DESC)));
        resultMap.put(TCloudParamKeys.CLIIENT_TYPE, Methods.getClientTpye());
        resultMap.put(TCloudParamKeys.DNUM, dnum);
        resultMap.put(TCloudParamKeys.HUAN_ID, mHuanid);
        resultMap.put(TCloudParamKeys.DEVICE_ID, deviceId);
        resultMap.put(TCloudParamKeys.MAC, mac);

        Log.d(TAG, "buildUploadBillMap isThirdPartIssue:" + orderDataMap.get(Consts.IS_THIRD_PART)
                + ", pay_channel:" + orderDataMap.get(Consts.PAY_CHANNEL) + ", attach:" + orderDataMap.get(Consts.ATTACH));
        // 非信用支付渠道才附带 attach
        if (!orderDataMap.get(Consts.PAY_CHANNEL).equals(Consts.CREDIT_PAY_CHANNEL)) {
            resultMap.put(TCloudParamKeys.ATTACH, orderDataMap.get(Consts.ATTACH));
        }


        Log.i(TAG, "buildUploadBillMap 0323= ..." + resultMap);
        return resultMap;
    }

    /**
     * 查询订单所需数据
     */
    public static Map<String, String> buildQueryOrderMap(OrderData chargeData) {
        Log.i(TAG, "buildQueryOrderMap in ...");
        Map<String, String> maps = new HashMap<String, String>();

        Map<String, String> orderDataMap = chargeData.getOrderData();
        Map<String, String> resultMap = new HashMap<String, String>();

        resultMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
        resultMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
        // SERVICE_TYPE selects the operation; every TCloud builder in this class sets it except
        // buildUploadBillMap.
        resultMap.put(TCloudParamKeys.SERVICE_TYPE, ServerConstants.TCLOUD_QUERY_ORDER_SERVICE);
        resultMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        resultMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);
        resultMap.put(TCloudParamKeys.MERCHANT_CODE, orderDataMap.get(Consts.MERCHANT_CODE));
        // The order's out trade number is sent under TRADE_NO here, whereas the other builders use
        // the OUT_TRADE_NO key for the same value.
        resultMap.put(TCloudParamKeys.TRADE_NO, orderDataMap.get(Consts.OUT_TRADE_NO));

        Log.i(TAG, "buildQueryOrderMap end ...DataMap = " + resultMap);
        return resultMap;
    }

    /**
     * get clock from the merchant server
     */
    public static Map<String, String> buildGetClockDataMap() {
        // Needs no order data: the map holds only the UTF-8 header constants, APP_ID and the
        // literal service type "SystemClock", so each call returns equal content in a new map.
        Map<String, String> getClockDataMap = new HashMap<String, String>();

        getClockDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
        getClockDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
        getClockDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);
        getClockDataMap.put(TCloudParamKeys.SERVICE_TYPE, "SystemClock");
        getClockDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);

        Log.i(TAG, "buildGetClockDataMap getClockDataMap = ..." + getClockDataMap);
        return getClockDataMap;
    }

    /**
     * check the Credit Access from the merchant server
     */
    public static Map<String, String> buildCheckCreditAccessDataMap(String merchantCode) {
        // merchantCode is the only caller input and is stored as given, null included; the service
        // type is the literal "CreditAccess".
        Map<String, String> checkCreditAccessDataMap = new HashMap<String, String>();
        checkCreditAccessDataMap.put(TCloudParamKeys.CHARSET, ServerConstants.CHARSET_UTF8_TYPE);
        checkCreditAccessDataMap.put(TCloudParamKeys.VERSION, ServerConstants.VERSION);
        checkCreditAccessDataMap.put(TCloudParamKeys.SIGN_TYPE, ServerConstants.RSA_SIGN_TYPE);

        checkCreditAccessDataMap.put(TCloudParamKeys.SERVICE_TYPE, "CreditAccess");
        checkCreditAccessDataMap.put(TCloudParamKeys.MERCHANT_CODE, merchantCode);
        checkCreditAccessDataMap.put(TCloudParamKeys.APP_ID, ServerConstants.APP_ID);

        Log.i(TAG, "buildCheckCreditAccessDataMap checkCreditAccessDataMap = ..." + checkCreditAccessDataMap);
        return checkCreditAccessDataMap;
    }

    /**
     * 为空时产品名称替换
     */
    public static String nullProductNameMod(String product_name) {
        String mProductName;
        // Returns the ServerConstants default name for null or "", and the input otherwise.
        // "".equals(null) is false, so the null check after it is still reached without an
        // exception. Whitespace is not trimmed: " " is returned as " ".
        if ("".equals(product_name) || product_name == null) {
            mProductName = ServerConstants.TCL_PRODUCT_NAME;
        } else {
            mProductName = product_name;
        }
        return mProductName;
    }

    /**
     * 为空时描述替换
     */
    public static String nullProductDestMod(String product_desc) {
        String mProductDesc;
        // Follows the same rule as nullProductNameMod: null or "" gives the ServerConstants
        // default description, and any other string, whitespace included, is returned as is.
        if ("".equals(product_desc) || product_desc == null) {
            mProductDesc = ServerConstants.TCL_PRODUCT_DEST;
        } else {
            mProductDesc = product_desc;
        }
        return mProductDesc;
    }
}
