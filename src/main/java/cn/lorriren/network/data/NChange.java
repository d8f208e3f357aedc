package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

/**
 * One local change pushed to the server: the command name with its parameters, when it was made,
 * and the id the server's result for it is matched by.
 */
public class NChange extends NData {
    @SerializedName("command_id") public long command_id;
    @SerializedName("command") public String command;
    @SerializedName("param") public Map<String, Object> param;
    @SerializedName("created_at") public String created_at;
}
