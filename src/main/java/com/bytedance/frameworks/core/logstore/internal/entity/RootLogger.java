/*
 * A Logger fixed to the name "root", with no behaviour of its own.
 */
package com.bytedance.frameworks.core.logstore.internal.entity;

public final class RootLogger extends Logger {
    public RootLogger() {
        super("root");
    }
}
