package app.widget;

import android.content.Context;

import factory.ObjectFactoryBase;
import function.ContextFactory;

/**
 * create casts its argument to Context and returns a new StringCache bound to it. Any other
 * argument type throws ClassCastException.
 */
public final class StringCacheFactory extends ObjectFactoryBase implements ContextFactory {
    public static final StringCacheFactory creator = new StringCacheFactory(StringCache.class);

    @Override
    public final Object create(Object obj) {
        Context context = (Context) obj;
        return new StringCache(context);
    }

    public StringCacheFactory(Class type) {
        super(type);
    }
}
