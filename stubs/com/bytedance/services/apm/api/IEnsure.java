// Stand-in for the maker's APM service interface (com.bytedance.services.apm.api.IEnsure), which no registry serves:
// reports a state the code should never reach. The app looks it up in its service manager; no one registers one here.
package com.bytedance.services.apm.api;

public interface IEnsure {
    void ensureNotReachHere(Throwable t, String message);
}
