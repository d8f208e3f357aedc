/*
 * Declares JSON conversion in both directions by Class or reflective Type, plus a canonicalize
 * step for Type values.
 */
package com.bytedance.article.dex;

import java.lang.reflect.Type;

public interface IGsonDepend {

    <T> T fromJson(String json, Type type);

    <T> T fromJson(String json, Class<T> classOfT);

    String toJson(Object src);

    <T> String toJson(Object src, Type typeOfSrc);

    Type canonicalize(Type type);
}
