/*
 * Saves and loads PNG images, writes and reads JSON backups, and checks storage permissions for
 * both. Below API 29 files go under fixed folders in the shared external storage root and need
 * runtime permission; from API 29 images go to the app's internal files directory and backups to
 * its app-specific external directory. Backups can also go through a content URI the caller
 * already holds, in which case the folder and permission checks are skipped. The only state is the
 * context field, which the URI calls and the API 29+ paths read, so it must be set, as PROVIDER
 * does, before those are used.
 */
package app.settings;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;

import com.eldebex.smsparser.parser.domain.BackupFileTypeToken;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import app.core.AppContextHolder;
import app.core.ContextProvider;
import androidx.core.content.PermissionChecker;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

// FileStorageException codes: 0 = storage not accessible, 1 = permission missing
public final class FileManager {
    /**
     * Builds a FileManager from the object the ContextProvider passes in, cast to Context.
     */
    public static final ContextProvider<FileManager> PROVIDER = new ContextProvider<>(context -> {
        FileManager fileManager = new FileManager();
        fileManager.context = (Context) context;
        return fileManager;
    });
    public Context context;

    /**
     * Writes the bitmap as a PNG under a random UUID name and returns only that bare name, which
     * loadImage later resolves in the same folder for the same API level. The bitmap is recycled
     * after writing, so the caller must not draw it again.
     */
    public final String saveImage(Bitmap bitmap) throws FileStorageException {
        FileOutputStream fileOutputStream;
        // Below API 29 the shared storage root is used, so a missing write permission stops here
        // with code 1 before anything is created.
        if (Build.VERSION.SDK_INT < 29) {
            if (!hasWritePermission()) {
                throw new FileStorageException(1);
            }
            File storageDir = getStorageDir();
            if (storageDir == null) {
                throw new FileStorageException(0);
            }
            try {
                File imagesDir = new File(storageDir.getAbsolutePath() + "/CleverSms/Images");
                // An existing folder skips mkdirs; a folder that is missing and cannot be created
                // gives code 0.
                if (!imagesDir.exists() && !imagesDir.mkdirs()) {
                    throw new FileStorageException(0);
                } else {
                    try {
                        // The empty .nomedia marker keeps media scanners from listing these
                        // images; failing to create it is only logged and the save goes on.
                        new File(imagesDir, ".nomedia").createNewFile();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String filename = UUID.randomUUID().toString() + ".png";
                    File file = new File(imagesDir, filename);
                    FileOutputStream os = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, os);
                    os.close();
                    bitmap.recycle();
                    // The name is returned only when external storage reports mounted; otherwise
                    // control falls through to the final return null even though the file was
                    // written.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return filename;
                    }
                }
            } catch (Exception e) {
                // Any failure in the block above, including the code 0 thrown for the folder,
                // leaves as code 0.
                e.printStackTrace();
                throw new FileStorageException(0);
            }
        } else {
            // From API 29 the app's internal files directory is used, which needs no storage
            // permission.
            File dirPath = context.getFilesDir();
            if (dirPath != null) {
                try {
                    String filename = UUID.randomUUID().toString() + ".png";
                    File file = new File(dirPath, filename);
                    fileOutputStream = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
                    fileOutputStream.close();
                    bitmap.recycle();
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        return filename;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    throw new FileStorageException(0);
                }
            } else {
                throw new FileStorageException(0);
            }
        }
        // Reached only when storage is not reported mounted after a write, so callers must handle
        // a null name.
        return null;
    }

    /**
     * Looks the name up in the same folder saveImage used for this API level and decodes it. A
     * null or empty name, a missing folder or a missing file gives null rather than an exception;
     * an exception while decoding becomes code 0.
     */
    public final Bitmap loadImage(String filename) throws FileStorageException {
        if (Build.VERSION.SDK_INT < 29) {
            if (!hasReadPermission()) {
                throw new FileStorageException(1);
            }
            if (filename != null && !filename.isEmpty()) {
                File storageDir = getStorageDir();
                if (storageDir != null) {
                    File imagesDir = new File(storageDir.getAbsolutePath() + "/CleverSms/Images");
                    if (imagesDir.exists()) {
                        File imageFile = new File(imagesDir, filename);
                        if (imageFile.exists()) {
                            try {
                                BitmapFactory.Options options = new BitmapFactory.Options();
                                options.inJustDecodeBounds = false;
                                // RGB_565 stores 2 bytes per pixel and drops alpha, so a 1000x1000
                                // image takes about 2 MB instead of 4 MB with ARGB_8888.
                                options.inPreferredConfig = Bitmap.Config.RGB_565;
                                return BitmapFactory.decodeFile(imageFile.getPath(), options);
                            } catch (Exception e) {
                                e.printStackTrace();
                                throw new FileStorageException(0);
                            }
                        }
                    }
                }
                return null;
            } else {
                return null;
            }
        } else if (filename != null && !filename.isEmpty()) {
            File dirPath = context.getFilesDir();
            if (dirPath != null) {
                File imagePath = new File(dirPath, filename);
                if (imagePath.exists()) {
                    try {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = false;
                        options.inPreferredConfig = Bitmap.Config.RGB_565;
                        return BitmapFactory.decodeFile(imagePath.getPath(), options);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new FileStorageException(0);
                    }
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Writes a backup either to the given URI or to a named file in the backup folder, the URI
     * taking precedence when both are given. It returns the URI's display name or a path relative
     * to the storage root, or null when neither target is given.
     */
    public final String writeBackup(String filename, Uri uri, Object backup) throws FileStorageException {
        BufferedWriter bw;
        String uriPath = null;
        try {
            if (uri != null) {
                OutputStream outputStream = this.context.getContentResolver().openOutputStream(uri);
                Objects.requireNonNull(outputStream);
                OutputStreamWriter writer = new OutputStreamWriter(outputStream, StandardCharsets.UTF_8);
                bw = new BufferedWriter(writer);
                // The display name is read from the provider's first row only to build the return
                // value; a missing cursor or an empty result leaves it null while the data is
                // still written.
                Cursor cursor = this.context.getContentResolver().query(uri,
                        null, null, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    uriPath = cursor.getString(cursor.getColumnIndexOrThrow(OpenableColumns.DISPLAY_NAME));
                }
                if (cursor != null) {
                    cursor.close();
                }
            } else if (filename != null && !filename.isEmpty()) {
                // From API 29 the folder is the app's own, which needs no permission.
                if (Build.VERSION.SDK_INT < 29 && !hasWritePermission()) {
                    // Being inside the try, this code 1 reaches the catch below and leaves as code
                    // 0.
                    throw new FileStorageException(1);
                }
                File storageDir = getStorageDir();
                if (storageDir == null) {
                    throw new FileStorageException(0);
                }
                String path = storageDir.getAbsolutePath() + "/CleverSms/Backup";
                File backupDir = new File(path);
                if (!backupDir.exists() && !backupDir.mkdirs()) {
                    throw new FileStorageException(0);
                }
                File file = new File(backupDir, filename);
                OutputStreamWriter output = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8);
                bw = new BufferedWriter(output);
                // For example a filename of b.json returns CleverSms/Backup/b.json, relative to
                // the storage root.
                uriPath = "CleverSms/Backup/" + file.getName();
            } else {
                // With no target the JSON below is still built, but nothing is written and null is
                // returned.
                bw = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileStorageException(0);
        }
        try {
            String backupJson;
            // A String is taken as ready JSON and written unchanged; any other object is
            // serialized with pretty printing, the fixed date pattern and only fields marked with
            // Expose.
            if (backup instanceof String) {
                backupJson = (String) backup;
            } else {
                backupJson = new GsonBuilder()
                        .setPrettyPrinting()
                        // Only the Expose fields are stored, as the entities' comments say.
                        .excludeFieldsWithoutExposeAnnotation()
                        .setDateFormat("dd-MM-yyyy HH:mm:ss")
                        .create()
                        .toJson(backup);
            }
            if (bw != null) {
                bw.write(backupJson);
                bw.flush();
                bw.close();
            }
            return uriPath;
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileStorageException(0);
        }
    }

    /**
     * Reads the whole URI as text but appends lines without their line breaks, so a body of {,
     * "a":1 and } on three lines comes back as {"a":1}.
     */
    public final String readFromUri(Uri uri) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        InputStream is = context.getContentResolver().openInputStream(uri);
        Objects.requireNonNull(is);
        InputStreamReader inputStreamReader = new InputStreamReader(is);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        String line;
        while ((line = reader.readLine()) != null) {
            stringBuilder.append(line);
        }
        reader.close();
        return stringBuilder.toString();
    }

    /**
     * Returns an empty string when the file does not exist, which getBackup then treats as no
     * backup.
     */
    public static String readFile(String path) throws IOException {
        StringBuilder stringBuilder = new StringBuilder();
        String line;
        File backupFile = new File(path);
        if (backupFile.exists()) {
            FileReader fileReader = new FileReader(backupFile);
            BufferedReader reader = new BufferedReader(fileReader);
            while ((line = reader.readLine()) != null) {
                stringBuilder.append(line);
            }
            reader.close();
        }
        return stringBuilder.toString();
    }

    /**
     * Reads backup JSON from the URI, or else from the named file in the backup folder, and parses
     * it into the Map type given by BackupFileTypeToken. It uses the same date pattern as
     * writeBackup but no Expose filter. Every exception inside, including the permission one
     * below, leaves as code 0.
     */
    public final Map getBackup(Uri uri, String filename) throws FileStorageException {
        try {
            Type fileType = new BackupFileTypeToken().getType();
            Gson gson = new GsonBuilder()
                    .setPrettyPrinting()
                    .setDateFormat("dd-MM-yyyy HH:mm:ss")
                    .create();
            String fileData = null;

            if (uri != null) {
                fileData = readFromUri(uri);
            } else if (filename != null && !filename.isEmpty()) {
                if (Build.VERSION.SDK_INT < 29 && !hasReadPermission()) {
                    throw new FileStorageException(1);
                }
                File storageDir = getStorageDir();
                if (storageDir == null) {
                    throw new FileStorageException(0);
                }
                File backupDir = new File(storageDir.getAbsolutePath() + "/CleverSms/Backup");
                if (backupDir.exists()) {
                    File backupFile = new File(backupDir, filename);
                    fileData = readFile(backupFile.getAbsolutePath());
                }
            }

            // Null for no URI and no name, a missing backup folder, a missing file or an empty
            // file.
            if (fileData == null || fileData.isEmpty()) {
                return null;
            } else {
                return (Map) gson.fromJson(fileData, fileType);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileStorageException(0);
        }
    }

    /**
     * Checks write permission on every API level, unlike the instance methods. A delete that
     * returns false or throws gives code 0.
     */
    public static void deleteFile(String filePath) throws FileStorageException {
        if (!hasWritePermission()) {
            throw new FileStorageException(1);
        }
        File file = new File(filePath);
        try {
            if (!file.delete()) {
                throw new FileStorageException(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new FileStorageException(0);
        }
    }

    /**
     * Checks the permission against the context held by the PermissionHelper taken from its
     * provider. Below Android M storage permissions are granted at install, so true is returned
     * without a check.
     */
    public static boolean hasReadPermission() {
        ContextProvider provider = PermissionHelper.PROVIDER;
        PermissionHelper permissionHelper = (PermissionHelper) provider.getInstance(AppContextHolder.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(permissionHelper.context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        //For Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        return true;
    }

    public static boolean hasWritePermission() {
        ContextProvider provider = PermissionHelper.PROVIDER;
        PermissionHelper permissionHelper = (PermissionHelper) provider.getInstance(AppContextHolder.context);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PermissionChecker.checkSelfPermission(permissionHelper.context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        //For Build.VERSION.SDK_INT < Build.VERSION_CODES.M
        return true;
    }

    /**
     * Below API 29 this is the shared storage root; from API 29 it is the app-specific external
     * directory, which Android returns as null when shared storage is unavailable, and callers map
     * that null to code 0.
     */
    public final File getStorageDir() {
        return Build.VERSION.SDK_INT < 29 ?
                Environment.getExternalStorageDirectory() :
                context.getExternalFilesDir(null);
    }
}
