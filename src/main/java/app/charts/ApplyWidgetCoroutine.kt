/*
 * Runs the view build for one widget on the IO dispatcher as a LambdaJob, suspending the caller
 * until BuildWidgetViewCoroutine.run finishes and dropping its result.
 */
package app.charts

import com.eldebex.smsparser.parser.entities.models.Widget
import app.widgetui.ExtensionDialogListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ApplyWidgetCoroutine(
    private val widget: Widget,
    private val viewFactory: ExtensionDialogListener,
    private val manager: TaskWidgetViewModel
) : LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) { BuildWidgetViewCoroutine(widget, viewFactory, manager).run() }
    }
}
