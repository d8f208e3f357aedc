/*
 * Static file helpers for the crash log: appending one line of text to a file, deleting a file by
 * path, and reading a whole file back as one string. Each method does nothing, or returns null,
 * when given a null file or an empty name.
 */
package com.ss.android.crash.log;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;

public class FileUtils {
    static void writeLogToFile(File file, String str) throws IOException {
        if (file != null && !TextUtils.isEmpty(str)) {
            OutputStream out = null;
            try {
                // Opening with append set to true adds to the end, so repeated calls build up one
                // line per call; the file is created if it is absent.
                out = new FileOutputStream(file, true);
                out.write((str + "\n").getBytes());
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        }
    }

    static void deleteLogFile(String fileName) {
        if (!TextUtils.isEmpty(fileName)) {
            File file = new File(fileName);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    static String readFileContent(String fileName) throws FileNotFoundException, IOException {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File tmpFile = new File(fileName);
        BufferedReader reader = new BufferedReader(new FileReader(tmpFile));
        StringBuilder contBuffer = new StringBuilder();
        while (true) {
            String line = reader.readLine();
            if (line == null) {
                break;
            }
            // readLine strips line endings and none are added back, so a file holding "a" and "b"
            // on two lines comes back as "ab".
            contBuffer.append(line);
        }
        CrashUtils.close(reader);
        return contBuffer.toString();
    }
}
