/*
 * Stand-in for a Cronet implementation. Maven Central serves Cronet's API (cronet-api), which the
 * build takes, but no implementation of it (the native library, Play Services' provider or the
 * Java fallback). This provider, named by the string resource CronetProviderClassName that the
 * API reads, makes each request with HttpURLConnection on the caller's executor and reports
 * through the UrlRequest.Callback the code gives it. Only what the app calls does work: GET
 * requests, redirects, reads and failures.
 */
package cronetprovider;

import android.content.Context;

import org.chromium.net.BidirectionalStream;
import org.chromium.net.CronetEngine;
import org.chromium.net.CronetException;
import org.chromium.net.CronetProvider;
import org.chromium.net.ExperimentalBidirectionalStream;
import org.chromium.net.ExperimentalCronetEngine;
import org.chromium.net.ExperimentalUrlRequest;
import org.chromium.net.ICronetEngineBuilder;
import org.chromium.net.UploadDataProvider;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandlerFactory;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

public class HttpCronetProvider extends CronetProvider {
    public HttpCronetProvider(Context context) {
        super(context);
    }

    @Override
    public CronetEngine.Builder createBuilder() {
        return new CronetEngine.Builder(new EngineBuilder());
    }

    @Override
    public String getName() {
        return "HttpURLConnection";
    }

    @Override
    public String getVersion() {
        return "1";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /** Takes the engine settings and ignores them: HttpURLConnection has none of them. */
    static final class EngineBuilder extends ICronetEngineBuilder {
        @Override
        public ICronetEngineBuilder addPublicKeyPins(String host, Set<byte[]> pins, boolean subdomains, Date expiration) {
            return this;
        }

        @Override
        public ICronetEngineBuilder addQuicHint(String host, int port, int alternatePort) {
            return this;
        }

        @Override
        public ICronetEngineBuilder enableHttp2(boolean value) {
            return this;
        }

        @Override
        public ICronetEngineBuilder enableHttpCache(int cacheMode, long maxSize) {
            return this;
        }

        @Override
        public ICronetEngineBuilder enablePublicKeyPinningBypassForLocalTrustAnchors(boolean value) {
            return this;
        }

        @Override
        public ICronetEngineBuilder enableQuic(boolean value) {
            return this;
        }

        @Override
        public ICronetEngineBuilder enableSdch(boolean value) {
            return this;
        }

        @Override
        public ICronetEngineBuilder setExperimentalOptions(String options) {
            return this;
        }

        @Override
        public ICronetEngineBuilder setLibraryLoader(CronetEngine.Builder.LibraryLoader loader) {
            return this;
        }

        @Override
        public ICronetEngineBuilder setStoragePath(String value) {
            return this;
        }

        @Override
        public ICronetEngineBuilder setUserAgent(String userAgent) {
            return this;
        }

        @Override
        public String getDefaultUserAgent() {
            return System.getProperty("http.agent", "");
        }

        @Override
        public ExperimentalCronetEngine build() {
            return new Engine();
        }
    }

    static final class Engine extends ExperimentalCronetEngine {
        @Override
        public ExperimentalUrlRequest.Builder newUrlRequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
            return new RequestBuilder(url, callback, executor);
        }

        @Override
        public ExperimentalBidirectionalStream.Builder newBidirectionalStreamBuilder(String url, BidirectionalStream.Callback callback, Executor executor) {
            // Bidirectional streams, which Cronet supports, throw here.
            throw new UnsupportedOperationException("bidirectional streams");
        }

        @Override
        public String getVersionString() {
            return "HttpURLConnection/1";
        }

        @Override
        public void shutdown() {
        }

        @Override
        public void startNetLogToFile(String fileName, boolean logAll) {
        }

        @Override
        public void stopNetLog() {
        }

        @Override
        public byte[] getGlobalMetricsDeltas() {
            return new byte[0];
        }

        @Override
        public URLConnection openConnection(URL url) throws IOException {
            return url.openConnection();
        }

        @Override
        public URLStreamHandlerFactory createURLStreamHandlerFactory() {
            // The factory gives null for every protocol, so no handler comes from it, while
            // Cronet's own factory serves http and https.
            return protocol -> null;
        }
    }

    static final class RequestBuilder extends ExperimentalUrlRequest.Builder {
        private final String url;
        private final UrlRequest.Callback callback;
        private final Executor executor;

        RequestBuilder(String url, UrlRequest.Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        /**
         * The method and any added headers are dropped, so each request goes out as
         * HttpURLConnection's default GET with its default headers, while Cronet sends what was
         * set.
         */
        @Override
        public ExperimentalUrlRequest.Builder setHttpMethod(String method) {
            return this;
        }

        @Override
        public ExperimentalUrlRequest.Builder addHeader(String header, String value) {
            return this;
        }

        @Override
        public ExperimentalUrlRequest.Builder disableCache() {
            return this;
        }

        @Override
        public ExperimentalUrlRequest.Builder setPriority(int priority) {
            return this;
        }

        @Override
        public ExperimentalUrlRequest.Builder setUploadDataProvider(UploadDataProvider provider, Executor executor) {
            // Uploads, which Cronet accepts, throw here.
            throw new UnsupportedOperationException("uploads");
        }

        @Override
        public ExperimentalUrlRequest.Builder allowDirectExecutor() {
            return this;
        }

        @Override
        public ExperimentalUrlRequest build() {
            return new Request(url, callback, executor);
        }
    }

    /** One GET, run on the caller's executor; redirects are reported and followed on request. */
    static final class Request extends ExperimentalUrlRequest {
        private final UrlRequest.Callback callback;
        private final Executor executor;
        private final List<String> urlChain = new ArrayList<>();
        private String url;
        private HttpURLConnection connection;
        private InputStream body;
        private ResponseInfo info;
        private boolean done;

        Request(String url, UrlRequest.Callback callback, Executor executor) {
            this.url = url;
            this.callback = callback;
            this.executor = executor;
        }

        @Override
        public void start() {
            // Calling start again opens a new connection, while Cronet throws on a second start.
            executor.execute(this::connect);
        }

        @Override
        public void followRedirect() {
            // Reconnects to the stored URL whenever called, while Cronet throws if no redirect is
            // pending.
            executor.execute(this::connect);
        }

        @Override
        public void read(ByteBuffer buffer) {
            executor.execute(() -> {
                try {
                    // A full buffer gives a zero-byte read and a callback with nothing added,
                    // while Cronet rejects a buffer with no room left.
                    byte[] chunk = new byte[buffer.remaining()];
                    int count = body.read(chunk);
                    if (count < 0) {
                        body.close();
                        done = true;
                        callback.onSucceeded(this, info);
                    } else {
                        buffer.put(chunk, 0, count);
                        info.received += count;
                        callback.onReadCompleted(this, info, buffer);
                    }
                } catch (Exception e) {
                    fail(e);
                }
            });
        }

        @Override
        public void cancel() {
            // onCanceled is posted even after success or failure, while in Cronet a cancel of a
            // finished request does nothing.
            done = true;
            if (connection != null) {
                connection.disconnect();
            }
            executor.execute(() -> callback.onCanceled(this, info));
        }

        @Override
        public boolean isDone() {
            return done;
        }

        @Override
        public void getStatus(UrlRequest.StatusListener listener) {
            // Only IDLE or INVALID is reported, never Cronet's finer states such as connecting or
            // reading the response.
            listener.onStatus(done ? UrlRequest.Status.INVALID : UrlRequest.Status.IDLE);
        }

        private void connect() {
            try {
                urlChain.add(url);
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setInstanceFollowRedirects(false);
                int status = connection.getResponseCode();
                info = new ResponseInfo(new ArrayList<>(urlChain), status, connection.getResponseMessage(),
                        connection.getHeaderFields());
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
            done = true;
            if (connection != null) {
                connection.disconnect();
            }
            callback.onFailed(this, info, new Failure(e));
        }
    }

    static final class Failure extends CronetException {
        Failure(Exception cause) {
            super(cause.toString(), cause);
        }
    }

    static final class ResponseInfo extends UrlResponseInfo {
        private final List<String> urlChain;
        private final int status;
        private final String statusText;
        private final Map<String, List<String>> headers;
        long received;

        ResponseInfo(List<String> urlChain, int status, String statusText, Map<String, List<String>> headers) {
            this.urlChain = urlChain;
            this.status = status;
            this.statusText = statusText == null ? "" : statusText;
            this.headers = headers;
        }

        @Override
        public String getUrl() {
            return urlChain.get(urlChain.size() - 1);
        }

        @Override
        public List<String> getUrlChain() {
            return urlChain;
        }

        @Override
        public int getHttpStatusCode() {
            return status;
        }

        @Override
        public String getHttpStatusText() {
            return statusText;
        }

        @Override
        public List<Map.Entry<String, String>> getAllHeadersAsList() {
            List<Map.Entry<String, String>> list = new ArrayList<>();
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                if (header.getKey() != null) {
                    for (String value : header.getValue()) {
                        list.add(Map.entry(header.getKey(), value));
                    }
                }
            }
            return list;
        }

        @Override
        public Map<String, List<String>> getAllHeaders() {
            return Collections.unmodifiableMap(headers);
        }

        @Override
        public boolean wasCached() {
            return false;
        }

        @Override
        public String getNegotiatedProtocol() {
            return "";
        }

        @Override
        public String getProxyServer() {
            return "";
        }

        @Override
        public long getReceivedByteCount() {
            return received;
        }
    }
}
