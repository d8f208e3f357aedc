// Stand-in for the maker's base-library DownloadFileTooLargeException (com.ss.android.common.util), which no
// registry serves: a download larger than the allowed size.
package com.ss.android.common.util;

import java.io.IOException;

public class DownloadFileTooLargeException extends IOException {
    public DownloadFileTooLargeException(long maxLength, long length) {
        super("file too large: " + length + " > " + maxLength);
    }
}
