package cn.lorriren.network.response;

import cn.lorriren.network.data.NSpiralTasks;

public class NSpiralTasksResponse extends NResponse<NSpiralTasks> {
}
