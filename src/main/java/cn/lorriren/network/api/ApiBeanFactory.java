/*
 * Keeps one factory per base URL in a static pool and hands out a fresh, single-use builder for
 * each request description. A builder's URL buffer starts with the server base URL, which the
 * system property may replace when the builder is made. path appends the path once, addQuery
 * appends key=value pairs to the same buffer, and body or addFiled set the payload. build turns
 * the buffer into an ApiBean or SimpleHttpApiBean. Since queries go into the same buffer, path
 * must be called before any addQuery, or the path lands after the query text.
 */
package cn.lorriren.network.api;

import android.text.TextUtils;

import cn.lorriren.network.BinaryBody;
import cn.lorriren.utils.GsonAdapter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class ApiBeanFactory {
    private static final String JSON = "json";
    private static final String MAP = "map";
    /**
     * Keyed by the exact base URL string and touched only inside the synchronized createIfNeed;
     * entries are never removed, so a factory lives as long as the class.
     */
    private static final Map<String, ApiBeanFactory> FACTORY_POOL = new HashMap<>();
    /**
     * Holds the base URL as given; the system-property override is applied only when a builder is
     * created.
     */
    private String baseUrl;

    /**
     * Synchronized on the class, so two threads asking for the same new URL get the same instance.
     * A null or empty URL throws IllegalArgumentException, because TextUtils.isEmpty is true for
     * both.
     */
    public static synchronized ApiBeanFactory createIfNeed(String baseUrl) {
        if (TextUtils.isEmpty(baseUrl)) throw new IllegalArgumentException("base url has no content");
        if (!FACTORY_POOL.containsKey(baseUrl)) {
            FACTORY_POOL.put(baseUrl, new ApiBeanFactory(baseUrl));
        }
        return FACTORY_POOL.get(baseUrl);
    }

    private ApiBeanFactory(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public BeanBuilder getBeanBuilder() {
        // Each call makes a new builder, so builders are never shared between requests. A property
        // change affects builders made after it, not ones already in use.
        return new BeanBuilder(serverBaseUrl(baseUrl));
    }

    public SimpleHttpApiBeanBuilder getSimpleHttpBeanBuilder() {
        return new SimpleHttpApiBeanBuilder(serverBaseUrl(baseUrl));
    }

    /**
     * Setting "lorriren.server" (a system property, e.g. "https://127.0.0.1:8443"): when it is
     * set, requests for every base URL, and the people covers' and photos' addresses that
     * ClusterExecutor and AssetEntryPresenter build, go to that server instead. Read on each request.
     */
    public static String serverBaseUrl(String baseUrl) {
        String server = System.getProperty("lorriren.server");
        // An empty property value counts as unset, so the given base URL is kept.
        return TextUtils.isEmpty(server) ? baseUrl : server;
    }

    /**
     * Builds SimpleHttpApiBean, whose body is a JSON string. Each chained override only narrows
     * the return type so calls can keep chaining to this body and build. build ignores fields
     * added with addFiled.
     */
    class SimpleHttpApiBeanBuilder extends BeanBuilder {

        /**
         * Set only by body(Map). It hides the inherited Body field of the same name.
         */
        protected String body; // json string

        SimpleHttpApiBeanBuilder(String baseUrl) {
            super(baseUrl);
        }

        @Override
        public SimpleHttpApiBeanBuilder method(ApiBean.Method requestMethod) {
            // The cast holds because every base method returns this, and this is a
            // SimpleHttpApiBeanBuilder.
            return (SimpleHttpApiBeanBuilder) super.method(requestMethod);
        }

        @Override
        public SimpleHttpApiBeanBuilder path(String originalPath) {
            return (SimpleHttpApiBeanBuilder) super.path(originalPath);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, int[] values) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, values);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, long[] values) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, values);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, double[] values) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, values);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, boolean[] values) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, values);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, String value) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, value);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(Map<String, String> map) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(map);
        }

        @Override
        public SimpleHttpApiBeanBuilder addQuery(String key, Object... values) {
            return (SimpleHttpApiBeanBuilder) super.addQuery(key, values);
        }

        @Override
        public SimpleHttpApiBeanBuilder body(Map map) {
            // Unlike the base overloads, which keep the first body set, each call here replaces
            // the earlier JSON.
            body = GsonAdapter.toJson(map);
            return this;
        }

        @Override
        public <T> SimpleHttpApiBean<T> build(Class<T> classOfModel) {
            // The buffer always starts with the base URL, so this trips only when the base URL is
            // empty; a builder that never called path still passes and yields the bare base URL
            // plus any query.
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(sb)) {
                throw new IllegalArgumentException("path is null!");
            }
            // The common-parameter flag is always false, and the JSON string is passed in place of
            // an ApiBean.Body.
            return new SimpleHttpApiBean<>(sb.toString(), false, requestMethod, classOfModel, body);
        }
    }

    /**
     * Mutable and unsynchronized; each instance is meant for one request and is discarded after
     * build.
     */
    class BeanBuilder {
        /**
         * Created lazily by addFiled. It becomes a FORM body at build time only if no other body
         * was set.
         */
        protected Map<String, String> params;
        protected ApiBean.Body body;
        protected String originalPath;
        protected String baseUrl;
        /**
         * Accumulates the whole URL: base, then path, then query pairs, in call order.
         */
        protected StringBuilder sb;
        /**
         * Stays null if method() is never called and is passed to the bean as is.
         */
        protected ApiBean.Method requestMethod;

        BeanBuilder(String baseUrl) {
            this.baseUrl = baseUrl;
            this.sb = new StringBuilder(baseUrl);
        }

        public BeanBuilder method(ApiBean.Method method) {
            this.requestMethod = method;
            return this;
        }

        public BeanBuilder path(String originalPath) {
            if (this.originalPath != null) {
                throw new IllegalStateException("a originalPath exists in current builder!");
            }
            if (TextUtils.isEmpty(originalPath)) {
                throw new NullPointerException("originalPath has no content!");
            }
            if (!originalPath.startsWith("/")) {
                sb.append("/");
            }
            sb.append(originalPath);
            this.originalPath = originalPath;
            return this;
        }


        /**
         * Each element becomes its own key=value pair, so ids {1, 2} give "?id=1&id=2". An empty
         * array adds nothing, not even "?". A null array throws NullPointerException in the loop.
         */
        public BeanBuilder addQuery(String key, int[] values) {
            for (int value : values) {
                addQuery(key, String.valueOf(value));
            }
            return this;
        }

        public BeanBuilder addQuery(String key, long[] values) {
            for (long value : values) {
                addQuery(key, String.valueOf(value));
            }
            return this;
        }

        public BeanBuilder addQuery(String key, double[] values) {
            for (double value : values) {
                addQuery(key, String.valueOf(value));
            }
            return this;
        }

        public BeanBuilder addQuery(String key, boolean[] values) {
            for (boolean value : values) {
                addQuery(key, String.valueOf(value));
            }
            return this;
        }

        /**
         * A null or empty key or value is skipped without error. Values are appended as is, with
         * no URL encoding.
         */
        public BeanBuilder addQuery(String key, String value) {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                // Searches the whole buffer, so a '?' already in the path counts. For
                // "/v1/recommend/templates?category=moments", adding source_from=x gives
                // "...?category=moments&source_from=x".
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                }
                // Joins a new pair with '&' unless the buffer ends with '?' or '&', so two calls
                // give "?a=1&b=2" and not "?&a=1".
                char last = sb.charAt(sb.length() - 1);
                if (last != '&' && last != '?') {
                    sb.append("&");
                }
                sb.append(key).append("=").append(value);
            }

            return this;
        }

        /**
         * Primitive arguments such as int or long, which fit no other overload, end up here boxed
         * as one element. For example, count 20 becomes "count=20" through the String overload.
         */
        public BeanBuilder addQuery(String key, Object... values) {
            if (values != null && values.length > 0) {
                // The '?' is added before the values are checked, so a call whose only value is
                // null still leaves a bare '?'.
                if (sb.indexOf("?") == -1) {
                    sb.append("?");
                }
                for (Object value : values) {
                    if (value == null) continue;
                    // Nested arrays and Iterables are flattened by recursion. Each element becomes
                    // a repeated key, so List.of(3, 4) gives "k=3&k=4".
                    if (value instanceof Object[]) {
                        addQuery(key, ((Object[]) value));
                    } else if (value instanceof Iterable) {
                        Iterator it = ((Iterable) value).iterator();
                        while (it.hasNext()) {
                            addQuery(key, it.next());
                        }
                    } else {
                        addQuery(key, String.valueOf(value));
                    }
                }
            }

            return this;
        }

        /**
         * Each entry goes through the String overload, so entries with empty keys or values are
         * dropped. The query order follows the map's iteration order.
         */
        public BeanBuilder addQuery(Map<String, String> map) {
            if (map != null && !map.entrySet().isEmpty()) {
                Iterator it = map.entrySet().iterator();

                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    addQuery((String) entry.getKey(), (String) entry.getValue());
                }
            }

            return this;
        }

        /**
         * A repeated key replaces the earlier value. These fields are sent only if no body is set
         * by build time.
         */
        public BeanBuilder addFiled(String key, String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        /**
         * Every body overload keeps the first body set and ignores later calls.
         */
        public BeanBuilder body(Map<String, String> map) {
            if (body == null) {
                body = new ApiBean.Body<>(map);
            }
            return this;
        }

        /**
         * bodyType should be ApiBean.Body.FORM or MULTIPART; the value is stored without checking.
         */
        public BeanBuilder body(final Map<String, BinaryBody> map, int bodyType) {
            if (body == null) {
                body = new ApiBean.Body<>(map, bodyType);
            }
            return this;
        }

        public BeanBuilder body(final String map) {
            if (body == null) {
                body = new ApiBean.Body<>(map);
            }
            return this;
        }

        public BeanBuilder body(BinaryBody map) {
            if (body == null) {
                body = new ApiBean.Body<>(map);
            }
            return this;
        }

        public <T> ApiBean<T> build(Class<T> classOfModel) {
            if (TextUtils.isEmpty(baseUrl) || TextUtils.isEmpty(sb)) {
                throw new IllegalArgumentException("path is null!");
            }

            // If an explicit body exists, the fields collected by addFiled are dropped and not
            // merged into it.
            if (params != null && body == null) {
                body = new ApiBean.Body<>(params);
            }
            // The URL is copied out of the buffer here, so later calls on this builder would not
            // change the returned bean.
            return new ApiBean<>(sb.toString(), false, requestMethod, classOfModel, body);
        }


    }
}
