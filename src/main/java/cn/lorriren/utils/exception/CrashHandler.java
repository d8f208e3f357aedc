/*
 * Outside debug mode, installs an RxJava global error handler. That handler first passes each
 * throwable to whatever handler was registered before. It then builds a ClientError from any
 * throwable that is not an EPError; the result is discarded, since building it is what reports it.
 * The class is a singleton created with double-checked locking.
 */
package cn.lorriren.utils.exception;

import cn.lorriren.utils.debug.DebugUtil;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

public final class CrashHandler {
    private static CrashHandler instance;

    private static final Consumer<? super Throwable> ERROR_HANDLER = e -> {
        // An EPError was already reported when it was constructed, so only other throwables are
        // wrapped.
        if (!(e instanceof EPError)) {
            ClientError.fromJavaException(e);
        }
    };

    private Consumer<? super Throwable> errorHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    private CrashHandler() {
    }

    public void init() {
        if (!DebugUtil.isInDebugMode()) {
            Consumer<? super Throwable> lastHandler = RxJavaPlugins.getErrorHandler();
            // When the registered handler is already ours, it is reused, so repeated init calls do
            // not chain the handler onto itself.
            if (errorHandler != lastHandler) {
                errorHandler = e -> {
                    if (lastHandler != null) {
                        lastHandler.accept(e);
                    }
                    ERROR_HANDLER.accept(e);
                };
            }
            RxJavaPlugins.setErrorHandler(errorHandler);
        }
    }
}
