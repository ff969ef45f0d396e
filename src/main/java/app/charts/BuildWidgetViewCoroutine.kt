/*
 * Builds RemoteViews for one widget from the manager's parsers through the app's widget builder,
 * then runs WidgetPreviewCoroutine with them on the main dispatcher and returns its result.
 */
package app.charts

import android.widget.RemoteViews
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.models.Widget
import app.widgetui.ExtensionDialogListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BuildWidgetViewCoroutine(
    private val widget: Widget,
    private val viewFactory: ExtensionDialogListener,
    private val manager: TaskWidgetViewModel
) {
    suspend fun run(): Any? {
        val builder = App.services.getWidgetBuilder()
        val parsers = manager.parsers
        val views: RemoteViews = builder.buildWidgetViews(widget, parsers, false)
        // Only this hand-off switches to Main; the build above runs on the caller's dispatcher,
        // which is IO when started from ApplyWidgetCoroutine.
        return withContext(
            Dispatchers.Main,
            WidgetPreviewCoroutine(viewFactory, views, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
