package cn.lorriren.network.response;

import cn.lorriren.network.data.NProfileToken;

public class NProfileTokenResponse extends NResponse<NProfileToken> {
}
