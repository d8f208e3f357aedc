package cn.lorriren.network.response;

import java.util.Map;

public class NSettingsResponse extends NResponse<Map<String, Object>> {
}
