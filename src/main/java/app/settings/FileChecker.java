package app.settings;

import app.core.ContextProvider;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import java.io.File;

/**
 * Tells whether an image saved by FileManager.saveImage is still there, looking in the same
 * folder for the running API level.
 */
public final class FileChecker {
    public static final ContextProvider<FileChecker> PROVIDER = new ContextProvider<>(context -> {
        FileChecker fileChecker = new FileChecker();
        fileChecker.context = (Context) context;
        return fileChecker;
    });
    public Context context;

    /**
     * False for a null or empty name. Below API 29 the file is looked up in CleverSms/Images on
     * shared storage, and without read permission it counts as missing. From 29 it is looked up
     * in the app's files.
     */
    public final boolean exists(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return false;
        }
        File directory;
        if (Build.VERSION.SDK_INT < 29) {
            if (!FileManager.hasReadPermission()) {
                return false;
            }
            directory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CleverSms/Images");
        } else {
            directory = context.getFilesDir();
        }
        return new File(directory, fileName).exists();
    }
}
