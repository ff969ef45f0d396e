package app.charts

import android.net.Uri
import app.export.writeCsvExport
import com.eldebex.smsparser.parser.domain.App
import app.settings.DateFormatter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class ExportJsonTask(
    var uri: Uri?,
    var callback: StringListener?,
    var viewModel: StatisticViewModel2,
    var parserId: Int?
) {
    suspend fun run(): Any? {
        val _file = Ref.ObjectRef<String>()
        // A null parserId is passed to the report as -1, which asks for every period.
        @Suppress("UNCHECKED_CAST")
        val list = (if (parserId == null) App.services.getStatisticsCalculator()
            .buildReport(viewModel.statistic, -1) else App.services.getStatisticsCalculator()
            .buildReport(viewModel.statistic, parserId!!)) as ArrayList<Array<String>>
        try {
            // A name is built only without a uri, in the form caption_ddMMyyHHmm.json; a null
            // caption yields "null".
            val filename =
                if (uri == null) viewModel.statistic?.caption + "_" + DateFormatter.format(
                    System.currentTimeMillis(), "ddMMyyHHmm"
                ) + ".json" else null
            _file.element = App.services.fileStorage.writeCsvExport(filename, uri, list)
        } catch (e: Exception) {
            // Failures are only printed; the name stays null and the callback still runs on the main
            // thread.
            e.printStackTrace()
        }
        return withContext(Dispatchers.Main, ParserNotifyLambda(callback, _file, null) as suspend CoroutineScope.() -> Any?)
    }
}
