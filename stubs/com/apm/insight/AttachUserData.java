// Stand-in for the maker's crash SDK (com.apm.insight), which no registry serves: gives extra data for a crash record.
package com.apm.insight;

import java.util.Map;

public interface AttachUserData {
    Map<? extends String, ? extends String> getUserData(CrashType crashType);
}
