// Stand-in for the maker's cloud-command library (com.monitor.cloudmessage), which no registry serves: one command the maker's
// server sent (id, type, send time, JSON parameters). No server sends any here.
package com.monitor.cloudmessage.entity;

public class CloudMessage {
    private String mCommandId;
    private String mType;
    private long mSendTime;
    private String mParams;

    public String getCommandId() { return mCommandId; }

    public void setCommandId(String commandId) { mCommandId = commandId; }

    public String getType() { return mType; }

    public void setType(String type) { mType = type; }

    public void setSendTime(long sendTime) { mSendTime = sendTime; }

    public String getParams() { return mParams; }

    public void setParams(String params) { mParams = params; }
}
