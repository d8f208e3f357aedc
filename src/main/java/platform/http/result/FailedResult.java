/*
 * Base for failure results, holding a flag that callers can set once the failure has been dealt
 * with.
 */
package platform.http.result;

/**
 * 失败结果类的基类
 */

public abstract class FailedResult implements IResult {
    /**
     * 失败是否已被处理
     */
    private boolean isHandled;

    public boolean isHandled() {
        return isHandled;
    }

    public void setIsHandled(boolean handled) {
        isHandled = handled;
    }
}
