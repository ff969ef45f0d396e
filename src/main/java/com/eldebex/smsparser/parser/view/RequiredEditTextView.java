/*
 * Text field that XML can mark as required and that is forced to a single line unless XML marks it
 * multiline; validate sets an error and returns false when a required field holds only whitespace.
 */
package com.eldebex.smsparser.parser.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.eldebex.smsparser.parser.R;

import androidx.appcompat.widget.AppCompatEditText;

public class RequiredEditTextView extends AppCompatEditText {

    public boolean required = false;

    public RequiredEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RequiredEditTextView, 0, 0);
        // required is the required flag and multiline the multi-line flag. Both default to false.
        required = a.getBoolean(R.styleable.RequiredEditTextView_required, false);
        boolean multiline = a.getBoolean(R.styleable.RequiredEditTextView_multiline, false);
        a.recycle();

        // Lines, minimum lines and maximum lines are all fixed at 1, so the field never grows
        // taller than one line.
        if (!multiline) {
            setSingleLine(true);
            setLines(1);
            setMinLines(1);
            setMaxLines(1);
        }
    }

    /**
     * The text is trimmed first, so "   " becomes "" and fails; a field that is not required
     * always passes.
     */
    public final boolean validate() {
        if (required) {
            String text = this.getText().toString().trim();
            if (text.equalsIgnoreCase("")) {
                this.setError(this.getResources().getString(R.string.validate));
                return false;
            }
        }
        return true;
    }

    public boolean getRequired() {
        return required;
    }
}
