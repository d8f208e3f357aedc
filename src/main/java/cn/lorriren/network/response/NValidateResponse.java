package cn.lorriren.network.response;

import cn.lorriren.network.data.NValidateResult;

public class NValidateResponse extends NResponse<NValidateResult> {
}
