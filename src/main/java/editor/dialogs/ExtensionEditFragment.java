/*
 * Edits two text values and two flags kept as parameters on an expression operand's extension.
 * onCreateContent reads the operand from the arguments, and bindViews finds the four inputs and
 * fills them from the extension when it exists. ExtensionEditClickListener writes them back on OK,
 * reading the public fields directly.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldebex.smsparser.parser.entities.models.ExpressionOperand;
import com.eldebex.smsparser.parser.entities.models.Parameter;

public class ExtensionEditFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Parcelable read from the arguments; the listener changes this object and hands it to the
     * result listener.
     */
    public ExpressionOperand operand;

    public EditText firstView;
    public EditText secondView;
    public CheckBox firstCheck;
    public CheckBox secondCheck;

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.extension_edit_layout;
        widthDp = 250;
        operand = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        firstView = rootView.findViewById(R.id.first_input);
        secondView = rootView.findViewById(R.id.second_input);

        firstCheck = rootView.findViewById(R.id.first_checkbox);
        secondCheck = rootView.findViewById(R.id.second_checkbox);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new ExtensionEditClickListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new ExtensionEditClickListener(this, 1));

        // Without an extension the inputs keep their layout defaults. Each parameter is checked on
        // its own, so an extension holding only some of keys 23 to 26 fills only those inputs.
        if (operand.getExtension() != null) {
            Parameter parameter1 = operand.getExtension().getParameter(23);
            if (parameter1 != null)
                firstView.setText(parameter1.getValue());
            Parameter parameter2 = operand.getExtension().getParameter(24);
            if (parameter2 != null)
                secondView.setText(parameter2.getValue());
            Parameter parameter3 = operand.getExtension().getParameter(25);
            // A flag counts as checked only when the stored value is exactly "1"; any other value
            // leaves the box unchecked.
            if (parameter3 != null)
                firstCheck.setChecked(parameter3.getValue().equals("1"));
            Parameter parameter4 = operand.getExtension().getParameter(26);
            if (parameter4 != null)
                secondCheck.setChecked(parameter4.getValue().equals("1"));
        }
    }
}
