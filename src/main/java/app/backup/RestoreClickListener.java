/*
 * Handles clicks on the restore tab, with behaviour chosen by action code. Code 0 opens the system
 * document picker. Code 1 restores the chosen backup using the tab's checkboxes as options. Any
 * other code asks for confirmation and then deletes the backup. The chosen backup is the
 * fragment's backup field when set, and otherwise the adapter's selected row in items. When
 * neither gives a backup, a toast is shown instead. A restore runs RestoreFromUriJob in the view
 * model's coroutine scope. A delete goes through ConfirmDialog with a DispatchCallback using
 * action 0.
 */
package app.backup;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import android.content.Intent;
import android.view.View;

import com.eldebex.smsparser.parser.entities.Restore;
import com.eldebex.smsparser.parser.entities.backup.Backup;

import editor.dialogs.ConfirmDialog;

import app.widget.TaggedHolder;

import app.settings.ToastHelper;

import app.ui.adapters.ChoiceAdapter;

import app.core.AppContextHolder;


import app.charts.ListViewModelBase;
import app.charts.RestoreFromUriJob;

public final class RestoreClickListener implements View.OnClickListener {
    public final int action;
    public final RestoreBackupFragment fragment;

    public RestoreClickListener(RestoreBackupFragment restoreBackupFragment, int action) {
        this.action = action;
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void onClick(View view) {
        Backup iBackup;
        RestoreBackupFragment restoreBackupFragment = this.fragment;
        int action = this.action;
        switch(action) {
            case 0: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
                intent.addCategory("android.intent.category.OPENABLE");
                intent.setType("*/*");
                restoreBackupFragment.pickFileLauncher.launch(intent);
                return;
            }
            case 1: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                // The backup field takes precedence over the list selection. A negative
                // selectedPosition, such as -1, means no row is selected, and iBackup stays null.
                iBackup = restoreBackupFragment.backup;
                if(iBackup == null) {
                    ChoiceAdapter backupAdapter = restoreBackupFragment.adapter;
                    if(backupAdapter != null) {
                        int position = backupAdapter.selectedPosition;
                        if(position >= 0) {
                            // selectedPosition must be a valid index into items, so the adapter
                            // and items have to describe the same list.
                            iBackup = (Backup)restoreBackupFragment.items.get(position);
                        }
                    }
                }
                // A null backup at this point skips the restore and falls through to a toast shown
                // from a string resource.
                if(iBackup != null) {
                    Restore restoreOptions = new Restore();
                    restoreOptions.filePath = iBackup.filePath;
                    // Type 1 backups read all seven full-restore checkboxes. Type 2 backups always
                    // restore parsers and read only the three type-2 checkboxes. Any other type
                    // sends just the file path and type, leaving every flag at Restore's defaults.
                    int backupType = iBackup.type;
                    restoreOptions.type = backupType;
                    if(backupType == 1) {
                        restoreOptions.restoreParsers = restoreBackupFragment.parsersCheck.isChecked();
                        restoreOptions.restoreHistory = restoreBackupFragment.parserHistoriesCheck.isChecked();
                        restoreOptions.restoreProfiles = restoreBackupFragment.profilesCheck.isChecked();
                        restoreOptions.restoreStatistics = restoreBackupFragment.statisticsCheck.isChecked();
                        restoreOptions.restoreWidgets = restoreBackupFragment.widgetsCheck.isChecked();
                        restoreOptions.restoreSettings = restoreBackupFragment.settingsCheck.isChecked();
                        restoreOptions.parseSms = restoreBackupFragment.messagesCheck.isChecked();
                    }
                    else if(backupType == 2) {
                        restoreOptions.restoreParsers = true;
                        restoreOptions.restoreHistory = restoreBackupFragment.historyOnlyCheck.isChecked();
                        restoreOptions.restoreAsNewParser = restoreBackupFragment.type2FirstCheck.isChecked();
                        restoreOptions.parseSms = restoreBackupFragment.type2SecondCheck.isChecked();
                    }
                    restoreBackupFragment.notifyHostRefresh();
                    ListViewModelBase session = restoreBackupFragment.viewModel;
                    // The job reads the backup's fileUri, while filePath travels inside the
                    // options. Completion is reported to the TaggedHolder created with tag 27.
                    RestoreFromUriJob job = new RestoreFromUriJob(iBackup.fileUri, restoreOptions, new TaggedHolder(27, restoreBackupFragment), session);
                    BuildersKt.launch(session.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, job);
                    return;
                }
                ((ToastHelper)ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(2131886559);
                return;
            }
            default: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                iBackup = restoreBackupFragment.backup;
                if(iBackup == null) {
                    ChoiceAdapter backupAdapter = restoreBackupFragment.adapter;
                    if(backupAdapter != null) {
                        int position = backupAdapter.selectedPosition;
                        if(position >= 0) {
                            iBackup = (Backup)restoreBackupFragment.items.get(position);
                        }
                    }
                }
                if(iBackup != null) {
                    ConfirmDialog confirmDialog = ConfirmDialog.newInstance(null);
                    // With action 0, DispatchCallback deletes the backup file and reloads the list
                    // only on confirm. Its onCancel does nothing, so dismissing the dialog leaves
                    // the backup in place.
                    confirmDialog.callback = new DispatchCallback(restoreBackupFragment, iBackup, 0);
                    confirmDialog.show(restoreBackupFragment.getActivity());
                    return;
                }
                ((ToastHelper)ToastHelper.PROVIDER.getInstance(AppContextHolder.context)).showResource(2131886559);
            }
        }
    }
}
