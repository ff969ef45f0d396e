/*
 * Coroutine body that files a loaded batch of entities into an EntityViewModel and then wakes the
 * screen waiting on it. ParserHistory items go to historyEntities and Variable items to
 * variableEntities; any other type is dropped. Only the history list is sorted; then loaded is
 * set, and the pending listener, if there is one, is told once and cleared. It appends without
 * clearing, so the lists start empty only because loadEntities clears them before launching.
 */
package app.charts;

import kotlin.ResultKt;
import com.eldebex.smsparser.parser.entities.comparators.ParserHistoryComparator;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.ParserHistory;
import com.eldebex.smsparser.parser.entities.models.Variable;

import app.parser.fragment.DialogCallback;
import app.parser.fragment.ParserPagerFragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class EntitySorter extends SuspendLambda implements Function2<Object, Object, Object> {
    public final ArrayList $entities;
    public final EntityViewModel this$0;

    public EntitySorter(ArrayList $entities, EntityViewModel $receiver, Continuation continuation) {
        super(2, continuation);
        this.$entities = $entities;
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the coroutine was resumed with a failure; there is no suspension point, so
        // the body runs to completion in one call.
        ResultKt.throwOnFailure(obj);
        Iterator it = this.$entities.iterator();
        while (it.hasNext()) {
            BaseEntity entity = (BaseEntity) it.next();
            if (entity instanceof ParserHistory) {
                this.this$0.historyEntities.add(entity);
            } else if (entity instanceof Variable) {
                this.this$0.variableEntities.add(entity);
            }
        }
        // One sort after all inserts; e.g. input h2, v, h1 puts h2 then h1 in history and v in
        // variables, and the comparator then sets the final history order.
        Collections.sort(this.this$0.historyEntities, new ParserHistoryComparator());
        // Set before notifying, so the fragment sees loaded as true when it rebuilds its adapters.
        this.this$0.loaded = true;
        EntityListener listener = this.this$0.listener;
        if (listener != null) {
            // The cast throws ClassCastException for any EntityListener that is not a
            // DialogCallback.
            DialogCallback callback = (DialogCallback) listener;
            int kind = callback.kind;
            ParserPagerFragment fragment = callback.fragment;
            // every listener kind refreshes the fragment the same way
            switch (kind) {
                case 0: {
                    fragment.loadAdapters();
                    fragment.hideProgress();
                    break;
                }
                default: {
                    fragment.loadAdapters();
                    fragment.hideProgress();
                    break;
                }
            }
            // One-shot: a later batch notifies nobody unless a new listener is set.
            this.this$0.listener = null;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // Fresh instance for the given continuation, sharing the same batch and view model.
        return new EntitySorter(this.$entities, this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((EntitySorter) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
