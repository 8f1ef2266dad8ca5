/*
 * Defines the request and response parameter names for the TCloud interfaces as public static
 * strings, so callers build and read parameter maps with one shared spelling. The class has no
 * methods or state beyond these names. The fields are not final, so an assignment anywhere changes
 * the key that every later reader sees.
 */
package com.ralsadex.usercenter.sdk;

public class TCloudParamKeys {

    public static String CHARSET="charset";
    public static String VERSION="version";
    public static String MERCHANT_CERT="merchant_cert";
    public static String MERCHANT_SIGN="merchant_sign";
    public static String SIGN_TYPE="sign_type";
    public static String APP_ID="app_id";
    public static String APP_NO="app_no";
    /**
     * The constant name and its key differ: the key sent is third_app_mark.
     */
    public static String APP_PKGNAME="third_app_mark";
    public static String ATTACH="attach";
    public static String TID="tid";
    public static String MERCHANT_CODE="merchant_code";
    public static String USER_STATE="user_state";
    public static String BUYER_ID="buyer_id";
    public static String OUT_TRADE_NO="out_trade_no";
    public static String TRADE_NO="trade_no";
    public static String ORDER_TIME="order_time";
    public static String PAY_TIME="pay_time";
    public static String PAY_AMOUNT="pay_amount";
    public static String TOTAL_AMOUNT="total_amount";
    public static String ORDER_AMOUNT="order_amount";
    public static String SPEND_TYPE="spend_type";
    public static String OTHER_COST="other_cost";
    public static String DISCOUNT_AMOUNT="discount_amount";
    public static String CURRENCY="currency";
    public static String PAY_CHANNEL="pay_channel";
    public static String PAY_STATUS="pay_status";
    public static String CONFIRM_STATUS="confirm_status";
    public static String PRODUCT_NAME="product_name";
    public static String PRODUCT_PRICE="product_price";
    public static String PRODUCT_DESC="product_desc";
    /**
     * The key is the bare word service, not service_type.
     */
    public static String SERVICE_TYPE="service";
    public static String NOTIFY_URL="notify_url";
    public static String REPAY_TIME="repay_time";
    public static String REPAY_AMOUNT="repay_amount";

    /**
     * Keys from here down are not all snake_case: sov, scenetype, memberid and dnum are run
     * together, so copy the literal value rather than guessing it from the constant name.
     */
    public static String TIME_EXPIRE="time_expire";
    public static String PAGE_NUMBER="page_number";
    public static String PAGE_SIZE="page_size";
    /**
     * The key is out_msg_type, which differs from the constant name.
     */
    public static String OUT_MES="out_msg_type";
    public static String BILL_TYPE="bill_type";
    public static String TIME_RANGE="time_range";
    public static String CLIIENT_TYPE="client_type";
    public static String SYSTEM_VERSION="sov";
    public static String SCENE_TYPE="scenetype";
    public static String MEMBER_ID="memberid";
    public static String DNUM="dnum";

    public static String HUAN_ID="huan_id";
    public static String DEVICE_ID="device_id";
    /**
     * Two separate device keys exist, device_id and deviceid; the code shows no link between them,
     * so choose the one the receiving interface expects.
     */
    public static String DEVICE_ID_WECHAT="deviceid";
    public static String MAC="mac";
    public static String SN="sn";
    public static String LANIP="lanip";

    /**
     * This is the only key here with the return_ prefix.
     */
    public static String RETURN_CODE="return_code";
}
