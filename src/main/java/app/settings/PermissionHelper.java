package app.settings;

import app.core.ContextProvider;

import android.content.Context;

// Holds the context used for storage permission checks
public final class PermissionHelper {
    /**
     * Only carries a context. FileManager's permission checks get an instance from this provider.
     */
    public static final ContextProvider<PermissionHelper> PROVIDER = new ContextProvider<>(PermissionHelperFactory.FACTORY);

    public Context context;
}
