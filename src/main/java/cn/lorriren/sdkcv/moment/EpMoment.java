/*
 * Read-only wrapper exposing a domain Moment to SDK callers. Each getter forwards to the wrapped
 * moment, except getDate, which returns a DateInfo built once from the subtitle at construction.
 */
package cn.lorriren.sdkcv.moment;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.lorriren.moment.domain.entity.ComposeType;
import cn.lorriren.moment.domain.entity.DateInfo;
import cn.lorriren.moment.domain.entity.Moment;

import java.util.List;

public class EpMoment {
    private Moment moment;

    private DateInfo dateInfo;

    /**
     * Package-private, so only code in this package can construct it. The moment must be non-null;
     * when its subTitle is null or empty, dateInfo stays null.
     */
    EpMoment(Moment moment) {
        this.moment = moment;
        if (!TextUtils.isEmpty(this.moment.subTitle)) {
            dateInfo = new DateInfo(this.moment.subTitle);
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

    @Nullable
    public String getSubTitle() {
        return moment.getSubTitle();
    }

    /**
     * Null when the subtitle was empty at construction; the date is not rebuilt on later calls.
     */
    @Nullable
    public DateInfo getDate() {
        return dateInfo;
    }

    public List<String> getAssets() {
        return moment.getAssetsPath();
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

    /**
     * Exposes the moment's getVersion under a different name.
     */
    public int getMomentVersion() {
        return moment.getVersion();
    }

    @Nullable
    public String getCover() {
        return moment.getCoverPath();
    }

    /**
     * Prints only the wrapped moment, not the parsed date.
     */
    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("EpMoment{");
        sb.append("moment=").append(moment);
        sb.append('}');
        return sb.toString();
    }
}
