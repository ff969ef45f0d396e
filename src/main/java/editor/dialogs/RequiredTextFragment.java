/*
 * Single-line text dialog whose OK button refuses empty required fields. onCreateContent reads the
 * starting text, and bindViews fills the input and attaches RequiredTextClickListener. validate is
 * what that listener calls before it passes the text on.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.EditText;

import com.eldebex.smsparser.parser.view.RequiredEditTextView;

import java.util.ArrayList;

public class RequiredTextFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    public EditText inputView;

    public String initialText;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.required_text_edit_layout;
        widthDp = 250;
        initialText = getArguments().getString("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    /**
     * Checks every required field instead of stopping at the first failure, so all empty ones show
     * an error at once. Filled fields have their error cleared, so a corrected field stops showing
     * a stale message. Only an empty string fails, so a field holding just spaces passes. With no
     * required fields the result is true.
     */
    @Override
    public final boolean validate() {
        ArrayList<RequiredEditTextView> fields =
                collectRequiredFields((ViewGroup) rootView);
        boolean passed = true;
        for ( int i = 0; i < fields.size(); i++) {
            RequiredEditTextView field = fields.get(i);
            if (field.getText().toString().equalsIgnoreCase("")) {
                field.setError(getResources().getString(R.string.value_required));
                passed = false;
            } else
                field.setError(null);
        }

        return passed;
    }

    @Override
    public final void bindViews() {
        inputView = rootView.findViewById(R.id.input);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new RequiredTextClickListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new RequiredTextClickListener(this, 1));

        inputView.setText(initialText);
    }
}
