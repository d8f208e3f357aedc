/*
 * Declares the contract that every backend handed out by HttpClient must meet: text GET and POST
 * calls, multipart entity posts, byte and file downloads with progress publishing, a combined
 * GET/POST call that returns raw bytes, and posts of a pre-encoded body. Every method declares
 * throws Throwable, so callers must catch Throwable itself, not only IOException, around any
 * request.
 */
package com.ss.android.common.http;

import com.ss.android.common.http.multipart.MultiPart;
import com.ss.android.common.util.IDownloadPublisher;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.TaskInfo;
import com.ss.android.http.legacy.Header;
import com.ss.android.http.legacy.message.BasicNameValuePair;
import com.ss.android.http.legacy.message.HeaderGroup;
import com.ss.android.network.Method;

import java.util.List;
import java.util.Map;

/**
 * Implemented by the Apache and OkHttp singletons, so callers coding against this type keep
 * working when HttpClient switches backends per URL.
 */
public interface IHttpClient {
    /**
     * execute get request
     */
    String doGet(int timeout, String url, List<Header> headers,
                            boolean setCookies,
                            HeaderGroup headerGroup, boolean handleRedirect,
                            NetworkUtils.RequestContext interceptor) throws Throwable;

    /**
     * Sends form name-value pairs plus request holders; the setCookies flag and request context
     * match those of doGet.
     */
    String doPost(int timeout, String url,
                            List<BasicNameValuePair> nameValuePairs, boolean setCookies,
                            IRequestHolder[] holders, NetworkUtils.RequestContext interceptor) throws Throwable;

    /**
     * Takes both name-value pairs and a MultiPart body, with headers as varargs so callers may
     * pass none.
     */
    String doPostEntity(final int timeout, final String url, final List<BasicNameValuePair> nameValuePairs,
                               MultiPart multiPart, IRequestHolder[] holders, Header... headers) throws Throwable;

    byte[] downloadToBytes(int timeout, String url) throws Throwable;

    /**
     *  download
     */
     boolean downloadToFile(int timeout, String url, String saveDir, String fileName,
                              String tmpFilePrefix, IDownloadPublisher<String> publisher,
                              String oldFileMD5, TaskInfo taskInfo,
                              List<BasicNameValuePair> headers, String[] tmpFilePath_,
                              int[] newFileETag_) throws Throwable;

    /**
     * execute request directly
     */
    byte[] executeRequestForGetPost(Method method, String url, List<BasicNameValuePair> inputParams,
                                           Map<String, String> paramsMap, Map<String, String> extraParams,
                                           IRequestHolder[] holders,
                                           NetworkUtils.RequestContext interceptor) throws Throwable;

    /**
     * Posts a caller-supplied byte array, with encoding and charset passed as separate strings
     * rather than derived from the data.
     */
    String doPostWithEncoding(int timeout, String url, byte[] data,
                             String encoding, String charset) throws Throwable;
}
