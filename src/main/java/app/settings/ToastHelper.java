/*
 * Shows long toasts from plain text or string resources, optionally prefixed with the error hint
 * word. Every variant goes through postToast, so it can be called from any thread.
 */
package app.settings;

import app.core.ContextProvider;
import com.eldebex.smsparser.parser.R;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastHelper {
    public static final ContextProvider<ToastHelper> PROVIDER = new ContextProvider<>(ToastHelperFactory.FACTORY);

    public Context context;

    public final void showResource(int content) {
        postToast(context.getResources().getText(content).toString());
    }

    public final void showText(String content) {
        postToast(content);
    }

    public final void showPrefixedResource(int content) {
        String prefix = context.getResources().getText(R.string.hint_word_error).toString();
        String fullMessage = prefix + " " + context.getResources().getText(content);
        postToast(fullMessage);
    }

    public final void showPrefixedText(String content) {
        String prefix = context.getResources().getText(R.string.hint_word_error).toString();
        String fullMessage = prefix + " " + content;
        postToast(fullMessage);
    }

    public final void postToast(String content) {
        // Toasts must be shown on the main thread, so the message is posted to a Handler on the
        // main looper and shown later by ToastRunnable with the helper's context.
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(content));
    }

    private class ToastRunnable implements Runnable {
        private final String message;
        public ToastRunnable(String content) {
            message = content;
        }
        @Override
        public void run() {
            Toast toastToDisplay = Toast.makeText(ToastHelper.this.context, message, Toast.LENGTH_LONG);
            toastToDisplay.show();
        }
    }
}
