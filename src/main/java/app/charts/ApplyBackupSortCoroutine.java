/*
 * Coroutine body that takes a list of backups, sorts it and shows it in a restore fragment's
 * recycler view. The fragment is reached through controller.target and is cast to
 * RestoreBackupFragment at each use. The body runs in one step. It reports to the host, rebuilds
 * items from backups, sorts them with BackupComparator, builds a ChoiceAdapter over a second list,
 * attaches it, and sets the adapter's listener last. create and invoke rebuild an instance with
 * the same controller and list for each run.
 */
package app.charts;

import kotlinx.coroutines.CoroutineScope;
import app.backup.RestoreBackupFragment;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import app.ui.adapters.ChoiceAdapter;
import app.widget.ViewHolderController;
import com.eldebex.smsparser.parser.entities.comparators.BackupComparator;

import java.util.ArrayList;
import java.util.Collections;

import static kotlin.ResultKt.throwOnFailure;

public final class ApplyBackupSortCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ViewHolderController controller;
    public final ArrayList backups;

    public ApplyBackupSortCoroutine(ViewHolderController holder, ArrayList list, Continuation continuation) {
        super(2, continuation);
        this.controller = holder;
        this.backups = list;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ApplyBackupSortCoroutine(this.controller, this.backups, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((ApplyBackupSortCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        throwOnFailure(obj);
        // A null controller skips all work, and the body completes with null rather than Unit.
        if (this.controller != null) {
            ((RestoreBackupFragment) this.controller.target).notifyHostBack();
            ((RestoreBackupFragment) this.controller.target).items = new ArrayList();
            ((RestoreBackupFragment) this.controller.target).items.addAll(this.backups);
            // Sorting happens on items, a new list filled from backups, so the caller's backups
            // list keeps its order.
            Collections.sort(((RestoreBackupFragment) this.controller.target).items, new BackupComparator());
            // items and the list given to the adapter are distinct ArrayList objects that hold the
            // same sorted elements.
            ArrayList copy = new ArrayList();
            copy.addAll(((RestoreBackupFragment) this.controller.target).items);
            RestoreBackupFragment fragment = (RestoreBackupFragment) this.controller.target;
            fragment.adapter = new ChoiceAdapter(0, fragment.getActivity(), ((RestoreBackupFragment) this.controller.target).recyclerView, copy);
            RestoreBackupFragment fragment2 = (RestoreBackupFragment) this.controller.target;
            fragment2.recyclerView.setAdapter(fragment2.adapter);
            RestoreBackupFragment fragment3 = (RestoreBackupFragment) this.controller.target;
            // This must come after the new ChoiceAdapter is assigned; otherwise the listener would
            // be set on the previous adapter object.
            fragment3.adapter.listener = fragment3.refreshListener;
            return Unit.INSTANCE;
        }
        return null;
    }
}
