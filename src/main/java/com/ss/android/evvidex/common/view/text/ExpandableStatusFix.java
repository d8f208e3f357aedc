/*
 * Contract for a view whose text can be switched between expanded and contracted states.
 */
package com.ss.android.evvidex.common.view.text;

public interface ExpandableStatusFix {
    /**
     * 设置当前文本状态,展开或收起
     */
    void setStatus(StatusType status);

    /**
     * 获取当前文本状态,展开或收起
     */
    StatusType getStatus();
}
