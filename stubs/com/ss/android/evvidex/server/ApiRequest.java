// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): one
// request as the app sends it through platform.http.HttpClient - the path without the "/gapi"
// prefix, and every field from the query, a url-encoded or multipart form, or a JSON body.
package com.ss.android.evvidex.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.mockwebserver.RecordedRequest;

final class ApiRequest {
    /** A file part of a multipart form. */
    static final class Part {
        final String fileName;
        final String contentType;
        final byte[] bytes;

        Part(String fileName, String contentType, byte[] bytes) {
            this.fileName = fileName;
            this.contentType = contentType;
            this.bytes = bytes;
        }
    }

    final String method;
    final String path;
    final Map<String, List<String>> params = new LinkedHashMap<>();
    final Map<String, Part> files = new LinkedHashMap<>();
    final Map<String, String> headers = new LinkedHashMap<>();
    JsonElement json;
    private Matcher matcher;

    ApiRequest(RecordedRequest request) {
        method = request.getMethod();
        String target = request.getPath();
        int q = target.indexOf('?');
        String p = q < 0 ? target : target.substring(0, q);
        if (p.startsWith("/gapi/")) p = p.substring(5);
        while (p.length() > 1 && p.endsWith("/")) p = p.substring(0, p.length() - 1);
        path = p;
        if (q >= 0) parseForm(target.substring(q + 1));
        for (String name : request.getHeaders().names()) {
            headers.put(name.toLowerCase(), request.getHeader(name));
        }
        byte[] body = request.getBody().readByteArray();
        String type = request.getHeader("Content-Type");
        if (body.length == 0 || type == null) return;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) parseMultipart(body, m.group(1));
        } else if (type.startsWith("application/json")) {
            try {
                json = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            } catch (RuntimeException ignored) {
                json = null;
            }
        }
    }

    /** Matches the path against a regex; groups are then read with group(). */
    boolean is(String verb, String regex) {
        if (verb != null && !verb.equals(method)) return false;
        Matcher m = Pattern.compile(regex).matcher(path);
        if (!m.matches()) return false;
        matcher = m;
        return true;
    }

    String group(int i) {
        return decode(matcher.group(i));
    }

    long groupLong(int i) {
        try {
            return Long.parseLong(matcher.group(i));
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(values.size() - 1);
    }

    String param(String name, String def) {
        String v = param(name);
        return v == null ? def : v;
    }

    int intParam(String name, int def) {
        try {
            return Integer.parseInt(param(name, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** Values of name[0], name[1] ... (or a repeated name), in index order. */
    List<String> list(String name) {
        List<String> out = new ArrayList<>();
        List<String> plain = params.get(name);
        if (plain != null) out.addAll(plain);
        for (int i = 0; ; i++) {
            String v = param(name + "[" + i + "]");
            if (v == null) break;
            out.add(v);
        }
        return out;
    }

    private void add(String name, String value) {
        params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            add(decode(k), decode(v));
        }
    }

    private void parseMultipart(byte[] body, String boundary) {
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF after the delimiter
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headerEnd < 0 || headerEnd > next) break;
            String head = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            int dataEnd = next - 2; // CRLF before the next delimiter
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            data.write(body, headerEnd + 4, Math.max(0, dataEnd - headerEnd - 4));
            String name = headerValue(head, "name");
            String fileName = headerValue(head, "filename");
            Matcher ct = Pattern.compile("(?i)content-type:\\s*([^\r\n]+)").matcher(head);
            if (name != null) {
                if (fileName != null) {
                    files.put(name, new Part(fileName, ct.find() ? ct.group(1).trim() : "application/octet-stream", data.toByteArray()));
                } else {
                    add(name, new String(data.toByteArray(), StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    private static String headerValue(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
