package app.widget;

import factory.ObjectFactoryBase;
import function.ContextFactory;

/**
 * create ignores its argument and returns a new EntityReferenceFinder on each call.
 */
public final class EntityFinderFactory extends ObjectFactoryBase implements ContextFactory {
    public static final EntityFinderFactory creator = new EntityFinderFactory(EntityReferenceFinder.class);

    @Override
    public final Object create(Object obj) {
        return new EntityReferenceFinder();
    }

    public EntityFinderFactory(Class type) {
        super(type);
    }
}
