/*
 * Extends the Apache DefaultHttpClient so that each request it sends passes a shared interceptor,
 * which copies the connection's remote IP into the request's HttpContext. createHttpProcessor adds
 * the interceptor to the default processor, and callers can then read the address from the context
 * after execution.
 */
package com.ss.android.common.http.impl.apache;

import com.bytedance.article.common.utility.Logger;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpInetConnection;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpProcessor;
import org.apache.http.protocol.ExecutionContext;
import org.apache.http.protocol.HttpContext;

public class MyDefaultHttpClient extends DefaultHttpClient
{
    public MyDefaultHttpClient( HttpParams params )
    {
        super(params);
    }
    
    @Override
    protected BasicHttpProcessor createHttpProcessor()
    {
        BasicHttpProcessor processor = super.createHttpProcessor();
        // Added after the default interceptors, so it runs when the request is processed and the
        // connection is already in the context.
        processor.addRequestInterceptor(interceptor);
        return processor;
    }
    
    /**
     * Holds no fields, so one instance serves every client.
     */
    static final MyResponseInterceptor interceptor = new MyResponseInterceptor();
    
    // Stores the remote IP of the connection in the context under "x-snssdk.remoteaddr"
    static class MyResponseInterceptor implements HttpRequestInterceptor
    {
        static final String TAG = "MyResponseInterceptor";
        @Override
        public void process( HttpRequest request, HttpContext context ) throws HttpException, IOException
        {
            // A null request or context records nothing and throws nothing.
            if( request == null || context == null )
                return;
            try
            {
                Object o = context.getAttribute(ExecutionContext.HTTP_CONNECTION);
                // An absent or non-inet connection leaves the attribute unset.
                if( o instanceof HttpInetConnection )
                {
                    HttpInetConnection conn = (HttpInetConnection) o;
                    String remoteAddr = conn.getRemoteAddress().getHostAddress();
                    // An empty address is not stored, so readers see the attribute as missing.
                    if( remoteAddr != null && remoteAddr.length() > 0 )
                    {
                        context.setAttribute("x-snssdk.remoteaddr", remoteAddr);
                    }
                }
            }
            catch( Exception e )
            {
                // Any exception is logged and swallowed, so the request proceeds without the
                // attribute.
                Logger.d(TAG, "get remote address exception: " + e);
            }
        }

    }
}
