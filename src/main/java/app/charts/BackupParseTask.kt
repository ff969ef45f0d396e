/*
 * Reads a JSON file from a URI and turns its top-level keys into a Backup summary without loading
 * the entities themselves. The text is parsed leniently into a generic map. Caption, creation date
 * and type are taken when present, and each has* flag records whether the matching list exists and
 * is non-empty. Any failure is logged and rethrown as FileStorageException, so callers see a
 * single exception type.
 */
package app.charts

import android.net.Uri
import app.settings.DateFormatter
import app.settings.FileManager
import app.settings.FileStorageException
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.eldebex.smsparser.parser.entities.backup.Backup
import app.core.AppContextHolder
import java.util.Calendar
import java.util.Date

class BackupParseTask(private val fileUri: Uri) {

    suspend operator fun invoke(): Backup? {
        val fileStorage = FileManager.PROVIDER.getInstance(AppContextHolder.getContext())
        try {
            val type = object : TypeToken<Map<String, Any>>() {}.type
            val gson = GsonBuilder()
                .setLenient()
                .setDateFormat("dd-MM-yyyy HH:mm:ss").create()
            val map: Map<String, Any> = gson.fromJson(
                fileStorage.readFromUri(fileUri),
                type
            )
            // A top-level "messages" key marks a file that is not treated as a backup, so null is
            // returned rather than an exception.
            if (map.containsKey("messages")) {
                return null
            }
            var caption = ""
            var created = Date()
            var backupType = 0
            if (map.containsKey("Caption")) {
                caption = map["Caption"]!!.toString()
            }
            // Without a Created entry, the date stays at the current time.
            if (map.containsKey("Created")) {
                created = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).parse(
                    map["Created"]!!.toString(),
                    "dd-MM-yyyy HH:mm:ss"
                )
            } else Calendar.getInstance().apply { created = time }
            if (map.containsKey("Type")) {
                // Gson maps JSON numbers in an untyped map to Double, so a Type of 2 arrives as
                // 2.0 and toInt gives 2.
                backupType = (map["Type"] as Double).toInt()
            }
            val backup = Backup(caption, backupType).apply {
                fileUri = this@BackupParseTask.fileUri
                this.created = created
                hasParsers =
                    map.containsKey("Parsers") &&
                            (map["Parsers"] as ArrayList<*>?)!!.size > 0
                hasParserHistories =
                    map.containsKey("ParserHistories") &&
                            (map["ParserHistories"] as ArrayList<*>?)!!.size > 0
                // Because && binds tighter than ||, a non-empty Profiles list or a non-empty Tasks
                // list sets hasProfiles.
                hasProfiles =
                    map.containsKey("Profiles") &&
                            (map["Profiles"] as ArrayList<*>?)!!.size > 0 ||
                            map.containsKey("Tasks") &&
                            (map["Tasks"] as ArrayList<*>?)!!.size > 0
                hasStatistics =
                    map.containsKey("Statistics") &&
                            (map["Statistics"] as ArrayList<*>?)!!.size > 0
                hasWidgets =
                    map.containsKey("Widgets") &&
                            (map["Widgets"] as ArrayList<*>?)!!.size > 0
                hasSettings = map.containsKey("Settings")
            }
            return backup
        } catch (e: Exception) {
            e.printStackTrace()
            throw FileStorageException(0)
        }
    }
}
