package platform.http;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.directhandler.ResponseDirectHandler;
import platform.http.responsehandler.ResponseHandler;
import platform.http.result.IResult;
import platform.http.result.NetworkFailedResult;
import platform.nanoinject.NanoInject;

/**
 * Sends every request of the app through OkHttp. The response is turned into an IResult by the
 * handler's preProcess on OkHttp's thread; postProcess then runs on the main thread.
 */
public class HttpClient {

    /**
     * Told of a ClassCastException thrown while a handler processes a response, with the request's
     * parameters.
     */
    public interface LogListener {
        void onCastException(Throwable ex, Map<String, String> params);
    }

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static volatile HttpClient sInstance;
    private static volatile LogListener sLogListener;

    private final OkClientHelper okClientHelper = new OkClientHelper();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static HttpClient instance() {
        if (sInstance == null) {
            synchronized (HttpClient.class) {
                if (sInstance == null) {
                    sInstance = new HttpClient();
                }
            }
        }
        return sInstance;
    }

    public static void setLogListener(LogListener listener) {
        sLogListener = listener;
    }

    public OkHttpClient getOkHttpClient() {
        return okClientHelper.getClient();
    }

    public OkHttpClient getLongTimeOkHttpClient() {
        return okClientHelper.getLongTimeClient();
    }

    public Call execute(@NotNull final RequestParams params, @NotNull final ResponseHandler handler) {
        Request request = buildRequest(params);
        handler.begin();
        Call call;
        synchronized (okClientHelper) {
            okClientHelper.chooseProxy(request.url());
            call = okClientHelper.getClient(request.url().toString()).newCall(request);
        }
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (call.isCanceled()) {
                    return;
                }
                deliver(handler, networkFailed(call, e), params);
            }

            @Override
            public void onResponse(Call call, Response response) {
                IResult result;
                try {
                    result = handler.preProcess(call, response);
                } catch (ClassCastException e) {
                    logCastException(e, params);
                    throw e;
                } finally {
                    response.close();
                }
                deliver(handler, result, params);
            }
        });
        return call;
    }

    public <T> Pair<T, IResult> executeDirectly(@NotNull RequestParams params, @NotNull ResponseDirectHandler<T> handler) {
        Request request = buildRequest(params);
        Response response;
        try {
            response = okClientHelper.callRequestDirectly(request);
        } catch (IOException e) {
            return new Pair<>(null, (IResult) networkFailed(null, e));
        }
        try {
            return handler.process(response);
        } catch (ClassCastException e) {
            logCastException(e, params);
            throw e;
        } finally {
            response.close();
        }
    }

    private NetworkFailedResult networkFailed(Call call, IOException e) {
        NetworkFailedResult result = new NetworkFailedResult();
        result.exception = e;
        if (call != null) {
            result.url = call.request().url().toString();
            NetworkExceptionHandler exceptionHandler = NanoInject.instance().get(NetworkExceptionHandler.class);
            if (exceptionHandler != null) {
                exceptionHandler.handle(call, e);
            }
        }
        return result;
    }

    private void deliver(final ResponseHandler handler, final IResult result, final RequestParams params) {
        if (result == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    handler.postProcess(result);
                } catch (ClassCastException e) {
                    logCastException(e, params);
                    throw e;
                }
            }
        });
    }

    private static void logCastException(ClassCastException e, RequestParams params) {
        LogListener listener = sLogListener;
        if (listener == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        putAll(map, params.urlQuery);
        putAll(map, params.urlEncodedForm);
        putAll(map, params.multipartForm);
        if (params.jsonStringForm != null) {
            map.put("json", params.jsonStringForm);
        }
        map.put("url", params.url);
        map.put("method", String.valueOf(params.method));
        listener.onCastException(e, map);
    }

    private static void putAll(Map<String, String> to, Map<String, String> from) {
        if (from != null) {
            to.putAll(from);
        }
    }

    static Request buildRequest(RequestParams params) {
        String url = params.url;
        IDomainReplace domainReplace = NanoInject.instance().get(IDomainReplace.class);
        if (domainReplace != null) {
            url = domainReplace.replaceDomain(url);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params.urlQuery != null) {
            for (Map.Entry<String, String> e : params.urlQuery.entrySet()) {
                urlBuilder.addQueryParameter(e.getKey(), e.getValue());
            }
        }
        Request.Builder builder = new Request.Builder().url(urlBuilder.build());
        if (params.headers != null) {
            for (Map.Entry<String, String> e : params.headers.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) {
                    builder.header(e.getKey(), e.getValue());
                }
            }
        }
        HttpMethod method = params.method == null ? HttpMethod.GET : params.method;
        RequestBody body = method == HttpMethod.GET || method == HttpMethod.HEAD ? null : buildBody(params);
        switch (method) {
            case HEAD:
                builder.head();
                break;
            case POST:
                builder.post(body != null ? body : emptyForm());
                break;
            case PUT:
                builder.put(body != null ? body : emptyForm());
                break;
            case PATCH:
                builder.patch(body != null ? body : emptyForm());
                break;
            case DELETE:
                builder.delete(body);
                break;
            default:
                builder.get();
        }
        return builder.build();
    }

    private static RequestBody emptyForm() {
        return new FormBody.Builder().build();
    }

    private static void addParts(MultipartBody.Builder builder, Map<String, String> form) {
        if (form == null) return;
        for (Map.Entry<String, String> e : form.entrySet()) {
            if (e.getValue() != null) builder.addFormDataPart(e.getKey(), e.getValue());
        }
    }

    /**
     * JSON text wins; files or multipart fields make a multipart form that also carries the plain
     * form fields; otherwise the fields go url-encoded. Null values are left out.
     */
    private static RequestBody buildBody(RequestParams params) {
        if (params.jsonStringForm != null) {
            return RequestBody.create(JSON, params.jsonStringForm);
        }
        boolean multipart = (params.multipartForm != null && !params.multipartForm.isEmpty())
                || (params.multipartFileForm != null && !params.multipartFileForm.isEmpty());
        if (multipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            addParts(builder, params.urlEncodedForm);
            addParts(builder, params.multipartForm);
            if (params.extraListParam != null) {
                for (Map.Entry<String, List<String>> e : params.extraListParam.entrySet()) {
                    for (String v : e.getValue()) {
                        if (v != null) builder.addFormDataPart(e.getKey(), v);
                    }
                }
            }
            if (params.multipartFileForm != null) {
                for (Map.Entry<String, File> e : params.multipartFileForm.entrySet()) {
                    File file = e.getValue();
                    if (file == null) continue;
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    builder.addFormDataPart(e.getKey(), file.getName(),
                            RequestBody.create(MediaType.parse(type != null ? type : "application/octet-stream"), file));
                }
            }
            return builder.build();
        }
        if (params.urlEncodedForm == null && params.extraListParam == null) {
            return null;
        }
        FormBody.Builder builder = new FormBody.Builder();
        if (params.urlEncodedForm != null) {
            for (Map.Entry<String, String> e : params.urlEncodedForm.entrySet()) {
                if (e.getValue() != null) builder.add(e.getKey(), e.getValue());
            }
        }
        if (params.extraListParam != null) {
            for (Map.Entry<String, List<String>> e : params.extraListParam.entrySet()) {
                for (String v : e.getValue()) {
                    if (v != null) builder.add(e.getKey(), v);
                }
            }
        }
        return builder.build();
    }
}
