package com.google.android.material.datepicker;

import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.ToggleButton;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import com.eldebex.smsparser.parser.R;
import com.eldebex.smsparser.parser.activity.BroadcastActivity;
import com.eldebex.smsparser.parser.activity.HelpActivity;
import com.eldebex.smsparser.parser.activity.ShortcutActivity;
import com.eldebex.smsparser.parser.entities.models.Task;

import app.backup.ExportFragment;
import app.backup.ParserListFragment;
import app.core.AppContextHolder;
import app.parser.ui2.ParserOptionsFragment;
import app.parser.ui2.RowEditCallbacks;
import app.parser.ui2.RowEditFragment;
import app.settings.ToastHelper;
import app.task.editor.TaskEditFragment;
import editor.dialogs.BaseDialogFragment;
import editor.dialogs.SimSelectionFragment;

/**
 * The app's shared click listener (an R8-merged class that kept this name). kind picks what owner
 * is: 4 HelpActivity, 5 ShortcutActivity, 6–9 dialogs, 10 ExportFragment, 11 the single-parser
 * backup, 12 ParserOptionsFragment, 13 RowEditFragment, 14 TaskEditFragment.
 */
public final class SharedClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;

    public SharedClickListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // Close button of the help page.
                ((HelpActivity) owner).finish();
                return;
            case 5: {
                // Add button: the chosen task becomes a launcher shortcut that runs it through
                // BroadcastActivity (ENTITY_ID), returned as the CREATE_SHORTCUT result.
                ShortcutActivity activity = (ShortcutActivity) owner;
                if (activity.adapter == null || activity.adapter.selectedPosition < 0) {
                    ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(2131886244);
                    return;
                }
                Task task = (Task) activity.items.get(activity.adapter.selectedPosition);
                Intent run = new Intent(activity, BroadcastActivity.class);
                run.setAction("android.intent.action.VIEW");
                run.putExtra("com.eldebex.smsparser.cleversms.extra.ENTITY_ID", task.getId());
                ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, task.getId())
                        .setShortLabel(task.getCaption())
                        .setIcon(IconCompat.createWithResource(activity, R.drawable.ic_launcher))
                        .setIntent(run)
                        .build();
                activity.setResult(-1, ShortcutManagerCompat.createShortcutResultIntent(activity, shortcut));
                activity.finish();
                return;
            }
            case 8:
                // OK of the SIM choice: the callback reads the checked slot, then the dialog closes.
                ((SimSelectionFragment) owner).selectionCallback.run();
                ((SimSelectionFragment) owner).dismiss();
                return;
            case 6:
            case 7:
            case 9:
                // OK of a message or dependents summary, and the cancel button of every dialog.
                ((BaseDialogFragment) owner).dismiss();
                return;
            case 10: {
                // Export button of the full backup: the document picker asks where to write it,
                // and TaggedHolder 26 exports to the picked place.
                ExportFragment fragment = (ExportFragment) owner;
                if (fragment.nameInput.validate()) {
                    fragment.filePickerLauncher.launch(createDocument(fragment.nameInput.getText().toString()));
                }
                return;
            }
            case 11: {
                // Export button of the single-parser backup; ViewHolderController 24 exports the
                // parser selected in the list.
                ParserListFragment fragment = (ParserListFragment) owner;
                if (fragment.parserAdapter == null || fragment.parserAdapter.selectedPosition < 0) {
                    ((ToastHelper) ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(2131886244);
                    return;
                }
                if (fragment.nameInput.validate()) {
                    fragment.importLauncher.launch(createDocument(fragment.nameInput.getText().toString()));
                }
                return;
            }
            case 12: {
                // The three re-parse mode toggles act as one radio group.
                ParserOptionsFragment fragment = (ParserOptionsFragment) owner;
                fragment.optionOneToggle.setChecked(view == fragment.optionOneToggle);
                fragment.optionTwoToggle.setChecked(view == fragment.optionTwoToggle);
                fragment.optionThreeToggle.setChecked(view == fragment.optionThreeToggle);
                return;
            }
            case 13: {
                // Back step of an operation row: how many parses back (0 = the latest) the row
                // reads. The chosen title goes into the text through RowEditCallbacks.
                RowEditFragment fragment = (RowEditFragment) owner;
                PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), view);
                for (int step = 0; step < 10; step++) {
                    popupMenu.getMenu().add(String.valueOf(step));
                }
                popupMenu.setOnMenuItemClickListener(new RowEditCallbacks(fragment));
                popupMenu.show();
                return;
            }
            default:
                // 14: the task's three parse-mode toggles, one checked at a time.
                ((TaskEditFragment) owner).selectOnly((ToggleButton) view);
        }
    }

    /** A save-as picker for a JSON backup named after the typed name. */
    private static Intent createDocument(String name) {
        Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("application/json");
        intent.putExtra("android.intent.extra.TITLE", name + ".json");
        return intent;
    }
}
