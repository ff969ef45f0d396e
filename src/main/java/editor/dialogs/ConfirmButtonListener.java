/*
 * Click handler for ConfirmDialog's buttons: mode 0 (OK) calls onConfirm, any other mode calls
 * onCancel, and both then close the dialog.
 */
package editor.dialogs;

import android.view.View;

public final class ConfirmButtonListener implements View.OnClickListener {
    public final int mode;
    public final ConfirmDialog view;

    public ConfirmButtonListener(ConfirmDialog view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ConfirmDialog dialog = this.view;
        switch (mode) {
            case 0:
                ConfirmationCallback confirmationCallback = dialog.callback;
                // The callback runs before dismiss and is skipped when none was set, so the dialog
                // still closes.
                if (confirmationCallback != null) {
                    confirmationCallback.onConfirm();
                }
                dialog.dismiss();
                return;
            default:
                ConfirmationCallback cancelCallback = dialog.callback;
                if (cancelCallback != null) {
                    cancelCallback.onCancel();
                }
                dialog.dismiss();
                return;
        }
    }
}
