// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the app's own
// web pages, as plain HTML. Their links and buttons call the app's JS bridge (window.Evvidex.connect)
// with the command each one carries in data-call; a script in the page fills a command's "data.data"
// from the form fields of the same name. Feedback (its list of the most asked questions, what the user
// sent, and sending one through the bridge's fetch), the account deletion check (user_resign), the personal information
// collection list, the user agreement and privacy policy.
package com.ss.android.evvidex.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class WebPages {
    private final Store store;

    WebPages(Store store, String base) {
        this.store = store;
        store.appSettings.addProperty("account_delete_verify", base + "/account/delete-verify");
    }

    static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static MockResponse page(String title, String body) {
        return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8")
                .setBody("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + escape(title) + "</title></head><body>"
                        + body + "<script>function call(e){var c=JSON.parse(e.dataset.call);var d=c.data&&c.data.data;"
                        + "if(d)for(var k in d){var f=document.getElementsByName(k)[0];if(f)d[k]=f.value;}"
                        + "window.Evvidex.connect(JSON.stringify(c));}</script></body></html>");
    }

    /** A button that sends the bridge this command. */
    static String button(String id, String text, String method, JsonObject data) {
        JsonObject call = new JsonObject();
        call.addProperty("method", method);
        call.addProperty("response_id", 1);
        call.add("data", data);
        return "<button id=\"" + id + "\" onclick=\"call(this)\" data-call=\"" + escape(call.toString()) + "\">" + escape(text) + "</button>";
    }

    private static JsonObject link(String url) {
        JsonObject o = new JsonObject();
        o.addProperty("type", "link");
        o.addProperty("link_url", url);
        return o;
    }

    Object route(ApiRequest r, Store.User me, String base) {
        if (r.is("POST", "/feedback/submit")) {
            if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "请填写反馈内容");
            store.feedback.computeIfAbsent(me.id, k -> new ArrayList<>()).add(content);
            return new JsonObject();
        }
        if (r.is("GET", "/feedback/hot-list")) {
            Map<String, Integer> asked = new LinkedHashMap<>();
            for (List<String> l : store.feedback.values()) for (String f : l) asked.merge(f, 1, Integer::sum);
            List<Map.Entry<String, Integer>> hot = new ArrayList<>(asked.entrySet());
            hot.sort((a, b) -> b.getValue() - a.getValue());
            StringBuilder b = new StringBuilder("<h1>意见反馈</h1><h2>大家都在问</h2><ul>");
            for (Map.Entry<String, Integer> e : hot.subList(0, Math.min(5, hot.size()))) {
                b.append("<li>").append(escape(e.getKey())).append("</li>");
            }
            JsonObject submit = new JsonObject();
            submit.addProperty("method", "POST");
            submit.addProperty("url", base + "/feedback/submit");
            JsonObject fields = new JsonObject();
            fields.addProperty("content", "");
            submit.add("data", fields);
            b.append("</ul><textarea name=\"content\" placeholder=\"请描述你的问题\"></textarea>")
                    .append(button("submit", "提交反馈", "fetch", submit))
                    .append(button("history", "我的反馈", "open", link(base + "/feedback/history")))
                    .append(button("close", "关闭", "close", new JsonObject()));
            return page("意见反馈", b.toString());
        }
        if (r.is("GET", "/feedback/history")) {
            List<String> mine = me == null ? new ArrayList<>() : store.feedback.getOrDefault(me.id, new ArrayList<>());
            StringBuilder b = new StringBuilder("<h1>我的反馈</h1><ul id=\"history\">");
            for (String f : mine) b.append("<li>").append(escape(f)).append("</li>");
            if (mine.isEmpty()) b.append("<li>还没有反馈</li>");
            return page("我的反馈", b.append("</ul>").append(button("close", "关闭", "close", new JsonObject())).toString());
        }
        if (r.is("GET", "/account/delete-verify")) {
            if (me == null) return page("注销账号", "<p>请先登录</p>");
            return page("注销账号", "<h1>注销账号</h1><p>注销后，账号" + escape(me.name) + "的作品、关注和粉丝将在"
                    + Store.DELETION_WAIT_MS / (24 * 3600 * 1000L) + "天后删除，期间登录可放弃注销。</p>"
                    + button("resign", "确认注销", "user_resign", new JsonObject())
                    + button("close", "取消", "close", new JsonObject()));
        }
        if (r.is("GET", "/billing/center/information_collection")) { // what the settings send of the user, masked
            StringBuilder b = new StringBuilder("<h1>个人信息收集清单</h1><ul>");
            String[][] rows = {{"手机号", "mobile"}, {"真实姓名", "real_name"}, {"证件号码", "credential_num"}};
            for (String[] row : rows) {
                String v = r.param(row[1], "");
                b.append("<li>").append(row[0]).append("：").append(v.isEmpty() ? "未收集" : escape(v)).append("</li>");
            }
            return page("个人信息收集清单", b.append("</ul>").append(button("close", "关闭", "close", new JsonObject())).toString());
        }
        if (r.is("GET", "/(user-agreement|app-privacy)")) {
            boolean terms = r.group(1).equals("user-agreement");
            return page(terms ? "用户协议" : "隐私政策", "<h1>" + (terms ? "用户协议" : "隐私政策") + "</h1>"
                    + button("close", "我已阅读", "close", new JsonObject()));
        }
        return null;
    }
}
