/*
 * Implements the IHttpClient contract on top of Apache HttpClient, through one shared instance
 * returned by inst(). The byte and file downloads each build a throwaway client with 15-second
 * timeouts and shut its connection manager down when they finish. GET and POST API calls get their
 * client from buildApiHttpClient, which picks one of four: a message-process client, a plain
 * client, a per-call cookie-aware client, or one shared pooled cookie-aware client that an
 * idle-connection monitor thread looks after. Each API call adds a ticket header and gzip support
 * and runs with a fresh HttpContext. It passes command headers to the command listener, reads the
 * remote IP out of the context, turns a 200 body into text via entity2String, and reports timing
 * and outcome through the NetworkUtils hooks. POSTs that fail with SSLPeerUnverifiedException are
 * retried once with a rebuilt SSL socket factory.
 */
package com.ss.android.common.http.impl;

import static com.ss.android.common.util.NetworkUtils.getCommandListener;
import static com.ss.android.common.util.NetworkUtils.getHasRebuildSsl;
import static com.ss.android.common.util.NetworkUtils.handleApiError;
import static com.ss.android.common.util.NetworkUtils.handleApiOk;
import static com.ss.android.common.util.NetworkUtils.monitorApiError;
import static com.ss.android.common.util.NetworkUtils.monitorApiSample;
import static com.ss.android.common.util.NetworkUtils.setHasRebuildSsl;
import static com.ss.android.common.util.NetworkUtils.setUserAgent;
import static com.ss.android.common.util.NetworkUtils.tryDnsMapping;
import static com.ss.android.common.util.NetworkUtils.tryNecessaryInit;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.ss.android.common.http.IHttpClient;
import com.ss.android.common.http.IRequestHolder;
import com.ss.android.common.http.impl.apache.ApiHttpClient;
import com.ss.android.common.http.impl.apache.MessageHttpClient;
import com.ss.android.common.http.impl.apache.MyDefaultHttpClient;
import com.ss.android.common.http.impl.apache.RequestTicketUtil;
import com.ss.android.common.http.impl.apache.SSSSLSocketFactory;
import com.ss.android.common.http.multipart.MultiPart;
import com.ss.android.common.http.multipart.MultiPart.DataPart;
import com.ss.android.common.http.multipart.MultiPart.FilePart;
import com.ss.android.common.http.multipart.MultiPart.Ipart;
import com.ss.android.common.http.multipart.MultiPart.StringPart;
import com.ss.android.common.util.IDownloadPublisher;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NetworkUtils.HttpRequestInfo;
import com.ss.android.common.util.NetworkUtils.RequestContext;
import com.ss.android.common.util.NetworkUtils.RequestHandler;
import com.ss.android.common.util.Singleton;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.common.util.ToolUtils;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.HeaderGroup;
import com.ss.android.network.Method;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.URI;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HeaderElementIterator;
import org.apache.http.HeaderIterator;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.ClientConnectionOperator;
import org.apache.http.conn.ConnectionKeepAliveStrategy;
import org.apache.http.conn.OperatedClientConnection;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRoute;
import org.apache.http.conn.routing.HttpRoute;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeaderElementIterator;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class SsApacheHttpClient implements IHttpClient {
  public static final String TAG = "SsApacheHttpClient";
  
  /**
   * create() supplies the instance that inst() hands out through Singleton.get; the pooled client
   * and its monitor live in static fields, not in this instance.
   */
  private static Singleton<SsApacheHttpClient> sInstance = new Singleton<SsApacheHttpClient>() {
    @Override
    protected SsApacheHttpClient create() {
      return new SsApacheHttpClient();
    }
  };
  
  public static SsApacheHttpClient inst() {
    return sInstance.get();
  }
  
  /**
   * 把返回的stream转为byte数组，因此不适合下载大文件
   * */
  @Override
  public byte[] downloadToBytes(final int max_bytes, String url) throws Exception {
    // Builds a one-off DefaultHttpClient for this call, with 15 s connect and read timeouts, an 8
    // KB socket buffer and redirects followed. Only a 200 with an entity yields bytes. Any other
    // status, or a missing entity, returns null instead of throwing, unlike downloadToFile.
    HttpParams httpParams = new BasicHttpParams();
    final int TIMEOUT_CONNECT = 15000;
    final int TIMEOUT_SO = 15000;
    final int BUFFER_SIZE = 8192;
    HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SO);
    HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECT);
    HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
    HttpClientParams.setRedirecting(httpParams, true);   
    DefaultHttpClient httpclient = new DefaultHttpClient(httpParams);
    try {
      final HttpGet request = new HttpGet(url);
      HttpResponse response = httpclient.execute(request);
      int code = response.getStatusLine().getStatusCode();
      if(code == 200) {
          HttpEntity entity = response.getEntity();          
          if(entity != null) {              
              InputStream instream = entity.getContent();
              long length = entity.getContentLength();
              // The helper gets max_bytes, the declared length (negative when the server sent
              // none) and a RequestHandler whose abort() cancels this HttpGet, so it can stop the
              // transfer part way.
              final byte[] result = StreamParseHelper.stream2ByteArray(max_bytes, instream, length, new RequestHandler() {
                @Override
                public URI getURI() {
                  return request != null ? request.getURI() : null;
                }

                @Override
                public void abort() {
                  if (request != null) {
                    request.abort();
                  }
                }
              });
              return result;
          }          
      }
    } finally {
        // The client exists only for this call, so its connection manager is shut down on every
        // path. Errors while shutting down are swallowed so they never hide the result or the
        // exception already in flight.
        try {
            ClientConnectionManager manager = httpclient.getConnectionManager();
            if (manager != null) {
              manager.shutdown();
            }
        } catch (Exception e) {            
        }
    }
    return null;
  }
  
  @Override
  public boolean downloadToFile(final int max_bytes, String url, String preferPath, String fallbackDir,
      String fallbackName, IDownloadPublisher<String> listener, String taskTag,
      TaskInfo taskInfo, List<BasicNameValuePair> header, 
      String[] remoteIp, int[] length) throws Exception {
      // Same timeouts and redirect policy as downloadToBytes, but it uses MyDefaultHttpClient and
      // keeps an explicit HttpContext so the finally block can read the remote address the
      // connection recorded.
      HttpParams httpParams = new BasicHttpParams();
      final int TIMEOUT_CONNECT = 15000;
      final int TIMEOUT_SO = 15000;
      final int BUFFER_SIZE = 8192;
      HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SO);
      HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECT);
      HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);
      HttpClientParams.setRedirecting(httpParams, true);
      HttpContext httpContext = new BasicHttpContext();
      DefaultHttpClient httpclient = new MyDefaultHttpClient(httpParams);
      setUserAgent(httpParams);
      
      try {
          final HttpGet request = new HttpGet(url);
          
          // Caller headers are appended with addHeader, so a name given twice is sent twice rather
          // than replaced.
          if(header != null) {
              for(BasicNameValuePair old_header : header) {
                  request.addHeader(old_header.getName(), old_header.getValue());
              }
          }

          HttpResponse response = httpclient.execute(request, httpContext);
          // Cancellation is checked only once here, after the response headers arrive; anything
          // later is left to stream2File, which also receives taskInfo.
          if (taskInfo != null && taskInfo.isCanceled()) {
            return false;
          }
          
          int code = response.getStatusLine().getStatusCode();
          if(code == 200) {
              HttpEntity entity = response.getEntity();
              if(entity != null) {
                  long len = entity.getContentLength();
                  // length[0] reports the declared size to the caller. It is reset to 0 and stays
                  // 0 when the size exceeds int range: for example, 3,000,000,000 bytes is above
                  // 2,147,483,647, so 0 is written. An unknown length comes through as a negative
                  // value.
                  if (length != null && length.length > 0) {
                    length[0] = 0;
                    if (len <= Integer.MAX_VALUE) {
                      length[0] = (int) len;
                    }
                  }
                  
                  if (entity == null) {
                      throw new IllegalArgumentException("HTTP entity may not be null");
                  }
                  final InputStream instream = entity.getContent();              
                  final boolean gzip_enabled;
                  Header contentEncode = entity.getContentEncoding();
                  // The body is wrapped in GZIPInputStream only when Content-Encoding is exactly
                  // "gzip", in any case. This method adds no Accept-Encoding of its own, so that
                  // depends on the caller's headers or on the server.
                  if(contentEncode != null && "gzip".equalsIgnoreCase(contentEncode.getValue())) {
                      gzip_enabled = true;
                      if (Logger.debug()) {
                          Logger.v(TAG, "get gzip response for file download");
                      }
                  } else {
                      gzip_enabled = false;
                  }
                  // With gzip on, this is the compressed length from the entity, not the size of
                  // the decoded stream that stream2File writes.
                  long length_accurate = entity.getContentLength();
                  boolean res = StreamParseHelper.stream2File(
                      gzip_enabled ? new GZIPInputStream(instream) : instream,
                      length_accurate,
                      new RequestHandler() {
                        @Override
                        public URI getURI() {
                          return request != null ? request.getURI() : null;
                        }
                        @Override
                        public void abort() {
                          if (request != null) {
                            request.abort();
                          }
                        }
                      },
                      max_bytes, 
                      preferPath, 
                      fallbackDir, 
                      fallbackName, 
                      listener, 
                      taskTag, 
                      taskInfo);
                  
                  return res;
              }
          } else {
              // A non-200 status becomes an HttpResponseException carrying the code and reason
              // phrase. A 200 without an entity falls through to return false instead.
              String reason = response.getStatusLine().getReasonPhrase();
              throw new HttpResponseException(code, reason);
          }
      } finally {          
          // Runs even when execute throws, so the caller gets the remote IP whenever the context
          // already holds it.
          getRemoteIp(remoteIp, httpContext);
          try {
              ClientConnectionManager manager = httpclient.getConnectionManager();
              if (manager != null) {
                manager.shutdown();
              }
          } catch (Exception e) {
          }
      }
      
      return false;
  }
  
  /**
   * 直接响应content
   * */
  @Override
  public String doGet(final int max_bytes, 
      String url, 
      List<com.ss.android.http.legacy.Header> headers, 
      boolean usePersistentConn, 
      HeaderGroup outheaders, 
      boolean useCookie,
      final RequestContext reqContext) throws Exception {
    // The client comes from buildApiHttpClient with forceRebuildSSL false. In the main process
    // with usePersistentConn and useCookie it is the shared pooled client, which is why the
    // finally block only shuts clients down when usePersistentConn is false.
    DefaultHttpClient httpclient = buildApiHttpClient(usePersistentConn, useCookie, false);
    long start_time = System.currentTimeMillis();
    HttpContext httpContext = new BasicHttpContext();
    HttpRequestInfo requestInfo = new HttpRequestInfo();
    requestInfo.reqContext = reqContext;
    
    // The log id is read before the status check so that both the success and the error monitoring
    // can attach it.
    String logid = null;
    try {
      final HttpGet request = getHttpGet(url);
      
      String reqTicket = null;
      // If ticket generation throws or gives an empty value, the request goes out without the
      // header, and reqTicket stays as it was for the check after the response.
      try {
          reqTicket = RequestTicketUtil.tryGenReqTicket(url);
          if (!StringUtils.isEmpty(reqTicket)) {
              request.addHeader("X-SS-REQ-TICKET", reqTicket);
          }
      } catch (Throwable t) {
      }
      
      // These are set on the request's own params, so they apply to this call only. GET follows
      // redirects, while the POST path below turns them off.
      setUserAgent(request.getParams());
      HttpClientParams.setRedirecting(request.getParams(), true);
      // entity2String undoes the compression only when the response's Content-Encoding actually
      // says gzip.
      request.addHeader("Accept-Encoding", "gzip");
      if(headers != null) {
        for (com.ss.android.http.legacy.Header header : headers) {
          String name = header.getName();
          String val = header.getValue();
          // Headers with an empty name are dropped; their values go through as given.
          if (!StringUtils.isEmpty(name)) {
            request.addHeader(name, val);
          }
        }
      }
      
      HttpResponse response = null;
      response = httpclient.execute(request, httpContext);
      if (response.getFirstHeader("X-TT-LOGID") != null) {
          logid = response.getFirstHeader("X-TT-LOGID").getValue();
      }
      
      // When a listener is registered and names a header key, every value of that header is
      // gathered in response order and delivered in one onCommandReceived call. This happens
      // before the status check, so commands also arrive on error responses.
      if (getCommandListener() != null) {
          String commandKey = getCommandListener().getHeaderKey();
          if (!StringUtils.isEmpty(commandKey)) {
              Header[] commandHeaders = response.getHeaders(commandKey);
              if (commandHeaders != null && commandHeaders.length > 0) {
                  List<String> commands = new ArrayList<String>();
                  for (Header header : commandHeaders) {
                      commands.add(header.getValue());
                  }
                  getCommandListener().onCommandReceived(commands);
              }
          }
      }
      
      // Only ETag, Last-Modified and Cache-Control (matched case-insensitively) are copied out,
      // converted to the legacy BasicHeader type; repeated ones are each copied.
      if (outheaders != null) {
          HeaderIterator iterator = response.headerIterator();
          while(iterator.hasNext()) {
              Header oldHeader = iterator.nextHeader();
              if(oldHeader != null) {
                  String name = oldHeader.getName();
                  if(
                      "ETag".equalsIgnoreCase(name) ||
                      "Last-Modified".equalsIgnoreCase(name) ||
                      "Cache-Control".equalsIgnoreCase(name)) {
                      BasicHeader bh = new BasicHeader(oldHeader.getName(), oldHeader.getValue());
                      outheaders.addHeader(bh);
                  }
              }
          }
      }
      
      int code = response.getStatusLine().getStatusCode();
      // The remote address must be in requestInfo before any return or throw, because both the ok
      // and the error reports read it.
      getRequestInfo(httpContext, requestInfo);
      if(reqContext != null) {
        reqContext.status = code;
      }
      
      // The response ticket (null when the header is absent) is checked against the one sent. Any
      // exception from the check is ignored so it can never fail the request.
      try {
        Header ticketrespheader = response.getFirstHeader("X-SS-REQ-TICKET");
        String resp = null;
        if (ticketrespheader != null) {
            resp = ticketrespheader.getValue();
        }
        RequestTicketUtil.checkReqTicket(url, reqTicket, resp, requestInfo);
      } catch (Throwable e) {
      }
      
      // Only 200 counts as success: other statuses, 304 included, throw and then go through the
      // error reporting in the catch below. A 200 without an entity leaves the try and returns
      // null without an ok report.
      if(code == 200) {
          HttpEntity entity = response.getEntity();
          if(entity != null) {
              String ret = entity2String(url, response, requestInfo, max_bytes, entity, new RequestHandler() {
                @Override
                public URI getURI() {
                  return request != null ? request.getURI() : null;
                }
                @Override
                public void abort() {
                  if (request != null) {
                    request.abort();
                  }
                }
              });
              // The time counts from before the client was built, so it includes connection setup
              // and reading the body.
              long cost_time = System.currentTimeMillis() - start_time;
              handleApiOk(url, cost_time, requestInfo);
              monitorApiSample(cost_time, start_time, url, logid, requestInfo);
              return ret;
          }
      } else {
          String reason = response.getStatusLine().getReasonPhrase();
          throw new HttpResponseException(code, reason);
      }
    } catch (Exception e) {
      // Every exception, including the HttpResponseException thrown above, is reported once
      // through both hooks and then rethrown unchanged.
      long cost_time = System.currentTimeMillis() - start_time;
      handleApiError(url, e, cost_time, requestInfo);
      monitorApiError(cost_time, start_time, url, logid, requestInfo, e);
      throw e;
    } finally {
        if (!usePersistentConn) {
            try {
                ClientConnectionManager manager = httpclient.getConnectionManager();
                if (manager != null) {
                  manager.shutdown();
                }
            } catch (Exception e) {
            }
        }
    }
    
    return null;
  }
  
  /**
   * Returns null for an empty url. tryDnsMapping returns the url actually requested and fills
   * outHost[0]; when that value is non-empty, tryAddHostHeader sends it as the Host header.
   */
  private HttpGet getHttpGet(String url) {
      if (StringUtils.isEmpty(url)) {
          return null;
      }
      
      String[] outHost = new String[1];
      String replaceUrl = tryDnsMapping(url, outHost);
      HttpGet httpGet = new HttpGet(replaceUrl);
      if (Logger.debug()) {
          Logger.v(TAG, "GET " + outHost[0] + " " + replaceUrl);
      }
      tryAddHostHeader(httpGet, outHost);
      return httpGet;
  }
  
  /**
   * POST counterpart of getHttpGet: the same url mapping and Host handling, without the debug log.
   */
  private HttpPost getHttpPost(String url) {
      if (StringUtils.isEmpty(url)) {
          return null;
      }
      
      String[] outHost = new String[1];
      String replaceUrl = tryDnsMapping(url, outHost);
      HttpPost httpPost = new HttpPost(replaceUrl);
      tryAddHostHeader(httpPost, outHost);
      return httpPost;
  }
  
  // POST
  /**
   * 直接响应content
   * */
  @Override
  public String doPost(final int max_bytes, 
      String url, 
      List<BasicNameValuePair> params,
      boolean usePersistentConn,
      IRequestHolder[] holder,
      final RequestContext reqContext) throws Exception {
    // Callers get null back when the url is empty. params is iterated directly and must not be
    // null. Each legacy pair is converted to an Apache pair, and the whole list is sent as a UTF-8
    // form body.
    HttpPost request = getHttpPost(url);
      
      if (request == null) {
          return null;
      }
      List<org.apache.http.message.BasicNameValuePair> postParams
              = new ArrayList<org.apache.http.message.BasicNameValuePair>();
      for (BasicNameValuePair pair : params) {
          org.apache.http.message.BasicNameValuePair httpPair
                  = new org.apache.http.message.BasicNameValuePair(pair.getName(), pair.getValue());
          postParams.add(httpPair);
      }
      request.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
      return doPostRequestWithPersistentConn(max_bytes, url, request, usePersistentConn, holder, reqContext);
  }
  
  @Override
  public String doPostEntity(final int max_bytes,
      String url,
      List<BasicNameValuePair> params,
      MultiPart multiPart,
      IRequestHolder[] holder,
      com.ss.android.http.legacy.Header... headers) throws Exception {
      HttpPost request = getHttpPost(url);
      if (request == null) {
          return null;
      }
      
      // Plain params become string parts first, then each part of multiPart is mapped by its type:
      // string, byte array with its file name, or file. A part of any other type is skipped
      // without notice.
      MultipartEntity entity = new MultipartEntity();
      for (BasicNameValuePair item : params) {
          entity.addPart(item.getName(), 
              new StringBody(item.getValue()));
      }
      
      for (Ipart ipart : multiPart.getmMultiPartSet()) {
          if (ipart instanceof StringPart) {
              entity.addPart(ipart.getName(), 
                  new StringBody((String)ipart.getValue()));
              continue;
          }
          
          if (ipart instanceof DataPart) {
              DataPart dataPart = (DataPart)ipart;
              entity.addPart(dataPart.getName(), 
                  new ByteArrayBody((byte[])dataPart.getValue(), dataPart.getFileName()));
              continue;
          }
          
          if (ipart instanceof FilePart) {
              entity.addPart(ipart.getName(), new FileBody((File)ipart.getValue()));
              continue;
          }
      }
      
      // Extra headers with an empty name are ignored. This call always uses a non-persistent
      // client and passes no RequestContext.
      if (headers != null) {
        for (com.ss.android.http.legacy.Header header : headers) {
          String name = header.getName();
          String val = header.getValue();
          if (!TextUtils.isEmpty(name)) {
            request.addHeader(name, val);
          }
        }
      }
      
      request.setEntity(entity);
      return doPostRequestWithPersistentConn(max_bytes, url, request, false, holder, null);
  }
  
  @Override
  public String doPostWithEncoding(final int max_bytes, String url, byte[] senddata, 
      String content_encoding, String content_type) throws Exception {
      HttpPost request = getHttpPost(url);
      if (request == null) {
          return null;
      }
      
      // Content-Encoding is set whenever it is non-null, even if empty, while Content-Type needs a
      // non-empty value. setHeader replaces any existing header of that name, and the bytes go out
      // unchanged as the body.
      if(content_encoding != null) {
          request.setHeader("Content-Encoding", content_encoding);
      }
      if(content_type != null && content_type.length() > 0) {
          request.setHeader("Content-Type", content_type);
      }
      
      request.setEntity(new ByteArrayEntity(senddata));
      return doPostRequestWithPersistentConn(max_bytes, url, request, false, null, null);
  }
  
  /**
   * A first attempt that throws SSLPeerUnverifiedException is retried once with forceRebuildSSL
   * true, which can rebuild the pooled client with a new SSL factory. The same HttpPost object is
   * sent again. Any other exception, or a failure on the retry, reaches the caller.
   */
  private static String doPostRequestWithPersistentConn(int max_bytes,
      String url, HttpPost request, boolean usePersistentConn, IRequestHolder[] holder, 
      RequestContext reqContext)
    throws Exception {
    String rsp = null;
    try {
      rsp = doPostInternal(max_bytes, url, request, usePersistentConn, false, holder, reqContext);
    } catch (SSLPeerUnverifiedException e) {
      rsp = doPostInternal(max_bytes, url, request, usePersistentConn, true, holder, reqContext);
    }
    return rsp;
  }
  
  private static String doPostInternal(final int max_bytes, String url, final HttpPost request, 
      boolean usePersistentConn, boolean forceRebuildSSL, IRequestHolder[] holder,
      final RequestContext reqContext) throws Exception {
    long start = System.currentTimeMillis();
    // This overload passes useCookie true, so a POST from the main process always gets a
    // cookie-aware client.
    DefaultHttpClient httpclient = buildApiHttpClient(usePersistentConn, forceRebuildSSL);
    HttpContext httpContext = new BasicHttpContext();
    HttpRequestInfo requestInfo = new HttpRequestInfo();
    requestInfo.reqContext = reqContext;
    String logid = null;
    
    String reqTicket = null;
    try {
        reqTicket = RequestTicketUtil.tryGenReqTicket(url);
        if (!StringUtils.isEmpty(reqTicket)) {
            request.addHeader("X-SS-REQ-TICKET", reqTicket);
        }
    } catch (Throwable t) {
    }
    
    try {
        // holder[0] is filled before execute, so another thread can abort the request while it is
        // in flight; the isAborted check after execute turns that into an InterruptedException.
        if (holder != null && holder.length > 0) {
            holder[0] = new RequestHolder(request);
        }
        setUserAgent(request.getParams());
        // 收到302不做跳转，取响应包
        HttpClientParams.setRedirecting(request.getParams(), false);
        // Added on every attempt; entity2String decompresses only when the response declares gzip.
        request.addHeader("Accept-Encoding", "gzip");
        
        HttpResponse response = httpclient.execute(request, httpContext);
        if (response.getFirstHeader("X-TT-LOGID") != null) {
            logid = response.getFirstHeader("X-TT-LOGID").getValue();
        }
        // An abort that lands during execute may still leave a response object, so this check
        // keeps a cancelled call from being treated as a result.
        if (request.isAborted()) {
          throw new InterruptedException();
        }
        if (getCommandListener() != null) {
            String commandKey = getCommandListener().getHeaderKey();
            if (!StringUtils.isEmpty(commandKey)) {
                Header[] commandHeaders = response.getHeaders(commandKey);
                if (commandHeaders != null && commandHeaders.length > 0) {
                    List<String> commands = new ArrayList<String>(); 
                    for (Header header : commandHeaders) {
                        commands.add(header.getValue());
                    }
                    
                    getCommandListener().onCommandReceived(commands);
                }
            }
        }
        
        // From here on, the steps match doGet: status into reqContext, remote IP into requestInfo,
        // then a ticket check that never throws.
        int code = response.getStatusLine().getStatusCode();
        getRequestInfo(httpContext, requestInfo);
        
        if (reqContext != null) {
          reqContext.status = code;
        }
        
        try {
            Header ticketrespheader = response.getFirstHeader("X-SS-REQ-TICKET");
            String resp = null;
            if (ticketrespheader != null) {
                resp = ticketrespheader.getValue();
            }
            RequestTicketUtil.checkReqTicket(url, reqTicket, resp, requestInfo);
        } catch (Throwable e) {
        }
        
        // With redirects off, a 302 reaches this point and is thrown as HttpResponseException(302)
        // together with the debug log line.
        if(code == 200) {
            HttpEntity entity = response.getEntity();
            if(entity != null) {
                String ret = entity2String(url, response, requestInfo, max_bytes, entity, new RequestHandler() {
                  @Override
                  public URI getURI() {
                    return request != null ? request.getURI() : null;
                  }
                  @Override
                  public void abort() {
                    if (request != null) {
                      request.abort();
                    }
                  }
                });
                long cost_time = System.currentTimeMillis() - start;
                handleApiOk(url, cost_time, requestInfo);
                monitorApiSample(cost_time, start, url, logid, requestInfo);
                return ret;
            }
        } else {
            String reason = response.getStatusLine().getReasonPhrase();
            Logger.d(TAG, "post error: " + code + " " + url);
            throw new HttpResponseException(code, reason);
        }
    } catch (Exception e) {
        long cost_time = System.currentTimeMillis() - start;
        handleApiError(url, e, cost_time, requestInfo);
        monitorApiError(cost_time, start, url, logid, requestInfo, e);
        throw e;
    } finally {
        // As in doGet, the shared pooled client stays open; only per-call clients are shut down.
        if (!usePersistentConn) {
            try {
                ClientConnectionManager manager = httpclient.getConnectionManager();
                if (null != manager)
                    manager.shutdown();
            } catch (Exception e) {
            }
        }
    }
    
    return null;
  }
  
  @Override
  public byte[] executeRequestForGetPost(Method method, String url, List<BasicNameValuePair> params, 
      Map<String, String> headerParams, Map<String, String> responseHeader, IRequestHolder[] holder,
      RequestContext reqContext)
      throws Throwable {  
    // This method always asks for a persistent cookie-aware client and has no finally block, so no
    // client is shut down here. Non-null params means POST with redirects off; null params means
    // GET with redirects on. Pairs with an empty value are dropped from the form: [(a,"1"),(b,"")]
    // sends only a=1.
    DefaultHttpClient httpclient = buildApiHttpClient(true, false);
    long start_time = System.currentTimeMillis();
    HttpContext httpContext = new BasicHttpContext();
    HttpRequestInfo requestInfo = new HttpRequestInfo();
    requestInfo.reqContext = reqContext;
    String traceLog = null;
    
    try {
      HttpRequestBase request = null;
      
      if (params != null) {
        HttpPost postRequest = getHttpPost(url);
        HttpClientParams.setRedirecting(postRequest.getParams(), false);
        List<org.apache.http.message.BasicNameValuePair> postParams
                  = new ArrayList<org.apache.http.message.BasicNameValuePair>();
        for (BasicNameValuePair pair : params) {
            if (!StringUtils.isEmpty(pair.getValue())) {
                org.apache.http.message.BasicNameValuePair httpPair
                        = new org.apache.http.message.BasicNameValuePair(pair.getName(), pair.getValue());
                postParams.add(httpPair);
            }
        }
        postRequest.setEntity(new UrlEncodedFormEntity(postParams, HTTP.UTF_8));
        request = postRequest;
      } else {
        request = getHttpGet(url);
        HttpClientParams.setRedirecting(request.getParams(), true);
      }
      
      setUserAgent(request.getParams());
      request.addHeader("Accept-Encoding", "gzip");
      // Caller headers are appended after Accept-Encoding, so a caller value for that name is sent
      // alongside the gzip one.
      if (headerParams != null) {
          for (Entry<String, String> entry : headerParams.entrySet()) {
              request.addHeader(entry.getKey(), entry.getValue());
          }
      }
      // Filled before execute so the caller can abort through RequestHolder; the isAborted check
      // below reports that as an InterruptedException.
      if (holder != null && holder.length > 0) {
          holder[0] = new RequestHolder(request);
      }
      
      HttpResponse response = httpclient.execute(request, httpContext);
      if (response.getFirstHeader("X-TT-LOGID") != null) {
          traceLog = response.getFirstHeader("X-TT-LOGID").getValue();
      }
      if (request.isAborted()) {
        throw new InterruptedException();
      }
      if (getCommandListener() != null) {
          String commandKey = getCommandListener().getHeaderKey();
          if (!StringUtils.isEmpty(commandKey)) {
              Header[] commandHeaders = response.getHeaders(commandKey);
              if (commandHeaders != null && commandHeaders.length > 0) {
                  List<String> commands = new ArrayList<String>(); 
                  for (Header header : commandHeaders) {
                      commands.add(header.getValue());
                  }
                  
                  getCommandListener().onCommandReceived(commands);
              }
          }
      }
      
      int code = response.getStatusLine().getStatusCode();
      if (reqContext != null) {
        reqContext.status = code;
      }
      // Every response header is copied into responseHeader. A repeated name keeps only its last
      // value because Map.put replaces. A null map throws here, and the empty catch swallows it.
      try {
          Header[] headers = response.getAllHeaders();
          int hSize = headers.length;
          for (int i = 0; i < hSize; i++) {
              responseHeader.put(headers[i].getName(), headers[i].getValue());
          }
      } catch(Exception e) {
          
      }

      getRequestInfo(httpContext, requestInfo);
      if(code == 200) {
        HttpEntity entity = response.getEntity();
        if(entity != null) {
            final HttpRequestBase finalRequest = request;
            // max_bytes is passed as -1 here. On success the decoded text is turned back into
            // bytes with String.getBytes(), which uses the platform default charset, not the
            // response charset.
            String ret = entity2String(url, response, requestInfo, -1, entity, new RequestHandler() {
              @Override
              public URI getURI() {
                return finalRequest != null ? finalRequest.getURI() : null;
              }
              @Override
              public void abort() {
                if (finalRequest != null) {
                  finalRequest.abort();
                }
              }
            });
            long cost_time = System.currentTimeMillis() - start_time;
            handleApiOk(url, cost_time, requestInfo);
            monitorApiSample(cost_time, start_time, url, traceLog, requestInfo);
            return ret != null ? ret.getBytes() : null;
          }
      } else {
          String reason = response.getStatusLine().getReasonPhrase();
          Logger.d(TAG, "post error: " + code + " " + url);
          throw new HttpResponseException(code, reason);
      }
    } catch (Exception e) {
        long cost_time = System.currentTimeMillis() - start_time;
        handleApiError(url, e, cost_time, requestInfo);
        monitorApiError(cost_time, start_time, url, traceLog, requestInfo, e);
        throw e;
    }
    return null;
  }
 
  
  /**
   * A Host header is added only when outHost holds a non-empty first entry, which is the value
   * tryDnsMapping wrote there.
   */
  private static void tryAddHostHeader(final HttpRequest request, String[] outHost) {
      if (request != null && outHost != null && outHost.length > 0 && !StringUtils.isEmpty(outHost[0])) {
          request.addHeader("Host", outHost[0]);
      }
  }
  
  /**
   * Copies the remote-address attribute into requestInfo.remoteIp only when it is a String; a
   * missing or other-typed value leaves remoteIp as it was.
   */
  private static void getRequestInfo(HttpContext httpContext, HttpRequestInfo requestInfo) {
      if (httpContext != null && requestInfo != null) {
          Object obj = httpContext.getAttribute("x-snssdk.remoteaddr");
          if (obj instanceof String) {
              requestInfo.remoteIp = (String)obj;
          }
      }
  }
  
  /**
   * Same lookup as getRequestInfo, but it writes into the caller's one-element array and does
   * nothing for a null or empty array.
   */
  private static void getRemoteIp(String[] remoteIp, HttpContext httpContext) {
      if (remoteIp == null || remoteIp.length == 0 || httpContext == null) {
          return;
      }
      
      Object obj = httpContext.getAttribute("x-snssdk.remoteaddr");
      if (obj instanceof String) {
          remoteIp[0] = (String)obj;
      }
  }
  
  
  /**
   * Reads the whole body into memory and decodes it as text. In order it captures the headers if
   * asked, detects gzip and the content type, guards the size, picks the charset, reads the
   * buffer, optionally runs decodeSSBinary, and then builds the string.
   */
  private static String entity2String(String url, HttpResponse response, HttpRequestInfo requestInfo, int max_bytes,
      HttpEntity entity, RequestHandler handler) throws IOException {
    if (entity == null) {
        throw new IllegalArgumentException("HTTP entity may not be null");
    }
    
    // When the caller's RequestContext sets need_header, all response headers are stored as a JSON
    // object with upper-cased names before the body is read.
    if (requestInfo.reqContext != null && requestInfo.reqContext.need_header) {
      requestInfo.reqContext.headers = tryGetHeaderJsonObj(response);
    }
    
    InputStream instream = entity.getContent();
    Header contentEncode = entity.getContentEncoding(); 
    final boolean gzip_enabled;
    if(contentEncode != null && "gzip".equalsIgnoreCase(contentEncode.getValue())) {
        gzip_enabled = true;
    } else {
        if (Logger.debug()) {
            Logger.v(TAG, "get non-gzip response");
        }
        gzip_enabled = false;
    }
    Header contentType = entity.getContentType();
    String contentTypeStr = "";
    if(contentType != null) {
        contentTypeStr = contentType.getValue();
    }
    // The content type decides here whether decodeSSBinary runs over the read bytes before they
    // are decoded as text.
    final boolean ss_binary = StreamParseHelper.testIsSSBinary(contentTypeStr);

    try {
      // A declared length above Integer.MAX_VALUE cannot fit in one byte array, so null comes back
      // without reading. An unknown length is negative and passes this guard.
      if (entity.getContentLength() > Integer.MAX_VALUE) {
          String msg = "HTTP entity too large to be buffered in memory";
          Logger.w(TAG, msg);
          return null;
      }
      // Charset from the Content-Type parameter; UTF-8 when none is given.
      String charset = EntityUtils.getContentCharSet(entity);
      if (charset == null) { 
          charset = HTTP.UTF_8;
      }
      
      // off is a one-element out-parameter: response2buf returns a buffer and writes the number of
      // valid bytes into off[0]. With a 8192-byte buffer and off[0] = 120, only the first 120
      // bytes are decoded. A count of 0 makes the method return null, not an empty string.
      int off[] = new int[1];
      off[0] = 0;
      byte[] buf = StreamParseHelper.response2buf(gzip_enabled, max_bytes, instream, off, handler);
      if(buf != null && off[0] > 0 && off[0] <= buf.length) {
          if (ss_binary) {
              StreamParseHelper.decodeSSBinary(buf, off[0]);
          }
          return new String(buf, 0, off[0], charset);
      }
    } catch(Exception t) {
      // Any failure while reading aborts the request through the handler, which drops the
      // half-read connection, and the original exception is then rethrown.
      if (handler != null) {
        try {
          handler.abort();
        } catch (Throwable t1) {
        }
      }
      throw t;
    } finally {
      // The stream is closed on every path, including the early null return for an oversized
      // entity.
      StreamParseHelper.safeClose(instream);
    }
    
    return null; 
  }

  /**
   * Shorthand that always uses cookies and never forces an SSL rebuild.
   */
  private static DefaultHttpClient buildApiHttpClient(boolean usePersistentConn) {
    return buildApiHttpClient(usePersistentConn, true, false);
  }
  
  /**
   * Shorthand used by the POST path: cookies on, with the caller's SSL-rebuild choice.
   */
  private static DefaultHttpClient buildApiHttpClient(boolean usePersistentConn, boolean forceRebuildSSL) {
    return buildApiHttpClient(usePersistentConn, true, forceRebuildSSL);
  }
  
  /**
   * The shared pooled client. It is created under the NetworkUtils.class lock and rebuilt with a
   * new SSL factory at most once, as long as the hasRebuildSsl flag stays set.
   */
  private static DefaultHttpClient mApiClient = null;
  /**
   * Monitor for the pool of mApiClient. A new one is started each time a pooled client is built,
   * and it is reused through resetTicker otherwise.
   */
  private static IdleConnectionMonitorThread mMonitorThread = null;
  /**
   * Choice order: a message process gets MessageHttpClient when that returns non-null. No cookies,
   * or not the main process (a null context included), gets a fresh MyDefaultHttpClient. Otherwise
   * the cookie manager is set up and the caller gets either the shared pooled client or a fresh
   * ApiHttpClient.
   */
  private static DefaultHttpClient buildApiHttpClient(boolean usePersistentConn, boolean useCookie, boolean forceRebuildSSL) {
      final int TIMEOUT_CONNECT = 15000;
      final int TIMEOUT_SO = 15000;
      final int BUFFER_SIZE = 8192;
      HttpParams httpParams = new BasicHttpParams();
      HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_SO);
      HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_CONNECT);
      HttpConnectionParams.setSocketBufferSize(httpParams, BUFFER_SIZE);

      Context context = NetworkUtils.getAppContext();
      if (ToolUtils.isMessageProcess(context)) {
        DefaultHttpClient client = MessageHttpClient.getInstance(context, httpParams);
        if(client != null) {
          return client;
        }
      }
      
      boolean isMainProcess = context != null && ToolUtils.isMainProcess(context);
      
      // 只有主进程且需要cookie时才使用带CookieManager的客户端
      if(!useCookie || !isMainProcess) {
        return new MyDefaultHttpClient(httpParams);
      }

      CookieManager cookieManager = tryNecessaryInit();
      
      if (usePersistentConn) {    
        synchronized (NetworkUtils.class) {
            // The pool is built when none exists yet, or when an SSL rebuild is asked for and none
            // has happened. The flag is set first, so later rebuild requests reuse the rebuilt
            // client. For example, the first call builds the pool, and an
            // SSLPeerUnverifiedException retry rebuilds it once; a second retry gets that same
            // client.
            if (mApiClient == null || (forceRebuildSSL && !getHasRebuildSsl())) {
                if (forceRebuildSSL) {
                    setHasRebuildSsl(true);
                }
                mApiClient = getPooledClient(httpParams, cookieManager, forceRebuildSSL);
                
                mMonitorThread = new IdleConnectionMonitorThread(mApiClient.getConnectionManager());
                mMonitorThread.start();
            } else {
                // Reusing the pool restarts the monitor's countdown and wakes it if it had parked,
                // so cleanup resumes while the client is in use.
                mMonitorThread.resetTicker();
            }
            return mApiClient;
        }
      } else {
        return new ApiHttpClient(httpParams, cookieManager);
      }
  }
  
  
  private static ApiHttpClient getPooledClient(HttpParams httpParams, CookieManager cookieManager,
      boolean forceRebuildSSL) {
    // On API 14 and above without a forced rebuild, the default factory is used. Otherwise an
    // SSSSLSocketFactory is built over an empty KeyStore of the default type, with the
    // browser-compatible hostname verifier, and any setup error falls back to the default factory.
    SSLSocketFactory sf;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
        && !forceRebuildSSL) {
      sf = SSLSocketFactory.getSocketFactory();
    } else {
      try {
        KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
        trustStore.load(null, null);
        
        sf = new SSSSLSocketFactory(trustStore);
        sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
      } catch (Exception e) {
        e.printStackTrace();
        sf = SSLSocketFactory.getSocketFactory();
      }
    }

    // Only http on port 80 and https on port 443 are registered, using the factories chosen above.
    SchemeRegistry supportedSchemes = new SchemeRegistry();

    SocketFactory sf_http = PlainSocketFactory.getSocketFactory();
    supportedSchemes.register(new Scheme("http", sf_http, 80));
    supportedSchemes.register(new Scheme("https", sf, 443));

    // Pool limits: at most 4 connections per route and 20 in total. ConnManagerParams.setTimeout
    // makes a caller wait at most 15 s for a free pooled connection.
    ConnPerRoute connPerRoute = new ConnPerRoute() {

      @Override
      public int getMaxForRoute(HttpRoute route) {
        return 4;
      }

    };
    ConnManagerParams.setMaxConnectionsPerRoute(httpParams, connPerRoute);
    // 最多保持连接池
    ConnManagerParams.setMaxTotalConnections(httpParams, 20);
    ConnManagerParams.setTimeout(httpParams, 15000);
    
    ThreadSafeClientConnManager conMgr = null;
    // Debug builds use the subclass that logs each opened connection; otherwise it behaves the
    // same.
    if (Logger.debug()) {
      conMgr = new MyThreadSafeClientConnManager(httpParams, supportedSchemes);
    } else {
      conMgr = new ThreadSafeClientConnManager(httpParams, supportedSchemes);
    }

    ApiHttpClient client = new ApiHttpClient(conMgr, httpParams, cookieManager);
    // The keep-alive time comes from the timeout parameter of the Keep-Alive response header, in
    // seconds. "timeout=5" gives 5000 ms, while "timeout=60" or "timeout=0" is out of the 1..20
    // range and gives 10000 ms. A value that won't parse is skipped and the scan goes on; with no
    // usable value the default is 10000 ms.
    client.setKeepAliveStrategy(new ConnectionKeepAliveStrategy(){  
  
      public long getKeepAliveDuration(HttpResponse response, HttpContext context) {     
            HeaderElementIterator it = new BasicHeaderElementIterator(response.headerIterator(HTTP.CONN_KEEP_ALIVE));     
            while (it.hasNext()) {     
                HeaderElement he = it.nextElement();     
                String param = he.getName();     
                String value = he.getValue();     
                                   
                if (value != null && param.equalsIgnoreCase("timeout")) {                 
                  try {                 
                    long seconds = Long.parseLong(value);                 
                    if(seconds <= 0 || seconds > 20) {
                        seconds = 10;
                    }
                    return seconds * 1000;               
                  } catch(NumberFormatException ignore) {
                      
                  }             
                }         
            }          
    
            return 10 * 1000;
       
      }
    
    });
    return client;
  }
  
  /**
   * Acts only when objResp is an HttpResponse. Names are upper-cased, so headers that differ only
   * in case, or that repeat, keep the last value. Any exception, such as a null target, stops the
   * copy silently and keeps the entries already added.
   */
  public static void tryGetHeaders(JSONObject retheaders, Object objResp) {
    try {
      if (objResp instanceof HttpResponse) {
        HttpResponse response = (HttpResponse) objResp;
        HeaderIterator hi = response.headerIterator();
        while(hi.hasNext()) {
          Header header = hi.nextHeader();
          retheaders.put(header.getName().toUpperCase(), header.getValue());
        }
      }
    } catch (Exception e) {
    }
  }
  
  /**
   * Always returns a non-null object, which is empty when no headers could be copied.
   */
  public static JSONObject tryGetHeaderJsonObj(HttpResponse response) {
    JSONObject retheaders = new JSONObject();
    tryGetHeaders(retheaders, response);
    return retheaders;
  }
  
  /**
   * Handed to callers through the holder array so they can abort an in-flight request from another
   * thread; a null request makes abort do nothing.
   */
  public static class RequestHolder implements IRequestHolder {
    HttpRequestBase mHttpRequest;
    
    public RequestHolder(HttpRequestBase httpRequest) {
      mHttpRequest = httpRequest;
    }
    
    @Override
    public void abort() {
      if (mHttpRequest != null) {
        mHttpRequest.abort();
      }
    }
  }
  
  /**
   * Every 5 s it closes expired connections and those idle over 30 s. After TICKER_COUNT rounds
   * without a resetTicker call (6 × 5 s, about 30 s) it parks in wait() until resetTicker or
   * shutdown wakes it, so an unused pool costs no periodic work.
   */
  public static class IdleConnectionMonitorThread extends Thread {

    private final ClientConnectionManager connMgr;
    static final int TICKER_COUNT = 6;
    /**
     * Read and changed only while holding this thread's monitor, in run and in resetTicker.
     */
    private int ticker = TICKER_COUNT;
    /**
     * Volatile because the loop condition reads it outside the lock.
     */
    private volatile boolean shutdown;

    public IdleConnectionMonitorThread(ClientConnectionManager connMgr) {
        super("IdleConnectionMonitor");
        this.connMgr = connMgr;
    }

    @Override
    public void run() {
        try {
            while (!shutdown) {                
                synchronized (this) {
                    // wait(5000) returns early on notifyAll, so a resetTicker call also triggers
                    // an immediate cleanup round.
                    wait(5 * 1000);
                    // Cleanup errors are swallowed so one failing round does not end the thread.
                    try {
                      // Close expired connections
                      connMgr.closeExpiredConnections();
                      // Optionally, close connections
                      // that have been idle longer than 30 sec
                      connMgr.closeIdleConnections(30, TimeUnit.SECONDS);
                    } catch (Throwable e) {}
                    
                    --ticker;
                    if (ticker <= 0) {
                      // Parks indefinitely once the countdown runs out. After it wakes, the loop
                      // checks shutdown before starting the next round, and an interrupt ends the
                      // thread through the catch below.
                      wait();
                    }
                }
            }
        } catch (InterruptedException ex) {
            // terminate
        }
    }

    /**
     * Restores the full countdown and wakes the thread whether it is parked or in its 5 s wait.
     */
    public void resetTicker() {
      synchronized(this) {
        ticker = TICKER_COUNT;
        this.notifyAll();
      }
    }
    
    /**
     * The flag is set before notifying, so the woken thread sees it when it next checks the loop
     * condition.
     */
    public void shutdown() {
      shutdown = true;
      synchronized (this) {
          notifyAll();
      }
    }
  }

  static class MyThreadSafeClientConnManager extends ThreadSafeClientConnManager {

    public MyThreadSafeClientConnManager(HttpParams params, SchemeRegistry schreg) {
      super(params, schreg);
    }
    
    /**
     * The operator is wrapped only while debug logging is on; otherwise the standard operator is
     * returned unchanged.
     */
    @Override
    protected ClientConnectionOperator createConnectionOperator(SchemeRegistry sr) {
      ClientConnectionOperator ret = super.createConnectionOperator(sr);
      if (Logger.debug()) {
        if (ret != null) {
          ret = new ClientConnectionOperatorProxy(ret);
        }
      }
      return ret;
    }
  }
  
  /**
   * Forwards every call to the wrapped operator and only adds a debug log after each successful
   * openConnection.
   */
  static class ClientConnectionOperatorProxy implements ClientConnectionOperator {

    private final ClientConnectionOperator operator;
    
    public ClientConnectionOperatorProxy(ClientConnectionOperator operator) {
      this.operator = operator;
    }
  
    @Override
    public OperatedClientConnection createConnection() {
      return operator.createConnection();
    }

    @Override
    public void openConnection(OperatedClientConnection conn, HttpHost target,
        InetAddress local, HttpContext context, HttpParams params)
        throws IOException {
      operator.openConnection(conn, target, local, context, params);
      // Logging failures are ignored so they cannot fail an opened connection; an exception from
      // openConnection itself skips the log and propagates.
      try {
        Logger.d(TAG, "openConnection: " + target.toURI());
      } catch (Exception e) {
      }
    }

    @Override
    public void updateSecureConnection(OperatedClientConnection conn,
        HttpHost target, HttpContext context, HttpParams params)
        throws IOException {
      operator.updateSecureConnection(conn, target, context, params);
    }
    
  }
}
