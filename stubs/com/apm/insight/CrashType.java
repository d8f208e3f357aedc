// Stand-in for the maker's crash SDK (com.apm.insight), which no registry serves: the kinds of crash a report is for.
// The stand-in catches Java crashes only.
package com.apm.insight;

public enum CrashType {
    JAVA
}
