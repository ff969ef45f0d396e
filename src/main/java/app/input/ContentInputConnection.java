/*
 * Wraps an InputConnection so that content committed by the IME is offered to an ActionListener2
 * first. The wrapped connection receives the commit only when the handler returns false.
 */
package app.input;

import android.os.Build;
import android.os.Bundle;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.view.inputmethod.InputContentInfo;

import app.widget.ExtensionAdapter;

public final class ContentInputConnection extends InputConnectionWrapper {
    public final ActionListener2 contentHandler;

    public ContentInputConnection(InputConnection connection, ActionListener2 handler) {
        // Passing false makes the wrapped connection fixed for this wrapper's lifetime.
        super(connection, false);
        contentHandler = handler;
    }

    @Override
    public final boolean commitContent(InputContentInfo inputContentInfo, int i, Bundle bundle) {
        // InputContentInfo exists only from API 25. Below that, or for a null info, the handler
        // receives null.
        ExtensionAdapter contentInfo = (inputContentInfo == null || Build.VERSION.SDK_INT < 25) ? null : new ExtensionAdapter(9, new InputContentInfoWrapper(inputContentInfo));
        // The || short-circuits, so the wrapped connection sees the commit only when the handler
        // declines it.
        return contentHandler.commitContentFromIme(contentInfo, i, bundle) || super.commitContent(inputContentInfo, i, bundle);
    }
}
