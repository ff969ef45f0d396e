/*
 * Kotlin function object used by PermissionHelper.PROVIDER. It stands for PermissionHelper's
 * Context constructor, and invoke sets the given Context on a fresh instance that the permission
 * checks then read.
 */
package app.settings;

import android.content.Context;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionReferenceImpl;

public final class PermissionHelperFactory extends FunctionReferenceImpl implements Function1 {

    public static final PermissionHelperFactory FACTORY = new PermissionHelperFactory(PermissionHelper.class);

    public PermissionHelperFactory(Class<?> objectType) {
        super(1, objectType, "<init>", "<init>(Landroid/content/Context;)V", 0);
    }

    @Override
    public final Object invoke(Object o) {
        Context context = (Context) o;
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.context = context;
        return permissionHelper;
    }
}
