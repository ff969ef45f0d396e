package app.charts

import android.net.Uri
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import work.ExportOptions

/**
 * Writes a full backup with the sections chosen in the export tab, to the uri or, without one, to
 * CleverSms/Backup. The listener gets the file name on the main thread.
 */
class ParseUriJob(
    private val session: ListViewModelBase,
    private val options: ExportOptions,
    private val uri: Uri?,
    private val listener: StringListener
) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        // Reading the store and writing the file run on the IO dispatcher.
        return withContext(Dispatchers.IO) { CreateBackupCoroutine(options, uri, listener).run() }
    }
}
