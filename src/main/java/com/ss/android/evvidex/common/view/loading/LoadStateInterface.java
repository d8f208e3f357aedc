package com.ss.android.evvidex.common.view.loading;

/**
 * 加载状态接口
 */
public interface LoadStateInterface {

    /**
     * 加载中
     */
    void showLoading();

    /**
     * 加载完成
     */
    void loadingFinished();

    /**
     * 无可用内容
     */
    void showNoContent();

    /**
     * 网络不连接
     */
    void showNoConnect();

    /**
     * 加载出错
     */
    void showError();

    /**
     * 未审核
     */
    void showNoReview();

    /**
     * 搜索无结果
     */
    void showNoSearch();

}
