/*
 * Runs UpdateWidgetViewsCoroutine for the given widgets and listener on the IO dispatcher as a
 * LambdaJob, suspending until every widget has been rebuilt.
 */
package app.charts

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import com.eldebex.smsparser.parser.entities.models.Widget

class RefreshWidgetsCoroutine(
    private val repository: EntityViewModel2,
    private val widgets: ArrayList<Widget>,
    private val listener: EntityCallback
) : LambdaJob {
    override suspend operator fun invoke() {
        withContext(Dispatchers.IO) { UpdateWidgetViewsCoroutine(widgets, listener).run() }
    }
}
