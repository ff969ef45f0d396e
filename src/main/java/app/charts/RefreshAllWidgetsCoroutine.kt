package app.charts

import com.eldebex.smsparser.parser.entities.models.Widget
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshAllWidgetsCoroutine(
    private val manager: WidgetRepository,
    private val widgets: ArrayList<Widget>,
    private val listener: ActionListener2
) {
    suspend fun run() {
        // Rendering runs on IO, and each rendered widget is reported back on Main.
        withContext(Dispatchers.IO) { RenderWidgetsCoroutine(manager, widgets, listener).run() }
    }
}
