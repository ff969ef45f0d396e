/*
 * Click handler for the editor dialog's buttons, where the action code chooses what happens: 0
 * dismisses, 1 validates and confirms the built entity, and any other code validates and reports a
 * deletion.
 */
package app.dialog;

import android.view.View;

public final class EditorButtonListener implements View.OnClickListener {
    public final int action;
    public final EntityEditorDialog dialog;

    public EditorButtonListener(EntityEditorDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        int index = this.action;
        EntityEditorDialog caller = this.dialog;
        switch (index) {
            case 0 -> {
                int index1 = caller.ACTION_CANCEL;
                caller.dismiss();
            }
            case 1 -> {
                // Save does nothing while no listener is set or a required field is blank, so the
                // dialog stays open with the field errors shown.
                if (caller.listener != null) {
                    if (caller.validateRequiredFields()) {
                        caller.listener.onConfirm(caller.buildEntity());
                        caller.dismiss();
                    }
                }
            }
            default -> {
                if (caller.listener != null) {
                    if (caller.validateRequiredFields()) {
                        // buildEntity runs before onDelete, so any view state a subclass writes
                        // into the extension is stored first.
                        caller.buildEntity();
                        caller.listener.onDelete();
                        caller.dismiss();
                    }
                }
            }
        }
    }
}
