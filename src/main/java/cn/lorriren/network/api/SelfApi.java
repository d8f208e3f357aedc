/*
 * Declares the request for the current user's profile, with no parameters.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.response.NProfileResponse;

public interface SelfApi {

    String URL_GET_PROFILE = "/users/self/profile";

    ApiBean<NProfileResponse> getProfile();
}
