package app.settings;

import android.content.Context;

import p2.ContextFactory;
import q2.ObjectFactoryBase;

public final class NotificationFactory extends ObjectFactoryBase implements ContextFactory {

    public static final NotificationFactory FACTORY = new NotificationFactory(NotificationHelper.class);

    public NotificationFactory(Class<?> objectType) {
        super(objectType);
    }

    @Override
    public final Object create(Object o) {
        // The argument must be a Context, or the cast throws. The helper needs it to build
        // notifications.
        Context context = (Context) o;
        NotificationHelper notificationHelper = new NotificationHelper();
        notificationHelper.context = context;
        return notificationHelper;
    }
}
