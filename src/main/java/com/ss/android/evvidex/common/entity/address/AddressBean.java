package com.ss.android.evvidex.common.entity.address;

/**
 * The address picker's region under the name the older address database code uses; it is
 * com.ss.android.evvidex.common.entity.AddressBean.
 */
public class AddressBean extends com.ss.android.evvidex.common.entity.AddressBean {
}
