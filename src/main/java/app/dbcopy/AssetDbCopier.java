/*
 * Holds the settings for copying a database out of the app's assets into dbFile: target file,
 * executor, listener and a header byte array chosen for the running Android version. openAsset
 * opens an asset as a stream. It reports a compressed asset to the listener instead of throwing.
 * notifyListener wraps a result code and value in a DispatchRunnable and hands it to the executor.
 * That thread then calls the listener's onResult.
 */
package app.dbcopy;

import android.content.res.AssetManager;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.Serializable;
import java.util.concurrent.Executor;

import executors.DiskExecutor;

public final class AssetDbCopier {
    public final File dbFile;
    public CopyPart[] pendingParts;
    public final byte[] headerKey;
    public byte[] buffer;
    public boolean copied = false;
    public final Executor executor;
    public final CopyListener listener;
    public final String dbName;

    public AssetDbCopier(AssetManager manager, DiskExecutor executor, CopyListener listener, String dbName, File dbFile) {
        this.executor = executor;
        this.listener = listener;
        this.dbName = dbName;
        this.dbFile = dbFile;
        int sdkInt = Build.VERSION.SDK_INT;
        byte[] key = null;
        // Pick the bytes matching the running platform version; other versions get none.
        if (sdkInt >= 24 && sdkInt <= 33) {
            switch (sdkInt) {
                case 24:
                case 25:
                    key = SqliteKeys.API_24;
                    break;
                case 26:
                    key = SqliteKeys.API_26;
                    break;
                case 27:
                    key = SqliteKeys.API_27;
                    break;
                case 28:
                case 29:
                case 30:
                    key = SqliteKeys.API_28;
                    break;
                case 31:
                case 32:
                case 33:
                    key = SqliteKeys.API_31;
                    break;
                default:
                    break;
            }
        }
        // Null outside API 24 to 33. For example, API 29 falls into the 28 to 30 group and gets
        // the API_28 bytes.
        headerKey = key;
    }

    public final FileInputStream openAsset(AssetManager manager, String assetName) throws IOException {
        FileInputStream stream;
        try {
            // openFd works only for assets stored uncompressed. For a compressed one, AssetManager
            // throws FileNotFoundException with a message about compression.
            stream = manager.openFd(assetName).createInputStream();
        } catch (FileNotFoundException exception) {
            String message = exception.getMessage();
            if (message != null && message.contains("compressed")) {
                listener.onCompressedAsset();
            }
            // Any FileNotFoundException, a missing asset included, yields null, so callers must
            // check the result. The listener hears only about the compressed case.
            stream = null;
        }
        return stream;
    }

    public final void notifyListener(int code, Serializable parsed) {
        // Kind 0 tells the runnable to treat this copier as the target and call its listener on
        // the executor's thread rather than the caller's.
        DispatchRunnable task = new DispatchRunnable(code, 0, this, parsed);
        executor.execute(task);
    }
}
