// Stand-in for the maker's analytics SDK (com.bytedance.applog.UriConfig), which no registry serves: the address of
// the report server. The stand-in sends nothing, so the address is not used.
package com.bytedance.applog;

public class UriConfig {
    private UriConfig() {
    }

    public static UriConfig createByDomain(String domain, String[] extraDomains) {
        return new UriConfig();
    }
}
