/*
 * Provides shared file helpers: resolving phonebook image URIs, writing JSON backups, and writing
 * CSV exports either to a caller-chosen content URI or to a folder under storageDir. It also hands
 * out app-wide repository singletons and registers notification channels. Storage failures are
 * reported as FileStorageException, with 1 after a failed permission check and 0 otherwise. The
 * FileManager and NotificationHelper extensions take their Context from the receiver. The three
 * getters use AppContextHolder.context, so that holder must be set before they are called.
 */
@file:JvmName("BackupFiles")

package app.export

import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.OpenableColumns
import android.provider.Settings
import androidx.core.content.FileProvider
import app.settings.DateFormatter
import app.settings.FileManager
import app.settings.FileStorageException
import app.settings.NotificationHelper
import app.widget.PhoneBook
import app.widget.SmsRepository
import com.eldebex.smsparser.api.sms.SmsExtensionManager
import com.eldebex.smsparser.cleversms.R
import com.eldebex.smsparser.parser.entities.backup.Backup
import android.app.NotificationChannel
import android.app.Notification
import com.opencsv.CSVWriter
import app.core.AppContextHolder
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.nio.charset.StandardCharsets

/**
 * Both directory constants are appended to storageDir's absolute path, so the leading slash
 * supplies the separator.
 */
private const val PHONEBOOK_DIRECTORY = "/CleverSms/Images"
private const val EXPORT_DIRECTORY = "/CleverSms/Export"

// local files

fun FileManager.getImageUri(fileName: String?): Uri? {
    val ctx = context
    var uri: Uri? = null
    val currentApiVersion: Int = Build.VERSION.SDK_INT
    // Below API 29 the image is looked up in the phonebook folder under storageDir, after a read
    // permission check. From 29 on it is taken from the app's private filesDir with no permission
    // check. A null or empty name gives null on both paths, and so does a missing folder or file
    // on the older path.
    if (currentApiVersion < 29) {
        if (!FileManager.hasReadPermission()) {
            throw FileStorageException(1)
        }
        if (!fileName.isNullOrEmpty()) {
            val storageDirectory = storageDir ?: throw FileStorageException(0)
            try {
                val textImages = File(storageDirectory.absolutePath + PHONEBOOK_DIRECTORY)
                if (textImages.exists()) {
                    val image = File(textImages, fileName)
                    if (image.exists()) {
                        // Before API 24 a raw file URI is returned. From 24 on a content URI is
                        // issued through FileProvider, with an authority of the package name plus
                        // ".provider", which has to match the provider the app declares.
                        uri = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                            Uri.fromFile(image)
                        } else {
                            FileProvider.getUriForFile(ctx, ctx.applicationContext.packageName + ".provider", image)
                        }
                    }
                }
            }
            catch (e: Exception) {
                e.printStackTrace()
                throw FileStorageException(0)
            }
        }
    }
    else {
        if (!fileName.isNullOrEmpty()) {
            val dd = ctx.filesDir ?: throw FileStorageException(0)
            try {
                val image = File(dd, fileName)
                // There is no existence check on this path, so the returned URI can point at a
                // file that is not there.
                uri = Uri.fromFile(image)
            }
            catch (e: Exception) {
                e.printStackTrace()
                throw FileStorageException(0)
            }
        }
    }
    return uri
}

fun getContactRepository(): PhoneBook {
    return PhoneBook.getInstance(AppContextHolder.context)
}

fun getCallLogRepository(): SmsRepository {
    return SmsRepository.getInstance(AppContextHolder.context)
}

fun getSmsManager(): SmsExtensionManager {
    return SmsExtensionManager.getInstance(AppContextHolder.context)
}

fun FileManager.writeBackupJson(backup: Backup, uri: Uri?): String? {
    try {
        var fileName: String? = null
        // With a target URI the name stays null, so writeBackup gets exactly one of a name or a
        // URI. Without one, caption "Weekly" gives "Weekly_" followed by the created time in the
        // pattern ddMMyyHHmm, then ".json".
        if (uri == null) {
            fileName = backup.caption + '_' + DateFormatter.format(backup.created.time, "ddMMyyHHmm") + ".json"
        }
        return writeBackup(fileName, uri, backup)
    }
    catch (e: Exception) {
        // Any failure here, including one raised inside writeBackup, surfaces to the caller as
        // FileStorageException(0).
        e.printStackTrace()
        throw FileStorageException(0)
    }
}

fun FileManager.writeCsvExport(fileName: String?, uri: Uri?, lines: ArrayList<Array<String>>): String? {
    val ctx = context
    try {
        var csv: CSVWriter? = null
        var name: String? = null
        // The URI branch takes priority over fileName. The returned name comes from the provider's
        // DISPLAY_NAME column and stays null when the query yields no row.
        if (uri != null) {
            val resolver = ctx.contentResolver
            val os: OutputStream? = resolver.openOutputStream(uri)
            // os!! turns a null stream into an exception, which the outer catch converts to
            // FileStorageException(0).
            csv = CSVWriter(OutputStreamWriter(os!!, StandardCharsets.UTF_8))

            val cursor = resolver.query(uri, null, null, null, null, null)
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME))
            }
            cursor?.close()
        }
        else if (!fileName.isNullOrEmpty()) {
            // write to local file
            if (!FileManager.hasWritePermission()) {
                throw FileStorageException(1)
            }
            val storageDirectory = storageDir ?: throw FileStorageException(0)
            // The export folder is created on demand. A file with the same name is overwritten,
            // because FileOutputStream is opened without append.
            val exportDirectory = File(storageDirectory.absolutePath + EXPORT_DIRECTORY)
            if (!exportDirectory.exists() && !exportDirectory.mkdirs()) {
                throw FileStorageException(0)
            }
            val csvFile = File(exportDirectory, fileName)
            val fos = FileOutputStream(csvFile)
            csv = CSVWriter(OutputStreamWriter(fos, StandardCharsets.UTF_8))
            name = csvFile.name
        }

        // csv stays null only when neither a URI nor a non-empty file name was given; nothing is
        // written then, and the method returns null.
        val writer = csv
        if (writer != null) {
            for (line in lines) {
                try {
                    // Each array becomes one CSV record, using the writer's default separator and
                    // quoting.
                    writer.writeNext(line)
                } catch (e: IOException) {
                    // a row that fails to write is skipped
                }
            }
            // Closing flushes buffered rows and closes the underlying stream; without it the
            // output can be left incomplete.
            writer.close()
            return name
        }
    }
    catch (e: Exception) {
        e.printStackTrace()
        throw FileStorageException(0)
    }
    return null
}

fun NotificationHelper.createNotificationChannels() {
    val ctx = context
    // Channels exist only from API 26; on older versions this does nothing.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Creating a channel whose ID already exists keeps the settings the user has changed, so
        // calling this again does not undo them.
        val nm = ctx.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // standard channel, used by the notification task
        val mainChannel = NotificationChannel(
            "com.eldebex.smsparser.parser.TASK",
            ctx.resources.getString(R.string.notification_channel_name),
            NotificationManager.IMPORTANCE_DEFAULT
        )
        mainChannel.enableLights(true)
        mainChannel.enableVibration(true)
        mainChannel.setShowBadge(true)
        // The main channel uses the default notification sound, together with lights, vibration, a
        // badge and full content on the lock screen.
        mainChannel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, Notification.AUDIO_ATTRIBUTES_DEFAULT)
        mainChannel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
        nm.createNotificationChannel(mainChannel)

        // silent channel, used by the foreground service
        val silentChannel = NotificationChannel(
            "com.eldebex.smsparser.parser.FOREGROUND",
            ctx.resources.getString(R.string.notification_channel_name_silent),
            NotificationManager.IMPORTANCE_LOW
        )
        // Low importance with no sound, lights, vibration or badge keeps the foreground service's
        // notification from alerting the user.
        silentChannel.enableLights(false)
        silentChannel.enableVibration(false)
        silentChannel.setShowBadge(false)
        silentChannel.setSound(null, null)
        nm.createNotificationChannel(silentChannel)
    }
}
