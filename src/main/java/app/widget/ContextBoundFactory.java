/*
 * A Kotlin function object that turns a Context into a TaskRunner. invoke rejects a null argument
 * through checkNotNullParameter, builds the runner with its no-argument constructor and then sets
 * its context field. INSTANCE is the shared reference.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ContextBoundFactory extends FunctionReferenceImpl implements Function1 {
    public static final ContextBoundFactory INSTANCE = new ContextBoundFactory(TaskRunner.class);

    public ContextBoundFactory(Class cls) {
        super(1, cls, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object param) {
        Context context = (Context) param;
        Intrinsics.checkNotNullParameter(context, "p0");
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.context = context;
        return taskRunner;
    }
}
