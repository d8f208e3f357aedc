package com.ss.android.evvidex.common.http.request;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Reads the entity type that a Gson request class gives as the first type argument of its
 * generic superclass.
 */
public class GsonRequest {

    /**
     * Walks up from requestClass to the first parameterized superclass and returns its first type
     * argument; a class that gives no type arguments throws.
     */
    public static Type getEntityTypeParameter(Class<?> requestClass) {
        Type superclass = requestClass.getGenericSuperclass();
        while (!(superclass instanceof ParameterizedType)) {
            if (!(superclass instanceof Class) || superclass == Object.class) {
                throw new IllegalArgumentException("No type argument on " + requestClass.getName());
            }
            superclass = ((Class<?>) superclass).getGenericSuperclass();
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
