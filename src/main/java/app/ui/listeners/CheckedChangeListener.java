package app.ui.listeners;

import android.view.View;
import android.widget.CompoundButton;

import app.parser.ui2.RowEditFragment;

/**
 * Operation check box of the row editor (kind 2): the back-step setting shows only for operation
 * rows, and unchecking resets it to "0", as a non-operation row is saved with back step 0.
 */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int kind;
    public final RowEditFragment fragment;

    public CheckedChangeListener(int kind, RowEditFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean checked) {
        if (checked) {
            fragment.operationContainer.setVisibility(View.VISIBLE);
        } else {
            fragment.operationContainer.setVisibility(View.GONE);
            fragment.backStepText.setText("0");
        }
    }
}
