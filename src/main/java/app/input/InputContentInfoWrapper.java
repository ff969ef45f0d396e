/*
 * Implements the bridge by passing each call to a platform InputContentInfo. The wrapper either
 * builds that object from a content URI, a description and a link URI, or adopts an existing one.
 */
package app.input;

import android.content.ClipDescription;
import android.net.Uri;
import android.view.inputmethod.InputContentInfo;

public final class InputContentInfoWrapper implements InputContentInfoBridge {
    public final InputContentInfo info;

    public InputContentInfoWrapper(Uri contentUri, ClipDescription description, Uri linkUri) {
        info = new InputContentInfo(contentUri, description, linkUri);
    }

    @Override
    public final void requestPermission() {
        info.requestPermission();
    }

    @Override
    public final Uri getLinkUri() {
        return info.getLinkUri();
    }

    @Override
    public final ClipDescription getDescription() {
        return info.getDescription();
    }

    @Override
    public final Object unwrap() {
        // Returns the platform object itself, not a copy. ActionListener2 stores this object in
        // the extras bundle.
        return info;
    }

    @Override
    public final Uri getContentUri() {
        return info.getContentUri();
    }

    public InputContentInfoWrapper(Object obj) {
        // The object must be an InputContentInfo, which exists only from API 25. Any other type
        // throws ClassCastException.
        info = (InputContentInfo) obj;
    }
}
