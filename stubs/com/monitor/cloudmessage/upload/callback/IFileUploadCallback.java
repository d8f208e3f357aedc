// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: names the files of a file
// receipt and hears when each is sent.
package com.monitor.cloudmessage.upload.callback;

import java.util.List;

public interface IFileUploadCallback {
    List<String> getUploadFileList();

    void notifyUploadBegin(String file);

    void notifyUploadEnd(String file, boolean success);
}
