package app.charts

import com.eldebex.smsparser.parser.entities.models.Widget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class WidgetTask(
    private val repository: WidgetRepository,
    private val widget: Widget
) {
    /**
     * Saves the widget on the IO dispatcher; the caller suspends until it returns.
     */
    suspend operator fun invoke() {
        withContext(Dispatchers.IO) {
            repository.saveWidget(widget)
        }
    }
}
