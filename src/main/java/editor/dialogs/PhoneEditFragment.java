/*
 * Edits one phone entity: a text value and an expression flag. newInstance puts the phone under
 * the entity key, and onCreateContent reads it back. bindViews fills the input and checkbox, and
 * PhoneEditClickListener writes the changes back on OK.
 */
package editor.dialogs;

import com.eldebex.smsparser.parser.R;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.eldebex.smsparser.parser.entities.models.Phone;

public class PhoneEditFragment extends ActionDialogFragment {
    public static final int DEFAULT_VALUE = 0;

    /**
     * Read from the arguments; the click listener changes this object directly.
     */
    public Phone phone;

    public EditText valueView;
    public CheckBox expressionBox;

    public static PhoneEditFragment newInstance(Phone e) {
        PhoneEditFragment fragment = new PhoneEditFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY", e);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void onCreateContent(LayoutInflater inflater) {
        layoutResId = R.layout.email_edit_layout;
        widthDp = 250;
        phone = getArguments().getParcelable("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(inflater);
    }

    @Override
    public final void bindViews() {
        valueView = rootView.findViewById(R.id.input);
        expressionBox = rootView.findViewById(R.id.checkbox);

        rootView.findViewById(R.id.cancel_button).setOnClickListener(new PhoneEditClickListener(this, 0));

        rootView.findViewById(R.id.ok_button).setOnClickListener(new PhoneEditClickListener(this, 1));

        // The inputs start from the phone's current value and flag, so pressing OK without edits
        // writes back the same value.
        valueView.setText(phone.getValue());
        expressionBox.setChecked(phone.isExpression());
        // Type 2 hides the expression checkbox, and the click listener matches this by forcing the
        // flag off for that type.
        if (phone.getType() == 2)
            expressionBox.setVisibility(View.GONE);
    }
}
