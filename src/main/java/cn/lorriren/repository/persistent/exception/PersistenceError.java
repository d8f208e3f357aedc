/*
 * Defines persistence-layer errors as an EPError subtype: the short constructor fills in this
 * class's base code, static factories such as NO_SUCH_TAG build specific errors, and onSendMonitor
 * reports the error code and message to MonitorKit under a fixed category.
 */
package cn.lorriren.repository.persistent.exception;

import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.monitor.MonitorKit;

public class PersistenceError extends EPError {

    private static final int BASE_ERROR_CODE = 80000;

    /**
     * Delegates with BASE_ERROR_CODE, so subclasses and factories pass only the specific code.
     */
    protected PersistenceError(int errorCode, String message, String... args) {
        this(BASE_ERROR_CODE, errorCode, message, args);
    }

    protected PersistenceError(int baseErrorCode, int errorCode, String message, String... args) {
        super(baseErrorCode, errorCode, message, args);
    }

    public static EPError NO_SUCH_TAG(String ...extra) {
        return new PersistenceError(800001, "no such tag in tag table!", extra);
    }

    @Override
    public void onSendMonitor() {
        MonitorKit.epError("persistenceError", String.valueOf(getErrorCode()), getMessage());
    }

}
