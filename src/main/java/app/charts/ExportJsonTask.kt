package app.charts

import android.net.Uri
import app.export.BackupFiles
import com.eldebex.smsparser.parser.domain.App
import app.settings.DateFormatter
import app.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

class ExportJsonTask(
    var uri: Uri?,
    var callback: PeriodRange?,
    var viewModel: StatisticViewModel2,
    var parserId: Int?
) {
    suspend fun run(): Any? {
        var _file: File? = null
        // A null parserId is passed to the repository as -1.
        val list = if (parserId == null) App.services.getStatisticRepository()
            .getEntitiesFor(viewModel.statistic, -1) else App.services.getStatisticRepository()
            .getEntitiesFor(viewModel.statistic, parserId!!)
        try {
            // A name is built only without a uri, in the form caption_ddMMyyHHmm.json; a null
            // caption yields "null".
            val filename =
                if (uri == null) viewModel.statistic?.caption + "_" + DateFormatter.getInstance(
                    AppContextHolder.context
                ).format(System.currentTimeMillis(), "ddMMyyHHmm") + ".json" else null
            _file =
                BackupFiles.writeCsvExport(App.services.getBackupEngine(), filename, uri, list)
        } catch (e: Exception) {
            // Failures are only printed; _file stays null and the callback still runs on the main
            // thread.
            e.printStackTrace()
        }
        return withContext(Dispatchers.Main) {
            ParserNotifyLambda(callback, _file).run()
        }
    }
}
