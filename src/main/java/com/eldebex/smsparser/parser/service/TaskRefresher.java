package com.eldebex.smsparser.parser.service;

import app.widget.TaskRunner;
import app.database.EntityStore;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Task;

public final class TaskRefresher extends k2.i_2 implements Function2 {
    public final String taskId;

    public TaskRefresher(String taskId, Continuation continuation) {
        super(continuation);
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
        Task task = EntityStore.getInstance().getTask(id);
        taskRunner.execute(task);
        return Unit.INSTANCE;
    }
}
