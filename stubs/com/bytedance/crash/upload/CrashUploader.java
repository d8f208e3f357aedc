// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: where and how reports are
// sent. Nothing is sent: there is no upload address, and nothing to encrypt.
package com.bytedance.crash.upload;

public class CrashUploader {
    public static String getJavaUploadUrl() {
        return null;
    }

    public static boolean isCrashEncrypt() {
        return false;
    }
}
