/*
 * Handles the two buttons of EntityPickerFragment. Index 0 closes the dialog; any other index
 * validates, runs the fragment's selectionCallback and then closes.
 */
package editor.dialogs;

import android.view.View;

public final class PickerClickListener implements View.OnClickListener {
    public final int index;
    public final EntityPickerFragment fragment;

    public PickerClickListener(EntityPickerFragment fragment, int index) {
        this.index = index;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        int index = this.index;
        EntityPickerFragment entityPickerFragment = this.fragment;
        switch (index) {
            case 0: {
                int defaultValue = EntityPickerFragment.DEFAULT_VALUE;
                entityPickerFragment.dismissDialog(false, false);
                return;
            }
            default: {
                int defaultValue = EntityPickerFragment.DEFAULT_VALUE;
                // The callback runs before the dialog closes, so it can still read the fragment's
                // state. On failed validation nothing runs and the dialog stays open.
                if (entityPickerFragment.validate()) {
                    entityPickerFragment.selectionCallback.run();
                    entityPickerFragment.dismissDialog(false, false);
                    return;
                }
                return;
            }
        }
    }
}
