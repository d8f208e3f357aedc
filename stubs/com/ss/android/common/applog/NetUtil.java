// Stand-in for the maker's older analytics SDK (com.ss.android.common.applog.NetUtil), which no registry serves: adds
// AppLog's common parameters to requests and turns a request failure into a status code.
package com.ss.android.common.applog;

import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NetUtil {
    private static final Pattern STATUS = Pattern.compile("(?:status code |^)([1-5]\\d\\d)\\b");

    public static void setAppContext(com.ss.android.common.AppContext appContext) {
        AppLog.setAppContext(appContext);
    }

    public static void putCommonParams(Map<String, String> params, boolean isApi) {
        params.putAll(AppLog.getCommonParams());
    }

    /**
     * The HTTP status the error names ("... status code NNN" or a message starting with NNN), else 1 (no response).
     * ip[0] is left as it is: the failed address is not known here.
     */
    public static int checkHttpRequestException(Throwable e, String[] ip) {
        for (Throwable t = e; t != null; t = t.getCause()) {
            String msg = t.getMessage();
            Matcher m = msg == null ? null : STATUS.matcher(msg);
            if (m != null && m.find()) {
                return Integer.parseInt(m.group(1));
            }
        }
        return 1;
    }
}
