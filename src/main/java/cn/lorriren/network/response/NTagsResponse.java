package cn.lorriren.network.response;

import cn.lorriren.network.data.NTagsData;

public class NTagsResponse extends NResponse<NTagsData> {
}
