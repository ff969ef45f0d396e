package app.charts

import loading.BackupRequest
import android.net.Uri
import app.database.EntityStore
import app.export.BackupFiles
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.backup.Backup
import com.eldebex.smsparser.parser.entities.models.Parser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupExportTask(
    private val request: BackupRequest,
    private val fileUri: Uri,
    private val listener: BackupListener
) {
    /**
     * Store reads and the file write run on the caller's dispatcher. Only the listener call is
     * moved to main.
     */
    suspend fun invoke() {
        val parser = EntityStore.getInstance().getParser(request.parserId)
        // The backup holds exactly this one parser. Its histories are attached only when the
        // request asks for them.
        val backup = Backup(request.name, 2).apply {
            parsers = mutableListOf(parser)
        }
        if (request.withHistories) {
            backup.parserHistories =
                EntityStore.getInstance().getParserHistoriesForParser(request.parserId)
        }
        val path =
            BackupFiles.writeBackupJson(App.services.fileStorage, backup, fileUri)
        // The listener gets the written path on the main dispatcher after the write finishes.
        withContext(Dispatchers.Main) {
            listener.onComplete(path)
        }
    }
}
