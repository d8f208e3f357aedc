/*
 * Groups several site cards into one feed card, with its recommendation type reached through a
 * getter and setter.
 */
package com.ss.android.evvidex.common.model.bean;

import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.io.Serializable;
import java.util.List;

@KeepClassAndMembers
public class SiteGroupCard implements Serializable {

    private RecomType recom_type;
    public List<SiteCard> sites;

    public RecomType getRecom_type() {
        return recom_type;
    }

    public void setRecom_type(RecomType recom_type) {
        this.recom_type = recom_type;
    }
}
