/*
 * Re-renders a list of widgets on the IO dispatcher as a LambdaJob by running
 * RenderWidgetsCoroutine with the manager and listener, suspending until it returns.
 */
package app.charts

import app.input.ActionListener2
import com.eldebex.smsparser.parser.entities.models.Widget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAllWidgetsCoroutine(
    private val manager: TaskWidgetViewModel,
    private val widgets: ArrayList<Widget>,
    private val listener: ActionListener2
) : LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) { RenderWidgetsCoroutine(manager, widgets, listener).run() }
    }
}
