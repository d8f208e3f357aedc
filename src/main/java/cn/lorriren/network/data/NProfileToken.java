/*
 * Gson-mapped login-style reply pairing a token with an NProfile and a schema string, convertible
 * into the domain ProfileToken.
 */
package cn.lorriren.network.data;

import cn.lorriren.user.domain.entity.ProfileToken;

import com.google.gson.annotations.SerializedName;

public class NProfileToken extends NData {
    /**
     * No-argument constructor through which Gson can create instances.
     */
    public NProfileToken() {
    }

    @SerializedName("token") public String token;
    @SerializedName("user_profile") public NProfile user_profile;
    @SerializedName("schema") public String schema;

    public ProfileToken toProfileToken() {
        // Needs user_profile to be present: if the reply has no "user_profile" key the field is
        // null and this call throws NullPointerException. The schema field is not passed on.
        return new ProfileToken(this.token, this.user_profile.toProfile());
    }

    @Override public String toString() {
        return new StringBuffer("NProfileToken{").append("token='")
            .append(token)
            .append('\'')
            .append(", userProfile=")
            .append(user_profile)
            .append(", schema='")
            .append(schema)
            .append('\'')
            .append('}')
            .toString();
    }
}
