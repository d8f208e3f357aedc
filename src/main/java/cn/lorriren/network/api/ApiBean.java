/*
 * Immutable description of one HTTP request: the full URL with its query, the method, the class
 * the response should be parsed into, a flag for common parameters and an optional payload.
 * ApiBeanFactory's builders create every instance through the package-private constructors.
 * Nothing here sends a request. Body wraps any payload object together with a type flag, which is
 * FORM (0) unless MULTIPART (1) is given.
 */
package cn.lorriren.network.api;

/**
 * 用于描述一个Api接口的所有相关信息
 */
public class ApiBean<T> {
    public final String url;
    public final boolean addCommonParam;
    public final Method requestMethod;
    public final Class<T> classOfModel;
    public final Body body;

    /**
     * Leaves body null; SimpleHttpApiBean uses this form because it keeps its own String body.
     */
    ApiBean(String url, boolean addCommonParam, Method requestMethod, Class<T> classOfModel) {
        this(url, addCommonParam, requestMethod, classOfModel, null);
    }

    ApiBean(String url, boolean addCommonParam, Method requestMethod, Class<T> classOfModel, Body body) {
        this.url = url;
        this.addCommonParam = addCommonParam;
        this.requestMethod = requestMethod;
        this.classOfModel = classOfModel;
        this.body = body;
    }

    @Override
    public String toString() {
        return new StringBuffer("ApiBean{")
                .append("url='")
                .append(url)
                .append('\'')
                .append(", addCommonParam=")
                .append(addCommonParam)
                .append(", requestMethod=")
                .append(requestMethod)
                .append(", classOfModel=")
                .append(classOfModel)
                .append(", body=")
                .append(body)
                .append('}').toString();
    }

    public enum Method {
        GET, POST, DELETE
    }

    public static class Body<R> {

        public static final int FORM = 0;
        public static final int MULTIPART = 1;

        public R body;
        /**
         * Only the two-argument constructor changes this, so bodies built with one argument count
         * as FORM.
         */
        public int bodyType = 0;

        public Body(R body) {
            this.body = body;
        }

        public Body(R body, int bodyType) {
            this.body = body;
            this.bodyType = bodyType;
        }
    }
}
