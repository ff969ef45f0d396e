/*
 * Static one-call forwarders to ContentInfo.Builder's constructor and setters and to
 * WindowInsets.getRoundedCorner. They let callers reach these platform APIs without touching the
 * classes directly.
 */
package app.parser.actions;

import android.content.ClipData;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContentInfo;
import android.view.RoundedCorner;
import android.view.WindowInsets;

public abstract class ContentInfoHelper {

    public static ContentInfo.Builder newContentInfoBuilder(
            final ClipData clip, final int source
    ){
        return new ContentInfo.Builder(clip, source);
    }

    public static void setContentInfoExtras(
            final ContentInfo.Builder builder, final Bundle extras
    ){
        builder.setExtras(extras);
    }

    public static void setContentInfoLinkUri(
            final ContentInfo.Builder builder, final Uri linkUri
    ){
        builder.setLinkUri(linkUri);
    }

    public static void setContentInfoFlags(
            final ContentInfo.Builder builder, final int flags
    ){
        builder.setFlags(flags);
    }

    public static RoundedCorner getTopLeftRoundedCorner(
            final WindowInsets insets
    ){
        // 0 and 1 are RoundedCorner.POSITION_TOP_LEFT and POSITION_TOP_RIGHT. The platform returns
        // null when that corner has no rounding.
        return insets.getRoundedCorner(0);
    }

    public static RoundedCorner getTopRightRoundedCorner(
            final WindowInsets insets
    ){
        return insets.getRoundedCorner(1);
    }

}
