package cn.lorriren.network.response;

import cn.lorriren.network.data.NProfile;

public class NProfileResponse extends NResponse<NProfile> {
}
