/*
 * Pairs an access token with its user profile; ProfileStore.login checks and stores both fields.
 */
package cn.lorriren.user.domain.entity;

public class ProfileToken {
    public String token;
    public Profile user;

    public ProfileToken(String token, Profile user) {
        this.token = token;
        this.user = user;
    }
}
