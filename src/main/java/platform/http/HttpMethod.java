/*
 * The request verbs a RequestParams can carry. HttpAgent has no helper for HEAD.
 */
package platform.http;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    DELETE,
    HEAD,
    PATCH;
}
