package app.widget;

import app.function.ContextFactory;
import app.reference.ObjectFactoryBase;

/**
 * Creates a new {@link ParserSession} for a given context.
 */
public final class SessionFactory extends ObjectFactoryBase implements ContextFactory {
    /**
     * Shared instance whose value class is ParserSession.
     */
    public static final SessionFactory FACTORY = new SessionFactory(ParserSession.class);

    /**
     * The argument is ignored, and every call returns a fresh ParserSession.
     */
    @Override
    public final Object create(Object p0) {
        return new ParserSession();
    }

    public SessionFactory(Class valueClass) {
        super(valueClass);
    }
}
