/*
 * Click handler for both buttons of ColorPickerDialog, chosen by mode: 0 closes the dialog, and
 * any other value validates, reports the picker's colour and closes.
 */
package editor.dialogs;

import android.view.View;

public final class ColorPickerButtonListener implements View.OnClickListener {
    public final int mode;
    public final ColorPickerDialog view;

    public ColorPickerButtonListener(ColorPickerDialog view, int mode) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ColorPickerDialog dialog = this.view;
        switch (mode) {
            case 0: {
                int defaultMode = ColorPickerDialog.DEFAULT_MODE;
                dialog.dismiss();
                return;
            }
            default: {
                int defaultMode = ColorPickerDialog.DEFAULT_MODE;
                // If validation fails the dialog stays open; with no result listener the dialog
                // just closes without reporting.
                if (dialog.validate()) {
                    ResultListener listener = dialog.resultListener;
                    if (listener != null)
                        listener.onColorPicked(dialog.colorPicker.getColor());
                    dialog.dismiss();
                }
                return;
            }
        }
    }
}
