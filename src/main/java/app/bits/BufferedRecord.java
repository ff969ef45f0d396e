package app.bits;

import app.support.ViewModelInitializer;

import java.nio.ByteBuffer;

/**
 * Constructing any record first creates the ViewModelInitializer singleton if it does not exist
 * yet.
 */
public abstract class BufferedRecord {
    public int length;
    public int offset;
    public int limit;
    public ByteBuffer buffer;

    public BufferedRecord() {
        if (ViewModelInitializer.instance == null) {
            ViewModelInitializer.instance = new ViewModelInitializer();
        }
    }

    // Reads a short relative to the offset, or 0 when the position is past the limit
    public final int getShort(int i) {
        // For example, with offset 8 and i 4 the short is read at absolute index 12.
        return i < this.limit ? this.buffer.getShort(this.offset + i) : 0;
    }
}
