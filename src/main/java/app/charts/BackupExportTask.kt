/*
 * Builds a backup from one parser, adding that parser's history when requested. It writes the
 * backup as JSON through the app file storage and then hands the written path to the listener on
 * the main dispatcher. The store reads and the write run on whichever dispatcher calls invoke;
 * only the notification is switched to Main.
 */
package app.charts

import loaders.ParserExportOptions
import android.net.Uri
import app.database.EntityStore
import app.export.writeBackupJson
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.backup.Backup
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.ParserHistory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupExportTask(
    private val request: ParserExportOptions,
    private val fileUri: Uri?,
    private val listener: StringListener
) {
    suspend fun invoke() {
        val parser = EntityStore.getInstance().getParser(request.parserId)
        val backup = Backup(request.name, 2).apply {
            parsers = arrayListOf(parser)
        }
        // History is attached only when the request asks for it; otherwise the backup carries just
        // the parser.
        if (request.history) {
            @Suppress("UNCHECKED_CAST")
            backup.parserHistories =
                EntityStore.getInstance().getParserHistoriesForParser(request.parserId) as ArrayList<ParserHistory>
        }
        val path = App.services.fileStorage.writeBackupJson(backup, fileUri)
        withContext(
            Dispatchers.Main,
            NotifyStringCoroutine(listener, path, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
