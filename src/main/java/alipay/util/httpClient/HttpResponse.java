/*
 * Holds one HTTP response as raw bytes or text plus its headers. Each getter returns its own field
 * when set and otherwise converts the other one, so callers can read either form whichever was
 * stored. Both return null when neither is set.
 */
package alipay.util.httpClient;

import alipay.config.AlipayConfig;

import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

/**
 * HTTP请求返回封装
 */
public class HttpResponse {
	
    private byte[] byteResult;
    private Header[] responseHeaders;
    private String stringResult;

	public Header[] getResponseHeaders() {
		return responseHeaders;
	}

	public void setResponseHeaders (Header[] responseHeaders) {
		this.responseHeaders = responseHeaders;
	}
	
    public byte[] getByteResult () {
    	// Bytes made from the text use the platform default charset.
    	return this.byteResult != null ? this.byteResult : (this.stringResult != null ? this.stringResult.getBytes() : null);
    }

	public void setByteResult (byte[] byteResult) {
		this.byteResult = byteResult;
	}

	public String getStringResult() throws UnsupportedEncodingException {
		// Decoding uses AlipayConfig.input_charset and throws if that charset name is unsupported.
		return this.stringResult != null ? this.stringResult : (this.byteResult != null ? new String(this.byteResult, AlipayConfig.input_charset) : null);
	}

	public void setStringResult (String stringResult) {
		this.stringResult = stringResult;
	}
}
