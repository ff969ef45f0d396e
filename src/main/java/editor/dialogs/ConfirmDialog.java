/*
 * Yes/no dialog whose message and optional button labels come from its arguments and whose answer
 * goes to the public callback field through ConfirmButtonListener. Build it with a factory method,
 * set callback, then show it; bindViews reads the arguments, so a dialog created without them
 * fails there.
 */
package editor.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.eldebex.smsparser.parser.R;

public class ConfirmDialog extends ActionDialogFragment {
    public Button cancelButton;
    public ConfirmationCallback callback;
    public TextView messageView;
    public Button okButton;

    public ConfirmDialog() {
    }

    /**
     * Leaves the button labels out, so the layout's own texts are kept.
     */
    public static ConfirmDialog newInstance(String message) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", message);
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * A null label keeps the layout's text for that button; an empty string blanks it.
     */
    public static ConfirmDialog newInstanceWithButtons(String message, String okText, String cancelText) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putString("com.eldebex.smsparser.cleversms.extra.ENTITY", message);
        args.putString("com.eldebex.smsparser.cleversms.extra.TEXT_OK", okText);
        args.putString("com.eldebex.smsparser.cleversms.extra.TEXT_CANCEL", cancelText);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        this.layoutResId = R.layout.dialog_confirmation;
        this.widthDp = 350;
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        this.messageView = (TextView) this.rootView.findViewById(R.id.text_message);

        String message = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY");
        // A null or empty message keeps whatever text the layout defines.
        if (message != null && !message.isEmpty()) {
            this.messageView.setText(message);
        }

        this.okButton = (Button) this.rootView.findViewById(R.id.button_ok);
        this.cancelButton = (Button) this.rootView.findViewById(R.id.button_cancel);
        String okText = getArguments().getString("com.eldebex.smsparser.cleversms.extra.TEXT_OK");
        String cancelText = getArguments().getString("com.eldebex.smsparser.cleversms.extra.TEXT_CANCEL");

        if (okText != null) {
            this.okButton.setText(okText);
        }

        if (cancelText != null) {
            this.cancelButton.setText(cancelText);
        }

        // Binding runs after the base class set its default cancel listener, so these two
        // listeners replace it.
        this.okButton.setOnClickListener(new ConfirmButtonListener(this, 0));
        this.cancelButton.setOnClickListener(new ConfirmButtonListener(this, 1));
    }
}
