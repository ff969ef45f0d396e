/*
 * Singleton Kotlin function reference whose invoke ignores its argument and returns a new
 * ParserSession; the constructor passes arity 1 and a Context-taking constructor signature as
 * reflection metadata.
 */
package app.widget;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

/**
 * Creates a new {@link ParserSession} for a given context.
 */
public final class SessionFactory extends FunctionReferenceImpl implements Function1 {
    public static final SessionFactory FACTORY = new SessionFactory(ParserSession.class);

    @Override
    public final Object invoke(Object p0) {
        return new ParserSession();
    }

    public SessionFactory(Class valueClass) {
        super(1, valueClass, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }
}
