package cn.lorriren.network.response;

import cn.lorriren.network.data.NAssetDeleted;

import java.util.List;

public class NDeleteAssetsResponse extends NResponse<List<NAssetDeleted>> {
}
