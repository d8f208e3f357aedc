/*
 * Extra payload carrying image ids; duplicate ids collapse in the Set.
 */
package com.ss.android.evvidex.applog.monitor.bean;

import java.util.Set;

public class ImageIdExtraBean extends ExtraBean {

    public Set<String> img_id;
}
