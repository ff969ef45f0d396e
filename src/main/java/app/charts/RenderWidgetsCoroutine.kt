/*
 * Recomputes row results for each parser held by the manager, then rebuilds each widget's
 * RemoteViews from those parsers and reports the widget to the listener on the main dispatcher.
 */
package app.charts

import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.Widget
import app.input.ActionListener2
import app.widget.ExpressionRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RenderWidgetsCoroutine(
    private val manager: TaskWidgetViewModel,
    private val widgets: ArrayList<Widget>,
    private val listener: ActionListener2
) {
    suspend fun run() {
        val processor = ExpressionRenderer()
        // Every parser is processed before the first widget is built, so no build runs ahead of
        // the recomputation.
        for (item in manager.parsers) {
            processor.computeRowResults(item as Parser)
        }
        for (item in widgets) {
            item.view = App.services.getWidgetBuilder().buildWidgetViews(item, manager.parsers, false)
            // Each notification finishes on Main before the next widget is built, so the listener
            // receives widgets in list order.
            withContext(Dispatchers.Main, ReplaceWidgetCoroutine(listener, item, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
