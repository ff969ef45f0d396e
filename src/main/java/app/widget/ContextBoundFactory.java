package app.widget;

import android.content.Context;

import app.factory.ContextFactory;
import app.factory.base.ObjectFactoryBase;
import app.util.KotlinIntrinsics;

public final class ContextBoundFactory extends ObjectFactoryBase implements ContextFactory {
    public static final ContextBoundFactory INSTANCE = new ContextBoundFactory(TaskRunner.class);

    public ContextBoundFactory(Class cls) {
        super(cls);
    }

    /**
     * Returns a new TaskRunner bound to the given Context on every call; a null context fails the
     * parameter check.
     */
    @Override
    public final Object create(Object param) {
        Context context = (Context) param;
        KotlinIntrinsics.checkNotNullParameter(context, "p0");
        TaskRunner taskRunner = new TaskRunner();
        taskRunner.context = context;
        return taskRunner;
    }
}
