/*
 * Turns an OkHttp response into a Pair of a decoded object and a failure result, for callers that
 * handle the outcome themselves. preJsonProcess checks the status, reads the body, parses it as a
 * JSON object and requires its result field to equal SUCCESS, ignoring case. process then maps
 * that object onto the subclass's type argument with the injected Gson. Exactly one side of the
 * returned Pair is set: the object on success, or the failure result otherwise.
 */
package platform.http.directhandler;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import kotlin.Pair;

import okhttp3.Response;

import org.jetbrains.annotations.NotNull;

import platform.http.result.IResult;
import platform.http.result.ProcessResult;
import platform.nanoinject.NanoInject;

public abstract class JsonResponseDirectHandler<T> extends ResponseDirectHandler<T> {
    @Override
    public Pair<T, IResult> process(@NotNull Response response) {
        IResult result = preJsonProcess(response);
        if (result.type() != IResult.SUCCEED) {
            return new Pair<>(null, result);
        }
        
        // The cast relies on a SUCCEED result being the ProcessResult built by makeProcessResult.
        ProcessResult jsonResult = (ProcessResult) result;
        
        // the target class is the type argument given by the concrete subclass
        Type superclass = getClass().getGenericSuperclass();
        // The runtime class must extend this class directly with a plain class argument. For
        // example, extends JsonResponseDirectHandler<Foo> yields Foo.class. An intermediate
        // generic subclass, or an argument that is itself parameterized such as List<Foo>, makes
        // one of these casts throw.
        Class<T> cls = (Class<T>) ((ParameterizedType) superclass).getActualTypeArguments()[0];
        T t;
        if (jsonResult.rootObject == null) {
            return new Pair<>(null, makeJsonParseFailedResult(response, jsonResult.content, new JsonParseException("")));
        }
        final Gson gson = NanoInject.instance().get(Gson.class);
        try {
            t = gson.fromJson(jsonResult.rootObject, cls);
        } catch (RuntimeException e) {
            // Any Gson mapping error, such as a field type mismatch, is returned as a parse
            // failure carrying the raw body rather than thrown.
            return new Pair<>(null, makeJsonParseFailedResult(response, jsonResult.content, new JsonParseException("")));
        }
        // A null mapping is also reported as a parse failure, so a success Pair never holds null.
        if (t == null) {
            JsonParseException e = new JsonParseException("cant parse string to Object: " + jsonResult.rootObject);
            return new Pair<>(null, makeJsonParseFailedResult(response, jsonResult.content, e));
        } else {
            return new Pair<>(t, null);
        }
    }
    
    /**
     * The order is status, then body, then envelope. Reading the body consumes it, so this can run
     * once per response. A missing result field makes get return null and getAsString throw, and a
     * top-level array fails the JsonObject cast; both end in the catch as parse failures.
     */
    static IResult preJsonProcess(@NotNull Response response) {
        if (!response.isSuccessful()) {
            return makeStatusCodeFailedResult(response);
        }
        String content = "";
        try {
            content = response.body().string();
        } catch (IOException e) {
            return makeJsonParseFailedResult(response, content, e);
        }
        final JsonParser jsonParser = new JsonParser();
        
        JsonObject rootObject;
        try {
            rootObject = (JsonObject) jsonParser.parse(content);
            if (!"SUCCESS".equalsIgnoreCase(rootObject.get("result").getAsString())) {
                String message = "";
                // An absent code defaults to 0 and an absent message to the empty string, so
                // {"result":"FAIL"} gives errNo 0.
                int errCode = 0;
                if (rootObject.has("code")) {
                    errCode = rootObject.get("code").getAsInt();
                }
                if (rootObject.has("message")) {
                    message = rootObject.get("message").getAsString();
                }
                return makeErrNoFailedResult(response, errCode, message);
            }
            
        } catch (RuntimeException e) {
            return makeJsonParseFailedResult(response, content, e);
        }
        
        return makeProcessResult(response, content, rootObject);
    }
}
