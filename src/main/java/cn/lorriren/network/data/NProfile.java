/*
 * Gson-mapped user profile, convertible into the domain Profile. fromJson parses a JSON string
 * into this class, and toProfile copies most fields across, parsing created_at with IsoDateUtils.
 * toString prints every field. Four received fields stay on this object and are not copied into
 * Profile: achievements, name_pinyin, amplitude and contact_uploaded.
 */
package cn.lorriren.network.data;

import cn.lorriren.user.domain.entity.Profile;
import cn.lorriren.utils.GsonAdapter;
import cn.lorriren.utils.IsoDateUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;
import java.util.List;

public class NProfile extends NData {
// @formatter:off
    @SerializedName("id")                 public long                id;                  // user id.
    @SerializedName("name")               public String              name;                // display name.
    @SerializedName("gender")             public int                 gender;
    @SerializedName("avatar_fid")         public String              avatar_fid;
    @SerializedName("country_code")       public String              country_code;        // +86, +1, ...
    @SerializedName("mobile")             public String              mobile;
    @SerializedName("screen_name")        public String              screen_name;
    /**
     * Kept as the raw ISO-format text; toProfile is where it is parsed.
     */
    @SerializedName("created_at")         public String              created_at;
    /**
     * Quota and usage are copied into Profile as raw longs, with no unit conversion.
     */
    @SerializedName("quota")              public long                quota;
    @SerializedName("usage")              public long                usage;
    @SerializedName("secret_digit_enc")   public String              secret_digit_enc;
    @SerializedName("secret_type")        public int                 secret_type;
    /**
     * Stays null when the key is absent; toProfile ignores it, and only toString reads it.
     */
    @SerializedName("achievements")       public NAchievement[]         achievements;
    @SerializedName("weixin_auth")        public boolean             weixin_auth;
    @SerializedName("qq_auth")            public boolean             qq_auth;
    @SerializedName("cluster_threshold")  public double              cluster_threshold;
    /**
     * Not copied by toProfile; toString prints it through Arrays.asList.
     */
    @SerializedName("name_pinyin")        public String[]            name_pinyin;
    @SerializedName("days_from_created")  public int                 days_from_created;
    @SerializedName("amplitude")          public List<String>        amplitude;
    /**
     * Not copied by toProfile; toString is the only reader here.
     */
    @SerializedName("contact_uploaded")   public boolean             contact_uploaded;
    @SerializedName("max_file_size")      public long                max_file_size;
// @formatter:on

    public Profile toProfile() {
        // Builds the Profile from the id and then copies fields one by one, renaming snake_case to
        // camelCase, so a new Profile field needs its own line here.
        Profile profile = new Profile(this.id);
        profile.name = name;
        profile.gender = gender;
        profile.screenName = screen_name;
        profile.countryCode = country_code;
        profile.mobile = mobile;
        profile.avatarFid = avatar_fid;
        profile.quota = quota;
        profile.usage = usage;
        profile.secretDigitEnc = secret_digit_enc;
        profile.secretType = secret_type;
        profile.weixinAuth = weixin_auth;
        profile.qqAuth = qq_auth;
        // The only converted value; every other field is assigned as received.
        profile.createdAt = IsoDateUtils.fromIsoDateFormat(created_at);
        profile.clusterThreshold = cluster_threshold;
        profile.daysFromCreated = days_from_created;
        // These four values come from the fields declared at the end of the class.
        profile.vipLevel = vip_level;
        profile.memberTill = member_till;
        profile.memberAdUrl = member_ad_url;
        profile.trashShowDays = trash_show_days;
        profile.maxFileSize = max_file_size;
        // Don't assign amplitude info to profile.
        return profile;
    }

    /**
     * Delegates to GsonAdapter; malformed JSON surfaces as the JsonSyntaxException declared here.
     */
    public static NProfile fromJson(String data) throws JsonSyntaxException {
        return GsonAdapter.fromJson(data, NProfile.class);
    }

    /**
     * Prints every field, including the four declared at the end. Arrays go through Arrays.asList
     * so that their elements appear, and a null array prints as null.
     */
    @Override public String toString() {
        return new StringBuffer("NProfile{").append("id=")
            .append(id)
            .append(", display_name='")
            .append(name)
            .append('\'')
            .append(", gender=")
            .append(gender)
            .append(", avatar_fid='")
            .append(avatar_fid)
            .append('\'')
            .append(", country_code='")
            .append(country_code)
            .append('\'')
            .append(", mobile='")
            .append(mobile)
            .append('\'')
            .append(", screen_name='")
            .append(screen_name)
            .append('\'')
            .append(", created_at='")
            .append(created_at)
            .append('\'')
            .append(", quota=")
            .append(quota)
            .append(", usage=")
            .append(usage)
            .append(", secret_digit_enc='")
            .append(secret_digit_enc)
            .append('\'')
            .append(", secret_type=")
            .append(secret_type)
            .append(", achievements=")
            .append(achievements == null ? "null" : Arrays.asList(achievements).toString())
            .append(", weixin_auth=")
            .append(weixin_auth)
            .append(", qq_auth=")
            .append(qq_auth)
            .append(", cluster_threshold=")
            .append(cluster_threshold)
            .append(", name_pinyin=")
            .append(name_pinyin != null ? Arrays.asList(name_pinyin).toString() : "null")
            .append(", days_from_created=")
            .append(days_from_created)
            .append(", amplitude=")
            .append(amplitude)
            .append(", contact_uploaded=")
            .append(contact_uploaded)
            .append(", vip_level=")
            .append(vip_level)
            .append(", member_till=")
            .append(member_till)
            .append(", member_ad_url=")
            .append(member_ad_url)
            .append(", trash_show_days=")
            .append(trash_show_days)
            .append(", max_file_size=")
            .append(max_file_size)
            .append('}')
            .toString();
    }

    /**
     * Declared after the methods, but Gson maps them like the fields above; toProfile and toString
     * both read them.
     */
    @SerializedName("vip_level") public int vip_level;
    @SerializedName("member_till") public long member_till;
    @SerializedName("member_ad_url") public String member_ad_url;
    @SerializedName("trash_show_days") public int trash_show_days;
}
