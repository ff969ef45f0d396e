/*
 * Loads all parsers from the entity store and recomputes their row results, then rebuilds each
 * widget's RemoteViews from those parsers and reports the widget to the listener on the main
 * dispatcher, in list order.
 */
package app.charts

import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.Widget
import app.database.EntityStore
import app.widget.ExpressionRenderer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class UpdateWidgetViewsCoroutine(private val widgets: ArrayList<Widget>, private val listener: EntityCallback) {
    suspend fun run() {
        // The store result is added to a new list, so the views are built from the parsers loaded
        // here rather than from a list held elsewhere.
        val parsers = ArrayList<Parser>()
        @Suppress("UNCHECKED_CAST")
        parsers.addAll(EntityStore.getInstance().getAllParsers() as ArrayList<Parser>)
        val processor = ExpressionRenderer()
        for (item in parsers.indices) {
            processor.computeRowResults(parsers[item])
        }
        // One builder is fetched here and reused for every widget in the loop.
        val builder = App.services.getWidgetBuilder()

        for (item in widgets) {
            item.view = builder.buildWidgetViews(item, parsers, false)
            withContext(Dispatchers.Main, NotifyWidgetAction(listener, item, null) as suspend CoroutineScope.() -> Any?)
        }
    }
}
