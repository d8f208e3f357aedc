// Stand-in for the maker's crash SDK (npth, com.bytedance.crash), which no registry serves: one message the main
// looper ran (or a run of short ones): its text, wall, CPU and tick time, how many messages and of which type.
package com.bytedance.crash.entity;

public class ScheduleMsgItem {
    public int mDuration;
    public int mDurationCpuTime;
    public int mDurationTick;
    public int mMsgs;
    public String mScheduleMsg;
    public int mType;
}
