/*
 * Plain record of one equipment entry; count is held as a string, not a number.
 */
package com.ss.android.evvidex.common.entity;

import java.io.Serializable;

public class EquipEntity implements Serializable {
    public String type;
    public String slug;
    public String count;
    public String name;
    public String url;
}
