/* Stand-in for Cronet's UrlResponseInfo (see CronetEngine). */
package org.chromium.net;

public class UrlResponseInfo {
    private final String url;
    private final int httpStatusCode;

    UrlResponseInfo(String url, int httpStatusCode) {
        this.url = url;
        this.httpStatusCode = httpStatusCode;
    }

    public String getUrl() {
        return url;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }
}
