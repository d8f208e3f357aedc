/*
 * Registers an upload callback under the type "dynamic_log" that lists trace log files in the
 * external-storage directory LogStore writes to. A file is kept if its name contains the current
 * output file name and is longer than it, and does not contain "buffer.cache". An optional pattern
 * narrows the list further. The begin and end notifications do nothing.
 */
package com.bytedance.article.common.monitor.dynamiclog;

import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.article.common.monitor.file.FileUploadManager;
import com.bytedance.article.common.monitor.file.IFileUploadCallBack;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DYUpload {
    public static final String TAG = "DYUpload";

    public final static String DYNAMIC_FILE_BACK_TYPE = "dynamic_log";

    /**
     * 文件名是否包含指定特征
     * @param file
     * @param pattern
     * @return
     */
    private static boolean isMatchPattern(String file, String pattern) {
        // Empty or null file names never match.
        if (!TextUtils.isEmpty(file) && file.contains(pattern)) {
            return true;
        }
        return false;
    }

    /**
     * 注册动态日志文件的上传回调
     *
     * @param pattern  //文件名字特征
     */
    public static void uploadDynamicLogFiles (final String pattern) {
        FileUploadManager.registerFileCallBack(DYNAMIC_FILE_BACK_TYPE, new IFileUploadCallBack() {
            @Override
            public List<String> getUploadFileList() {
                List<String> normalFiles = new ArrayList<>();
                // OUTPUT_FILE_NAME is read each time the list is built, so it uses whatever name
                // init produced.
                File logDir = new File((Environment.getExternalStorageDirectory() + File.separator + LogStore.OUTPUT_DIR_NAME));
                if ((logDir.exists()) && (logDir.listFiles() != null)) {
                    for (File childFile : logDir.listFiles()) {

                        // With OUTPUT_FILE_NAME "dynamic_log_7.log", that exact file has equal
                        // length and is skipped, while a longer name such as "dynamic_log_7.log.1"
                        // is kept.
                        if (childFile.getName().contains(LogStore.OUTPUT_FILE_NAME) && childFile.getName().length() > LogStore.OUTPUT_FILE_NAME.length() && !childFile.getName().contains("buffer.cache")) {// 处理文件
                            // An empty or null pattern accepts every matching log file.
                            if (TextUtils.isEmpty(pattern)) {
                                normalFiles.add(childFile.getAbsolutePath());
                            } else if (isMatchPattern(childFile.getName(), pattern)) {
                                normalFiles.add(childFile.getAbsolutePath());
                            }
                        }
                    }
                }

                if (normalFiles.isEmpty()) {
                }
                return normalFiles;
            }

            @Override
            public void notifyUploadBegin(String filePath) {
            }

            @Override
            public void notifyUploadEnd(String filePath, boolean isSuccess) {
            }
        });
    }
}
