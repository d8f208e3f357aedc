// Stand-in for the maker's base-library RequestTicketUtil (com.ss.android.common.http.impl.apache), which no
// registry serves: tags a request with a fresh ticket (sent as X-SS-REQ-TICKET) and checks that a ticket the
// response echoes back is the same one, so an answer meant for another request is noticed.
// Kept beside the project's own files of this package (not in stubs/), since it builds on them.
package com.ss.android.common.http.impl.apache;

import com.bytedance.article.common.utility.Logger;
import com.ss.android.common.util.NetworkUtils;

import java.util.concurrent.atomic.AtomicLong;

public class RequestTicketUtil {
    private static final String TAG = "RequestTicketUtil";
    private static final AtomicLong sCounter = new AtomicLong();

    private RequestTicketUtil() {
    }

    public static String tryGenReqTicket(String url) {
        return System.currentTimeMillis() + "-" + sCounter.incrementAndGet();
    }

    /** @return false when the response carries a ticket other than the one sent */
    public static boolean checkReqTicket(String url, String reqTicket, String respTicket,
                                         NetworkUtils.HttpRequestInfo requestInfo) {
        if (reqTicket == null || respTicket == null || reqTicket.equals(respTicket)) {
            return true;
        }
        Logger.w(TAG, "ticket mismatch for " + url + ": sent " + reqTicket + ", got " + respTicket);
        return false;
    }
}
