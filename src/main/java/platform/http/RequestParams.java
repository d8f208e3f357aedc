/*
 * Holds one request's URL, verb, headers, query, body variants and flag in final fields. The
 * fields can be set only through Builder. Maps are stored by reference, not copied, so later
 * changes to a caller's map are visible through the built object. newBuilder copies all ten fields
 * into a fresh Builder, so a derived request can change one field without touching the original.
 */
package platform.http;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class RequestParams {

    @NotNull
    public final String url;

    @NotNull
    public final HttpMethod method;

    @Nullable
    public final Map<String, String> headers;

    @Nullable
    public final Map<String, String> urlQuery;

    @Nullable
    public final Map<String, String> urlEncodedForm;

    @Nullable
    public final Map<String, String> multipartForm;

    @Nullable
    public final Map<String, File> multipartFileForm;

    @Nullable
    public final String jsonStringForm;

    /**
     * Lets one key carry several values, which the single-valued form maps cannot express.
     */
    @Nullable
    public final Map<String, List<String>> extraListParam;

    /**
     * False unless set. HttpAgent sets it only in its get overload that takes openPb.
     */
    public final boolean openPb;

    /**
     * Private, so instances come only from Builder.build().
     */
    private RequestParams(
            @NotNull String url,
            @NotNull HttpMethod method,
            @Nullable Map<String, String> headers,
            @Nullable Map<String, String> urlQuery,
            @Nullable Map<String, String> urlEncodedForm,
            @Nullable Map<String, String> multipartForm,
            @Nullable Map<String, File> multipartFileForm,
            @Nullable String jsonStringForm,
            @Nullable Map<String, List<String>> extraListParam,
            boolean openPb) {
        this.url = url;
        this.method = method;
        this.headers = headers;
        this.urlQuery = urlQuery;
        this.urlEncodedForm = urlEncodedForm;
        this.multipartForm = multipartForm;
        this.multipartFileForm = multipartFileForm;
        this.jsonStringForm = jsonStringForm;
        this.extraListParam = extraListParam;
        this.openPb = openPb;
    }

    /**
     * Copies references, not map contents. The original and any request built from this Builder
     * share the same map objects.
     */
    public Builder newBuilder() {
        return new Builder()
                .url(this.url)
                .method(this.method)
                .headers(this.headers)
                .urlQuery(this.urlQuery)
                .urlEncodedForm(this.urlEncodedForm)
                .multipartForm(this.multipartForm)
                .multipartFileForm(this.multipartFileForm)
                .jsonStringForm(this.jsonStringForm)
                .extraListParam(this.extraListParam)
                .openPb(this.openPb);
    }

    /**
     * A mutable collector whose fields start as null or false. Each setter overwrites the earlier
     * value and returns this for chaining.
     */
    public static class Builder {
        String url;
        HttpMethod method;
        Map<String, String> headers;
        Map<String, String> urlQuery;
        Map<String, String> urlEncodedForm;
        Map<String, String> multipartForm;
        Map<String, File> multipartFileForm;
        String jsonStringForm;
        Map<String, List<String>> extraListParam;
        boolean openPb;

        public Builder url(@NotNull String url) {
            this.url = url;
            return this;
        }

        public Builder method(@NotNull HttpMethod method) {
            this.method = method;
            return this;
        }

        public Builder headers(@Nullable Map<String, String> headers) {
            this.headers = headers;
            return this;
        }

        public Builder urlQuery(@Nullable Map<String, String> urlQuery) {
            this.urlQuery = urlQuery;
            return this;
        }

        public Builder urlEncodedForm(@Nullable Map<String, String> urlEncodedForm) {
            this.urlEncodedForm = urlEncodedForm;
            return this;
        }

        public Builder multipartForm(@Nullable Map<String, String> multipartForm) {
            this.multipartForm = multipartForm;
            return this;
        }

        public Builder multipartFileForm(@Nullable Map<String, File> multipartFileForm) {
            this.multipartFileForm = multipartFileForm;
            return this;
        }

        public Builder jsonStringForm(@Nullable String jsonStringForm) {
            this.jsonStringForm = jsonStringForm;
            return this;
        }

        public Builder openPb(boolean openPb) {
            this.openPb = openPb;
            return this;
        }

        public Builder extraListParam(@Nullable Map<String, List<String>> extraListParam) {
            this.extraListParam = extraListParam;
            return this;
        }

        /**
         * Snapshots the current field values into a new RequestParams. The Builder can be changed
         * and built again afterwards without affecting objects already built.
         */
        public RequestParams build() {
            return new RequestParams(
                    url,
                    method,
                    headers,
                    urlQuery,
                    urlEncodedForm,
                    multipartForm,
                    multipartFileForm,
                    jsonStringForm,
                    extraListParam,
                    openPb
            );
        }
    }
}
