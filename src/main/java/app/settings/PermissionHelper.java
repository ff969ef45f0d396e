package app.settings;

import android.content.Context;

// Holds the context used for storage permission checks
public final class PermissionHelper {
    /**
     * Only carries a context. FileManager's permission checks get an instance from this provider.
     */
    public static final ManagerProvider PROVIDER = new ManagerProvider(6, 0);

    public Context context;
}
