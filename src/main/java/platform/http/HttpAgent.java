/*
 * Static entry points for HTTP calls. Each helper packs its arguments into a RequestParams and
 * routes it through one of the two execute paths. Each path first lets the globally installed
 * RequestModifier rewrite the parameters, then hands them to the shared HttpClient. The execute
 * path returns an OkHttp Call. The executeDirectly path returns a Pair of the handler's value and
 * an IResult.
 */
package platform.http;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

import okhttp3.Call;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import platform.http.directhandler.JsonResponseDirectHandler;
import platform.http.directhandler.ResponseDirectHandler;
import platform.http.responsehandler.ResponseHandler;
import platform.http.result.IResult;

public class HttpAgent {

    /**
     * Writes HttpConfig.IS_DEBUG, which OkClientHelper reads only while building a client. A
     * client built before the flag changes keeps the interceptors it was built with.
     */
    public static void setDebug(boolean isDebug) {
        HttpConfig.IS_DEBUG = isDebug;
    }

    /**
     * Every asynchronous helper below ends here. The modifier therefore runs exactly once per
     * request, and it runs before HttpClient sees the parameters.
     */
    public static Call execute(
            @NotNull RequestParams requestParams,
            @NotNull ResponseHandler responseHandler) {
        requestParams = RequestModifier.currentModifier().modify(requestParams);
        return HttpClient.instance().execute(requestParams, responseHandler);
    }

    /**
     * A full-field form of the call. Fields not listed here (jsonStringForm, extraListParam,
     * openPb) stay at the Builder's defaults of null or false.
     */
    public static Call execute(
            @NotNull String url,
            @NotNull HttpMethod method,
            @Nullable Map<String, String> headers,
            @Nullable Map<String, String> urlQuery,
            @Nullable Map<String, String> urlEncodedForm,
            @Nullable Map<String, String> multipartForm,
            @Nullable Map<String, File> multipartFileForm,
            @NotNull ResponseHandler responseHandler
    ) {
        RequestParams requestParams = new RequestParams.Builder()
                .url(url)
                .method(method)
                .headers(headers)
                .urlQuery(urlQuery)
                .urlEncodedForm(urlEncodedForm)
                .multipartForm(multipartForm)
                .multipartFileForm(multipartFileForm)
                .build();
        requestParams = RequestModifier.currentModifier().modify(requestParams);
        return HttpClient.instance().execute(requestParams, responseHandler);
    }

    /**
     * The Call-free path. The result is whatever HttpClient.executeDirectly builds from the
     * modified parameters and the handler.
     */
    public static <T> Pair<T, IResult> executeDirectly(
            @NotNull RequestParams requestParams,
            @NotNull ResponseDirectHandler<T> responseHandler) {
        requestParams = RequestModifier.currentModifier().modify(requestParams);
        return HttpClient.instance().executeDirectly(requestParams, responseHandler);
    }

    /**
     * Same field set as the full execute overload, but it requires the narrower
     * JsonResponseDirectHandler.
     */
    public static <T> Pair<T, IResult> executeDirectly(
            @NotNull String url,
            @NotNull HttpMethod method,
            @Nullable Map<String, String> headers,
            @Nullable Map<String, String> urlQuery,
            @Nullable Map<String, String> urlEncodedForm,
            @Nullable Map<String, String> multipartForm,
            @Nullable Map<String, File> multipartFileForm,
            @NotNull JsonResponseDirectHandler<T> responseHandler
    ) {
        RequestParams requestParams = new RequestParams.Builder()
                .url(url)
                .method(method)
                .headers(headers)
                .urlQuery(urlQuery)
                .urlEncodedForm(urlEncodedForm)
                .multipartForm(multipartForm)
                .multipartFileForm(multipartFileForm)
                .build();
        requestParams = RequestModifier.currentModifier().modify(requestParams);
        return HttpClient.instance().executeDirectly(requestParams, responseHandler);
    }

    /**
     * A GET with only query parameters. A null urlQuery is passed through as null.
     */
    public static Call get(
            @NotNull String url,
            @Nullable Map<String, String> urlQuery,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.GET)
                        .urlQuery(urlQuery)
                        .build(),
                responseHandler
        );
    }

    /**
     * The only helper here that sets openPb. Every other helper leaves it false.
     */
    public static Call get(
            @NotNull String url,
            boolean openPb,
            @Nullable Map<String, String> urlQuery,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.GET)
                        .urlQuery(urlQuery)
                        .openPb(openPb)
                        .build(),
                responseHandler
        );
    }


    /**
     * A GET carrying custom headers as well as the query.
     */
    public static Call get(
            @NotNull String url,
            @Nullable Map<String, String> headers,
            @Nullable Map<String, String> urlQuery,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.GET)
                        .headers(headers)
                        .urlQuery(urlQuery)
                        .build(),
                responseHandler
        );
    }

    /**
     * Sends url-encoded fields. A bare null second argument is ambiguous between this overload and
     * the String one, so the Java compiler rejects it. Callers must cast null to the type they
     * mean.
     */
    public static Call post(
            @NotNull String url,
            @Nullable Map<String, String> urlEncodedForm,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .urlEncodedForm(urlEncodedForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * Adds extraListParam for keys that carry several values, which the flat Map<String, String>
     * cannot hold.
     */
    public static Call post(
            @NotNull String url,
            @NotNull Map<String, String> urlEncodedForm,
            @NotNull HashMap<String, List<String>> extraListParam,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .urlEncodedForm(urlEncodedForm)
                        .extraListParam(extraListParam)
                        .build(),
                responseHandler
        );
    }

    /**
     * Sends a JSON body given as an already serialized string.
     */
    public static Call post(
            @NotNull String url,
            @Nullable String jsonStringForm,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .jsonStringForm(jsonStringForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * The header-carrying JSON POST. The third parameter is a String, so a null there is ambiguous
     * with the multipart POST overload unless it is cast.
     */
    public static Call post(
            @NotNull String url,
            @Nullable Map<String, String> headers,
            @Nullable String jsonStringForm,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .headers(headers)
                        .method(HttpMethod.POST)
                        .jsonStringForm(jsonStringForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * The Call returned by execute is dropped, so callers of put, delete and patch get no handle
     * to the request.
     */
    public static void put(
            @NotNull String url,
            @NotNull Map<String, String> urlEncodedForm,
            @NotNull ResponseHandler responseHandler) {
        execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.PUT)
                        .urlEncodedForm(urlEncodedForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * PUT with extra multi-valued parameters alongside the url-encoded form.
     */
    public static void put(
            @NotNull String url,
            @NotNull Map<String, String> urlEncodedForm,
            @NotNull Map<String, List<String>> extraListParam,
            @NotNull ResponseHandler responseHandler) {
        execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.PUT)
                        .urlEncodedForm(urlEncodedForm)
                        .extraListParam(extraListParam)
                        .build(),
                responseHandler
        );
    }

    /**
     * Delegates with a null urlQuery, so only the url-encoded form is sent.
     */
    public static void delete(
            @NotNull String url,
            @NotNull Map<String, String> urlEncodedForm,
            @NotNull ResponseHandler responseHandler) {
        delete(url, urlEncodedForm, null, responseHandler);
    }

    /**
     * Both maps may be null. The builder simply stores whatever is passed.
     */
    public static void delete(
            @NotNull String url,
            @Nullable Map<String, String> urlEncodedForm,
            @Nullable Map<String, String> urlQuery,
            @NotNull ResponseHandler responseHandler) {
        execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.DELETE)
                        .urlQuery(urlQuery)
                        .urlEncodedForm(urlEncodedForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * PATCH with url-encoded fields only.
     */
    public static void patch(
            @NotNull String url,
            @NotNull Map<String, String> urlEncodedForm,
            @NotNull ResponseHandler responseHandler) {
        execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.PATCH)
                        .urlEncodedForm(urlEncodedForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * A multipart POST of text parts and file parts. Both maps lack nullability annotations and
     * are stored as given.
     */
    public static Call post(
            @NotNull String url,
            Map<String, String> multipartForm,
            Map<String, File> multipartFileForm,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .multipartForm(multipartForm)
                        .multipartFileForm(multipartFileForm)
                        .build(),
                responseHandler
        );
    }


    /**
     * Despite the name, no urlQuery is set. The request carries a url-encoded form together with
     * file parts.
     */
    public static Call postWithQuery(
            @NotNull String url,
            Map<String, String> urlEncodedForm,
            Map<String, File> multipartFileForm,
            @NotNull ResponseHandler responseHandler) {
        return execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .urlEncodedForm(urlEncodedForm)
                        .multipartFileForm(multipartFileForm)
                        .build(),
                responseHandler
        );
    }

    /**
     * PATCH with multipart text and file parts.
     */
    public static void patch(
            @NotNull String url,
            @NotNull Map<String, String> multipartForm,
            @NotNull Map<String, File> multipartFileForm,
            @NotNull ResponseHandler responseHandler) {
        execute(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.PATCH)
                        .multipartForm(multipartForm)
                        .multipartFileForm(multipartFileForm)
                        .build(),
                responseHandler
        );
    }

    // Direct call

    public static <T> Pair<T, IResult> getDirectly(
            @NotNull String url,
            @Nullable Map<String, String> urlQuery,
            @NotNull ResponseDirectHandler<T> responseHandler) {
        // A GET on the direct path, returning the handler's value paired with an IResult instead
        // of a Call.
        return executeDirectly(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.GET)
                        .urlQuery(urlQuery)
                        .build(),
                responseHandler
        );
    }

    /**
     * A multipart POST on the direct path.
     */
    public static <T> Pair<T, IResult> postDirectly(
            @NotNull String url,
            @NotNull Map<String, String> multipartForm,
            @NotNull Map<String, File> multipartFileForm,
            @NotNull ResponseDirectHandler<T> responseHandler) {
        return executeDirectly(
                new RequestParams.Builder()
                        .url(url)
                        .method(HttpMethod.POST)
                        .multipartForm(multipartForm)
                        .multipartFileForm(multipartFileForm)
                        .build(),
                responseHandler
        );
    }
}
