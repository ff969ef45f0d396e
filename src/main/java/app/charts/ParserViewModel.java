/*
 * Holds the statistics and parsers that a Loader delivers, and runs parser work one item at a
 * time. enqueueParser and processNextParser are synchronized on the view model and share
 * parserBusy and parserQueue: a queued parser starts a ParserSwapJob on the default dispatcher
 * only when no parser is in progress. When processNextParser finds the queue empty, it clears the
 * busy flag and fires pendingJob once. fetchEntity and fetchHistory block the calling thread with
 * runBlocking until SaveEntityJob or EntityFlushJob finish. After a load completes, loadCallback
 * is fired once and cleared.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.JobKt;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.loader.content.Loader;

import app.parser.loader.ParserEntityLoader;
import app.parser.ui2.RowEditCallbacks;
import app.parser.ui2.RowEditFragment;
import com.eldebex.smsparser.parser.entities.StepInfo;
import com.eldebex.smsparser.parser.entities.models.BaseEntity;
import com.eldebex.smsparser.parser.entities.models.Parser;
import com.eldebex.smsparser.parser.entities.models.Statistic;

import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.CoroutineDispatcher;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.MainCoroutineDispatcher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public final class ParserViewModel extends AndroidViewModel implements Loader.OnLoadCompleteListener {
    public final ArrayList statistics;
    public final ArrayList parsers;
    /**
     * Becomes true after the first load completes and is never reset here.
     */
    public boolean loaded;
    public final CoroutineScope scope;
    public final LinkedBlockingQueue parserQueue;
    public Parser parser;
    /**
     * True from the launch of a parser job until a later processNextParser call finds the queue
     * empty.
     */
    private boolean parserBusy;

    public StepInfo stepInfo;
    /**
     * One-shot listener, run and cleared the next time the queue is found empty.
     */
    public Callback pendingJob;
    public RowEditCallbacks loadCallback;
    public ParserEntityLoader importer;

    public ParserViewModel(Application application) {
        super(application);
        Intrinsics.checkNotNullParameter(application, "application");
        // The scope has its own parent Job and the main dispatcher, so launches that pick
        // Dispatchers.Default still run as children of this Job.
        Job job = JobKt.Job(null);
        MainCoroutineDispatcher mainDispatcher = Dispatchers.getMain();
        this.scope = CoroutineScopeKt.CoroutineScope(mainDispatcher.plus(job));
        this.statistics = new ArrayList();
        this.parsers = new ArrayList();
        this.parserQueue = new LinkedBlockingQueue();
    }

    @Override
    public final void onLoadComplete(Loader loader, Object obj) {
        List list = (List) obj;
        Intrinsics.checkNotNullParameter(loader, "loader");
        // Both lists are cleared before refilling, so each load replaces the previous contents;
        // entities that are neither Statistic nor Parser are dropped.
        this.statistics.clear();
        this.parsers.clear();
        // A null load result throws NullPointerException here, after the lists have already been
        // cleared.
        Intrinsics.checkNotNull(list);
        Iterator it = list.iterator();
        while (true) {
            if (!it.hasNext()) {
                break;
            }
            BaseEntity baseEntity = (BaseEntity) it.next();
            if (baseEntity instanceof Statistic) {
                this.statistics.add(baseEntity);
            } else if (baseEntity instanceof Parser) {
                this.parsers.add(baseEntity);
            }
        }
        this.loaded = true;
        RowEditCallbacks rowEditFragmentCallbacks = this.loadCallback;
        if (rowEditFragmentCallbacks != null) {
            int viewState = RowEditFragment.viewState;
            // The callback is cleared after use, so a later load does not fire it again.
            rowEditFragmentCallbacks.owner.setupExpression();
            this.loadCallback = null;
        }
    }

    public final BaseEntity fetchEntity(BaseEntity baseEntity) {
        Intrinsics.checkNotNullParameter(baseEntity, "entity");
        // An interrupt while waiting is rethrown unchecked, as Kotlin's runBlocking does.
        try {
            // Blocks the caller until SaveEntityJob completes and casts its result to BaseEntity.
            return (BaseEntity) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new SaveEntityJob(this, baseEntity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    // Handles queued parsers one at a time; once the queue is empty the pending callback is notified
    public final synchronized void processNextParser() {
        // poll does not wait; it returns null at once when the queue is empty.
        Parser mParser = (Parser) this.parserQueue.poll();
        if (mParser != null) {
            this.parserBusy = true;
            BuildersKt.launch(this.scope, Dispatchers.getDefault(), CoroutineStart.DEFAULT, new ParserSwapJob(this, mParser));
        } else {
            this.parserBusy = false;
            Callback callback = this.pendingJob;
            if (callback != null) {
                // The callback runs before it is cleared, so it still sees itself as pendingJob
                // during the call.
                callback.onDone();
                this.pendingJob = null;
            }
        }
    }

    public final synchronized void enqueueParser(Parser parser) {
        Intrinsics.checkNotNullParameter(parser, "parser");
        // A parser added while another is being handled waits in the queue until that one is done.
        this.parserQueue.add(parser);
        // If the queue was empty and nothing was running, the new parser starts at once; if a
        // parser is busy, it waits for a later processNextParser call.
        if (!this.parserBusy) {
            processNextParser();
        }
    }

    public final ArrayList fetchHistory(BaseEntity baseEntity) {
        Intrinsics.checkNotNullParameter(baseEntity, "entity");
        try {
            // Blocks the caller until EntityFlushJob completes and casts its result to ArrayList.
            return (ArrayList) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, new EntityFlushJob(this, baseEntity));
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }
}
