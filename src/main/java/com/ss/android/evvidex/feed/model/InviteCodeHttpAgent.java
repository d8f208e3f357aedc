/*
 * Sends two invite-code requests for an event, each a POST to a Urls template filled with the
 * event id. Binding sends the entered code as the code parameter. Verifying sends an empty
 * parameter map, so only the event id in the path identifies the request. Results arrive through
 * the handler.
 */
package com.ss.android.evvidex.feed.model;

import com.ss.android.evvidex.common.http.Urls;

import java.util.HashMap;
import java.util.Map;

import platform.http.HttpAgent;
import platform.http.responsehandler.JsonResponseHandler;
import platform.http.responsehandler.SimpleJsonResponseHandler;

public class InviteCodeHttpAgent {
    public static void bindInviteCode(String eventId,String inviteCode,SimpleJsonResponseHandler handler) {
        String url = String.format(Urls.TC_EVENT_BIND_INVITE_CODE, eventId);
        Map<String, String> params = new HashMap<>();
        params.put("code", inviteCode);
        HttpAgent.post(url, params, handler);

    }

    public static void verifyInviteCode(String eventId, JsonResponseHandler<CheckInviteCodeResultModel> handler) {
        String url = String.format(Urls.TC_EVENT_CHECK_INVITE_CODE, eventId);
        Map<String, String> params = new HashMap<>();
        HttpAgent.post(url, params, handler);
    }
}
