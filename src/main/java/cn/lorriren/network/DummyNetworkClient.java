/*
 * Initial default NetworkClient. Every request method throws CommonHttpException with code 0 and
 * "not implemented", so requests fail until NetworkClient.setDefault installs a real client.
 */
package cn.lorriren.network;

import java.util.Map;

class DummyNetworkClient extends NetworkClient {

    @Override
    public String get(String url, Map<String, String> headers, ReqContext ctx)
            throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    @Override
    public String post(String url, Map<String, String> headers, Map<String, String> params,
                       ReqContext ctx)
            throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }

    @Override
    public String post(String url, byte[] body, Map<String, String> headers,
                       ReqContext ctx)
            throws CommonHttpException {
        throw new CommonHttpException(0, "not implemented");
    }
}
