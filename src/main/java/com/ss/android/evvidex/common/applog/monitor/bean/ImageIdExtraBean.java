/*
 * Extra payload naming several images at once; as a Set, it drops duplicate ids.
 */
package com.ss.android.evvidex.common.applog.monitor.bean;

import java.util.Set;

public class ImageIdExtraBean extends ExtraBean {

    public Set<String> img_id;
}
