package app.core;

import android.content.Context;

/**
 * The application's localized Context, set by App.onCreate before any other component reads it.
 */
public final class AppContextHolder {
    public static Context context;

    private AppContextHolder() {
    }

    public static Context getContext() {
        return context;
    }
}
