/*
 * Coroutine body that restarts the parser-entity load for a TaskParserViewModel. It adds the
 * active subscriptions to tasks, detaches and halts any existing loader, and clears parsers,
 * statistics and loaded. It then creates a loader only if none exists, registers the view model
 * under a fresh id and starts loading, so the view model receives the results as its load-complete
 * listener.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import android.content.Context;
import android.os.Bundle;

import androidx.loader.content.Loader;

import app.core.AppContextHolder;
import app.core.ContextProvider;
import app.export.BackupFiles;
import app.parser.loader.ParserEntityLoader;
import app.settings.IdCounter;
import app.widget.SmsRepository;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class StartLoaderAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final TaskParserViewModel this$0;

    public StartLoaderAction(TaskParserViewModel $receiver, Continuation continuation) {
        super(2, continuation);
        this.this$0 = $receiver;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        BackupFiles.getCallLogRepository();
        // Appended, not replaced: tasks is not cleared here, so each run adds the subscriptions
        // again.
        this.this$0.tasks.addAll(SmsRepository.getActiveSubscriptions());
        if (this.this$0.adapter != null) {
            Loader parserEntityLoader = this.this$0.adapter;
            // Unregister first: Loader.registerListener rejects a second listener, so the later
            // register would throw if the old one stayed.
            parserEntityLoader.unregisterListener(this.this$0);
            Loader parserEntityLoader2 = this.this$0.adapter;
            Intrinsics.checkNotNull(parserEntityLoader2);
            // Cancel and stop so the old load cannot deliver results after the lists below are
            // cleared.
            parserEntityLoader2.cancelLoad();
            Loader parserEntityLoader3 = this.this$0.adapter;
            Intrinsics.checkNotNull(parserEntityLoader3);
            parserEntityLoader3.stopLoading();
        }
        this.this$0.parsers.clear();
        this.this$0.statistics.clear();
        this.this$0.loaded = false;
        Bundle bundle = new Bundle();
        // The bundle reaches the loader only when a new one is built below; an existing loader is
        // reused without it.
        bundle.putIntArray("com.eldebex.smsparser.cleversms.extra.ENTITY_ARRAY", new int[]{1, 9});
        if (this.this$0.adapter == null) {
            this.this$0.adapter = new ParserEntityLoader(this.this$0.getApplication(), bundle);
        }
        Loader parserEntityLoader4 = this.this$0.adapter;
        Intrinsics.checkNotNull(parserEntityLoader4);
        ContextProvider provider = IdCounter.PROVIDER;
        Context context = AppContextHolder.context;
        // If the shared context was never set, throws UninitializedPropertyAccessException before
        // any listener is registered.
        if (context == null) {
            Intrinsics.throwUninitializedPropertyAccessException("context");
            throw null;
        }
        // Each restart registers under a new id taken from IdCounter's nextId.
        parserEntityLoader4.registerListener(((IdCounter) provider.getInstance(context)).nextId(), this.this$0);
        Loader parserEntityLoader5 = this.this$0.adapter;
        Intrinsics.checkNotNull(parserEntityLoader5);
        parserEntityLoader5.startLoading();
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new StartLoaderAction(this.this$0, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StartLoaderAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
