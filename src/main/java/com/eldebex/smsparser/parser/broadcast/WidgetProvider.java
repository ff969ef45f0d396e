package com.eldebex.smsparser.parser.broadcast;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;

import app.database.EntityStore;
import app.widget.WidgetBuilder;

import com.eldebex.smsparser.parser.domain.App;
import com.eldebex.smsparser.parser.entities.models.Widget;

import java.util.List;

/**
 * The home-screen widget. An update rebuilds each widget from its stored design (a widget not yet
 * configured in WidgetActivity has none and stays as it is). A widget removed from the home screen
 * is soft-deleted, so it moves to the deleted tab of the widget list and can be restored.
 */
public class WidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetBuilder builder = App.services.getWidgetBuilder();
        for (int appWidgetId : appWidgetIds) {
            builder.refreshWidget(appWidgetId);
        }
    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        EntityStore store = EntityStore.getInstance();
        for (int appWidgetId : appWidgetIds) {
            try {
                List widgets = store.getWidgetDao().queryBuilder().where()
                        .eq(Widget.ID_WIDGET_FIELD_NAME, appWidgetId).and()
                        .eq(Widget.DELETED_FIELD_NAME, Boolean.FALSE).query();
                for (Object widget : widgets) {
                    ((Widget) widget).setDeleted(true);
                    store.save((Widget) widget);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
