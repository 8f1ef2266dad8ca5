// Stand-in for the Alipay merchant demo library's alipay.util.httpClient.HttpRequest (the tree holds
// only its HttpResponse): the URL and form parameters of one gateway request.
package alipay.util.httpClient;

import org.apache.http.message.BasicNameValuePair;

public class HttpRequest {
    private final String url;
    private final BasicNameValuePair[] parameters;

    public HttpRequest(String url, BasicNameValuePair[] parameters) {
        this.url = url;
        this.parameters = parameters;
    }

    public String getUrl() {
        return url;
    }

    public BasicNameValuePair[] getParameters() {
        return parameters;
    }
}
