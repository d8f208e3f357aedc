package cn.lorriren.sdkcommon.sdkdepend;

import android.text.TextUtils;

import cn.lorriren.utils.property.PropertyProxy;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Headers the host adds when it fetches the SDK's cloud images and videos itself: the session
 * token the SDK's own requests carry (see GenericRequestBuilder). Empty while there is no session.
 */
public final class LorrirenHttpHeaders {
    private LorrirenHttpHeaders() {
    }

    public static Map<String, String> forResourceFetch() {
        Map<String, String> headers = new LinkedHashMap<>();
        String sessionToken = PropertyProxy.getInstance().getSessionToken();
        if (!TextUtils.isEmpty(sessionToken)) {
            headers.put("x-lorriren-token", sessionToken);
        }
        return headers;
    }
}
