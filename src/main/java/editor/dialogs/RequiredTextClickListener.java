/*
 * Handles the two buttons of RequiredTextFragment. Index 0 closes the dialog. Any other index runs
 * the fragment's validate, which flags empty required fields, and only on success sends the input
 * text to the result listener and closes.
 */
package editor.dialogs;

import android.view.View;

public final class RequiredTextClickListener implements View.OnClickListener {
    public final int index;
    public final RequiredTextFragment fragment;

    public RequiredTextClickListener(RequiredTextFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        RequiredTextFragment requiredTextFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = RequiredTextFragment.DEFAULT_VALUE;
                requiredTextFragment.dismissDialog(false, false);
                return;
            }
            default: {
                int defaultValue = RequiredTextFragment.DEFAULT_VALUE;
                // When a required field is empty, validate returns false and this returns with the
                // dialog still open and the error shown.
                if (requiredTextFragment.validate()) {
                    ResultListener resultListener = requiredTextFragment.resultListener;
                    if (resultListener != null) {
                        resultListener.onTextChosen(requiredTextFragment.inputView.getText().toString());
                    }
                    // Closes after a successful check even when no listener is set.
                    requiredTextFragment.dismissDialog(false, false);
                    return;
                }
                return;
            }
        }
    }
}
