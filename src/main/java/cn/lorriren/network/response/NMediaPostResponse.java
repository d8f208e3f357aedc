package cn.lorriren.network.response;

import cn.lorriren.network.data.NAsset;

public class NMediaPostResponse extends NResponse<NAsset> {
}
