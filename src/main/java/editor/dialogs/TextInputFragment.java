/*
 * Plain text-entry dialog: onCreateContent reads the starting text from the arguments, and
 * bindViews shows it in the input and attaches TextInputClickListener to cancel and OK. Unlike
 * RequiredTextFragment, it keeps the parent's validation.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;
import android.widget.EditText;

public class TextInputFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public EditText inputView;

    public String initialText;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.text_edit_layout;
        widthDp = 250;
        // A missing argument gives null, and setText in bindViews then shows an empty input.
        initialText = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        inputView = rootView.findViewById(R.id.input);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new TextInputClickListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new TextInputClickListener(this, 1));

        inputView.setText(initialText);
    }
}
