// Stand-in for the maker's effect-platform model (effect manager SDK, served by no registry): one
// effect (template) as the effect service describes it. Parcelable, as the app passes it on.
package com.ss.android.ugc.effectmanager.effect.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Effect implements Parcelable {
    /** Addresses one resource can be fetched from, first preferred. */
    public static class UrlModel {
        private List<String> urlList = new ArrayList<>();

        public List<String> getUrlList() {
            return urlList;
        }

        public void setUrlList(List<String> urlList) {
            this.urlList = urlList;
        }
    }

    private String id;
    private String effectId;
    private String name;
    private String extra;
    private UrlModel iconUrl;

    public Effect() {
    }

    protected Effect(Parcel in) {
        id = in.readString();
        effectId = in.readString();
        name = in.readString();
        extra = in.readString();
        ArrayList<String> urls = in.createStringArrayList();
        if (urls != null) {
            iconUrl = new UrlModel();
            iconUrl.setUrlList(urls);
        }
    }

    public String getId() {
        return id;
    }

    public String getEffectId() {
        return effectId;
    }

    public String getName() {
        return name;
    }

    public String getExtra() {
        return extra;
    }

    public UrlModel getIconUrl() {
        return iconUrl;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(effectId);
        dest.writeString(name);
        dest.writeString(extra);
        dest.writeStringList(iconUrl == null ? null : iconUrl.getUrlList());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Effect> CREATOR = new Creator<Effect>() {
        @Override
        public Effect createFromParcel(Parcel in) {
            return new Effect(in);
        }

        @Override
        public Effect[] newArray(int size) {
            return new Effect[size];
        }
    };
}
