package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import app.async.AsyncJob;
import app.async.DispatcherProvider;
import app.async.UiDispatcher;
import app.runtime.CoroutineContexts;

import static app.runtime.KotlinIntrinsics.checkParameter;
import static app.runtime.KotlinIntrinsics.newJob;
import static app.runtime.KotlinIntrinsics.scopeOf;

/**
 * Owns only a coroutine scope and holds no other state.
 */
public final class ListViewModelBase extends AndroidViewModel {
    public final kotlinx.coroutines.internal.c_2 scope;

    public ListViewModelBase(Application application) {
        super(application);
        checkParameter(application, "application");
        AsyncJob job = newJob();
        kotlinx.coroutines.scheduling.d_2 ioDispatcher = DispatcherProvider.background;
        UiDispatcher context = kotlinx.coroutines.internal.l_2.a;
        context.getClass();
        // scope pairs the context with its own new job.
        this.scope = scopeOf(CoroutineContexts.plus(context, job));
    }
}
