package text;

import android.text.Editable;
import android.text.TextWatcher;

import app.parser.ui2.OperandEditFragment;

import com.eldebex.smsparser.parser.view.ColorPickerView;
import com.eldebex.smsparser.parser.view.DelayView;
import com.eldebex.smsparser.parser.view.ValueTypeFormatView;

/**
 * Follows the text of an input field, switched on kind: 3 refreshes the match preview of an
 * OperandEditFragment, 4 takes a typed ARGB hex colour into a ColorPickerView, 5 writes the delay
 * (parameter 7) and 6 the string value (parameter 22) into the view's extension.
 */
public final class ValueTextWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public ValueTextWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        String text = s.toString();
        switch (this.kind) {
            case 3: {
                OperandEditFragment fragment = (OperandEditFragment) this.target;
                // Without a message there is nothing to match against.
                if (fragment.message != null) {
                    fragment.updateValidation();
                }
                return;
            }
            case 4: {
                ColorPickerView picker = (ColorPickerView) this.target;
                int color;
                try {
                    color = (int) Long.parseLong(text, 16);
                } catch (NumberFormatException e) {
                    // An incomplete or invalid hex text leaves the colour as it is.
                    return;
                }
                // The wheel is updated without calling back, so the hex field is not rewritten.
                picker.colorView.updateColor(color);
                picker.colorPreview.setBackgroundColor(color);
                return;
            }
            case 5: {
                DelayView view = (DelayView) this.target;
                if (view.extension != null) {
                    view.extension.setParameter(7, text);
                }
                return;
            }
            default: {
                ValueTypeFormatView view = (ValueTypeFormatView) this.target;
                if (view.extension != null) {
                    view.extension.setParameter(22, text);
                }
            }
        }
    }
}
