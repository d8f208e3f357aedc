/*
 * Global hook checked first for server error numbers. Returning true marks the failure handled and
 * skips both the global processors and the toast.
 */
package platform.http.responsehandler;

import org.jetbrains.annotations.NotNull;

import platform.http.result.ErrNoFailedResult;

public interface ErrNoInterceptor {
    boolean handle(@NotNull ErrNoFailedResult result);
}
