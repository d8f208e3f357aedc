// Stand-in for the maker's APM SDK (com.bytedance.apm), which no registry serves: the switches of its build-time
// instrumentation. No instrumentation runs here; the switch is only held.
package com.bytedance.apm.agent.v2;

public class InstructOperationSwitch {
    public static boolean sPageLoadSwitch;
}
