/*
 * Callback receiving three values of separate types, all annotated non-null.
 */
package platform.util.action;

import org.jetbrains.annotations.NotNull;

public interface Action3<F, S, T> {
    void action(@NotNull F first, @NotNull S second, @NotNull T third);
}
