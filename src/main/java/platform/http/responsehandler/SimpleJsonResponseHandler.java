/*
 * Handles a JSON response whose content the caller ignores: any ProcessResult reaching
 * handleProcessResult becomes a SucceedResult with no data, and postProcess calls success then
 * end, passing other result types to the parent.
 */
package platform.http.responsehandler;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;
import platform.http.result.IResult;
import platform.http.result.ProcessResult;
import platform.http.result.SucceedResult;

public abstract class SimpleJsonResponseHandler extends AbstractJsonResponseHandler {

    @Override
    protected IResult handleProcessResult(@NotNull ProcessResult result) {
        return new SucceedResult();
    }

    @Override
    public void postProcess(@NotNull IResult result) {
        PageLifecycle pageLifecycle = lifecycle();
        // Nothing is delivered once the bound page is destroyed.
        if (pageLifecycle != null && pageLifecycle.isDestroyed()) {
            return;
        }
        // 成功状态
        if (result.type() == IResult.SUCCEED) {
            success();
            end(result);
        } else {
            super.postProcess(result);
        }
    }

    /**
     * API请求成功回调成功并且基本json格式满足后，回调当前方法。每个接口需实现具体的逻辑，
     * 拿出result.data中的数据完成业务逻辑
     */
    public abstract void success();
}
