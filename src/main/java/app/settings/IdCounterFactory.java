package app.settings;

import android.content.Context;

import p2.ContextFactory;
import q2.ObjectFactoryBase;

public final class IdCounterFactory extends ObjectFactoryBase implements ContextFactory {

    public static final IdCounterFactory FACTORY = new IdCounterFactory(IdCounter.class);

    public IdCounterFactory(Class<?> objectType) {
        super(objectType);
    }

    @Override
    public final Object create(Object o) {
        // The argument must be a Context, or the cast throws. The counter reads its preferences
        // through it.
        Context context = (Context) o;
        IdCounter idCounter = new IdCounter();
        idCounter.context = context;
        return idCounter;
    }
}
