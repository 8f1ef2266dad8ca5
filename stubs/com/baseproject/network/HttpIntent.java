// Stand-in for com.baseproject.network.HttpIntent of the Lenovo pay SDK's base library: one GET request.
package com.baseproject.network;

public class HttpIntent {
    final String url;

    public HttpIntent(String url) {
        this.url = url;
    }
}
