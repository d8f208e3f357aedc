/*
 * Keeps the signed-in user's profile and access token in the PropertyProxy singleton and reads
 * them back. login validates and stores the profile first, then the token, and logout clears both.
 * hasLogin judges login state only by a non-empty token, so a stored profile without a token still
 * counts as logged out.
 */
package cn.lorriren.user.domain.entity;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import cn.lorriren.utils.exception.ClientError;
import cn.lorriren.utils.exception.EPError;
import cn.lorriren.utils.property.PropertyProxy;

import com.google.gson.JsonSyntaxException;

public class ProfileStore {
    @NonNull
    public static Profile currentUser() {
        // Starts from INVALID and replaces it only with a non-null parsed profile, so a missing or
        // unparsable stored value yields INVALID and the method never returns null.
        Profile profile = Profile.INVALID;
        try {
            Profile p = PropertyProxy.getInstance().getProfile(Profile.class);
            if (p != null) {
                profile = p;
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
        return profile;
    }

    /**
     * Returns the numeric id as text, for example 42 gives "42", or "guest" when no valid profile
     * is stored.
     */
    public static String getHumanUid() {
        Profile profile = ProfileStore.currentUser();
        if (profile == null || profile.isInValid()) {
            return "guest";
        }
        return String.valueOf(profile.id);
    }

    public static void login(ProfileToken profileToken) throws EPError {
        if (profileToken == null) {
            throw ClientError.CLIENT_AUTH_EMPTY_PROFILE("profile token is null");
        }
        // The profile is saved before the token is checked, so an empty token throws after the new
        // profile has already been written.
        updateProfile(profileToken.user);
        updateToken(profileToken.token);
    }

    public static void logout() {
        PropertyProxy.getInstance().clearAccessToken();
        PropertyProxy.getInstance().clearProfile();
    }

    public static boolean hasLogin() {
        return !TextUtils.isEmpty(PropertyProxy.getInstance().getAccessToken());
    }

    /**
     * Rejects null, the -1 id and a profile whose JSON comes out empty, each with
     * CLIENT_AUTH_EMPTY_PROFILE; only a profile that passes all three checks is stored.
     */
    public static void updateProfile(Profile profile) throws EPError {
        if (profile == null
                || profile.isInValid()
                || TextUtils.isEmpty(profile.toJson())) {
            throw ClientError.CLIENT_AUTH_EMPTY_PROFILE("profile is invalid: " + profile);
        }
        PropertyProxy.getInstance().setProfile(profile);
    }


    /**
     * Treats null and the empty string alike, throwing before anything is stored.
     */
    private static void updateToken(String token) throws EPError {
        if (TextUtils.isEmpty(token)) {
            throw ClientError.CLIENT_AUTH_EMPTY_PROFILE("token is null");
        }
        PropertyProxy.getInstance().setAccessToken(token);
    }
}
