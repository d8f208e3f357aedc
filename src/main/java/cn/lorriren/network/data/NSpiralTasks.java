/*
 * Gson-mapped wrapper for the NSpiralTask list under "tasks".
 */
package cn.lorriren.network.data;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class NSpiralTasks extends NData {
    @SerializedName("tasks") public List<NSpiralTask> tasks;
}
