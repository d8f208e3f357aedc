/*
 * Gson-mapped result of one change command, with its code, command id, message and success flag.
 * NSelfSyncData receives a list of these under "results".
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

public class NChangeResp extends NData {

    @SerializedName("code") public int code;
    @SerializedName("command_id") public long command_id;
    @SerializedName("message") public String message;
    @SerializedName("success") public boolean success;

    @Override public String toString() {
        // Prints success first and quotes the message, e.g. NChangeResp{success=true, message='x',
        // code=0, command_id=7}.
        return new StringBuffer("NChangeResp{").append("success=").append(success)
            .append(", message='")
            .append(message)
            .append('\'')
            .append(", code=")
            .append(code)
            .append(", command_id=")
            .append(command_id)
            .append('}')
            .toString();
    }
}
