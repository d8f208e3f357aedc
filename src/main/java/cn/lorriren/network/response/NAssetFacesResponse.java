package cn.lorriren.network.response;

import cn.lorriren.network.data.NAssetFaceResult;

public class NAssetFacesResponse extends NResponse<NAssetFaceResult> {
}
