/*
 * Coroutine body that takes an already loaded list of items and shows it in a PhoneListFragment.
 * create makes a fresh copy bound to a new continuation, and invoke runs that copy's invokeSuspend
 * at once and returns Unit. invokeSuspend does all the work without suspending: it hides the
 * fragment's progress indicator, replaces its phones list with a new copy of the items, and sets a
 * fresh adapter over that list on the recycler view.
 */
package app.tasks2;

import app.ui.adapters.EntityAdapter;
import app.ui.adapters.ItemAdapter;
import recycler.BaseEntityAdapter;

import com.eldebex.smsparser.parser.view.EmptyRecyclerView;

import kotlin.coroutines.jvm.internal.SuspendLambda;

import kotlin.Unit;

import kotlinx.coroutines.CoroutineScope;

import kotlin.jvm.functions.Function2;

import java.util.ArrayList;

import kotlin.coroutines.Continuation;

public final class AdapterLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final PhoneListFragment owner;
    public final ArrayList items;

    public AdapterLoader(PhoneListFragment owner, ArrayList items, Continuation completion) {
        // Arity 2 matches the two arguments invoke receives: the scope and the continuation.
        super(2, completion);
        this.owner = owner;
        this.items = items;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new AdapterLoader(owner, items, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The new instance keeps the same owner and items; only the continuation differs.
        AdapterLoader loader = (AdapterLoader) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        PhoneListFragment fragment = owner;
        fragment.hideProgress();
        (fragment.phones = new ArrayList<>()).addAll(items);
        EmptyRecyclerView recyclerView;
        BaseEntityAdapter adapter;
        // The fragment's flag selects which adapter shows the loaded items
        if (fragment.useEntityAdapter) {
            fragment.entityAdapter = new EntityAdapter(fragment.getActivity(), fragment.recyclerView, fragment.phones, 0);
            recyclerView = fragment.recyclerView;
            adapter = fragment.entityAdapter;
        } else {
            fragment.itemAdapter = new ItemAdapter(fragment.getActivity(), null, fragment.recyclerView, fragment.phones);
            recyclerView = fragment.recyclerView;
            adapter = fragment.itemAdapter;
        }
        // Only one adapter is attached per run, and the adapter field of the other branch keeps
        // whatever value it had before.
        recyclerView.setAdapter(adapter);
        return Unit.INSTANCE;
    }
}
