/*
 * Placeholder transport installed as EpDependNetworkClient's initial default. Each request method
 * throws CommonHttpException with response code 0 and the message "not implemented" without
 * touching the network, so every request fails until setDefault installs a real client.
 */
package cn.lorriren.network;

import java.util.Map;

class DummyEpDependNetworkClient extends EpDependNetworkClient {
    DummyEpDependNetworkClient() {
    }

    public String get(String url, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        // Through NetworkClientProxy, code 0 lands in the below-400 branch and surfaces as
        // CLIENT_NETWORK_UNKNOWN.
        throw new CommonHttpException(0, "not implemented");
    }

    public String post(String url, BinaryBody body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    public String post(String url, byte[] body, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    public String post(String url, Map<String, String> params, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    public String postMultipart(String url, Map<String, BinaryBody> parts, Map<String, String> headers, ReqContext reqContext) throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }
}
