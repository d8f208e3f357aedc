// Stand-in for a Gson extension the app registers (com.google.gson.internal.bind.CollectionNotNullTypeAdapterFactory,
// in no Gson release): when parsed JSON holds null for a collection (List, Set, ...), an empty collection of
// that type is made instead of null. Other values are read, and all values written, as Gson does by default.
package com.google.gson.internal.bind;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Collection;

public final class CollectionNotNullTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!Collection.class.isAssignableFrom(type.getRawType())) return null;
        final TypeAdapter<T> delegate = gson.getDelegateAdapter(this, type);
        return new TypeAdapter<T>() {
            @Override
            public void write(JsonWriter out, T value) throws IOException {
                delegate.write(out, value);
            }

            @Override
            public T read(JsonReader in) throws IOException {
                if (in.peek() == JsonToken.NULL) {
                    in.nextNull();
                    // Gson's own collection adapter makes the empty instance of the declared type.
                    return delegate.fromJsonTree(new JsonArray());
                }
                return delegate.read(in);
            }
        };
    }
}
