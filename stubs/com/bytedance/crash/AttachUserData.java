// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: gives extra data for a
// crash report.
package com.bytedance.crash;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
