package cn.lorriren.sdkcommon.sdkdepend;

/**
 * 依赖 sdk token 的接口
 */
public interface EpDependToken {
    /**
     * 获取新的 Xtoken
     */
    String getNewToken();
}
