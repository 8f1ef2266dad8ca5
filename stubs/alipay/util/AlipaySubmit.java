// Stand-in for the Alipay merchant demo library's alipay.util.AlipaySubmit (Alipay's own code, not in
// the tree). Builds the gateway request from the given parameters; the gateway address comes from the
// system property app.alipay.gateway (default: Alipay's gateway address). No merchant key
// is held here, so the parameters are sent unsigned.
package alipay.util;

import alipay.util.httpClient.HttpRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class AlipaySubmit {
    /**
     * strParaFileName and strFilePath are ignored in this stub; the demo library uses them to
     * upload a file with the request.
     */
    public static HttpRequest buildRequest(String strParaFileName, String strFilePath, Map<String, String> sParaTemp)
            throws Exception {
        List<BasicNameValuePair> pairs = new ArrayList<BasicNameValuePair>();
        for (Map.Entry<String, String> e : sParaTemp.entrySet()) {
            if (e.getValue() != null && e.getValue().length() > 0) {
                pairs.add(new BasicNameValuePair(e.getKey(), e.getValue()));
            }
        }
        String charset = sParaTemp.get("_input_charset");
        String gateway = System.getProperty("app.alipay.gateway", "https://mapi.alipay.com/gateway.do?");
        return new HttpRequest(gateway + "_input_charset=" + charset, pairs.toArray(new BasicNameValuePair[0]));
    }
}
