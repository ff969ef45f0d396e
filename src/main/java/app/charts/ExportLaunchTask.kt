/*
 * Runs ExportJsonTask on the IO dispatcher, so building the report and writing the file stay off
 * the caller's thread.
 */
package app.charts

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ExportLaunchTask(
    var uri: Uri?,
    var callback: StringListener?,
    var viewModel: StatisticViewModel2,
    var parserId : Int?
) {
    suspend fun run() {
        withContext(Dispatchers.IO) {
            ExportJsonTask(uri, callback, viewModel, parserId).run()
        }
    }

}
