package app.settings;

import android.content.Context;

import p2.ContextFactory;
import q2.ObjectFactoryBase;

public final class ToastHelperFactory extends ObjectFactoryBase implements ContextFactory {

    public static final ToastHelperFactory FACTORY = new ToastHelperFactory(ToastHelper.class);

    public ToastHelperFactory(Class<?> objectType) {
        super(objectType);
    }

    @Override
    public final Object create(Object o) {
        // The argument must be a Context, or the cast throws. The toasts are created with it.
        Context context = (Context) o;
        ToastHelper toastHelper = new ToastHelper();
        toastHelper.context = context;
        return toastHelper;
    }
}
