package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;

import com.eldebex.smsparser.parser.entities.models.Parser;

import java.util.ArrayList;

import i2.h_2;
import i2.i_2;
import kotlinx.coroutines.internal.ContextScope;
import kotlinx.coroutines.internal.MainDispatcherLoader;
import x2.MainCoroutineDispatcher;
import x2.j0_2;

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
        i_2.checkNotNullParameter(application, "application");
        j0_2 job = i_2.d();
        MainCoroutineDispatcher mainDispatcher = MainDispatcherLoader.dispatcher;
        // The scope is bound to the main dispatcher, so work launched in it runs on the main
        // thread.
        this.scope = i_2.CoroutineScope(h_2.v(mainDispatcher, job));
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
