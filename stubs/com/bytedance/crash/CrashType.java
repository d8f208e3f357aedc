// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: the kinds of crash a
// report is for. Only the ANR monitor's sources are in this project.
package com.bytedance.crash;

public enum CrashType {
    ANR
}
