/*
 * Callback receiving two values of separate types, both annotated non-null.
 */
package platform.util.action;

import org.jetbrains.annotations.NotNull;

public interface Action2<F, S> {
    void action(@NotNull F first, @NotNull S second);
}
