/*
 * Coroutine body that loads a Task by the captured id from EntityStore and passes the entity to
 * the shared TaskRunner. Nothing here catches exceptions, so any exception from the load or the
 * run goes to the coroutine's caller.
 */
package com.eldebex.smsparser.parser.service;

import app.widget.TaskRunner;
import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Task;

public final class TaskRefresher extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String taskId;

    public TaskRefresher(String taskId, Continuation continuation) {
        super(2, continuation);
        this.taskId = taskId;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TaskRefresher(this.taskId, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((TaskRefresher) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        TaskRunner taskRunner = App.services.getTaskRunner();
        String id = this.taskId;
        // ExtensionBinder.runTask passes only an id to the launcher; this one passes the loaded
        // entity, as returned, to TaskRunner.runTask.
        Task task = EntityStore.getInstance().getTask(id);
        taskRunner.runTask(task);
        return Unit.INSTANCE;
    }
}
