/*
 * Handles the two buttons of PhoneEditFragment. Index 0 closes the dialog. Any other index
 * validates, writes the input back into the phone, passes it to the result listener and then
 * closes.
 */
package editor.dialogs;

import android.view.View;

public final class PhoneEditClickListener implements View.OnClickListener {
    public final int index;
    public final PhoneEditFragment fragment;

    public PhoneEditClickListener(PhoneEditFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        PhoneEditFragment phoneEditFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = PhoneEditFragment.DEFAULT_VALUE;
                phoneEditFragment.dismissDialog(false, false);
                return;
            }
            default: {
                int defaultValue = PhoneEditFragment.DEFAULT_VALUE;
                // A failed check returns without closing, so the user can correct the value.
                if (phoneEditFragment.validate()) {
                    ResultListener resultListener = phoneEditFragment.resultListener;
                    if (resultListener != null) {
                        // The phone object is changed only when a result listener exists.
                        phoneEditFragment.phone.setValue(phoneEditFragment.valueView.getText().toString());
                        // Type 2 has its checkbox hidden in PhoneEditFragment, so the expression
                        // flag is forced off for it rather than read from a box the user cannot
                        // see.
                        if (phoneEditFragment.phone.getType() == 2)
                            phoneEditFragment.phone.setExpression(false);
                        else
                            phoneEditFragment.phone.setExpression(phoneEditFragment.expressionBox.isChecked());
                        resultListener.onEntitySelected2(phoneEditFragment.phone);
                    }
                    // Closes even with no listener, in which case the input is discarded.
                    phoneEditFragment.dismissDialog(false, false);
                    return;
                }
                return;
            }
        }
    }
}
