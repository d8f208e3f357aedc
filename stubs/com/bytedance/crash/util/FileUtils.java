// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: file reading and writing
// for the crash files (UTF-8).
package com.bytedance.crash.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileUtils {
    public static void writeFile(File file, String content, boolean append) throws IOException {
        File dir = file.getParentFile();
        if (dir != null && !dir.isDirectory()) {
            dir.mkdirs();
        }
        try (OutputStream out = new FileOutputStream(file, append)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One line per element. */
    public static void writeFile(File file, JSONArray lines, boolean append) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lines.length(); i++) {
            sb.append(lines.opt(i)).append('\n');
        }
        writeFile(file, sb.toString(), append);
    }

    public static String readFile(String path) throws IOException {
        return readFile(new File(path));
    }

    /** The file's lines joined with '\n'. */
    public static String readFile(File file) throws IOException {
        StringBuilder sb = new StringBuilder();
        JSONArray lines = readFileArray(file.getAbsolutePath());
        for (int i = 0; i < lines.length(); i++) {
            if (i > 0) {
                sb.append('\n');
            }
            sb.append(lines.optString(i));
        }
        return sb.toString();
    }

    public static JSONArray readFileArray(String path) throws IOException {
        JSONArray lines = new JSONArray();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                lines.put(line);
            }
        }
        return lines;
    }

    /** Deletes a file, or a directory with everything in it. */
    public static boolean deleteFile(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Keeps a crash report on the device: dir/fileName holds {"url", "body", "encrypt"}. */
    public static void writeCrashFile(File dir, String fileName, String url, JSONObject body, boolean encrypt) throws IOException {
        JSONObject content = new JSONObject();
        try {
            content.put("url", url);
            content.put("body", body);
            content.put("encrypt", encrypt);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        writeFile(new File(dir, fileName), content.toString(), false);
    }
}
