/*
 * Sets up the rolling file logger that LogTask writes trace lines into, and holds the
 * storage-permission flag that gates tracing. getInstance returns null until the flag is set. The
 * first instance creates the log directory, deletes files that do not belong to the current output
 * name, then configures the file, backup count and key-method appender. The output name comes from
 * a version in the config JSON and must be generated before the instance is built. Deleted rolling
 * files are reported as a monitor event.
 */
package com.bytedance.article.common.monitor.dynamiclog;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.bytedance.frameworks.core.logstore.IRollingFileDelObserver;
import com.bytedance.frameworks.core.logstore.config.LogConfigurator;
import com.bytedance.frameworks.core.logstore.internal.entity.Logger;
import com.bytedance.frameworks.core.logstore.internal.entity.LoggingEvent;
import com.bytedance.frameworks.core.logstore.internal.filter.Filter;
import com.bytedance.framwork.core.monitor.MonitorUtils;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class LogStore implements IRollingFileDelObserver {
    private static volatile LogStore mInstance;
    public static String ROLLING_FILE_DEL_TYPE = "dynamic_rolling_file_delete_event";

    public static String OUTPUT_FILE_NAME = "dynamic_log.log";
    public static final String OUTPUT_FILE_NAME_PATTERN = "dynamic_log_%s.log";//第一个参数为版本号
    public static final String OUTPUT_DIR_NAME = "dynamiclog";
    private final LogConfigurator mLogConfigurator;


    private static volatile boolean isGetPermission = false; // 是否拿到了文件读写权限

    /**
     * Returns null without permission, so callers must check the flag first or handle null.
     */
    public static LogStore getInstance() {
        if (!isGetPermission) {
            return null;
        }
        if (mInstance == null) {
            synchronized (LogStore.class) {
                if (mInstance == null) {
                    mInstance = new LogStore();
                }
            }
        }

        return mInstance;
    }

    public static synchronized void onPermissionGet() {
        isGetPermission = true;
    }

    /**
     * 采集是否持有文件读写权限
     *
     * @return 当sdk小于6.0时，返回true，否则只有当持有WRITE_EXTERNAL_STORAGE权限时，才为true，其余为false
     */
    public static boolean isGetPermission() {
        return isGetPermission;
    }

     /**
     * 检测文件写权限
     *
     * @param context
     */
    public static void checkPermission(Context context) {
        // Below API 23 storage permission is granted at install, so the flag is set
        // unconditionally.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] allPermission = new String[]{
                    "android.permission.WRITE_EXTERNAL_STORAGE"};
            for (String permission : allPermission) {
                // A missing permission returns early without clearing the flag, so a flag once set
                // stays true.
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            isGetPermission = true;
        } else {
            isGetPermission = true;
        }
    }

    private LogStore() {
        mLogConfigurator = new LogConfigurator();
        File logDir = new File((Environment.getExternalStorageDirectory() + File.separator + OUTPUT_DIR_NAME));
        if (!logDir.exists()) {
            logDir.mkdir();
        }

        // Runs before configure so files with other names are cleared before logging starts.
        checkAndDelAndNameBufferFiles(logDir);
        mLogConfigurator.setFileDelObserver(this);
        mLogConfigurator.setFileName(Environment.getExternalStorageDirectory() + File.separator
                + OUTPUT_DIR_NAME + File.separator
                + OUTPUT_FILE_NAME);
        // Limits rolled backups to 20 files.
        mLogConfigurator.setMaxBackupSize(20);
        mLogConfigurator.configure();
        addKeyMethodAppender();
    }

    /**
     * 专门采集不需要采样的 method
     */
    public void addKeyMethodAppender() {
        mLogConfigurator.keyMethodFileAppender(new Filter() {
            @Override
            public int decide(LoggingEvent event) {
                // Events whose rendered text contains "main" are accepted with 1, and all others
                // get -1.
                if (event.getRenderedMessage().contains("main")) {
                    return 1;
                }
                return -1;
            }
        });
    }

    //删除历史缓存文件
    private void checkAndDelAndNameBufferFiles(File logDir) {
        try {
            if (logDir == null || !logDir.exists() || !logDir.isDirectory() || logDir.listFiles() == null) {
                return;
            }
            File[] files = logDir.listFiles();
            for (File fileChild : files) {
                // With OUTPUT_FILE_NAME "dynamic_log_7.log", a leftover "dynamic_log_6.log" is
                // deleted.
                if (!fileChild.getName().contains(OUTPUT_FILE_NAME)) {
                    fileChild.delete();
                }
            }
        } catch (Exception ex) {}
    }

    public static void generateOutputFileName(JSONObject configJson) {
        // Example: {"update_version_code":"7"} gives "dynamic_log_7.log"; with neither key the
        // name is "dynamic_log_.log".
        OUTPUT_FILE_NAME = String.format(OUTPUT_FILE_NAME_PATTERN, getVersionName(configJson));
    }

    private static String getVersionName(JSONObject configJson) {
        // update_version_code wins over app_version when both are non-empty.
        if (configJson != null && !TextUtils.isEmpty(configJson.optString("update_version_code"))) {
            return configJson.optString("update_version_code");
        } else if (configJson != null && !TextUtils.isEmpty(configJson.optString("app_version"))) {
            return configJson.optString("app_version");
        } else {
            return "";
        }
    }

    public Logger getgLogger() {
        return Logger.getRootLogger();
    }

    @Override
    public void onFileDelete(String fileName, String fileSize) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("fileName", fileName);
            jsonObject.put("fileSize", fileSize);
            MonitorUtils.monitorCommonLog(ROLLING_FILE_DEL_TYPE, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
