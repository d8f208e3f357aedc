/*
 * Collects crash diagnostics into text files under the app's external log directory, mostly by
 * handing an output path to NativeTools. doAllNativeDumps runs the individual dumps in a fixed
 * order inside one try block, so a throw from any step skips all later steps. Most dumps return
 * early when their output file already exists, so a repeated call keeps the first result instead
 * of overwriting it. dumpGfxInfo reaches the framework's graphics dump through reflection, and
 * dumpAnrTrace copies the system ANR trace file with a size cap.
 */
package com.bytedance.crash.util;

import androidx.annotation.NonNull;

import com.bytedance.crash.NpthBus;
import com.bytedance.crash.runtime.ApmConfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Method;

public class DumpUtils {
    /**
     * native crash.
     */
    public static void doAllNativeDumps() {
        // Logcat comes first and is keyed by the native crash UUID; every later step shares this
        // single catch, which swallows the error.
        try {
            dumpLogcat(NpthBus.getNativeUUID());
            dumpMaps();
            dumpPthreadList();
            dumpFds();
            dumpNetFiles();
            dumpMemoryInfo();
            dumpThreads();
            dumpMallocInfo();
            dumpGfxInfo();
        } catch (Throwable t) {

        }
    }


    @NonNull
    private static void dumpMaps() {
        File mapsFile = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "maps.txt");
        if (mapsFile.exists()) {
            return;
        }
        // The directory is created before the native call so the given path can be opened for
        // writing.
        mapsFile.getParentFile().mkdirs();
        NativeTools.get().dumpMaps(mapsFile.getAbsolutePath());
    }

    @NonNull
    public static File dumpLogcat(String uuid) {
        // Both logcat and its error log go into a UUID-specific directory, unlike the other dumps,
        // which use the shared external path.
        File logs = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext(), uuid), "logcat.txt");

        File errlogs = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext(), uuid), "logerr.txt");

        // Only a non-empty file counts as done, so a zero-length logcat.txt left by a failed
        // attempt is dumped again; the file is returned even if the native call wrote nothing.
        if (logs.exists() && logs.length() > 0) {
            return logs;
        }

        logs.getParentFile().mkdirs();
        NativeTools.get().dumpLogcat(logs.getAbsolutePath(), errlogs.getAbsolutePath());
        return logs;
    }

    @NonNull
    private static void dumpMemoryInfo() {
        File crashStatusFile = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "meminfo.txt");
        if (crashStatusFile.exists()) {
            return;
        }
        crashStatusFile.getParentFile().mkdirs();
        NativeTools.get().dumpStatus(crashStatusFile.getAbsolutePath());
    }

    @NonNull
    private static void dumpMallocInfo() {
        File crashMallocFile = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "malloc.txt");
        if (crashMallocFile.exists()) {
            return;
        }
        crashMallocFile.getParentFile().mkdirs();
        NativeTools.get().dumpMallocInfo(crashMallocFile.getAbsolutePath());
    }

    private static void dumpFds() {
        File fdsFile = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "fds.txt");
        if (fdsFile.exists()) {
            return;
        }
        fdsFile.getParentFile().mkdirs();
        NativeTools.get().dumpFDs(fdsFile.getAbsolutePath());
    }

    private static void dumpNetFiles() {
        // No existence check here: only the directory is passed, so this runs on every call and
        // the native side chooses the file names.
        NativeTools.get().dumpNetFiles(LogPath.getExternalFilePath(NpthBus.getApplicationContext()).getAbsolutePath());
    }


    private static void dumpThreads() {
        File file = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "threads.txt");
        if (file.exists()) {
            return;
        }
        file.getParentFile().mkdirs();
        NativeTools.get().dumpAllStats(file.getAbsolutePath());
    }

    public static void dumpPthreadList() {
        File threadList = LogPath.getNativeCrashThreadsLeakFile(NpthBus.getNativeUUID());
        // Only the leak file gates the dump; the routine file is not checked, though both are
        // written by the same native call.
        if (threadList.exists()) {
            return;
        }
        File threadStacks = LogPath.getNativeCrashThreadsRoutineFile(NpthBus.getNativeUUID());
        threadList.getParentFile().mkdirs();
        NativeTools.get().dumpPthreadList(
                threadList.getAbsolutePath(),
                threadStacks.getAbsolutePath());
    }


    public static void dumpGfxInfo() {
        FileOutputStream outputStream = null;
        try {
            // WindowManagerGlobal is reached by reflection; any failure is swallowed, and the
            // finally block still closes the stream.
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method windowManagerGlobalInstanceMethod = windowManagerGlobalClass.getDeclaredMethod("getInstance");
            Object windowManagerGlobalObject = windowManagerGlobalInstanceMethod.invoke(null);

            Method dumpGfxInfoMethod = windowManagerGlobalClass.getDeclaredMethod("dumpGfxInfo", FileDescriptor.class, String[].class);
            dumpGfxInfoMethod.setAccessible(true);

            // Opened without append, so each call truncates gfxinfo.txt.
            outputStream = new FileOutputStream(new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "gfxinfo.txt"));
            dumpGfxInfoMethod.invoke(windowManagerGlobalObject, outputStream.getFD(), new String[0]);
        } catch (Throwable t) {
        } finally {
            IoUtil.close(outputStream);
        }
    }


    public static void dumpSmap() {
    }

    public static File dumpAnrTrace() {
        File traceFile = new File(LogPath.getExternalFilePath(NpthBus.getApplicationContext()), "anr_trace.txt");
        if (traceFile.exists()) {
            return traceFile;
        }
        // The same path is returned whether or not a copy was made, so callers must check that the
        // file exists.
        if (!ApmConfig.enableAnrWithSystemTracesTxt()) {
            return traceFile;
        }
        //try to dump a independ trace.txt.
        File systemTraceFile = new File("/data/anr/traces.txt");
        if (!systemTraceFile.exists()) {
            return traceFile;
        }
        BufferedReader reader = null;
        BufferedWriter writer = null;
        try {
            traceFile.getParentFile().mkdirs();
            reader = new BufferedReader(new FileReader(systemTraceFile));
            writer = new BufferedWriter(new FileWriter(traceFile));
            String str;
            // count sums line lengths, not counting newlines, and is checked only after a line is
            // written. With 1000-char lines, 1048 lines give 1,048,000, which is below the limit;
            // 1049 lines give 1,049,000, which reaches 1,048,576, so the copy stops there.
            int count = 0;
            //trace.txt too large so we cut some useless messages
            while ((str = reader.readLine()) != null) {
                writer.write(str);
                writer.write('\n');
                count += str.length();
                if (count >= 1024 * 1024) {
                    break;
                }
            }
        } catch (IOException e) {
            // shouldn't let anything crash.
        } finally {
            IoUtil.close(reader);
            // Closing the writer flushes its buffer; without it, buffered lines would never reach
            // anr_trace.txt.
            IoUtil.close(writer);
        }
        return traceFile;
    }

}
