/*
 * Request that parses its JSON body straight into a BaseEntity and hands it to the listener
 * unchanged, for calls that need only the common response fields.
 */
package com.ss.android.evvidex.common.http.request;

import com.ss.android.network.Method;
import com.ss.android.network.Response;
import com.ss.android.evvidex.common.entity.BaseEntity;

import java.util.Map;

public class BaseResquest extends GsonBridgeRequest<BaseEntity,BaseEntity> {
    public BaseResquest(Method methodType, String Url, Map<String, String> pRequestHeaderMap, Response.Listener<BaseEntity> listener, Response.ErrorListener pErrorListener){
        super(methodType,Url, pRequestHeaderMap, listener, pErrorListener);
    }


    /**
     * Identity mapping, since ENTITY and MODEL are both BaseEntity here.
     */
    @Override
    public BaseEntity parseModel(BaseEntity pResponseEntity) {
        return pResponseEntity;
    }
}
