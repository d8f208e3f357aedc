package cn.lorriren.network.response;

import cn.lorriren.network.data.NAssetToken;

public class NAssetTokenResponse extends NResponse<NAssetToken> {
}
