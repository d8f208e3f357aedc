/*
 * Parses a processed JSON response into the type argument T with the injected Gson and passes the
 * object to success. handleProcessResult turns a ProcessResult into either a SucceedResult holding
 * the object or a JsonParseFailedResult; postProcess then calls success and end, or hands any
 * other result type to the parent.
 */
package platform.http.responsehandler;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.lang.reflect.ParameterizedType;

import org.jetbrains.annotations.NotNull;

import platform.http.PageLifecycle;
import platform.http.result.IResult;
import platform.http.result.JsonParseFailedResult;
import platform.http.result.ProcessResult;
import platform.http.result.SucceedResult;
import platform.nanoinject.NanoInject;

public abstract class JsonResponseHandler<T> extends AbstractJsonResponseHandler {

    @Override
    public IResult handleProcessResult(@NotNull ProcessResult result) {
        // T is read from the class's generic superclass, so the handler's class must extend a
        // parameterized supertype whose first argument is a plain class, such as an anonymous new
        // JsonResponseHandler<User>() {}; a type argument like List<User> makes the cast to Class
        // throw.
        Class<T> tClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (result.rootObject == null) {
            JsonParseFailedResult jsonParseFailedResult = new JsonParseFailedResult();
            jsonParseFailedResult.content = result.content;
            jsonParseFailedResult.exception = new JsonParseException("");
            return jsonParseFailedResult;
        }
        Gson gson = NanoInject.instance().get(Gson.class);
        // parse error
        T target;
        try {
            target = gson.fromJson(result.rootObject, tClass);
        } catch (RuntimeException e) {
            JsonParseFailedResult jsonParseFailedResult = new JsonParseFailedResult();
            jsonParseFailedResult.url = result.url;
            jsonParseFailedResult.content = result.content;
            jsonParseFailedResult.exception = e;
            return jsonParseFailedResult;
        }
        // Gson can return null without throwing, for example for a JSON null, so this is treated
        // as a parse failure and success never receives null.
        if (target == null) {
            JsonParseFailedResult jsonParseFailedResult = new JsonParseFailedResult();
            jsonParseFailedResult.url = result.url;
            jsonParseFailedResult.content = result.content;
            jsonParseFailedResult.exception = new JsonParseException("cant parse string to Object: " + result.rootObject);
            return jsonParseFailedResult;
        }
        SucceedResult succeedResult = new SucceedResult();
        succeedResult.data = target;
        return succeedResult;
    }

    @Override
    public void postProcess(@NotNull IResult result) {
        PageLifecycle pageLifecycle = lifecycle();
        // Once the bound page is destroyed, the result is dropped without calling success, end or
        // any failure callback.
        if (pageLifecycle != null && pageLifecycle.isDestroyed()) {
            return;
        }
        // 成功状态
        if (result.type() == IResult.SUCCEED) {
            success((T) ((SucceedResult) result).data);
            end(result);
        } else {
            super.postProcess(result);
        }
    }

    /**
     * API请求成功回调成功并且基本json格式满足后，回调当前方法。每个接口需实现具体的逻辑，
     * 拿出result.data中的数据完成业务逻辑
     *
     * @param data 从API响应中拿到data节点的值
     */
    public abstract void success(@NotNull T data);
}
