/*
 * Declares fetching tasks and posting their results; report sends its string argument as the
 * request body.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.response.NResponse;
import cn.lorriren.network.response.NSpiralTasksResponse;

public interface SpiralApi {
    String URL_TASK = "/api/spiral/tasks";
    String URL_TASK_RESULT = "/api/spiral/task_results";

    ApiBean<NSpiralTasksResponse> getTasks();

    ApiBean<NResponse> report(String body);
}
