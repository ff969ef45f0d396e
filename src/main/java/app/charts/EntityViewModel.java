/*
 * Holds the history and variable entities for one screen and the coroutine scope that loads them.
 * loadEntities empties both lists and clears loaded, then launches a ListLoadJob; EntitySorter
 * fills the lists, sets loaded and fires the listener once.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;

import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CompletableJob;

public final class EntityViewModel extends AndroidViewModel {
    public EntityListener listener;
    public Parser parser;
    public final CoroutineScope scope;
    public final ArrayList historyEntities = new ArrayList<>();
    public final ArrayList variableEntities = new ArrayList<>();
    public boolean loaded;

    public EntityViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        CompletableJob job = JobKt.Job(null);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        // Main dispatcher plus a standalone Job: launched bodies run on the main thread, and
        // cancelling the job stops them all.
        this.scope = CoroutineScopeKt.CoroutineScope(mainDispatcher.plus(job));
    }

    @Override
    protected void onCleared() {
        // Cancels pending or running loads so none touch the lists after the view model is
        // cleared.
        CoroutineScopeKt.cancel(this.scope, null);
        super.onCleared();
    }

    public final void loadEntities() {
        this.historyEntities.clear();
        this.variableEntities.clear();
        // Reset before launching so readers never see a half-filled batch reported as loaded.
        this.loaded = false;
        BuildersKt.launch(this.scope, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ListLoadJob(this));
    }
}
