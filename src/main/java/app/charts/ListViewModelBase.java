package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import app.runtime.CoroutineContexts;

import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static app.runtime.KotlinIntrinsics.newJob;
import static app.runtime.KotlinIntrinsics.scopeOf;

/**
 * Owns only a coroutine scope and holds no other state.
 */
public final class ListViewModelBase extends AndroidViewModel {
    public final kotlinx.coroutines.internal.c_2 scope;

    public ListViewModelBase(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
        CompletableJob job = newJob();
        kotlinx.coroutines.scheduling.d_2 ioDispatcher = Dispatchers.background;
        MainCoroutineDispatcher context = kotlinx.coroutines.internal.l_2.a;
        context.getClass();
        // scope pairs the context with its own new job.
        this.scope = scopeOf(CoroutineContexts.plus(context, job));
    }
}
