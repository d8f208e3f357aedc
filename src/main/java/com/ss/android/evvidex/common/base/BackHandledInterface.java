/*
 * Declares a setter and a nullable getter through which a host records which BackHandledFragment
 * is currently selected.
 */
package com.ss.android.evvidex.common.base;

import org.jetbrains.annotations.Nullable;

/**
 * 为了Fragment控制back事件
 */

public interface BackHandledInterface {
    void setSelectedFragment(BackHandledFragment selectedFragment);
    @Nullable BackHandledFragment getSelectedFragment();
}
