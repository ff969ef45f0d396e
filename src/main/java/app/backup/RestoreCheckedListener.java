/*
 * Keeps the restore tab's parser-history checkbox in step with its parsers checkbox for one
 * backup. History is enabled and ticked only when parsers are ticked and the backup contains
 * parser histories. In every other case it is disabled and cleared.
 */
package app.backup;

import android.widget.CompoundButton;

import com.eldebex.smsparser.parser.entities.backup.Backup;

public final class RestoreCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final RestoreBackupFragment fragment;
    public final Backup backup;

    public RestoreCheckedListener(RestoreBackupFragment restoreBackupFragment, Backup iBackup) {
        this.fragment = restoreBackupFragment;
        this.backup = iBackup;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
        Backup iBackup = this.backup;
        RestoreBackupFragment restoreBackupFragment = this.fragment;
        // The state comes from parsersCheck itself, not from the checked argument, so the result
        // is the same whichever button fired. For example, with parsers ticked but
        // hasParserHistories false, history ends up disabled and cleared.
        if(restoreBackupFragment.parsersCheck.isChecked() && iBackup.hasParserHistories) {
            restoreBackupFragment.parserHistoriesCheck.setEnabled(true);
            restoreBackupFragment.parserHistoriesCheck.setChecked(true);
            return;
        }
        restoreBackupFragment.parserHistoriesCheck.setEnabled(false);
        restoreBackupFragment.parserHistoriesCheck.setChecked(false);
    }
}
