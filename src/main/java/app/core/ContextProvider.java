package app.core;

import android.content.Context;

import kotlin.jvm.functions.Function1;

/**
 * Creates one instance per process on first use, from the application Context of the first
 * caller.
 */
public class ContextProvider<T> {
    private final Function1<Object, Object> creator;
    private volatile T instance;

    public ContextProvider(Function1 creator) {
        this.creator = creator;
    }

    @SuppressWarnings("unchecked")
    public final T getInstance(Context context) {
        T result = instance;
        if (result == null) {
            synchronized (this) {
                result = instance;
                if (result == null) {
                    result = (T) creator.invoke(context);
                    instance = result;
                }
            }
        }
        return result;
    }
}
