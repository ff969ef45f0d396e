/* Stand-in for Cronet's UrlRequest (see CronetEngine): one GET, run on the caller's executor. */
package org.chromium.net;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

public class UrlRequest {
    private final Callback callback;
    private final Executor executor;
    private String url;
    private HttpURLConnection connection;
    private InputStream body;
    private UrlResponseInfo info;

    UrlRequest(String url, Callback callback, Executor executor) {
        this.url = url;
        this.callback = callback;
        this.executor = executor;
    }

    public void start() {
        executor.execute(this::connect);
    }

    public void followRedirect() {
        executor.execute(this::connect);
    }

    public void read(ByteBuffer buffer) {
        executor.execute(() -> {
            try {
                byte[] chunk = new byte[buffer.remaining()];
                int count = body.read(chunk);
                if (count < 0) {
                    body.close();
                    callback.onSucceeded(this, info);
                } else {
                    buffer.put(chunk, 0, count);
                    callback.onReadCompleted(this, info, buffer);
                }
            } catch (Exception e) {
                fail(e);
            }
        });
    }

    private void connect() {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setInstanceFollowRedirects(false);
            int status = connection.getResponseCode();
            info = new UrlResponseInfo(url, status);
            String location = connection.getHeaderField("Location");
            if (status >= 300 && status < 400 && location != null) {
                connection.disconnect();
                url = new URL(new URL(url), location).toString();
                callback.onRedirectReceived(this, info, url);
                return;
            }
            body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (body == null) {
                body = InputStream.nullInputStream();
            }
            callback.onResponseStarted(this, info);
        } catch (Exception e) {
            fail(e);
        }
    }

    private void fail(Exception e) {
        if (connection != null) {
            connection.disconnect();
        }
        callback.onFailed(this, info, new CronetException(e.toString(), e));
    }

    public static class Builder {
        private final String url;
        private final Callback callback;
        private final Executor executor;

        Builder(String url, Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        public UrlRequest build() {
            return new UrlRequest(url, callback, executor);
        }
    }

    public abstract static class Callback {
        public abstract void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl)
                throws Exception;

        public abstract void onResponseStarted(UrlRequest request, UrlResponseInfo info) throws Exception;

        public abstract void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer)
                throws Exception;

        public abstract void onSucceeded(UrlRequest request, UrlResponseInfo info);

        public abstract void onFailed(UrlRequest request, UrlResponseInfo info, CronetException error);
    }
}
