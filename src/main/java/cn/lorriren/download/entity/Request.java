/*
 * Describes one download: a display name, source URL, save path and a type tag limited to asset or
 * face. Optional headers and an extra string can be set after construction.
 */
package cn.lorriren.download.entity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringDef;

import java.util.Map;

public class Request {
    @NonNull
    String name;
    @NonNull
    String url;
    @NonNull
    String savePath;
    @Nullable
    Map<String, String> headers;

    @Nullable
    String extra;

    @NonNull
    String mimeType;

    /**
     * Lint-only restriction: parameters annotated with MimeType should be one of the two constants
     * below, and nothing checks this at run time.
     */
    @StringDef({MIME_TYPE_ASSET, MIME_TYPE_FACE})
    public @interface MimeType {

    }

    public static final String MIME_TYPE_ASSET = "asset";
    public static final String MIME_TYPE_FACE = "face";

    public Request(@NonNull String name, @NonNull String url, @NonNull String savePath, @MimeType @NonNull String mimeType) {
        this.name = name;
        this.url = url;
        this.savePath = savePath;
        this.mimeType = mimeType;
    }

    /**
     * Optional; stays null unless set, and getExtra returns it unchanged.
     */
    public void setExtra(String extra) {
        this.extra = extra;
    }

    /**
     * The map reference is stored as given, so later changes by the caller show through
     * getHeaders.
     */
    public void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    @NonNull
    public String getName() {
        return name;
    }

    @NonNull
    public String getUrl() {
        return url;
    }

    @NonNull
    public String getSavePath() {
        return savePath;
    }

    @Nullable
    public String getExtra() {
        return extra;
    }

    @NonNull
    public String getMimeType() {
        return mimeType;
    }

    @Nullable
    public Map<String, String> getHeaders() {
        return headers;
    }
}
