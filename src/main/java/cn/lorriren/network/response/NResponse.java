package cn.lorriren.network.response;

import com.google.gson.annotations.SerializedName;

/**
 * Body of every SDK API answer: a result code (0 on success), its message, the payload and, for
 * paged lists, the cursor of the next page.
 */
public class NResponse<T> {
    @SerializedName("code") public int code;
    @SerializedName("message") public String message;
    @SerializedName("data") public T data;
    @SerializedName("pagination") public Pagination pagination;

    public static class Pagination {
        @SerializedName("has_more") public boolean has_more;
        @SerializedName("next") public String next;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{code=" + code + ", message='" + message + "', data=" + data + '}';
    }
}
