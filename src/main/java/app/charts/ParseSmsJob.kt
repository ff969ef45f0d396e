package app.charts

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import loaders.ParserExportOptions

/**
 * Writes a backup of one parser, with its histories when asked, to the uri or to CleverSms/Backup.
 * The listener gets the file name on the main thread.
 */
class ParseSmsJob(
    private val session: ListViewModelBase,
    private val options: ParserExportOptions,
    private val uri: Uri?,
    private val listener: StringListener
) : LambdaJob {
    override suspend operator fun invoke() {
        // Reading the store and writing the file run on the IO dispatcher.
        withContext(Dispatchers.IO) { BackupExportTask(options, uri, listener).invoke() }
    }
}
