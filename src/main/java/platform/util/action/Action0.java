/*
 * Callback with no arguments and no return value, usable as a lambda target.
 */
package platform.util.action;

public interface Action0 {
    public void action();
}
