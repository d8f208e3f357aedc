/*
 * Declares password login; URL_AUTH holds the same path ApiClient writes as a literal.
 */
package cn.lorriren.network.api;

import cn.lorriren.network.response.NProfileTokenResponse;

interface AuthApi {
    String URL_AUTH = "/auth";

    /**
     * 密码登录
     */
    ApiBean<NProfileTokenResponse> loginByPassword(String mobile, String password);
}
