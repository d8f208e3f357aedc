// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: its entry point. The
// stand-in installs no crash catcher, so no crash is ever caught in this process.
package com.bytedance.crash;

public class Npth {
    public static boolean hasCrash() {
        return false;
    }
}
