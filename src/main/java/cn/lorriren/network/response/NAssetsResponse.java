package cn.lorriren.network.response;

import cn.lorriren.network.data.NAssetsData;

public class NAssetsResponse extends NResponse<NAssetsData> {
}
