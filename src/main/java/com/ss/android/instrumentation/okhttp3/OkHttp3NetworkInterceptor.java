/*
 * A network interceptor that tags both the outgoing request and the returned response with the
 * peer's IP address and host name. Both values come from the connection route's socket address.
 */
package com.ss.android.instrumentation.okhttp3;

import java.io.IOException;
import java.net.InetAddress;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttp3NetworkInterceptor implements Interceptor {
  @Override
  public Response intercept(Chain chain) throws IOException {

    InetAddress inetAddress = chain.connection().route().socketAddress().getAddress();

    Request tmpReq = chain.request();
    InetAddress tmpAddr = inetAddress;

    // addHeader appends, so an existing header of the same name stays alongside the new value.
    // getHostName may perform a reverse DNS lookup.
    tmpReq =
        tmpReq
            .newBuilder()
            .addHeader("host-address", tmpAddr.getHostAddress())
            .addHeader("host-name", tmpAddr.getHostName())
            .build();

    Response response = chain.proceed(tmpReq);
    response =
        response
            .newBuilder()
            .addHeader("host-address", tmpAddr.getHostAddress())
            .addHeader("host-name", tmpAddr.getHostName())
            .build();

    return response;
  }
}
