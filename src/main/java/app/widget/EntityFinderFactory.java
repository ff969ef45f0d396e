/*
 * Supplies EntityReferenceFinder instances for EntityReferenceFinder.PROVIDER: the shared creator
 * is a one-argument function whose invoke ignores its argument and returns a new finder on each
 * call.
 */
package app.widget;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class EntityFinderFactory extends FunctionReferenceImpl implements Function1 {
    public static final EntityFinderFactory creator = new EntityFinderFactory(EntityReferenceFinder.class);

    @Override
    public final Object invoke(Object obj) {
        return new EntityReferenceFinder();
    }

    public EntityFinderFactory(Class type) {
        super(1, type, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
