/*
 * Three boolean state queries that a page-like caller exposes.
 */
package platform.http;

public interface PageLifecycle {
    boolean isActive();
    boolean isDestroyed();
    boolean isViewValid();
}
