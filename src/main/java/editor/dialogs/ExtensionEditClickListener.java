/*
 * Handles the two buttons of ExtensionEditFragment. Index 0 just closes the dialog. Any other
 * index validates, copies the four inputs into the operand's extension and passes the operand to
 * the result listener before closing. It reads the fragment's fields directly, so bindViews must
 * have run before a click arrives.
 */
package editor.dialogs;

import android.view.View;

import app.parser.actions.MiscUtils;

public final class ExtensionEditClickListener implements View.OnClickListener {
    public final int index;
    public final ExtensionEditFragment fragment;

    public ExtensionEditClickListener(ExtensionEditFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        ExtensionEditFragment extensionEditFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = ExtensionEditFragment.DEFAULT_VALUE;
                extensionEditFragment.dismissDialog(false, false);
                return;
            }
            default: {
                int defaultValue = ExtensionEditFragment.DEFAULT_VALUE;
                // A failed validation returns without closing, leaving the dialog open for
                // correction.
                if (extensionEditFragment.validate()) {
                    ResultListener resultListener = extensionEditFragment.resultListener;
                    if (resultListener != null) {
                        // The operand may have no extension yet, so one is created first to give
                        // setParameter a target.
                        if (extensionEditFragment.operand.getExtension() == null)
                            MiscUtils.initExtension(extensionEditFragment.operand);
                        // Uses the same parameter keys, 23 to 26, that ExtensionEditFragment reads
                        // when filling the inputs. The checkboxes are stored as "1" or "0", which
                        // is what bindViews compares against.
                        extensionEditFragment.operand.getExtension().setParameter(23, extensionEditFragment.firstView.getText().toString());
                        extensionEditFragment.operand.getExtension().setParameter(24, extensionEditFragment.secondView.getText().toString());
                        extensionEditFragment.operand.getExtension().setParameter(25, extensionEditFragment.firstCheck.isChecked() ? "1" : "0");
                        extensionEditFragment.operand.getExtension().setParameter(26, extensionEditFragment.secondCheck.isChecked() ? "1" : "0");
                        resultListener.onEntitySelected2(extensionEditFragment.operand);
                    }
                    // Closes even when no result listener is set, in which case the edit is
                    // dropped.
                    extensionEditFragment.dismissDialog(false, false);
                    return;
                }
                return;
            }
        }
    }
}
