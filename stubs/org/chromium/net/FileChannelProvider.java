/*
 * Stand-in for Cronet's upload FileChannelProvider, which the cronet-api AAR keeps private
 * (UploadDataProviders); two merged classes of the first commit name it as an interface.
 */
package org.chromium.net;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface FileChannelProvider {
    FileChannel getChannel() throws IOException;
}
