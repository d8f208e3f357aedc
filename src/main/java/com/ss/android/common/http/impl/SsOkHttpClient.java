/*
 * Performs HTTP downloads and GET/POST API calls over OkHttp behind the IHttpClient interface. The
 * API calls build a request and run it through executeOkRequest on a copy of one lazily built
 * shared client. executeOkRequest adds ticket, gzip and user-agent headers, reports timing and
 * errors to NetworkUtils, and unzips and decodes the body; bytesToString then turns the bytes into
 * text using the response charset. The two download methods build a fresh client per call and hand
 * the body stream to StreamParseHelper, with a RequestHandler that can cancel the call. The shared
 * client carries a peer-address network interceptor, a DNS hook and an optional application
 * interceptor, all fixed when it is first built.
 */
package com.ss.android.common.http.impl;

import android.text.TextUtils;

import com.bytedance.article.common.utility.Logger;
import com.bytedance.article.common.utility.StringUtils;
import com.squareup.okhttp.Call;
import com.squareup.okhttp.Connection;
import com.squareup.okhttp.Dns;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.Headers;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;
import com.squareup.okhttp.Route;
import com.ss.android.common.http.IHttpClient;
import com.ss.android.common.http.IRequestHolder;
import com.ss.android.common.http.SSCookieHandler;
import com.ss.android.common.http.impl.apache.RequestTicketUtil;
import com.ss.android.common.http.impl.ok.SsOkInterceptor;
import com.ss.android.common.http.multipart.MultiPart;
import com.ss.android.common.util.IDownloadPublisher;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.Singleton;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.client.HttpResponseException;
import com.ss.android.http.legacy.message.BasicHeader;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.HeaderGroup;
import com.ss.android.network.Method;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.CookieHandler;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SsOkHttpClient implements IHttpClient{

    public static final String TAG = "SsOkHttpClient";

    /**
     * Shared client built once by buildOkHttpClient; API calls work on clones of it so that
     * per-call redirect settings never change it.
     */
    private static OkHttpClient sOkClient;

    /**
     * Creating the single instance also registers SsOkInterceptor, but that only reaches sOkClient
     * if this happens before buildOkHttpClient first runs.
     */
    private static Singleton<SsOkHttpClient> sInstance = new Singleton<SsOkHttpClient>() {
		@Override
		protected SsOkHttpClient create() {
			SsOkHttpClient impl = new SsOkHttpClient();
			SsOkHttpClient.setInterceptor(SsOkInterceptor.inst());
			return impl;
		}
	};

    /**
     * Application interceptor added to sOkClient only at its first build; later changes do not
     * affect an already built client.
     */
    private static Interceptor sInterceptor = null;


	public static SsOkHttpClient inst() {
        return sInstance.get();
    }

	/**
	 * Copies a non-empty remote IP into requestInfo so the NetworkUtils reporting calls can see
	 * which server answered; null or empty input leaves requestInfo untouched.
	 */
	private static void getRequestInfo(String remoteIp, NetworkUtils.HttpRequestInfo requestInfo) {
		if (StringUtils.isEmpty(remoteIp) || requestInfo == null) {
			return;
		}
		try {
			if (Logger.debug()) {
				Logger.d(TAG, "getRequestInfo remoteIp = " + remoteIp);
			}
			requestInfo.remoteIp = remoteIp;
		} catch (Throwable ex) {
		}
	}

	/**
	 * Writes the remote IP into outip[0] only when both the array has a slot and the IP is
	 * non-empty, so a missing IP keeps whatever the caller put there.
	 */
	private static void getRemoteIp(String[] outip, String remoteIp) {
		try {
			if (outip != null && outip.length != 0) {
				if (!StringUtils.isEmpty(remoteIp)) {
					outip[0] = remoteIp;
				}
			}
		} catch (Throwable ex) {
		}
	}


	@Override
	public byte[] downloadToBytes(int responseLengthLimit, String url) throws Throwable {
		// Uses a new client with its own 15 second timeouts instead of the shared one, so the
		// shared interceptors, DNS hook and cookie handler do not apply here.
		OkHttpClient httpClient = new OkHttpClient();
		httpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		httpClient.setReadTimeout(15000, TimeUnit.MILLISECONDS);
		httpClient.setFollowRedirects(true);		
		Response response;
		ResponseBody entity = null;
		final Call reuestCall;
		final Request request;
		try {		
			Request.Builder rb = new Request.Builder().url(url);
			//ua
			String ua = NetworkUtils.getUserAgent();
			if (!StringUtils.isEmpty(ua)) {
				ua = ua + " okhttp/2.6.0";
				rb.header("User-Agent", ua);
			}			
			request = rb.build();
			reuestCall = httpClient.newCall(request);
			response = reuestCall.execute();
			final int statusCode = response.code();
            
			// Any status other than 200, including redirect codes not followed, yields null rather
			// than an exception.
			if (statusCode != 200) {
				return null;
			}			
			entity = response.body();
			if (entity == null) {
				return null;
			}
			InputStream responseStream = entity.byteStream();			
			// Stays -1 when the server sends no Content-Length, which StreamParseHelper receives
			// as an unknown length.
			long contentLength = -1;
			String contentLen = response.header("Content-Length");
			if (contentLen != null) {
				contentLength = Long.parseLong(contentLen);
			}
			// The handler lets StreamParseHelper cancel the underlying call and read the request
			// URI while it copies the stream.
			return StreamParseHelper.stream2ByteArray(responseLengthLimit, responseStream, contentLength,
					new NetworkUtils.RequestHandler() {
						@Override
						public void abort() {
							if(reuestCall != null){
								reuestCall.cancel();
							}
						}

						@Override
						public URI getURI() {
							URI uri = null;
							try {
								if (request != null) {
									uri = request.uri();
								}
							} catch (Exception e) {
							}
							return uri;
						}});
		} finally {
			// Yield resources back to connection pools.
			StreamParseHelper.safeClose(entity);
		}
	}

	@Override
	public boolean downloadToFile(int responseLengthLimit, String filePath,
			String tempRoot, String tempName, String tempExtention,
			IDownloadPublisher<String> publisher, String publisherName,
			TaskInfo taskInfo, List<BasicNameValuePair> headers, String[] outip, int[] faultCode)
			throws Throwable {
		OkHttpClient httpClient = new OkHttpClient();
		httpClient.setConnectTimeout(15000, TimeUnit.MILLISECONDS);
		httpClient.setReadTimeout(15000, TimeUnit.MILLISECONDS);
		httpClient.setFollowRedirects(true);
		Response response;
		ResponseBody entity = null;
		String remoteIp = null;
		final Call reuestCall;
		final Request request;
		try {
			Request.Builder rb = new Request.Builder().url(filePath);
			//ua
			String ua = NetworkUtils.getUserAgent();
			if (!StringUtils.isEmpty(ua)) {
				ua = ua + " okhttp/2.6.1";
				rb.header("User-Agent", ua);
			}
			
			if(headers != null){
				for(BasicNameValuePair nameValuePair : headers){
					rb.addHeader(nameValuePair.getName(), nameValuePair.getValue());
				}
			}
			request = rb.build();
			reuestCall = httpClient.newCall(request);
			response = reuestCall.execute();

			remoteIp = response.header("x-snssdk.remoteaddr");

			// Cancellation is checked after the response headers arrive but before any body is
			// read, so a cancelled task returns false without writing a file.
			if (taskInfo != null && taskInfo.isCanceled()) {
				return false;
			}
			final int statusCode = response.code();
			if (statusCode != 200) {
				// The reason is taken from a Reason-Phrase header, which may be absent and give a
				// null reason.
				String reasonPhrase = response.header("Reason-Phrase");
				throw new HttpResponseException(statusCode, reasonPhrase);
			}
			entity = response.body();
			if (entity == null) {
				return false;
			}
			long contentLength = -1;
			String contentLen = response.header("Content-Length");
			if (contentLen != null) {
				contentLength = Long.parseLong(contentLen);
			}
			// faultCode[0] carries the expected length back to the caller: with no Content-Length
			// it becomes -1, with 5000 it becomes 5000, and a length above Integer.MAX_VALUE, such
			// as 3000000000, leaves it at 0.
			if(faultCode != null && faultCode.length > 0) {
				faultCode[0] = 0;
				if (contentLength <= ((long)Integer.MAX_VALUE)) {
					faultCode[0] = (int) contentLength;					
				}				
			}
			InputStream responseStream = entity.byteStream();
			String contentEncode = response.header("Content-Encoding");
			// Only gzip is unwrapped; any other encoding is passed to the file as received.
			if (contentEncode != null) {
				if ("gzip".equalsIgnoreCase(contentEncode)) {
					responseStream = new GZIPInputStream(responseStream);
					if (Logger.debug())
						Logger.v(TAG, "get gzip response for file download");
				}
			}
			return StreamParseHelper.stream2File(responseStream, contentLength,
                    new NetworkUtils.RequestHandler() {
                        @Override
                        public void abort() {
                            if(reuestCall != null){
								reuestCall.cancel();
							}
                        }

                        @Override
                        public URI getURI() {
                            URI uri = null;
                            try {
                                if (request != null) {
                                    uri = request.uri();
                                }
                            } catch (Exception e) {
                            }
                            return uri;
                        }
                    }, responseLengthLimit, tempRoot, tempName,
					tempExtention, publisher, publisherName, taskInfo);
		} finally {
			// Runs on success and on every failure, so the caller gets the server address even
			// when the download threw.
			if (outip != null) {
				getRemoteIp(outip, remoteIp);
			}
			// Yield resources back to connection pools.
			StreamParseHelper.safeClose(entity);
		}
	}

	@Override
	public String doGet(int responseLengthLimit, String url,
			List<Header> headers, boolean useGzip, HeaderGroup outHeaders,
			boolean checkCmd, NetworkUtils.RequestContext reqCtx) throws Throwable {
		// Headers with null or empty names are dropped, and for repeated names the last value wins
		// because they go into a map.
		Map<String, String> mapHeaders = new HashMap<String, String>();
		if (headers != null) {
			for (Header header : headers) {
				String name = header.getName();
				String value = header.getValue();
				if (name != null && name.length() > 0) {
					mapHeaders.put(name, value);
				}
			}
		}
		// Passing null parameters makes executeRequestForGetPost send no body and follow
		// redirects.
		return executeRequest(Method.GET, url, null, mapHeaders, outHeaders,
				null, reqCtx);
	}

	@Override
	public String doPost(int responseLengthLimit, String url,
			List<BasicNameValuePair> parameters, boolean checkCmd,
			IRequestHolder[] outRequestHolder, NetworkUtils.RequestContext reqCtx)
			throws Throwable {
		// Non-null parameters turn into a form body and disable redirects in
		// executeRequestForGetPost; no response headers are handed back to the caller.
		return executeRequest(Method.POST, url, parameters, null, null,
				outRequestHolder, reqCtx);
	}

	private String executeRequest(Method method, String url,
			List<BasicNameValuePair> parameters,
			Map<String, String> requestHeaders, HeaderGroup outHeaders,
			IRequestHolder[] outRequestHolder, NetworkUtils.RequestContext reqCtx)
			throws Throwable {
		Map<String, String> respHeaders = new HashMap<String, String>();
		byte[] data = executeRequestForGetPost(method, url, parameters,
				requestHeaders, respHeaders, outRequestHolder, reqCtx);
		// Only ETag, Last-Modified and Cache-Control, matched case-insensitively, are copied out,
		// which gives the caller what it needs for later conditional requests.
		if (outHeaders != null) {
			Iterator<Entry<String, String>> iter = respHeaders.entrySet()
					.iterator();
			while (iter.hasNext()) {
				Entry<String, String> entry = iter.next();
				String key = entry.getKey();
				if ("ETag".equalsIgnoreCase(key)
						|| "Last-Modified".equalsIgnoreCase(key)
						|| "Cache-Control".equalsIgnoreCase(key)) {
					String value = entry.getValue();
					BasicHeader header = new BasicHeader(key, value);
					outHeaders.addHeader(header);
				}
			}
		}
		return bytesToString(data, respHeaders);
	}
	
	@Override
	public byte[] executeRequestForGetPost(Method method, String url,
			List<BasicNameValuePair> parameters,
			Map<String, String> requestHeaders,
			Map<String, String> responseHeaders,
			IRequestHolder[] outRequestHolder, NetworkUtils.RequestContext reqCtx)
			throws Throwable {
		byte[] data = null;
		// Cloning the shared client lets the redirect setting below apply to this call only.
		OkHttpClient httpClient = buildOkHttpClient().clone();
		Request.Builder rb = new Request.Builder().url(url);
		RequestBody body = null;
		// The choice of body and redirects follows from parameters alone: with parameters a form
		// body is sent and redirects are not followed, without them there is no body and redirects
		// are followed.
		if (parameters != null) {
			httpClient.setFollowRedirects(false);
			FormEncodingBuilder builder = new FormEncodingBuilder();
			for (BasicNameValuePair pair : parameters) {
                // empty values are left out of the form
                if (!StringUtils.isEmpty(pair.getValue())) {
                    builder.add(pair.getName(), pair.getValue());
                }
			}
			body = builder.build();
		} else {
			httpClient.setFollowRedirects(true);
		}
		data = executeOkRequest(httpClient, method, url, rb, body,
				requestHeaders, responseHeaders, outRequestHolder, reqCtx);
		return data;
	}

	@Override
	public String doPostEntity(int responseLengthLimit, String url,
			List<BasicNameValuePair> parameters, MultiPart multipart,
			IRequestHolder[] outRequestHolder, Header... headers)
			throws Throwable {
		Request.Builder rb = new Request.Builder().url(url);
		// Plain parameters become text fields first, then each MultiPart entry in set order:
		// strings as fields, byte data with its file name, and files named after the file itself;
		// parts get no media type.
		MultipartBuilder multipartBuilder = new MultipartBuilder().type(MultipartBuilder.FORM);
		for(BasicNameValuePair basicNameValuePair: parameters){
			multipartBuilder.addFormDataPart(basicNameValuePair.getName(), basicNameValuePair.getValue());
		}
		for(MultiPart.Ipart part : multipart.getmMultiPartSet()){
			if(part instanceof MultiPart.StringPart){
				multipartBuilder.addFormDataPart(part.getName(), (String) part.getValue());
			}else if(part instanceof MultiPart.DataPart){
				MultiPart.DataPart dataPart = (MultiPart.DataPart) part;
				multipartBuilder.addFormDataPart(dataPart.getName(), dataPart.getFileName(),
						RequestBody.create(null, (byte[])dataPart.getValue()));
			}else if (part instanceof MultiPart.FilePart) {
				File file = (File) part.getValue();
                multipartBuilder.addFormDataPart(part.getName(), file.getName(),
                        RequestBody.create(null, file));
            }
        }
		// Headers with empty names are skipped; addHeader keeps repeated names as separate header
		// lines.
		if(headers != null){
			for(Header header : headers){
				String name = header.getName();
				String val = header.getValue();
				if (!TextUtils.isEmpty(name)) {  
	                rb.addHeader(name, val);  
	            } 
			}
		}
		RequestBody body = multipartBuilder.build();
		return doPostInternal(responseLengthLimit, url, rb, body, outRequestHolder);
	}

	@Override
	public String doPostWithEncoding(int responseLengthLimit, String url,
			byte[] request_ss, String content_encoding, String content_type)
			throws Throwable {
		Request.Builder rb = new Request.Builder().url(url);
		// The bytes are sent as given; setting Content-Encoding here does not compress them.
		if(content_encoding != null)             
			rb.header("Content-Encoding", content_encoding);
		if(content_type != null && content_type.length() > 0)
			rb.header("Content-Type", content_type);
		// The body's media type follows content_type, so an empty but non-null content_type is
		// still parsed, while the explicit header above is set only for a non-empty one.
		RequestBody body = RequestBody.create(content_type != null ? MediaType.parse(content_type) : null, request_ss);
		return doPostInternal(responseLengthLimit, url, rb, body, null);		
	}
	
	private String doPostInternal(int responseLengthLimit, String url,
			Request.Builder rb, RequestBody body,
			IRequestHolder[] outRequestHolder) throws Throwable {
		String result = null;
		byte[] data = null;
		// Redirects are disabled for every POST sent through here, on a clone so the shared client
		// is unaffected.
		OkHttpClient httpClient = buildOkHttpClient().clone();
		httpClient.setFollowRedirects(false);
		Map<String, String> responseHeaders = new HashMap<String, String>();
		data = executeOkRequest(httpClient, Method.POST, url, rb, body, null,
				responseHeaders, outRequestHolder, null);
		result = bytesToString(data, responseHeaders);
		return result;
	}
	
	private byte[] executeOkRequest(final OkHttpClient httpClient,
			final Method method, final String url,
			final Request.Builder rb, RequestBody body,
			Map<String, String> requestHeaders,
			Map<String, String> responseHeaders,
			IRequestHolder[] outRequestHolder, NetworkUtils.RequestContext reqCtx)
			throws Exception {
		byte[] data = null;
		// A missing client, URL or builder yields an empty array without sending anything or
		// reporting to NetworkUtils.
		if (httpClient != null && !StringUtils.isEmpty(url) && rb != null) {
			long start = System.currentTimeMillis();
			NetworkUtils.HttpRequestInfo reqInfo = new NetworkUtils.HttpRequestInfo();
			reqInfo.reqContext = reqCtx;
			Call reuestCall = null;
			Response response;
			ResponseBody responseBody = null;
			String traceCode = null;
			Request request = null;
			String reqTicket = null;
			try {
				try {
					reqTicket = RequestTicketUtil.tryGenReqTicket(url);
					if (!StringUtils.isEmpty(reqTicket)) {
						rb.header("X-SS-REQ-TICKET", reqTicket);
					}
				} catch (Throwable e) {
				}
				// Because this header is set by hand, OkHttp does not unzip the body itself, which
				// is why the gzip branch below unzips it.
				rb.addHeader("Accept-Encoding", "gzip");
				String ua = NetworkUtils.getUserAgent();
				if (!StringUtils.isEmpty(ua)) {
					ua = ua + " okhttp/2.6.1";
					rb.header("User-Agent", ua);
				}
				// Caller headers are applied last with header(), so they replace any ticket,
				// Accept-Encoding or User-Agent value set above.
				if (requestHeaders != null){
					Iterator<Entry<String, String>> iter = requestHeaders.entrySet().iterator();
					while (iter.hasNext()) {
						Entry<String, String> entry = iter.next();
						String key = entry.getKey();
						String value = entry.getValue();
						rb.header(key, value);
					}
				}
				// GET adds no branch, so for GET the body argument is not used.
				if (method == Method.POST) {
					rb.post(body);
				} else if (method == Method.PUT) {
					rb.put(body);
				} else if (method == Method.DELETE) {
					rb.delete(body);
				} else if (method == Method.PATCH) {
					rb.patch(body);
				}
				request = rb.build();
				reuestCall = httpClient.newCall(request);
				// The holder is published before execute() so another thread can abort the call
				// while this one is blocked waiting for the response.
				if (outRequestHolder != null && outRequestHolder.length > 0) {
					request.tag();
					outRequestHolder[0] = new RequestHolder(reuestCall);
				}
				response = reuestCall.execute();
				traceCode = response.header("X-TT-LOGID");
				if (reqInfo.reqContext != null && reqInfo.reqContext.need_header) {
					reqInfo.reqContext.headers = tryGetHeaderJsonObj(response);
				}

				String remoteIp = response.header("x-snssdk.remoteaddr");
				String ttReqTicekt = response.header("X-SS-REQ-TICKET");
				getRequestInfo(remoteIp, reqInfo);
				// Compares the ticket sent with the one echoed by the server and records the
				// result in reqInfo for the reporting calls.
				RequestTicketUtil.checkReqTicket(url, reqTicket, ttReqTicekt, reqInfo);
				if (NetworkUtils.getCommandListener() != null) {
					String commandKey = NetworkUtils.getCommandListener().getHeaderKey();
					if (!StringUtils.isEmpty(commandKey)) {
						List<String> commands = response.headers(commandKey);
						if (commands != null && commands.size() > 0) {
							NetworkUtils.getCommandListener().onCommandReceived(commands);
						}
					}
				}
				final int statusCode = response.code();
				// The status is stored before the 200 check, so the caller's context holds non-200
				// codes too.
				if (reqCtx != null) {
					reqCtx.status = statusCode;
				}
				responseBody = response.body();
				// Headers are copied before the status check so the caller's map is filled even
				// when an HttpResponseException follows; a repeated header name keeps only its
				// last value.
				try {
					Headers headers = response.headers();
					int count = headers.size();
					for (int i = 0; i < count; i++) {
						responseHeaders.put(headers.name(i), headers.value(i));
					}
				} catch (Exception e) {
				}
				if (statusCode != 200) {
					if (responseBody != null) {
						StreamParseHelper.safeClose(responseBody);
					}
					String reasonPhrase = response.message();
					throw new HttpResponseException(statusCode, reasonPhrase);
				}
				if (responseBody == null) {
					data = new byte[0];
					return data;
				}
				// Reads the whole body into memory; responseLengthLimit is not passed this far, so
				// no size cap applies on this path.
				data = responseBody.bytes();                
				String contentEncode = response.header("Content-Encoding");
				boolean isGzip = "gzip".equals(contentEncode);
				if (isGzip) {
					ByteArrayInputStream bis = new ByteArrayInputStream(data);
					int[] outLen = new int[1];
					outLen[0] = 0;
					// readResponse may return a buffer longer than the unzipped data; outLen[0]
					// holds the real length, and only that many bytes are copied into the result.
					byte[] unzipData = StreamParseHelper.readResponse(isGzip, -1, bis, outLen);
					bis.close();
					data = new byte[outLen[0]];
					System.arraycopy(unzipData, 0, data, 0, outLen[0]);
				}
				if (StreamParseHelper.testIsSSBinary(response.header("Content-Type"))) {
					// decoded in place
					StreamParseHelper.decodeSSBinary(data, data.length);
				}
				long duration = System.currentTimeMillis() - start;
				// The reported URL comes from the built request, while the error path below
				// reports the raw url string.
				NetworkUtils.handleApiOk(request.httpUrl().url().toString(), duration, reqInfo);
				NetworkUtils.monitorApiSample(duration, start, request.httpUrl().url().toString(), traceCode, reqInfo);
			} catch (Exception e) {
				// Any failure, including a non-200 status, cancels the call, is reported to
				// NetworkUtils with its duration, and is then rethrown to the caller.
				if (reuestCall != null) {
					reuestCall.cancel();
				}
				long duration = System.currentTimeMillis() - start;
				NetworkUtils.handleApiError(url, e, duration, reqInfo);
				NetworkUtils.monitorApiError(duration, start, url, traceCode, reqInfo, e);
				throw e;
			} finally {
				// Also closes the body on the success path; closing twice after the non-200 branch
				// goes through safeClose.
				StreamParseHelper.safeClose(responseBody);
			}
		} else {
			data = new byte[0];
		}
		return data;
	}

	private String bytesToString(byte[] data, Map<String, String> responseHeaders)
			throws Exception {
		String result = null;
		// The charset comes from the Content-Type parameter, for example text/html; charset=GBK
		// decodes as GBK, and a missing header or charset falls back to UTF-8; null data gives a
		// null result.
		if (data != null) {
			String contentTypeStr = responseHeaders.get("Content-Type");
			MediaType mediaType = contentTypeStr != null ? MediaType.parse(contentTypeStr) : null;
			Charset charSet = (mediaType == null ? null : mediaType.charset());
			String charsetName = charSet == null ? null : charSet.name();
			if (charsetName == null) {
				charsetName = "UTF-8";
			}
			result = new String(data, charsetName);
		}
		return result;
	}

    /**
     * Takes effect only if called before the shared client is first built.
     */
    public static void setInterceptor(Interceptor interceptor) {
        sInterceptor = interceptor;
    }

    public static OkHttpClient buildOkHttpClient() {
		// Runs before the lock is taken, so it runs on every call, not only on the first build.
		NetworkUtils.tryNecessaryInit();
		// Locking on NetworkUtils.class makes concurrent first calls build only one client; later
		// calls return the cached one.
		synchronized (NetworkUtils.class) {
			if (sOkClient != null) {
				return sOkClient;
			}
			sOkClient = new OkHttpClient();
			sOkClient.setConnectTimeout(15000L, TimeUnit.MILLISECONDS);
			sOkClient.setReadTimeout(15000L, TimeUnit.MILLISECONDS);
			// exposes the connected peer address to callers as a response header
			sOkClient.networkInterceptors().add(new Interceptor() {
				@Override
				public Response intercept(Chain chain) throws IOException {
					Request request = chain.request();
					InetSocketAddress addr = null;
					Response response;
					try {
                        Connection conn = chain.connection();
						Route route = conn != null ? conn.getRoute() :null ;
						addr = route != null ? route.getSocketAddress() : null;
						if(Logger.debug()) {
							Logger.d(TAG, "-call- get res -  req: " + request.hashCode()
									+ " conn: " + conn + " route: " + route + " addr: " + addr);
						}
					} catch (Throwable e) {
					}
					response = chain.proceed(request);
					try {
						if (addr != null) {
							com.squareup.okhttp.Response.Builder builder = response.newBuilder();
							String remoteIp = addr.getAddress().getHostAddress();
							builder.addHeader("x-snssdk.remoteaddr", remoteIp);
							response = builder.build();
						}						
					} catch (Throwable e) {
					}
					return response;
				}
			});
			if (sInterceptor != null) {
				sOkClient.interceptors().add(sInterceptor);
			}
			// With DNS mapping off the system resolver is used directly; with it on, the API
			// request interceptor resolves first, and a null, empty or failed result falls back to
			// the system resolver.
			sOkClient.setDns(new Dns() {
				@Override
                public List<InetAddress> lookup(String hostName) throws UnknownHostException {
                    List<InetAddress> ips = null;
					if (!NetworkUtils.getUseDnsMapping()) {
                        ips = Dns.SYSTEM.lookup(hostName);
						return ips;
					}
                    try {
                        NetworkUtils.ApiRequestInterceptor requestInterceptor = NetworkUtils.getApiRequestInterceptor();
						if (requestInterceptor != null) {
                            ips = requestInterceptor.resolveInetAddresses(hostName);
                        }
                    } catch (Exception e) {
                    }
					if (ips == null || ips.isEmpty()) {
                        ips = Dns.SYSTEM.lookup(hostName);
                    }
                    return ips;
                }
            });
			// A cookie handler is attached only when the process default is an SSCookieHandler;
			// otherwise the client keeps no cookies of its own.
			CookieHandler cookieHandler = CookieHandler.getDefault();
			if (cookieHandler instanceof SSCookieHandler) {
				sOkClient.setCookieHandler(cookieHandler);
			}
		}
		return sOkClient;
	}

	/**
	 * Wraps a call so that code holding only an IRequestHolder can cancel the request in progress.
	 */
	public static class RequestHolder implements IRequestHolder {
        Call mCall;
		public RequestHolder(Call call) {
            this.mCall = call;
        }

		@Override
		public void abort() {
			if (mCall != null) {
                mCall.cancel();
            }
		}
	}

	/**
	 * Header names are upper-cased as JSON keys, so for repeated or case-differing names the last
	 * value wins; a failing put is logged and the loop continues.
	 */
	public static JSONObject tryGetHeaderJsonObj(Response response) {
		JSONObject headers = new JSONObject();
		Headers headers1 = response.headers();
		for (int i = 0; i < headers1.size(); i++) {
			try {
				headers.put(headers1.name(i).toUpperCase(), headers1.value(i));
			} catch (JSONException e) {
				e.printStackTrace();
			}
        }
        return headers;
	}
	
}
