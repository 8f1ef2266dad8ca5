// Stand-in for com.baseproject.network.HttpRequestManager of the Lenovo pay SDK's base library (Volley
// based in the original): one GET on a worker thread, the answer reported on the main thread.
package com.baseproject.network;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpRequestManager<T> {
    private volatile boolean cancelled;
    private String dataString;

    public String getDataString() {
        return dataString;
    }

    public void cancel() {
        cancelled = true;
    }

    public void request(final HttpIntent intent, final IHttpRequest.IHttpRequestCallBack callBack) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                int code = -1;
                String message = null;
                String body = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(intent.url).openConnection();
                    code = conn.getResponseCode();
                    message = conn.getResponseMessage();
                    if (code == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        body = out.toString("UTF-8");
                    }
                    conn.disconnect();
                } catch (Exception e) {
                    message = e.toString();
                }
                final int fCode = code;
                final String fMessage = message;
                final String fBody = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (cancelled) {
                            return;
                        }
                        if (fBody != null) {
                            dataString = fBody;
                            callBack.onSuccess(HttpRequestManager.this);
                        } else {
                            callBack.onFailed("request failed", fCode, fMessage);
                        }
                    }
                });
            }
        }).start();
    }
}
