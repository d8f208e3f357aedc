// Stand-in for the maker's crash SDK (com.apm.insight), which no registry serves: how the process ends after a
// caught crash. EXCEPTION hands the crash on to the handler that was there before.
package com.apm.insight;

public enum ExitType {
    EXCEPTION
}
