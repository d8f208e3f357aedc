// Stand-in for the maker's log-store library (com.bytedance.frameworks.core.logstore), which no registry serves: holds the root logger.
package com.bytedance.frameworks.core.logstore.internal.manager;

import com.bytedance.frameworks.core.logstore.internal.entity.Logger;
import com.bytedance.frameworks.core.logstore.internal.entity.RootLogger;

public class LogManager {
    private static final Logger ROOT = new RootLogger();

    public static Logger getRootLogger() {
        return ROOT;
    }
}
