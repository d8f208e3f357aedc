package cn.lorriren.network.response;

import cn.lorriren.network.data.NSelfSyncData;

public class NSelfSyncResponse extends NResponse<NSelfSyncData> {
}
