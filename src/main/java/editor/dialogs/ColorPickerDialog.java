/*
 * Dialog that shows a colour picker preset to a colour from its arguments and returns the chosen
 * colour through ColorPickerButtonListener.
 */
package editor.dialogs;

import android.view.LayoutInflater;
import android.view.View;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.view.ColorPickerView;

public class ColorPickerDialog extends ActionDialogFragment {
    public static final int DEFAULT_MODE = 0;
    public ColorPickerView colorPicker;
    public int initialColor;

    @Override
    public final void onCreateContent(LayoutInflater layoutInflater) {
        this.layoutResId = R.layout.dialog_color_picker;
        this.widthDp = 400;
        // Read before super.onCreateContent, because that call runs bindViews, which applies
        // initialColor; arguments must be set, and a missing key yields 0.
        this.initialColor = getArguments().getInt("com.eldebex.smsparser.cleversms.extra.ENTITY");
        super.onCreateContent(layoutInflater);
    }

    @Override
    public final void bindViews() {
        this.colorPicker = (ColorPickerView) this.rootView.findViewById(R.id.color_picker_view);

        View cancelBtn = this.rootView.findViewById(R.id.button_cancel);
        cancelBtn.setOnClickListener(new ColorPickerButtonListener(this, 0));

        View okBtn = this.rootView.findViewById(R.id.button_ok);
        // Mode 1 means OK; both listeners replace the default one the base class put on the cancel
        // button.
        okBtn.setOnClickListener(new ColorPickerButtonListener(this, 1));

        this.colorPicker.setColor(this.initialColor);
    }
}
