/*
 * Serves MediaDataSource reads from a SeekableInputStream and tracks the stream offset in
 * position, so sequential reads need no seek. A read at any other offset seeks first, unless the
 * target is at or past the bytes currently available. Any failure sets position to -1.
 */
package app.media;

import android.media.MediaDataSource;

import java.io.IOException;

public final class InputStreamMediaSource extends MediaDataSource {
    public long position;
    public final SeekableInputStream stream;

    public InputStreamMediaSource(SeekableInputStream stream) {
        this.stream = stream;
    }

    @Override // java.io.Closeable, java.lang.AutoCloseable
    public final void close() {
    }

    @Override // android.media.MediaDataSource
    public final long getSize() {
        // Returning -1 tells MediaDataSource that the size is unknown.
        return -1L;
    }

    @Override // android.media.MediaDataSource
    public final int readAt(long requestedPosition, byte[] buffer, int offset, int size) {
        boolean success = true;
        if (size == 0) {
            return 0;
        }
        if (requestedPosition < 0) {
            return -1;
        }
        try {
            long currentPosition = this.position;
            if (currentPosition != requestedPosition) {
                // Example: at position 100 with 50 bytes available, a request for 150 returns -1
                // without seeking. After a failure position is -1, so this check is skipped and
                // the seek is tried.
                if (currentPosition >= 0 && requestedPosition >= this.stream.input.available() + this.position) {
                    return -1;
                }
                this.stream.seek(requestedPosition);
                this.position = requestedPosition;
            }
            if (size > this.stream.input.available()) {
                size = this.stream.input.available();
            }
            int read = this.stream.read(buffer, offset, size);
            if (read < 0) {
                success = false;
            }
            if (success) {
                this.position += read;
                return read;
            }
        } catch (IOException ignored) {
        }
        this.position = -1L;
        return -1;
    }
}
