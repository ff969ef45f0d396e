/*
 * Reloads the restore fragment's backup list when run. Every branch of run calls reloadBackups, so
 * the action code passed in does not change the outcome.
 */
package app.backup;

public final class RefreshRunnable implements Runnable {
    public final int action;
    public final RestoreBackupFragment fragment;

    public RefreshRunnable(RestoreBackupFragment restoreBackupFragment, int action) {
        this.action = action;
        this.fragment = restoreBackupFragment;
    }

    @Override
    public final void run() {
        RestoreBackupFragment restoreBackupFragment = this.fragment;
        final int action = this.action;
        // Any action value, including a negative one, ends in reloadBackups. Giving one code its
        // own behaviour means changing only that code's branch.
        switch(action) {
            case 0: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                restoreBackupFragment.reloadBackups();
                return;
            }
            case 1: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                restoreBackupFragment.reloadBackups();
                return;
            }
            case 2: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                restoreBackupFragment.reloadBackups();
                return;
            }
            default: {
                int type = RestoreBackupFragment.DEFAULT_TYPE;
                restoreBackupFragment.reloadBackups();
                return;
            }
        }
    }
}
