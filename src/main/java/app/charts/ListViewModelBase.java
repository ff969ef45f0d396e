/*
 * View model that owns a coroutine scope on the main dispatcher, backed by its own Job. The scope
 * is cancelled in onCleared before the superclass runs, so coroutines launched in it stop when the
 * view model is discarded.
 */
package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlinx.coroutines.CoroutineScopeKt.CoroutineScope;
import static kotlinx.coroutines.JobKt.Job;

public final class ListViewModelBase extends AndroidViewModel {
    public final CoroutineScope scope;

    public ListViewModelBase(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
        CompletableJob job = Job(null);
        MainCoroutineDispatcher context = Dispatchers.getMain();
        // getClass() acts only as a null check on the main dispatcher before the scope is built.
        context.getClass();
        this.scope = CoroutineScope(context.plus(job));
    }

    @Override
    protected void onCleared() {
        CoroutineScopeKt.cancel(scope, null);
        super.onCleared();
    }
}
