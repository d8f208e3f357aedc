/*
 * Writes a heartbeat timestamp to a per-day, per-UUID file under the log root, at most once per 30
 * seconds, and later reads that file back for a given time and UUID. Files sit at
 * npth/TrackInfo/<day>/<uuid>, and clearIfNeed trims old day directories so at most five remain.
 */
package com.bytedance.crash.runtime;

import com.bytedance.crash.NpthBus;
import com.bytedance.crash.util.FileUtils;
import com.bytedance.crash.util.LogPath;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class AppAliveTrack {

    /**
     * Starting at minus the interval lets the first update through: with now = 0, 0 - (-30000) =
     * 30000, which is not below 30000, so it writes.
     */
    private static long sLastCheckTime = -1 * AppAliveTrack.CHECK_INTERVAL;
    private static File sCurrentFile;
    private static long sCurrentDay = -1;

    private static final int MAX_NUM = 5;
    private static final long CHECK_INTERVAL = 30_000L;
    private static final String ALIVE_TRACK_PATH = "npth/TrackInfo/";

    public static void update(long now) {
        if (now - sLastCheckTime < CHECK_INTERVAL) {
            return;
        }

        // Advanced before the write, so a failed write is not retried until the next interval.
        sLastCheckTime = now;

        try {
            // Stores the wall clock rather than the caller's now, and overwrites (append false) so
            // the file holds only the latest value.
            FileUtils.writeFile(getCurrentFile(), String.valueOf(System.currentTimeMillis()), false);
        } catch (IOException ignored) {
        }
    }

    private static File getCurrentFile() {
        long now = System.currentTimeMillis();
        // This is the UTC day index, for example 86_400_000 * 19000 + 5 ms gives 19000. The
        // path is rebuilt when the day changes, so each day writes to its own directory.
        long daySince1970 = (now - now % 86_400_000L) / 86_400_000L;
        if (sCurrentFile == null || daySince1970 != sCurrentDay) {
            sCurrentDay = daySince1970;
            sCurrentFile = new File(LogPath.getRootDirectory(NpthBus.getApplicationContext()), ALIVE_TRACK_PATH + daySince1970 + "/" + NpthBus.getNativeUUID());
        }
        return sCurrentFile;
    }
    
    /**
     * On any failure the exception's message is returned in place of the file content, so callers
     * get a string either way, or null if the message is null.
     */
    public static String getLastAliveTime(long offlineTime, String uuid) {
        String lastAliveTime;

        try {
            long daySince1970 = (offlineTime - offlineTime % 86_400_000L) / 86_400_000L;
            lastAliveTime = FileUtils.readFile(new File(LogPath.getRootDirectory(NpthBus.getApplicationContext()), ALIVE_TRACK_PATH + daySince1970 + "/" + uuid));
        } catch (Throwable throwable) {
            lastAliveTime = throwable.getMessage();
        }
        return lastAliveTime;
    }
    
    public static void clearIfNeed() {
        File parentFile = new File(LogPath.getRootDirectory(NpthBus.getApplicationContext()), ALIVE_TRACK_PATH);

        String[] files = parentFile.list();
        // list() gives null when the directory is missing or unreadable, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        if (files.length > MAX_NUM) {
            // day directories sort oldest first; keep only the newest MAX_NUM
            Arrays.sort(files);
            // Example: seven entries delete the first two after sorting, leaving five.
            for (int i = 0; i < files.length - MAX_NUM; ++i) {
                FileUtils.deleteFile(new File(parentFile, files[i]));
            }
        }
    }
}
