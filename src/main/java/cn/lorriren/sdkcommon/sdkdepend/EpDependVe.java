package cn.lorriren.sdkcommon.sdkdepend;

import cn.lorriren.utils.video.IVideoProcessDelegate;

/**
 * 依赖 sdk ve 的接口
 */
public interface EpDependVe extends IVideoProcessDelegate {
}
