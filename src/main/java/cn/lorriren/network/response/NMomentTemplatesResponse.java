package cn.lorriren.network.response;

import cn.lorriren.network.data.NMomentTemplates;

public class NMomentTemplatesResponse extends NResponse<NMomentTemplates> {
}
