/*
 * Runs SaveWidgetCoroutine for the widget on the IO dispatcher, suspending the caller until that
 * block completes and propagating any exception it throws.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.Widget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetTask(
    private val repository: TaskWidgetViewModel,
    private val widget: Widget
) : LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO, SaveWidgetCoroutine(widget, null) as suspend CoroutineScope.() -> Any?)
    }
}
