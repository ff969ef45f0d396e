/*
 * Drives a Cronet request whose response body is read and dropped. Redirects are followed, and
 * reading starts in a 100 KiB direct buffer. Each read then reuses that same cleared buffer until
 * Cronet reports success or failure. Both outcomes call finish on the listener when one is set.
 * Failure also prints the error and shows the no_internet_connectivity string through ToastHelper.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import com.eldebex.smsparser.parser.R;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.settings.ToastHelper;
import app.task.editor.ActionDispatcher;

import java.nio.ByteBuffer;

import org.chromium.net.CronetException;
import org.chromium.net.UrlRequest;
import org.chromium.net.UrlResponseInfo;

public final class DownloadCallback extends UrlRequest.Callback {
    public final ActionCallback listener;

    public DownloadCallback() {
        this.listener = null;
    }

    @Override
    public void onRedirectReceived(UrlRequest request, UrlResponseInfo info, String newLocationUrl) {
        if(request != null) {
            request.followRedirect();
        }
    }

    @Override
    public void onResponseStarted(UrlRequest request, UrlResponseInfo info) {
        if(request != null) {
            // Cronet only delivers body bytes after an explicit read call, so without this call
            // the request would not progress past the headers.
            request.read(ByteBuffer.allocateDirect(100 * 1024));
        }
    }

    @Override
    public void onReadCompleted(UrlRequest request, UrlResponseInfo info, ByteBuffer byteBuffer) {
        if(byteBuffer != null) {
            // Clearing resets the position so the next read fills the buffer from the start; the
            // bytes just received are never kept.
            byteBuffer.clear();
        }

        if(request != null) {
            request.read(byteBuffer);
        }
    }

    @Override
    public void onSucceeded(UrlRequest request, UrlResponseInfo info) {
        if(this.listener != null) {
            ((ActionDispatcher) this.listener).finish();
        }
    }

    @Override
    public void onFailed(UrlRequest request, UrlResponseInfo info, CronetException cronetException) {
        if(this.listener != null) {
            ((ActionDispatcher) this.listener).finish();
        }

        new Exception(cronetException != null ? cronetException.getLocalizedMessage() : null).printStackTrace();
        ContextProvider toastHolder = ToastHelper.PROVIDER;
        Context appContext = AppContextHolder.context;

        // AppContextHolder.context must be set before a failure arrives; otherwise this throws
        // UninitializedPropertyAccessException and no message is shown.
        if (appContext == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }

        ((ToastHelper) toastHolder.getInstance(appContext)).showPrefixedResource(R.string.no_internet_connectivity);
    }
}
