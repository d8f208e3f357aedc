package cn.lorriren.sdkcommon.sdkdepend;

import cn.lorriren.utils.gecko.IGeckoClient;

/**
 * 依赖 sdk Gecko 的接口
 */
public interface EpDependGecko extends IGeckoClient {
}
