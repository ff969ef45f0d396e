/*
 * Static pass-through to ContentResolver's openFileDescriptor overload that takes a
 * CancellationSignal. Any FileNotFoundException from the resolver reaches the caller unchanged.
 */
package app.font;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;

public abstract class ContentResolverCompat {

    public static ParcelFileDescriptor openFileDescriptor(
            ContentResolver resolver, Uri uri,
            String mode, CancellationSignal cancellationSignal
    ) throws FileNotFoundException {
        return resolver.openFileDescriptor(uri, mode, cancellationSignal);
    }
}
