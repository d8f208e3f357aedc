// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: commands the maker's
// server leaves for the next report. No server is asked, so no command is pending.
package com.bytedance.crash.command;

public class CommandWriter {
    public static boolean pendingForceApm() {
        return false;
    }
}
