// Stand-in for the maker's analytics SDK (com.bytedance.applog.Level), which no registry serves: how many common
// parameters a request carries (L0 all, L1 fewer).
package com.bytedance.applog;

public enum Level {
    L0, L1
}
