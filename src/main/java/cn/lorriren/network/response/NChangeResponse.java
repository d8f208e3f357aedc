package cn.lorriren.network.response;

import cn.lorriren.network.data.NSelfSyncData;

public class NChangeResponse extends NResponse<NSelfSyncData> {
}
