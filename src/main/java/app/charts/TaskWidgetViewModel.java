/*
 * View model that sorts loader output into parsers, tasks and statistics for the widget editor,
 * and wakes the editor once loading is done. onLoadComplete clears all three lists, refills them
 * by runtime type and sets isChanged. If an editorListener is registered, it then calls
 * loadExpressions on that listener's editor and drops the listener, so each registration gets one
 * call. scope runs on the main dispatcher under its own Job.
 */
package app.charts;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.loader.content.Loader;

import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.MainCoroutineDispatcher;
import app.parser.loader.ParserEntityLoader;
import app.widgetui.ExtensionDialogListener;
import app.widgetui.WidgetEditorFragment;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;
import com.eldebex.smsparser.parser.entities.models.Task;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.util.ArrayList;
import java.util.List;

import static kotlin.jvm.internal.Intrinsics.checkNotNull;
import static kotlin.jvm.internal.Intrinsics.checkNotNullParameter;
import static kotlinx.coroutines.CoroutineScopeKt.CoroutineScope;
import static kotlinx.coroutines.JobKt.Job;

public final class TaskWidgetViewModel extends AndroidViewModel implements Loader.OnLoadCompleteListener {
    public boolean isLoaded;
    public boolean isChanged;
    public Widget widget;
    public ExtensionDialogListener editorListener;
    public final CoroutineScope scope;
    public final ArrayList parsers = new ArrayList();
    public final ArrayList tasks = new ArrayList();
    public final ArrayList statistics = new ArrayList();
    public ParserEntityLoader adapter;

    public TaskWidgetViewModel(Application application) {
        super(application);
        checkNotNullParameter(application, "application");
        CompletableJob job = Job(null);
        MainCoroutineDispatcher context = Dispatchers.getMain();
        // getClass() null-checks the main dispatcher before the scope is built from it plus the
        // job.
        context.getClass();
        this.scope = CoroutineScope(context.plus(job));
    }

    @Override
    public final void onLoadComplete(Loader loader, Object data) {
        checkNotNullParameter(loader, "loader");
        ArrayList arrayList = this.parsers;
        arrayList.clear();
        ArrayList arrayList2 = this.tasks;
        arrayList2.clear();
        this.statistics.clear();
        // A null data list throws here after all three lists were cleared, leaving them empty.
        checkNotNull((List) data);
        List list = (List) data;
        // Each list keeps the order of the loaded data; entities of any other type are dropped.
        for (BaseEntity baseEntity : (List<BaseEntity>) list) {
            if (baseEntity instanceof Parser) {
                arrayList.add(baseEntity);
            } else if (baseEntity instanceof Task) {
                arrayList2.add(baseEntity);
            } else if (baseEntity instanceof Statistic) {
                this.statistics.add(baseEntity);
            }
        }
        // isChanged, the flag the editor reads as loaded, is set before loadExpressions runs, so
        // the editor finds the lists filled and the flag true.
        this.isChanged = true;
        if (this.editorListener != null) {
            int requestCode = WidgetEditorFragment.REQUEST_CODE;
            this.editorListener.editor.loadExpressions();
            // The listener is dropped only after loadExpressions returns, so an exception there
            // leaves it registered.
            this.editorListener = null;
        }
    }
}
