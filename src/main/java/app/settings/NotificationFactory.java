/*
 * Kotlin function object used by NotificationHelper.PROVIDER. It presents itself as a reference to
 * NotificationHelper's Context constructor, and invoke casts its argument to Context and stores it
 * on a new instance.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class NotificationFactory extends FunctionReferenceImpl implements Function1 {

    public static final NotificationFactory FACTORY = new NotificationFactory(NotificationHelper.class);

    public NotificationFactory(Class<?> objectType) {
        super(1, objectType, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        Context context = (Context) o;
        NotificationHelper notificationHelper = new NotificationHelper();
        notificationHelper.context = context;
        return notificationHelper;
    }
}
