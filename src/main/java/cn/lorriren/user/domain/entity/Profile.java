/*
 * Holds a user's account data as public mutable fields, with only the id fixed at construction.
 * JSON conversion in both directions goes through GsonAdapter. The shared INVALID instance, whose
 * id is -1, stands for no user. Because isInValid checks only the id, any profile carrying -1,
 * including one parsed from JSON, counts as invalid, not just INVALID itself.
 */
package cn.lorriren.user.domain.entity;

import cn.lorriren.utils.GsonAdapter;

import com.google.gson.JsonSyntaxException;

import java.util.Arrays;
import java.util.List;

public class Profile {
    /**
     * Shared sentinel whose other fields stay public and mutable, so any change to them is seen by
     * every caller that falls back to it.
     */
    public static final Profile INVALID = new Profile(-1L);

    public final long id;
    public String name;
    public int gender;
    public String avatarFid;
    public String countryCode;
    public String mobile;
    public String screenName;
    public long createdAt;
    public long quota;
    public long usage;
    public long maxFileSize;
    public String secretDigitEnc;
    public int secretType;
    public boolean weixinAuth;
    public boolean qqAuth;
    public double clusterThreshold;
    public String[] namePinyin;
    public int daysFromCreated;
    public List<String> amplitude;
    public boolean contactUploaded;
    public int vipLevel;
    public long memberTill;
    public String memberAdUrl;
    public int trashShowDays;

    /**
     * Only the id is final; every other field starts at its Java default (null, 0 or false) until
     * it is assigned or filled from JSON.
     */
    public Profile(long id) {
        this.id = id;
    }

    public String toJson() {
        return GsonAdapter.toJson(this);
    }

    /**
     * Declared to throw JsonSyntaxException on malformed input, which ProfileStore.currentUser
     * catches and turns into INVALID.
     */
    public static Profile fromJson(String json) throws JsonSyntaxException {
        return GsonAdapter.fromJson(json, Profile.class);
    }

    /**
     * Compares the id alone against -1, so INVALID and any other profile with that id both return
     * true.
     */
    public boolean isInValid() {
        return this.id == -1;
    }

    @Override
    public String toString() {
        // Labels the output NProfile and prints namePinyin through a list, writing null when the
        // array is missing, because appending the array directly would give only its identity
        // text.
        return new StringBuffer()
                .append("NProfile{")
                .append("id=")
                .append(id)
                .append(", name='")
                .append(name)
                .append('\'')

                .append(", gender=")
                .append(gender)
                .append(", avatarFid='")
                .append(avatarFid)
                .append('\'')

                .append(", countryCode='")
                .append(countryCode)
                .append('\'')
                .append(", mobile='")
                .append(mobile)
                .append('\'')
                .append(", screenName='")
                .append(screenName)
                .append('\'')
                .append(", createdAt='")
                .append(createdAt)
                .append('\'')
                .append(", quota=")
                .append(quota)
                .append(", usage=")
                .append(usage)

                .append(", secretDigitEnc='")
                .append(secretDigitEnc)
                .append('\'')
                .append(", secretType=")
                .append(secretType)

                .append(", weixinAuth=")
                .append(weixinAuth)
                .append(", qqAuth=")
                .append(qqAuth)

                .append(", clusterThreshold=")
                .append(clusterThreshold)
                .append(", namePinyin=")
                .append(namePinyin == null ? "null" : Arrays.asList(namePinyin).toString())

                .append(", daysFromCreated=")
                .append(daysFromCreated)

                .append(", amplitude=")
                .append(amplitude)

                .append(", contactUploaded=")
                .append(contactUploaded)

                .append(", vipLevel=")
                .append(vipLevel)

                .append(", memberTill=")
                .append(memberTill)
                .append(", memberAdUrl=")
                .append(memberAdUrl)
                .append('}')
                .toString();
    }
}
