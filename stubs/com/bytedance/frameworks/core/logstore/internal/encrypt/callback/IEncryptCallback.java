// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves:
// turns each formatted log line into the text written to the file.
package com.bytedance.frameworks.core.logstore.internal.encrypt.callback;

public interface IEncryptCallback {
    String encrypt(String log);
}
