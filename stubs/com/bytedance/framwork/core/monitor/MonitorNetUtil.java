// Stand-in for the maker's monitor SDK (com.bytedance.framwork.core.monitor.MonitorNetUtil), which no registry
// serves: posts monitor data to the maker's server. Nothing is sent here: each post is kept on the device in a small
// local record (the last MAX_POSTS, read back with getPosts()) as {url, body}.
package com.bytedance.framwork.core.monitor;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class MonitorNetUtil {
    private static final int MAX_POSTS = 50;
    private static final LinkedList<String[]> sPosts = new LinkedList<>();

    public enum CompressType {
        GZIP
    }

    /** A body over maxLength bytes is refused, as the server would. */
    public static void excutePost(long maxLength, String url, byte[] data, CompressType compressType, String contentType, boolean addCommonParams) {
        if (data == null || data.length > maxLength) {
            return;
        }
        synchronized (sPosts) {
            sPosts.add(new String[]{url, new String(data, StandardCharsets.UTF_8)});
            if (sPosts.size() > MAX_POSTS) {
                sPosts.removeFirst();
            }
        }
    }

    public static List<String[]> getPosts() {
        synchronized (sPosts) {
            return new ArrayList<>(sPosts);
        }
    }
}
