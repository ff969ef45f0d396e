/*
 * Serves RowEditFragment in two roles: as the result of a save, it hides the progress indicator
 * and shows the returned message; as the back-step popup listener, it copies the chosen item's
 * title into backStepText.
 */
package app.parser.ui2;

import editor.dialogs.MessageFragment;

import android.view.MenuItem;

import app.charts.StringCallback;

import com.eldebex.smsparser.parser.R;

import android.widget.PopupMenu;

/**
 * Callback-ответы RowEditFragment: сохранение правила и выбор меню возврата (step-back).
 */
public final class RowEditCallbacks implements StringCallback, PopupMenu.OnMenuItemClickListener {

    public final RowEditFragment owner;

    public RowEditCallbacks(RowEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(String message) {
        owner.hideProgress();
        String text = message;
        // An empty message is replaced by the localized success text, so a save that returns no
        // message still shows a confirmation.
        if (text.isEmpty()) {
            text = owner.requireActivity().getResources().getString(R.string.info_op_success);
        }
        MessageFragment dialog = MessageFragment.newInstance(text);
        dialog.show(owner.requireActivity());
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        owner.backStepText.setText(item.getTitle());
        return true;
    }
}
