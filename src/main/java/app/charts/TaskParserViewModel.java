/*
 * View model that splits the entities delivered by a loader into parsers and statistics, and tells
 * one waiting listener when that is done. onLoadComplete clears both lists, refills them by type,
 * sets loaded, and then calls loadCallback once, clearing it so a later load does not call it
 * again. saveTask is static and launches work on GlobalScope with the default dispatcher, so that
 * work is not tied to this view model's lifetime. The remaining members are plain getters and
 * setters over its fields.
 */
package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.loader.content.Loader;

import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.GlobalScope;
import app.listeners.RefreshListener;
import app.parser.loader.ParserEntityLoader;
import app.task.editor.ActionDispatcher;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;

import java.util.ArrayList;
import java.util.List;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlinx.coroutines.BuildersKt.launch;

public final class TaskParserViewModel extends AndroidViewModel implements Loader.OnLoadCompleteListener {
    public boolean loaded;
    public Task task;
    public final ArrayList parsers = new ArrayList();
    public final ArrayList statistics = new ArrayList();
    public final ArrayList tasks = new ArrayList();
    public ParserEntityLoader adapter;
    public RefreshListener loadCallback;
    public int parserCount;
    public int statisticCount;

    public TaskParserViewModel(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
    }

    public static void saveTask(Task task, ActionDispatcher dispatcher) {
        checkNotNullParameter(task, "task");
        // task is null-checked but dispatcher is not; launch returns at once without waiting for
        // the action.
        launch(GlobalScope.INSTANCE, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ProcessTaskAction(task, dispatcher, null));
    }

    @Override
    public final void onLoadComplete(Loader loader, Object data) {
        checkNotNullParameter(loader, "loader");
        // arrayList aliases parsers, so adding to it fills the field directly.
        ArrayList arrayList = this.parsers;
        arrayList.clear();
        this.statistics.clear();
        // A null data list fails here, after parsers and statistics have already been cleared.
        checkNotNull((List) data);
        List list = (List) data;
        
        // Entities that are neither Parser nor Statistic are skipped; this method does not touch
        // tasks.
        for (BaseEntity entity : (List<BaseEntity>) list) {
            if (entity instanceof Parser) {
                arrayList.add(entity);
            } else if (entity instanceof Statistic) {
                this.statistics.add(entity);
            }
        }
        // loaded is set before the callback, so a listener that checks it sees true.
        this.loaded = true;
        RefreshListener listener = this.loadCallback;
        if (listener != null) {
            listener.onRefresh();
            // The listener is cleared only after onRefresh returns; if onRefresh throws, the
            // listener stays set.
            this.loadCallback = null;
        }
    }

    public final Task getTask() {
        return this.task;
    }

    public final void setTask(Task task) {
        this.task = task;
    }

    public final int getParserCount() {
        return this.parserCount;
    }

    public final void setParserCount(int parserCount) {
        this.parserCount = parserCount;
    }

    public final int getStatisticCount() {
        return this.statisticCount;
    }

    public final void setStatisticCount(int statisticCount) {
        this.statisticCount = statisticCount;
    }

    public final ArrayList getStatistics() {
        return this.statistics;
    }

    public final ArrayList getTasks() {
        return this.tasks;
    }
}
