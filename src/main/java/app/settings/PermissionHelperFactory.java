package app.settings;

import android.content.Context;

import p2.ContextFactory;
import q2.ObjectFactoryBase;

public final class PermissionHelperFactory extends ObjectFactoryBase implements ContextFactory {

    public static final PermissionHelperFactory FACTORY = new PermissionHelperFactory(PermissionHelper.class);

    public PermissionHelperFactory(Class<?> objectType) {
        super(objectType);
    }

    @Override
    public final Object create(Object o) {
        // The argument must be a Context, or the cast throws. The storage permission checks in
        // FileManager use it.
        Context context = (Context) o;
        PermissionHelper permissionHelper = new PermissionHelper();
        permissionHelper.context = context;
        return permissionHelper;
    }
}
