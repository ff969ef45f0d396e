package app.settings;

/**
 * A storage failure: code 0 when storage is not accessible, 1 when a permission is missing.
 */
public final class FileStorageException extends Exception {
    public final int code;

    public FileStorageException(int code) {
        super("File storage error " + code);
        this.code = code;
    }
}
