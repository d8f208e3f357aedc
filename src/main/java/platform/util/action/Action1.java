/*
 * Callback receiving one value, annotated non-null, and returning nothing.
 */
package platform.util.action;

import org.jetbrains.annotations.NotNull;

public interface Action1<T> {
    void action(@NotNull T value);
}
