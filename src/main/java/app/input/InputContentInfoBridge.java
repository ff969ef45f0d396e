/*
 * Exposes IME content info through methods that mirror the platform InputContentInfo.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;

public interface InputContentInfoBridge {
    void requestPermission();
    Uri getLinkUri();
    ClipDescription getDescription();
    Object unwrap();
    Uri getContentUri();
}
