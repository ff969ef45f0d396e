package checks;

import android.widget.CompoundButton;

import app.backup.ExportFragment;

/**
 * Checkbox listener of the export tab (kind 1, the parsers box): history can only be exported
 * with the parsers, so unchecking parsers disables and clears history.
 */
public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final ExportFragment fragment;

    public CheckedChangeDispatcher(int kind, ExportFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        this.fragment.historyCheckBox.setEnabled(checked);
        if (!checked) {
            this.fragment.historyCheckBox.setChecked(false);
        }
    }
}
