package app.charts

import android.net.Uri
import app.database.EntityStore
import app.export.AppSettings
import app.widget.TaggedHolder
import com.eldebex.smsparser.parser.R
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.Restore
import com.eldebex.smsparser.parser.entities.backup.Settings
import com.eldebex.smsparser.parser.entities.models.Parser
import com.eldebex.smsparser.parser.entities.models.ParserHistory
import com.eldebex.smsparser.parser.entities.models.Profile
import com.eldebex.smsparser.parser.entities.models.Statistic
import com.eldebex.smsparser.parser.entities.models.Task
import com.eldebex.smsparser.parser.entities.models.Widget
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Restores the sections of a backup file that the restore options choose: from the picked uri, or
 * else from the file name in CleverSms/Backup. Restored entities replace stored ones with the same
 * id; as a new parser, the parser and its histories get fresh ids instead. The restore screen is
 * reset on the main thread afterwards, also when the file could not be read.
 */
class RestoreFromUriJob(
    private val fileUri: Uri?,
    private val restore: Restore,
    private val callback: TaggedHolder,
    private val session: ListViewModelBase
) : LambdaJob {
    override suspend operator fun invoke(): Any? {
        withContext(Dispatchers.IO) {
            // A failed read or a broken entry is printed; the entries restored before it stay.
            try {
                @Suppress("UNCHECKED_CAST")
                val backup = App.services.fileStorage.getBackup(fileUri, restore.filePath) as Map<String, Any?>?
                if (backup != null) {
                    restoreBackup(backup)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return withContext(
            Dispatchers.Main,
            ResetAndRefreshCoroutine(callback, null) as suspend CoroutineScope.() -> Any?
        )
    }

    @Suppress("UNCHECKED_CAST")
    private fun entries(backup: Map<String, Any?>, key: String): List<Map<String, Any>> =
        backup[key] as List<Map<String, Any>>? ?: emptyList()

    private suspend fun restoreBackup(backup: Map<String, Any?>) {
        val store = EntityStore.getInstance()
        // Gson reads every JSON number as a Double.
        val version = (backup["Version"] as Double?)?.toInt() ?: 0
        val asCopy = restore.restoreAsNewParser
        // Old-to-new ids of the entities copied so far, so histories follow their new parser.
        val ids = HashMap<String, String>()
        val parsers = ArrayList<Parser>()

        if (restore.restoreParsers) {
            for (entry in entries(backup, "Parsers")) {
                val parser = Parser()
                parser.deserialize(version, entry, asCopy, ids)
                // Deleting the stored parser also deletes its histories, so it is deleted only when they are restored.
                if (!asCopy && restore.restoreHistory) {
                    store.getParser(parser.id)?.let { store.delete(it) }
                }
                store.save(parser)
                parsers.add(parser)
            }
        }
        if (restore.restoreHistory) {
            for (entry in entries(backup, "ParserHistories")) {
                val history = ParserHistory()
                history.deserialize(version, entry, asCopy, ids)
                store.saveHistory(history)
            }
        }
        if (restore.restoreProfiles) {
            // Tasks come first, because profiles refer to them.
            for (entry in entries(backup, "Tasks")) {
                val task = Task()
                task.deserialize(version, entry, false, ids)
                store.save(task)
            }
            for (entry in entries(backup, "Profiles")) {
                val profile = Profile()
                profile.deserialize(version, entry, false, ids)
                store.save(profile)
            }
        }
        if (restore.restoreStatistics) {
            for (entry in entries(backup, "Statistics")) {
                val statistic = Statistic()
                statistic.deserialize(version, entry, false, ids)
                store.save(statistic)
            }
        }
        if (restore.restoreWidgets) {
            for (entry in entries(backup, "Widgets")) {
                val widget = Widget()
                widget.deserialize(version, entry, false, ids)
                store.save(widget)
            }
        }
        if (restore.restoreSettings) {
            @Suppress("UNCHECKED_CAST")
            val entry = backup["Settings"] as Map<String, Any>?
            if (entry != null) {
                // Keys missing in the backup keep the device's current values.
                val settings = Settings()
                settings.deserialize(version, entry, false, HashMap())
                val appSettings = AppSettings.getInstance()
                val context = appSettings.getContext()
                appSettings.preferences.edit()
                    .putBoolean(context.getString(R.string.key_parser_hide_values), settings.hideValues)
                    .putBoolean(context.getString(R.string.key_parser_hide_images), settings.hideImages)
                    .putBoolean(context.getString(R.string.key_parser_show_sms_notification), settings.showSmsNotification)
                    .putString(context.getString(R.string.key_parser_language), settings.language)
                    .putString(context.getString(R.string.key_parser_theme), settings.theme)
                    .putBoolean(context.getString(R.string.key_parser_insensitive_regex), settings.inSensitiveRegex)
                    .putString(context.getString(R.string.key_parser_history_size), settings.historySize.toString())
                    .putBoolean(context.getString(R.string.key_parser_use_ussd_service), settings.useUSSDService)
                    .apply()
            }
        }
        if (restore.parseSms) {
            // The restored parsers parse all their stored messages again; histories already
            // stored are kept.
            for (parser in parsers) {
                SmsCountTask(1, 0, parser, null, null, null, null, false).run()
            }
        }
    }
}
