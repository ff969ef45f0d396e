/*
 * Outcome of a ConfirmDialog: OK calls onConfirm, any other button calls onCancel.
 */
package editor.dialogs;

public interface ConfirmationCallback {
    void onCancel();

    void onConfirm();
}
