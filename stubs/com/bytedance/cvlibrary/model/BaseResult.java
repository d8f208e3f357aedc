// Stand-in for the maker's CV engine result type (its native face/feature engine, which no
// registry serves): a status code (0 = ok) and the data the engine computed.
package com.bytedance.cvlibrary.model;

public class BaseResult<T> {
    public int code;
    public T data;

    public BaseResult(int code, T data) {
        this.code = code;
        this.data = data;
    }
}
