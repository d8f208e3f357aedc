/*
 * Gson-mapped data for a share card: the site that posted, user earnings counts, the post itself,
 * its images, its equipment entries and a QR code string. Every String and list field that is
 * marked @NotNull starts as "" or an empty ArrayList, so readers can skip null checks when a key
 * is absent from the JSON. The nested types are plain field holders that Gson fills by their
 * @SerializedName keys. Site carries its own list of VerificationList entries.
 */
package com.ss.android.evvidex.publish.model;

import com.google.gson.annotations.SerializedName;
import com.ss.android.evvidex.common.model.bean.Post;
import com.ss.android.evvidex.common.util.KeepClassAndMembers;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@KeepClassAndMembers
public class ShareCardModel {
    @SerializedName("site")
    @Nullable
    public Site site = null;
    @Nullable
    public User user = null;
    /**
     * Has no annotation and no initializer, so it is filled from a "post" key if present and is
     * otherwise null.
     */
    @Nullable
    public Post post;
    @SerializedName("image_list")
    @NotNull
    public ArrayList<ImageList> imageList = new ArrayList<>();
    @SerializedName("equip_list")
    @NotNull
    public ArrayList<EquipList> equipList = new ArrayList<>();
    @SerializedName("qrcode")
    @NotNull
    public String qrcode = "";


    /**
     * The earnings counts are primitive ints, so a missing key leaves 0 rather than null.
     */
    @KeepClassAndMembers
    public static class User {
        public int followers;
        @SerializedName("reward_money")
        public int rewardMoney;
        @SerializedName("weili_income")
        public int weiliIncome;
    }


    /**
     * One image on the card; width and height default to 0 when the server omits them.
     */
    public static class ImageList {

        @SerializedName("width")
        public int width;
        @SerializedName("height")
        public int height;
        @SerializedName("url")
        @NotNull
        public String url = "";
    }

    /**
     * One equipment entry. Each field, count included, is a String defaulting to "", so "count" is
     * kept as text and not parsed into a number.
     */
    public static class EquipList {
        @SerializedName("name")
        @NotNull
        public String name ="";
        @SerializedName("slug")
        @NotNull
        public String slug ="";

        @SerializedName("count")
        @NotNull
        public String count ="";

        @SerializedName("type")
        @NotNull
        public String type ="";
    }


    /**
     * The posting site's profile: identity strings, verification state and several counters. A
     * missing string reads as "" and a missing counter as 0.
     */
    @KeepClassAndMembers
    public static class Site {

        @SerializedName("site_id")
        @NotNull
        public  String siteId = "";
        @SerializedName("type")
        @NotNull
        public  String type = "";
        @SerializedName("name")
        @NotNull
        public  String name = "";
        @SerializedName("domain")
        @NotNull
        public  String domain = "";
        @SerializedName("description")
        @NotNull
        public  String description = "";
        @SerializedName("url")
        @NotNull
        public  String url = "";
        @SerializedName("icon")
        @NotNull
        public String icon = "";
        @SerializedName("verification_list")
        @NotNull
        public ArrayList<VerificationList> verificationList = new ArrayList<>();
        /**
         * A primitive boolean, so an absent key reads as false.
         */
        @SerializedName("verified")
        public  boolean verified;
        @SerializedName("verified_reason")
        @NotNull
        public  String verifiedReason = "";
        @SerializedName("verified_type")
        public int verifiedType;
        @SerializedName("favorites")
        public int favorites;
        @SerializedName("followers")//粉丝数
        public int followers;
        @SerializedName("posts")//作品数
        public int posts;
        @SerializedName("verifications")
        public int verifications;
        /**
         * Unlike the snake_case keys around it, this one is matched against the camelCase JSON key
         * "coverUrl".
         */
        @SerializedName("coverUrl")
        @NotNull
        public String coverUrl = "";
        @SerializedName("posts_favorites")
        public  int postsFavorites = 0;


    }



    /**
     * One verification record of a site: a numeric type paired with a reason text defaulting to
     * "".
     */
    public static class VerificationList {

        @SerializedName("verification_type")
        public int verificationType;

        @SerializedName("verification_reason")
        @NotNull
        public  String verificationReason = "";


    }



}
