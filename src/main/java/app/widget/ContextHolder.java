/*
 * Wraps one Android Context in a public final field that the constructor sets.
 */
package app.widget;

import android.content.Context;

public final class ContextHolder {
    public final Context context;

    public ContextHolder(Context context) {
        this.context = context;
    }
}
