/*
 * Serializable share settings holding a single flag that starts false.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class PicBlogSharePram implements Serializable, Cloneable {

    //私有协议转载支持开关
    public boolean agreementPost = false;
}
