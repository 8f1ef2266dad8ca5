// Stand-in for the Lenovo STV pay SDK's com.lenovo.stv.payment.lepay.LePayConfig (request constants).
// The merchant's partner id is not known here.
package com.lenovo.stv.payment.lepay;

public class LePayConfig {
    public static String partner = "";
    public static String _input_charset = "utf-8";
    public static String service = "create_direct_pay_by_qrcode";
}
