package cn.lorriren.network.response;

import cn.lorriren.network.data.NChunkInfo;

public class NChunkInfoResponse extends NResponse<NChunkInfo> {
}
