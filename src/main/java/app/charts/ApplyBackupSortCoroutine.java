package app.charts;

import app.async.AsyncScope;
import app.backup.RestoreBackupFragment;
import app.coroutines.ContinuationImpl;
import app.coroutines.state.CoroutineState;
import app.functions.TwoArgFunction;
import app.lang.UnitValue;
import app.runtime.AsyncContinuation;
import app.ui.adapters.ChoiceAdapter;
import app.widget.ViewHolderController;
import com.eldebex.smsparser.parser.entities.comparators.BackupComparator;

import java.util.ArrayList;
import java.util.Collections;

import static app.runtime.KotlinIntrinsics.throwOnFailure;

/**
 * Replaces the restore fragment's items with a sorted copy of the given backups and installs a new
 * adapter.
 */
public final class ApplyBackupSortCoroutine extends ContinuationImpl implements TwoArgFunction {
    public final ViewHolderController controller;
    public final ArrayList backups;

    public ApplyBackupSortCoroutine(ViewHolderController holder, ArrayList list, AsyncContinuation continuation) {
        super(continuation);
        this.controller = holder;
        this.backups = list;
    }

    @Override
    public final AsyncContinuation create(Object obj, AsyncContinuation continuation) {
        return new ApplyBackupSortCoroutine(this.controller, this.backups, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ApplyBackupSortCoroutine) create((AsyncScope) scope, (AsyncContinuation) completion)).invokeSuspend(UnitValue.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineState coroutineSuspended = CoroutineState.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // Without a controller nothing changes, and the result is null rather than Unit.
        if (this.controller != null) {
            ((RestoreBackupFragment) this.controller.target).notifyHostBack();
            ((RestoreBackupFragment) this.controller.target).items = new ArrayList();
            ((RestoreBackupFragment) this.controller.target).items.addAll(this.backups);
            // items is a freshly built list, so this sort never reorders the caller's backups
            // list. The order comes from BackupComparator.
            Collections.sort(((RestoreBackupFragment) this.controller.target).items, new BackupComparator());
            // The adapter gets its own copy, so later changes to items do not alter the list it
            // displays.
            ArrayList copy = new ArrayList();
            copy.addAll(((RestoreBackupFragment) this.controller.target).items);
            RestoreBackupFragment fragment = (RestoreBackupFragment) this.controller.target;
            fragment.adapter = new ChoiceAdapter(0, fragment.q(), ((RestoreBackupFragment) this.controller.target).recyclerView, copy);
            RestoreBackupFragment fragment2 = (RestoreBackupFragment) this.controller.target;
            fragment2.recyclerView.setAdapter(fragment2.adapter);
            RestoreBackupFragment fragment3 = (RestoreBackupFragment) this.controller.target;
            // The adapter is new on every run, so its listener has to be set again each time.
            fragment3.adapter.listener = fragment3.refreshListener;
            return UnitValue.INSTANCE;
        }
        return null;
    }
}
