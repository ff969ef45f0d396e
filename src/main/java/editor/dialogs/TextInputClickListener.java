/*
 * Handles the two buttons of TextInputFragment. Index 0 closes the dialog; any other index checks
 * validate and, on success, passes the input text to the result listener and closes.
 */
package editor.dialogs;

import android.view.View;

public final class TextInputClickListener implements View.OnClickListener {
    public final int index;
    public final TextInputFragment fragment;

    public TextInputClickListener(TextInputFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        TextInputFragment textInputFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = TextInputFragment.DEFAULT_VALUE;
                textInputFragment.dismissDialog(false, false);
                return;
            }
            default: {
                int defaultValue = TextInputFragment.DEFAULT_VALUE;
                // TextInputFragment does not override validate, so this is the check inherited
                // from ActionDialogFragment.
                if (textInputFragment.validate()) {
                    ResultListener resultListener = textInputFragment.resultListener;
                    if (resultListener != null) {
                        resultListener.onTextChosen(textInputFragment.inputView.getText().toString());
                    }
                    // Closes even when no result listener is set, dropping the text.
                    textInputFragment.dismissDialog(false, false);
                    return;
                }
                return;
            }
        }
    }
}
