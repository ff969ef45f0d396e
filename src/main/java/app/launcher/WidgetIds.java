package app.launcher;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;

import java.util.ArrayList;

/**
 * Ids of the home-screen widgets this app has placed, over all of its widget providers.
 */
public final class WidgetIds {
    private WidgetIds() {
    }

    /**
     * Returned as a list, so ORMLite's where().in() takes the ids one by one.
     */
    public static ArrayList<Integer> getWidgetIds(Context context) {
        ArrayList<Integer> ids = new ArrayList<>();
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        for (AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            if (info.provider.getPackageName().equals(context.getPackageName())) {
                for (int id : manager.getAppWidgetIds(info.provider)) {
                    ids.add(id);
                }
            }
        }
        return ids;
    }
}
