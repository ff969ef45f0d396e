/*
 * Assembles a Backup from the entity store and app settings as the ExportOptions flags ask, writes
 * it as JSON through the app file storage to the given uri, which may be null and is passed on
 * unchanged, and hands the value returned by that write to NotifyNameCoroutine on the main
 * dispatcher. Each flag adds its own section on its own, and a section whose flag is off is never
 * assigned. All store queries and the write run in sequence on the caller's dispatcher.
 */
package app.charts

import android.net.Uri
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.backup.Backup
import com.eldebex.smsparser.parser.entities.backup.Settings
import com.eldebex.smsparser.parser.entities.models.ParserHistory
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.Profile
import com.eldebex.smsparser.parser.entities.models.Statistic
import com.eldebex.smsparser.parser.entities.models.Task
import com.eldebex.smsparser.parser.entities.models.Widget
import app.database.EntityStore
import app.export.AppSettings
import app.export.writeBackupJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import work.ExportOptions

@Suppress("UNCHECKED_CAST")
class CreateBackupCoroutine(
    private val options: ExportOptions,
    private val uri: Uri?,
    private val listener: StringListener
) {
    suspend fun run(): Any? {
        // Backup zusammenstellen
        val backup = Backup(options.name, 1)
        // getAllParsers must return an ArrayList at runtime, because the cast checks the list
        // class but not its element type; the class-level suppression covers this and the similar
        // casts below.
        if (options.parsers) backup.parsers = EntityStore.getInstance().getAllParsers() as ArrayList<Parser>
        if (options.history) {
            // The queried histories are added to a fresh list, so the backup holds its own list
            // rather than the one the DAO returned.
            val histories = ArrayList<ParserHistory>()
            // If the history query fails, the error is printed and passed on, so no backup is
            // written.
            try {
                histories.addAll(EntityStore.getInstance().getParserHistoryDao().queryForAll() as List<ParserHistory>)
            } catch (ex: Exception) {
                ex.printStackTrace()
                throw ex
            }
            backup.parserHistories = histories
        }
        if (options.profiles) {
            // One flag covers both tasks and profiles, so either both are backed up or neither is.
            backup.tasks = EntityStore.getInstance().getAllTasks() as ArrayList<Task>
            backup.profiles = EntityStore.getInstance().getAllProfiles() as ArrayList<Profile>
        }
        if (options.widgets) backup.widgets = EntityStore.getInstance().getAllWidgets() as ArrayList<Widget>
        if (options.statistics) backup.statistics = EntityStore.getInstance().getAllStatistics() as ArrayList<Statistic>
        if (options.settings) {
            // The settings are passed positionally, so this order must match the Settings
            // constructor.
            backup.settings =
                Settings(
                    AppSettings.getInstance().isHideValues(),
                    AppSettings.getInstance().isHideImages(),
                    AppSettings.getInstance().isShowSmsNotification(),
                    AppSettings.getInstance().getLanguage(),
                    AppSettings.getInstance().getTheme(),
                    AppSettings.getInstance().isInSensitiveRegex(),
                    AppSettings.getInstance().getHistorySize(),
                    AppSettings.getInstance().isUseUSSDService()
                )
        }

        // Backup nach uri schreiben
        val s = App.services.fileStorage.writeBackupJson(backup, uri)

        // The value from the write is passed to the listener through NotifyNameCoroutine, and
        // whatever that returns becomes the result of run.
        return withContext(
            Dispatchers.Main,
            NotifyNameCoroutine(listener, s, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
