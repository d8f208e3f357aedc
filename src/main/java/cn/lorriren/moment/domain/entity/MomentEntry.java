/*
 * Wraps one Moment as a read-only entry, forwarding each getter to it and adding a DateInfo parsed
 * from the moment's subtitle. The moment is held by reference, so later changes to it show through
 * every getter except getDate, whose value is fixed at construction.
 */
package cn.lorriren.moment.domain.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.util.List;

public class MomentEntry {
    private Moment moment;
    private DateInfo dateInfo;

    public MomentEntry(Moment moment) {
        this.moment = moment;
        // A null or empty subtitle leaves dateInfo null, so getDate then returns null. A null
        // moment throws NullPointerException here.
        if (!TextUtils.isEmpty(this.moment.subTitle)) {
            this.dateInfo = new DateInfo(this.moment.subTitle);
        }
    }

    public String getId() {
        return moment.getId();
    }

    public String getTitle() {
        return moment.getTitle();
    }

    @Nullable
    public String getBriefTitle() {
        return moment.getBriefTitle();
    }

    public String getSubTitle() {
        return moment.getSubTitle();
    }

    public DateInfo getDate() {
        return dateInfo;
    }

    public List<String> getAssets() {
        return moment.getAssets();
    }

    public int getPriority() {
        return moment.getPriority();
    }

    public long getUpdateTime() {
        return moment.getUpdateTime();
    }

    public long getLastedContentTime() {
        return moment.getLastedContentTime();
    }

    public long getCreateTime() {
        return moment.getCreateTime();
    }

    public int getType() {
        return moment.getType();
    }

    public ComposeType getComposeType() {
        return moment.getComposeType();
    }

    public String getCountry() {
        return moment.getCountry();
    }

    public String getProvince() {
        return moment.getProvince();
    }

    public String getCity() {
        return moment.getCity();
    }

    public String getPerson() {
        return moment.getPerson();
    }

    public int getMomentVersion() {
        return moment.getVersion();
    }

    @Nullable
    public String getCover() {
        // Delegates to Moment.getCover, which returns the first asset when no cover is set.
        return moment.getCover();
    }

    @Override
    public String toString() {
        // Nests Moment.toString, so the output lists the moment's fields and its asset count.
        final StringBuffer sb = new StringBuffer("MomentEntry{");
        sb.append("moment=").append(moment);
        sb.append('}');
        return sb.toString();
    }
}
