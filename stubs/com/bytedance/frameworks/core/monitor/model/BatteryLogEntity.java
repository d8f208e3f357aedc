// Stand-in for the maker's monitor library (com.bytedance.frameworks.core.monitor.model), which no registry serves:
// one battery log row as BatteryLogManager stores and reads it.
package com.bytedance.frameworks.core.monitor.model;

public class BatteryLogEntity {
    private final boolean mFront;
    private final long mTime;
    private final String mType;
    private final boolean mStatus;
    private final String mScene;
    private final long mAccumulation;
    private final String mSource;
    private long mId;
    private long mVersionId;
    private boolean mMainProcess;
    private String mProcessName;
    private String mStartUuid;

    public BatteryLogEntity(boolean front, long time, String type, boolean status, String scene, long accumulation, String source) {
        mFront = front;
        mTime = time;
        mType = type;
        mStatus = status;
        mScene = scene;
        mAccumulation = accumulation;
        mSource = source;
    }

    public boolean isFront() { return mFront; }

    public long getTime() { return mTime; }

    public String getType() { return mType; }

    public boolean isStatus() { return mStatus; }

    public String getScene() { return mScene; }

    public long getAccumulation() { return mAccumulation; }

    public String getSource() { return mSource; }

    public void setId(long id) { mId = id; }

    public long getVersionId() { return mVersionId; }

    public void setVersionId(long versionId) { mVersionId = versionId; }

    public boolean isMainProcess() { return mMainProcess; }

    public void setMainProcess(boolean mainProcess) { mMainProcess = mainProcess; }

    public String getProcessName() { return mProcessName; }

    public void setProcessName(String processName) { mProcessName = processName; }

    public String getStartUuid() { return mStartUuid; }

    public void setStartUuid(String startUuid) { mStartUuid = startUuid; }
}
