/*
 * Coroutine body that carries out one Task according to its type and reports output through an
 * ActionDispatcher wrapping the given callbacks. Types 1 and 2 evaluate the task expression with a
 * target and a default; 8 evaluates it alone; 11 formats the task; 4, 5, 6 and 10 go to the shared
 * TaskRunner. Any other type does nothing and still returns Unit.
 */
package app.charts;

import kotlin.jvm.internal.Intrinsics;
import kotlin.ResultKt;
import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Parameter;
import com.eldebex.smsparser.parser.entities.models.Task;

import app.task.editor.ActionDispatcher;
import app.widget.ActionCallback;
import app.widget.TaskRunner;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ProcessTaskAction extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Task $task;
    public final ActionCallback $callbacks;

    public ProcessTaskAction(Task $task, ActionCallback $callbacks, Continuation continuation) {
        super(2, continuation);
        this.$task = $task;
        this.$callbacks = $callbacks;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        TaskRunner taskRunner = App.services.getTaskRunner();
        // One dispatcher per run, built around the caller's callbacks, so every branch reports to
        // the same place.
        ActionDispatcher dispatcher = new ActionDispatcher(5, this.$callbacks);
        Task task = this.$task;
        Intrinsics.checkNotNullParameter(task, "task");
        int type = task.getType();
        String fallback = "";
        switch (type) {
            case 1:
            case 2: {
                Parameter parameter = task.getExtension().getParameter(6);
                // The target is empty when parameter 6 or its expression is missing; otherwise it
                // is that expression evaluated.
                String target = parameter != null && parameter.getExpression() != null
                        ? TaskRunner.evaluateExpression(parameter.getExpression(), null) : "";
                // Parameter 35's value is read only after hasParameter confirms it; otherwise the
                // empty fallback is used. E.g. a type-1 task with neither parameter dispatches an
                // empty target and its expression evaluated with an empty default.
                String defaultValue = task.getExtension().hasParameter(35)
                        ? task.getExtension().getParameter(35).getValue() : fallback;
                dispatcher.dispatchArgs(target, TaskRunner.evaluateExpression(task.getExtension().getExpression(), defaultValue));
                break;
            }
            case 4:
                taskRunner.playRingtone(task, dispatcher);
                break;
            case 5:
                taskRunner.vibrate(task, dispatcher);
                break;
            case 6:
                taskRunner.showNotification(task, dispatcher);
                break;
            case 8:
                // Evaluates with a null default, unlike types 1 and 2.
                dispatcher.dispatchArgs(TaskRunner.evaluateExpression(task.getExtension().getExpression(), null));
                break;
            case 10:
                taskRunner.openApp(task, dispatcher);
                break;
            case 11:
                dispatcher.dispatchArgs(TaskRunner.formatTask(task));
                break;
        }
        return Unit.INSTANCE;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ProcessTaskAction(this.$task, this.$callbacks, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ProcessTaskAction) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }
}
