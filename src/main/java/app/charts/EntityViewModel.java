package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScopeKt;
import i2.i_2;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;

import i2.h_2;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import kotlinx.coroutines.MainCoroutineDispatcher;
import kotlinx.coroutines.CompletableJob;

/**
 * Holds history and variable lists that are filled asynchronously, and a listener told when they
 * are ready.
 */
public final class EntityViewModel extends AndroidViewModel {
    public EntityListener listener;
    public Parser parser;
    public final ContextScope scope;
    public final ArrayList historyEntities = new ArrayList<>();
    public final ArrayList variableEntities = new ArrayList<>();
    public boolean loaded;

    public EntityViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        CompletableJob job = i_2.d();
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        // The scope is bound to the main dispatcher, so work launched in it runs on the main
        // thread.
        this.scope = CoroutineScopeKt.CoroutineScope(h_2.v(mainDispatcher, job));
    }

    public final void loadEntities() {
        // Clears the lists and resets loaded before launching, because the load appends rather
        // than replaces.
        this.historyEntities.clear();
        this.variableEntities.clear();
        this.loaded = false;
        i_2.b0(this.scope, null, new ListLoadJob(this, null), 3);
    }
}
