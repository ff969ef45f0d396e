/*
 * Kotlin function object used by ToastHelper.PROVIDER. It is marked as a reference to
 * ToastHelper's Context constructor and fills the context field of a new instance with its
 * argument.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class ToastHelperFactory extends FunctionReferenceImpl implements Function1 {

    public static final ToastHelperFactory FACTORY = new ToastHelperFactory(ToastHelper.class);

    public ToastHelperFactory(Class<?> objectType) {
        super(1, objectType, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        Context context = (Context) o;
        ToastHelper toastHelper = new ToastHelper();
        toastHelper.context = context;
        return toastHelper;
    }
}
