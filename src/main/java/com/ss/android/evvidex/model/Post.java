/*
 * Post record that can travel between Android components in a Parcel. writeToParcel writes
 * fourteen fields in a fixed order, and the protected constructor, reached through CREATOR, reads
 * them back in exactly that order, nesting the image list through Image.CREATOR.
 */
package com.ss.android.evvidex.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Post implements Parcelable {
    public String post_id;
    public String type;
    public String url;
    public String site_id;
    public String author_id;
    public String published_at;
    public String excerpt;
    public int favorites;
    public int comments;
    public String title;
    public int image_count;
    public List<Image> images;
    public String[] tags;
    public String is_favorite;

    /**
     * Each read must match the type and position of its write in writeToParcel; moving or adding a
     * field on only one side shifts every later value and corrupts the rest of the object.
     */
    protected Post(Parcel in) {
        post_id = in.readString();
        type = in.readString();
        url = in.readString();
        site_id = in.readString();
        author_id = in.readString();
        published_at = in.readString();
        excerpt = in.readString();
        favorites = in.readInt();
        comments = in.readInt();
        title = in.readString();
        image_count = in.readInt();
        // A list written as null by writeTypedList comes back as null here, not as an empty list.
        images = in.createTypedArrayList(Image.CREATOR);
        tags = in.createStringArray();
        is_favorite = in.readString();
    }

    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel in) {
            return new Post(in);
        }

        @Override
        public Post[] newArray(int size) {
            return new Post[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(post_id);
        dest.writeString(type);
        dest.writeString(url);
        dest.writeString(site_id);
        dest.writeString(author_id);
        dest.writeString(published_at);
        dest.writeString(excerpt);
        dest.writeInt(favorites);
        dest.writeInt(comments);
        dest.writeString(title);
        dest.writeInt(image_count);
        dest.writeTypedList(images);
        dest.writeStringArray(tags);
        dest.writeString(is_favorite);
    }
}
