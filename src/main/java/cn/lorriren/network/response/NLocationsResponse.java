package cn.lorriren.network.response;

import cn.lorriren.network.data.NLocations;

public class NLocationsResponse extends NResponse<NLocations> {
}
