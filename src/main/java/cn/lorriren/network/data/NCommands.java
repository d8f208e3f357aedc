package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Body of a sync push: the changes in the order they were made.
 */
public class NCommands extends NData {
    @SerializedName("commands") public List<NChange> commands;
}
