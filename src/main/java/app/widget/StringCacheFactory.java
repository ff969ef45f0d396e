/*
 * Turns a Context into a new StringCache; its shared creator is the factory StringCache.PROVIDER
 * is built from, and invoke expects its argument to be a Context.
 */
package app.widget;

import android.content.Context;

import kotlin.jvm.internal.FunctionReferenceImpl;
import kotlin.jvm.functions.Function1;

public final class StringCacheFactory extends FunctionReferenceImpl implements Function1 {
    public static final StringCacheFactory creator = new StringCacheFactory(StringCache.class);

    @Override
    public final Object invoke(Object obj) {
        Context context = (Context) obj;
        return new StringCache(context);
    }

    public StringCacheFactory(Class type) {
        super(1, type, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
