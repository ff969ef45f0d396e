/*
 * Hands out increasing int ids that persist across restarts in a private SharedPreferences file.
 */
package app.settings;

import app.core.ContextProvider;

import android.content.Context;
import android.content.SharedPreferences;

public final class IdCounter {
    public static final ContextProvider<IdCounter> PROVIDER = new ContextProvider<>(IdCounterFactory.FACTORY);
    public Context context;

    /**
     * Returns the stored value and saves it plus one, so the first call returns 100 and stores
     * 101. Once the stored value passes 1000000 it returns 100 again.
     */
    public final int nextId() {
        SharedPreferences settings = context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE);
        int lastId = settings.getInt("IntValue", 100);
        // Start over from the default once the counter grows too large
        if (lastId > 1000000) {
            lastId = 100;
        }
        SharedPreferences.Editor editor = settings.edit();
        editor.putInt("IntValue", lastId + 1);
        editor.apply();
        return lastId;
    }
}
