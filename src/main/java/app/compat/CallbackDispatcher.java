package app.compat;

import android.view.MenuItem;
import android.view.View;

import com.eldebex.smsparser.parser.entities.backup.Backup;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;

import app.backup.RestoreBackupFragment;
import app.ui.adapters.EntityAdapterListener;

import recycler.BaseEntityAdapter;

/**
 * Listener of the restore screen's backup list: a tapped backup shows the restore options that fit
 * its type.
 */
public final class CallbackDispatcher implements EntityAdapterListener {
    /**
     * The caller's listener kind; this class has a single behaviour.
     */
    public final int kind;
    public final RestoreBackupFragment fragment;

    public CallbackDispatcher(int kind, RestoreBackupFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(BaseEntityAdapter adapter, int position, MenuItem item, BaseEntity entity, View view) {
        RestoreBackupFragment.onClick(this.fragment, (Backup) entity);
    }
}
