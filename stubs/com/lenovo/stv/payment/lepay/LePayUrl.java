// Stand-in for the Lenovo STV pay SDK's com.lenovo.stv.payment.lepay.LePayUrl: the pay server's QR-code
// request address with the parameters in key order (no merchant key is held here, so it is unsigned).
// The host is rewritten by UrlUtil.convertUrl like every other pay-server address.
package com.lenovo.stv.payment.lepay;

import com.lenovo.stv.payment.utils.UrlUtil;

import java.util.Map;
import java.util.TreeMap;

public class LePayUrl {
    public static String buildRequestUrl(Map<String, String> params) {
        StringBuilder sb = new StringBuilder(UrlUtil.PAY_HOST + "stv-payment/qrcode?");
        for (Map.Entry<String, String> e : new TreeMap<String, String>(params).entrySet()) {
            if (e.getValue() != null) {
                sb.append(e.getKey()).append('=').append(UrlUtil.encodeForPathVariable(e.getValue())).append('&');
            }
        }
        sb.setLength(sb.length() - 1);
        return sb.toString();
    }
}
