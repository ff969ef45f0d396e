/*
 * Function reference to ForegroundServiceLauncher's one-Context constructor, serving as
 * ForegroundServiceLauncher.PROVIDER's factory. invoke casts its argument to Context, rejects
 * null, and returns a new launcher with that context set.
 */
package app.widget;

import kotlin.jvm.internal.Intrinsics;
import android.content.Context;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class LauncherFactory extends FunctionReferenceImpl implements Function1 {

    public static final LauncherFactory CREATOR = new LauncherFactory(ForegroundServiceLauncher.class);

    public LauncherFactory(Class cls) {
        super(1, cls, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object context) {
        Context context2 = (Context) context;
        Intrinsics.checkNotNullParameter(context2, "p0");

        ForegroundServiceLauncher launcher =  new ForegroundServiceLauncher();
                launcher.context = context2;

        return launcher;

    }
}
