// Stand-in for the maker's APM SDK (com.bytedance.apm.block), which no registry serves: tells its block (jank)
// monitor that an ANR was reported. No block monitor runs here, so there is nobody to tell.
package com.bytedance.apm.block;

public class NpthApmBlockApi {
    public static void notifyANR() {
    }
}
