package app.charts

import android.net.Uri
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.backup.Backup
import com.eldebex.smsparser.parser.entities.backup.Settings
import com.eldebex.smsparser.parser.entities.models.ParserHistory
import app.database.EntityStore
import app.export.AppSettings
import app.export.BackupFiles
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CreateBackupCoroutine(
    private val options: BackupOptions,
    private val uri: Uri,
    private val listener: BackupListener
) {
    suspend fun run(): Any? {
        // Backup zusammenstellen
        val backup = Backup(options.backupVersion, 1)
        // Each section is filled only when its option is set, and unselected sections keep
        // whatever value the Backup constructor gives them.
        if (options.includeParsers) backup.parsers = EntityStore.getInstance().getAllParsers()
        if (options.includeHistories) {
            val histories = ArrayList<ParserHistory>()
            // If the history query fails, the error is printed and the backup keeps the histories
            // collected so far, possibly none.
            try {
                histories.addAll(EntityStore.getInstance().getParserHistoryDao().queryForAll())
            } catch (ex: Exception) {
                ex.printStackTrace()
            }
            backup.parserHistories = histories
        }
        if (options.includeTasks) {
            // Tasks and profiles are covered by one option, so they are always exported together.
            backup.tasks = EntityStore.getInstance().getAllTasks()
            backup.profiles = EntityStore.getInstance().getAllProfiles()
        }
        if (options.includeWidgets) backup.widgets = EntityStore.getInstance().getAllWidgets()
        if (options.includeStatistics) backup.statistics = EntityStore.getInstance().getAllStatistics()
        if (options.includeSettings) {
            // The settings are passed positionally in A-to-H order, so that order must match the
            // Settings constructor.
            backup.settings =
                Settings(
                    AppSettings.get().getSettingA(),
                    AppSettings.get().getSettingB(),
                    AppSettings.get().getSettingC(),
                    AppSettings.get().getSettingD(),
                    AppSettings.get().getSettingE(),
                    AppSettings.get().getSettingF(),
                    AppSettings.get().getSettingG(),
                    AppSettings.get().getSettingH()
                )
        }

        // Backup nach uri schreiben
        val s = BackupFiles.writeBackupJson(App.services.getContext(), backup, uri)

        // The file is written on the caller's dispatcher, and only the listener callback switches
        // to Main.
        return withContext(Dispatchers.Main) { SendBackupCoroutine(listener, s).run() }
    }
}
