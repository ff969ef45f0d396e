/*
 * Kotlin function object used by IdCounter.PROVIDER. It acts as a one-argument reference to
 * IdCounter's constructor that takes a Context, and it sets that Context on a new instance.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class IdCounterFactory extends FunctionReferenceImpl implements Function1 {

    public static final IdCounterFactory FACTORY = new IdCounterFactory(IdCounter.class);

    public IdCounterFactory(Class<?> objectType) {
        super(1, objectType, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        Context context = (Context) o;
        IdCounter idCounter = new IdCounter();
        idCounter.context = context;
        return idCounter;
    }
}
