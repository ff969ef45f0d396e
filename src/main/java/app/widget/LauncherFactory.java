package app.widget;

import android.content.Context;

import factory.ObjectFactoryBase;
import function.ContextFactory;
import runtime.KotlinIntrinsics;

public final class LauncherFactory extends ObjectFactoryBase implements ContextFactory {

    /**
     * Shared factory instance; every invoke call returns a new launcher.
     */
    public static final LauncherFactory CREATOR = new LauncherFactory(ForegroundServiceLauncher.class);

    public LauncherFactory(Class cls) {
        super(cls);
    }

    @Override
    public final Object invoke(Object context) {
        // The argument must be a non-null Context, and the new launcher is bound to it.
        Context context2 = (Context) context;
        KotlinIntrinsics.checkParameterNotNull(context2, "p0");

        ForegroundServiceLauncher launcher =  new ForegroundServiceLauncher();
                launcher.context = context2;

        return launcher;

    }
}
