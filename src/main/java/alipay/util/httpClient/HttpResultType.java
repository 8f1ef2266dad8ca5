package alipay.util.httpClient;

/**
 * HTTP 请求返回结果类型
 */
public enum HttpResultType {
    /**
     * Says whether a response should be read as text or as raw bytes.
     */
    STRING,
    BYTES
}
