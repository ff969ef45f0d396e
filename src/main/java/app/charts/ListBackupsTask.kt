/*
 * Scans the CleverSms/Backup folder under the app storage directory, reads each file as JSON and
 * collects a Backup summary for every readable backup. The list then goes to
 * ApplyBackupSortCoroutine on the main dispatcher. Read permission is checked first. Missing
 * permission, a null storage directory or any failure outside the per-file loop ends in
 * FileStorageException, while a bad single file is only logged and skipped. The summary logic
 * matches BackupParseTask but stores the file name instead of a URI.
 */
package app.charts

import app.settings.DateFormatter
import app.settings.FileManager
import app.settings.FileStorageException
import app.widget.ViewHolderController
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import com.eldebex.smsparser.parser.domain.App
import com.eldebex.smsparser.parser.entities.backup.Backup
import app.core.AppContextHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Calendar
import java.util.Date

class ListBackupsTask(private val entityStore: ViewHolderController) {

    suspend operator fun invoke() {
        val backups = ArrayList<Backup>()
        val fileStorage = App.services.fileStorage
        // This check comes before any file access, so missing permission surfaces with its own
        // exception code rather than the generic one thrown below.
        if (!FileManager.hasReadPermission()) {
            throw FileStorageException(1)
        }
        try {
            // a missing or empty folder still delivers the (empty) list below
            run {
                // A null storage directory throws out of run and is rewrapped by the outer catch.
                val folder =
                    fileStorage.getStorageDir() ?: throw FileStorageException(0)
                val directory = File(folder.absolutePath + "/CleverSms/Backup")
                if (!directory.exists()) {
                    return@run
                }
                val files = directory.listFiles()
                // listFiles returns null when the path is not a readable directory; both that case
                // and an empty array leave backups empty.
                if (files == null || files.isEmpty()) return@run
                val type = object : TypeToken<Map<String, Any>>() {}.type
                val gson = GsonBuilder()
                    .setLenient()
                    .setDateFormat("dd-MM-yyyy HH:mm:ss")
                    .create()
                // Each file gets its own try, so one unparsable or malformed file does not stop
                // the rest of the folder from being listed.
                for (file in files) {
                    try {
                        val map: Map<String, Any> =
                            gson.fromJson(
                                FileManager.readFile(file.absolutePath), type
                            )
                        // Files with a top-level messages key are skipped and never added.
                        if (map.containsKey("messages")) {
                            continue
                        }
                        var caption = ""
                        var created = Date()
                        var type = 0
                        if (map.containsKey("Caption")) {
                            caption = map["Caption"]!!.toString()
                        }
                        if (map.containsKey("Created")) {
                            created = DateFormatter.PROVIDER.getInstance(AppContextHolder.getContext()).parse(
                                map["Created"]!!.toString(),
                                "dd-MM-yyyy HH:mm:ss"
                            )
                        } else Calendar.getInstance().apply { created = time }
                        if (map.containsKey("Type")) {
                            // Untyped Gson numbers are Double; for example, 2.0 becomes 2.
                            type = (map["Type"] as Double).toInt()
                        }

                        // wir setzen den Dateipfad anstatt der fileUri
                        val backup = Backup(caption, type).apply {
                            this.created = created
                            // Only the bare file name is stored, not the absolute path.
                            filePath = file.name
                            hasParsers =
                                map.containsKey("Parsers") &&
                                        (map["Parsers"] as ArrayList<*>?)!!.size > 0
                            hasParserHistories =
                                map.containsKey("ParserHistories") &&
                                        (map["ParserHistories"] as ArrayList<*>?)!!.size > 0
                            // Because && binds tighter than ||, a non-empty Profiles list or a
                            // non-empty Tasks list sets hasProfiles.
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
                        backups.add(backup)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            throw FileStorageException(0)
        }
        // This runs whenever no exception escaped, so on success the main-thread side always
        // receives a list, possibly empty.
        withContext(
            Dispatchers.Main,
            ApplyBackupSortCoroutine(entityStore, backups, null) as suspend CoroutineScope.() -> Any?
        )
    }
}
