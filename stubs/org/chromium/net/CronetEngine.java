/*
 * Stand-in for Cronet (org.chromium.net), which no registry here serves: a small working
 * replacement that makes the request with HttpURLConnection and reports through the callbacks.
 */
package org.chromium.net;

import android.content.Context;

import java.util.concurrent.Executor;

public class CronetEngine {
    public UrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
        return new UrlRequest.Builder(url, callback, executor);
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public CronetEngine build() {
            return new CronetEngine();
        }
    }
}
