package cn.lorriren.network.response;

import cn.lorriren.network.data.NRegion;

import java.util.List;

public class NRegionListResponse extends NResponse<List<NRegion>> {
}
