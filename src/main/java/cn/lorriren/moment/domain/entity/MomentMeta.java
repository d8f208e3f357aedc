package cn.lorriren.moment.domain.entity;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * What a moment template's meta query gives a moment: id, titles, type, compose types, place and
 * person, and how its assets are ordered.
 */
public class MomentMeta {

    /** 0 keeps the query's order, 1 newest first, 2 oldest first. */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({0, 1, 2})
    public @interface AssetOrderBy {
    }

    public String id;
    public int type;
    public String title;
    public String briefTitle;
    public String subTitle;
    public ComposeType composeType = new ComposeType(new ArrayList<>());
    public String country;
    public String province;
    public String city;
    public String person;
    @AssetOrderBy
    public int assetOrderBy;

    public MomentMeta() {
    }

    public MomentMeta(MomentMeta meta) {
        this.id = meta.id;
        this.type = meta.type;
        this.title = meta.title;
        this.briefTitle = meta.briefTitle;
        this.subTitle = meta.subTitle;
        this.composeType = meta.composeType;
        this.country = meta.country;
        this.province = meta.province;
        this.city = meta.city;
        this.person = meta.person;
        this.assetOrderBy = meta.assetOrderBy;
    }

    public String getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getBriefTitle() {
        return briefTitle;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public ComposeType getComposeType() {
        return composeType;
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getPerson() {
        return person;
    }

    @AssetOrderBy
    public int getAssetOrderBy() {
        return assetOrderBy;
    }

    @Override
    public String toString() {
        return "MomentMeta{id=" + id + ", type=" + type + ", title=" + title + ", briefTitle=" + briefTitle
                + ", subTitle=" + subTitle + ", composeType=" + composeType + ", country=" + country
                + ", province=" + province + ", city=" + city + ", person=" + person
                + ", assetOrderBy=" + assetOrderBy + '}';
    }
}
