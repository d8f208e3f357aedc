// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: reads the native dump of
// threads that were started and never ended. Each non-empty line of the leak file is one such thread; without the
// file (the native library isn't shipped) the answer is empty.
package com.bytedance.crash.nativecrash;

import com.bytedance.crash.util.FileUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;

public class NativeFileParser {
    public static JSONArray getLeakThreads(File leakFile, File routineFile) {
        JSONArray result = new JSONArray();
        if (leakFile.isFile()) {
            try {
                JSONArray lines = FileUtils.readFileArray(leakFile.getAbsolutePath());
                for (int i = 0; i < lines.length(); i++) {
                    if (!lines.optString(i).trim().isEmpty()) {
                        result.put(lines.optString(i));
                    }
                }
            } catch (IOException ignored) {
            }
        }
        return result;
    }
}
