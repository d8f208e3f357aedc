// Stand-in for the maker's base-library IDownloadPublisher (com.ss.android.common.util), which no registry
// serves: receives the progress of a download.
package com.ss.android.common.util;

public interface IDownloadPublisher<T> {
    /** @param progress percent done, 0..100 */
    void publishProgress(int progress, T id);
}
