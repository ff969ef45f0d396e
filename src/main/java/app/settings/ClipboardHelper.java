/*
 * Copies text to the system clipboard. PROVIDER builds the helper and sets its context field, and
 * copyToClipboard needs that context to reach the clipboard service.
 */
package app.settings;

import app.core.ContextProvider;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public final class ClipboardHelper {
    /**
     * The factory casts its argument to Context, so getInstance must be handed a Context.
     */
    public static final ContextProvider<ClipboardHelper> PROVIDER = new ContextProvider<>(context -> {
        ClipboardHelper clipboardHelper = new ClipboardHelper();
        clipboardHelper.context = (Context) context;
        return clipboardHelper;
    });
    public Context context;

    /**
     * Puts the text on the clipboard as plain text, labelled with the text itself.
     */
    public final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }
}
