/* Stand-in for Cronet's upload FileChannelProvider (see CronetEngine). */
package org.chromium.net;

import java.io.IOException;
import java.nio.channels.FileChannel;

public interface FileChannelProvider {
    FileChannel getChannel() throws IOException;
}
