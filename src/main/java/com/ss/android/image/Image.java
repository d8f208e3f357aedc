/*
 * Holds one image's remote url, local uri, list of alternate urls, size and type code. It can be
 * saved both by Java serialization and as a Parcelable. writeToParcel and the Parcel constructor
 * must handle the fields in the same order. UrlItem carries a single url and is parcelled the same
 * way.
 */
package com.ss.android.image;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class Image implements Serializable, Parcelable {
    /**
     * Type codes stored in type; only TYPE_GIF is tested here, by isGif.
     */
    public static final int TYPE_DEFAULT = 0;
    public static final int TYPE_JPEG = 1;
    public static final int TYPE_GIF = 2;
    public static final int TYPE_BMP = 3;
    public static final int TYPE_PNG = 4;

    private static final long serialVersionUID = -840134817432261960L;
    public String url;
    public String local_uri;
    public List<UrlItem> url_list;
    public String uri;
    public int height;
    public int width;
    public int type;

    public Image() {
    }

    /**
     * Builds a local image: all remote fields are null and the size is 0 until it is set.
     */
    public Image(String localUri, int imageType) {
        url = null;
        local_uri = localUri;
        uri = null;
        url_list = null;
        height = 0;
        width = 0;
        type = imageType;
    }

    public boolean isGif() {
        return type == TYPE_GIF;
    }

    public boolean isLocal() {
        // True when local_uri is non-empty, whatever url holds.
        return !TextUtils.isEmpty(local_uri);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is url, local_uri, url_list, uri, height, width, type; Image(Parcel) reads the
        // fields back in exactly this order.
        dest.writeString(this.url);
        dest.writeString(this.local_uri);
        // A null list is written as a null marker, and createTypedArrayList then reads it back as
        // null.
        dest.writeTypedList(url_list);
        dest.writeString(this.uri);
        dest.writeInt(this.height);
        dest.writeInt(this.width);
        dest.writeInt(this.type);
    }

    public static final Parcelable.Creator<Image> CREATOR = new Parcelable.Creator<Image>() {
        public Image createFromParcel(Parcel source) {
            return new Image(source);
        }

        public Image[] newArray(int size) {
            return new Image[size];
        }
    };

    /**
     * Must mirror writeToParcel field for field, or later values shift into the wrong fields.
     */
    protected Image(Parcel in) {
        this.url = in.readString();
        this.local_uri = in.readString();
        this.url_list = in.createTypedArrayList(UrlItem.CREATOR);
        this.uri = in.readString();
        this.height = in.readInt();
        this.width = in.readInt();
        this.type = in.readInt();
    }

    /**
     * Serialized as part of Image's url_list and parcelled through its own CREATOR.
     */
    public static class UrlItem implements Serializable, Parcelable {
        private static final long serialVersionUID = -5280086768898673942L;
        public String url;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
        }

        public UrlItem() {
        }

        protected UrlItem(Parcel in) {
            this.url = in.readString();
        }

        public static final Parcelable.Creator<UrlItem> CREATOR = new Parcelable.Creator<UrlItem>() {
            public UrlItem createFromParcel(Parcel source) {
                return new UrlItem(source);
            }

            public UrlItem[] newArray(int size) {
                return new UrlItem[size];
            }
        };
    }
}
