/*
 * Activity feed entry carried through a Parcel: type and creation time as strings, the related
 * site ids, and an optional nested Post.
 */
package com.ss.android.evvidex.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TCActivity implements Parcelable {
    public String type;

    public String created_at;

    public String[] site_id_array;

    public Post post;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.type);
        dest.writeString(this.created_at);
        dest.writeStringArray(this.site_id_array);
        // The nested Post is written with its class name and read back with Post's class loader; a
        // null post round-trips as null.
        dest.writeParcelable(this.post, flags);
    }

    /**
     * Needed so instances can also be built empty and filled field by field.
     */
    public TCActivity() {
    }

    protected TCActivity(Parcel in) {
        this.type = in.readString();
        this.created_at = in.readString();
        this.site_id_array = in.createStringArray();
        this.post = in.readParcelable(Post.class.getClassLoader());
    }

    public static final Parcelable.Creator<TCActivity> CREATOR = new Parcelable.Creator<TCActivity>() {
        @Override
        public TCActivity createFromParcel(Parcel source) {
            return new TCActivity(source);
        }

        @Override
        public TCActivity[] newArray(int size) {
            return new TCActivity[size];
        }
    };
}
