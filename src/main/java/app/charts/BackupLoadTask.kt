/*
 * Reads backup metadata from the given URI on the IO dispatcher by delegating to BackupParseTask,
 * returning its Backup or null to the suspended caller.
 */
package app.charts

import android.net.Uri
import com.eldebex.smsparser.parser.entities.backup.Backup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupLoadTask(private val backupRepository: ListViewModelBase, private val fileUri: Uri) :
    LambdaJob {

    override suspend operator fun invoke(): Backup? {
        return withContext(Dispatchers.IO) {
            BackupParseTask(fileUri).invoke()
        }
    }
}
