/*
 * Exposes a layout resource id through one method returning an int.
 */
package com.ss.android.evvidex.common.base.navigation;

public interface IHasLayoutResource {

    int layoutResourceId();

}
