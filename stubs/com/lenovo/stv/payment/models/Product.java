// Stand-in for the Lenovo STV pay SDK's order holder com.lenovo.stv.payment.models.Product: the order of
// the current payment in static fields (LenovoPayment writes them, LenovoPayActivity reads them).
package com.lenovo.stv.payment.models;

public class Product {
    public static String buyer_id;
    public static String out_trade_no;
    public static String subject;
    public static String total_fee;
    public static String body;
    public static String notify_url;
    public static String third_app_id;
}
