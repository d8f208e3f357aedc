// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the paid-course
// catalogue (/misc/paid-course/*), built from the courses that whoever runs the server published
// (AppServer.course), the course's buy page (/paid-course/buy), which opens an order and asks the
// app to pay it with WeChat, and the course's page (/paid-course/detail), bought or not. Payment is billing:
// an order stays unpaid, and the course unbought, until a test's own call reports it paid (paid()).
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;

final class PaidCourses {
    private final Store store;
    private final Views views;

    PaidCourses(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    /** A course as CourseGroup reads it. */
    JsonObject group(Store.Course c, Store.User viewer) {
        JsonObject o = new JsonObject();
        o.addProperty("id", String.valueOf(c.id));
        o.addProperty("goods_id", String.valueOf(c.id));
        o.addProperty("title", c.title);
        o.addProperty("sub_title", c.category);
        o.add("site", views.site(store.user(c.teacherId), viewer));
        o.addProperty("price", Math.round(c.price * 100)); // in fen, as the app reads it
        o.addProperty("original_price", Math.round(c.originalPrice * 100));
        o.addProperty("is_free", c.price <= 0);
        o.addProperty("is_discount", c.price < c.originalPrice);
        o.addProperty("discount_text", c.price < c.originalPrice ? "特惠" : "");
        boolean bought = viewer != null && store.bought(viewer.id, c.id);
        o.addProperty("purchased", bought);
        o.addProperty("authorized", bought);
        o.addProperty("course_count", c.lessons.size());
        o.addProperty("study_count", studyCount(c.id));
        JsonArray lessons = new JsonArray();
        for (int i = 0; i < c.lessons.size(); i++) {
            JsonObject l = new JsonObject();
            l.addProperty("course_id", c.id + "-" + (i + 1));
            l.addProperty("title", c.lessons.get(i));
            lessons.add(l);
        }
        o.add("directory_simple", lessons);
        return o;
    }

    private int studyCount(long courseId) {
        int n = 0;
        for (Store.Order o : store.orders) if (o.paid && o.courseId == courseId) n++;
        return n;
    }

    private Map<String, List<Store.Course>> byCategory() {
        Map<String, List<Store.Course>> out = new LinkedHashMap<>();
        for (Store.Course c : store.courses.values()) out.computeIfAbsent(c.category, k -> new ArrayList<>()).add(c);
        return out;
    }

    private JsonArray teachers(Store.User viewer, int from, int count) {
        List<Long> ids = new ArrayList<>();
        for (Store.Course c : store.courses.values()) if (!ids.contains(c.teacherId)) ids.add(c.teacherId);
        JsonArray out = new JsonArray();
        for (int i = from; i < Math.min(ids.size(), from + count); i++) {
            JsonObject t = views.site(store.user(ids.get(i)), viewer);
            int n = 0;
            for (Store.Course c : store.courses.values()) if (c.teacherId == ids.get(i)) n += studyCount(c.id);
            t.addProperty("study_count", n);
            out.add(t);
        }
        return out;
    }

    Object route(ApiRequest r, Store.User me, String base) {
        if (r.is("GET", "/misc/paid-course/course-group/total-list-app")) {
            JsonArray items = new JsonArray();
            for (Map.Entry<String, List<Store.Course>> e : byCategory().entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("category", e.getKey());
                entry.addProperty("is_time_limit", false);
                entry.addProperty("expired_at", 0);
                entry.addProperty("link_url", "");
                JsonArray list = new JsonArray();
                for (Store.Course c : e.getValue()) list.add(group(c, me));
                entry.add("list", list);
                items.add(item("course_group_list", entry));
            }
            JsonArray teachers = teachers(me, 0, 10);
            if (teachers.size() > 0) {
                JsonObject entry = new JsonObject();
                entry.add("content", teachers);
                items.add(item("hot_teachers", entry));
            }
            JsonObject o = new JsonObject();
            o.add("item_list", items);
            return o;
        }
        if (r.is("GET", "/misc/paid-course/course-group/hot-teachers")) {
            int count = Math.max(1, r.intParam("count", 3));
            JsonObject o = new JsonObject();
            o.add("teachers", teachers(me, Math.max(0, r.intParam("page", 0)) * count, count));
            return o;
        }
        if (r.is("GET", "/misc/paid-course/course-group/search-setting")) {
            JsonObject option = new JsonObject();
            option.addProperty("key", "category");
            option.addProperty("title", "分类");
            JsonArray selections = new JsonArray();
            for (String c : byCategory().keySet()) selections.add(c);
            option.add("selections", selections);
            JsonArray options = new JsonArray();
            options.add(option);
            JsonObject o = new JsonObject();
            o.add("options", options);
            return o;
        }
        if (r.is("GET", "/misc/paid-course/course-group/search")) {
            String category = r.param("options[category]", "");
            List<String> skip = java.util.Arrays.asList(r.param("filter_ids", "").split(","));
            List<Store.Course> all = new ArrayList<>();
            for (Store.Course c : store.courses.values()) {
                if ((category.isEmpty() || c.category.equals(category)) && !skip.contains(String.valueOf(c.id))) all.add(c);
            }
            String sort = r.param("sort_by", "all");
            Comparator<Store.Course> by = sort.equals("price") ? Comparator.comparingDouble(c -> c.price)
                    : sort.equals("sold_count") ? Comparator.comparingInt(c -> studyCount(c.id))
                    : Comparator.comparingLong(c -> c.createdAt);
            all.sort("asc".equals(r.param("order")) ? by : by.reversed());
            int count = Math.max(1, r.intParam("count", 20));
            int from = Math.min(all.size(), (Math.max(1, r.intParam("page", 1)) - 1) * count);
            JsonArray list = new JsonArray();
            for (Store.Course c : all.subList(from, Math.min(all.size(), from + count))) list.add(group(c, me));
            JsonObject o = new JsonObject();
            o.add("course_group_list", list);
            o.addProperty("more", from + count < all.size());
            return o;
        }
        if (r.is("GET", "/misc/paid-course/v2/course-group/self-authorized")) {
            long user = r.param("user_id") == null ? -1 : Long.parseLong(r.param("user_id"));
            List<Store.Course> all = new ArrayList<>();
            for (Store.Course c : store.courses.values()) if (store.bought(user, c.id)) all.add(c);
            int count = Math.max(1, r.intParam("count", 20));
            int from = Math.min(all.size(), (Math.max(1, r.intParam("page", 1)) - 1) * count);
            JsonArray list = new JsonArray();
            for (Store.Course c : all.subList(from, Math.min(all.size(), from + count))) list.add(group(c, me));
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("more", from + count < all.size());
            return o;
        }
        if (r.is("GET", "/misc/paid-course/course-group/recommend-by-post")) {
            Store.Post p = store.post(Long.parseLong(r.param("post_id", "-1")));
            JsonObject o = new JsonObject();
            for (Store.Course c : store.courses.values()) {
                for (long tagId : p.tagIds) {
                    Store.Tag t = store.tags.get(tagId);
                    if (t != null && t.name.equals(c.category) && !o.has("course_group")) {
                        o.add("course_group", group(c, me));
                        o.addProperty("title", "相关课程");
                    }
                }
            }
            return o;
        }
        if (r.is("GET", "/misc/paid-course/course-group/discount-card")) {
            JsonArray list = new JsonArray();
            for (Store.Course c : store.courses.values()) if (c.price < c.originalPrice) list.add(group(c, me));
            JsonArray lists = new JsonArray();
            if (list.size() > 0) lists.add(list);
            JsonObject o = new JsonObject();
            o.addProperty("count", list.size());
            o.add("lists", lists);
            return o;
        }
        if (r.is("GET", "/paid-course/buy")) return buyPage(r, me, base);
        if (r.is("GET", "/paid-course/detail")) return detailPage(r, me, base);
        return null;
    }

    /** The payment service settles the course order with this prepayid: the course is bought. */
    boolean paid(String orderId) {
        for (Store.Order o : store.orders) {
            if (o.prepayId.equals(orderId)) {
                o.paid = true;
                return true;
            }
        }
        return false;
    }

    /** The course's page (course_id: the course's or one of its lessons' id): its lessons, bought or to buy. */
    private Object detailPage(ApiRequest r, Store.User me, String base) {
        Store.Course c = store.courses.get(Long.parseLong(r.param("course_id", "-1").split("-")[0]));
        if (c == null) return WebPages.page("课程", "<p>课程不存在或已下架</p>");
        StringBuilder b = new StringBuilder("<h1>" + WebPages.escape(c.title) + "</h1><p>"
                + WebPages.escape(store.user(c.teacherId).name) + "</p><ol>");
        for (String l : c.lessons) b.append("<li>").append(WebPages.escape(l)).append("</li>");
        b.append("</ol>");
        if (me != null && store.bought(me.id, c.id)) return WebPages.page(c.title, b.append("<p>已购买</p>").toString());
        JsonObject buy = new JsonObject();
        buy.addProperty("type", "link");
        buy.addProperty("link_url", base + "/paid-course/buy?course_group_id=" + c.id);
        return WebPages.page(c.title, b.append(WebPages.button("buy", "¥" + c.price + " 购买", "open", buy)).toString());
    }

    private static JsonObject item(String type, JsonObject entry) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        o.add("entry", entry);
        return o;
    }

    /**
     * The buy page: the course and its price, and a button that opens an order and asks the app to pay it; asked with
     * auto_redirect=1 for a course the user bought, it sends the web view on to the course's page.
     */
    private Object buyPage(ApiRequest r, Store.User me, String base) {
        Store.Course c = store.courses.get(Long.parseLong(r.param("course_group_id", "-1")));
        if (c == null) return WebPages.page("课程", "<p>课程不存在或已下架</p>");
        if (me == null) return WebPages.page(c.title, "<p>请先登录</p>" + WebPages.button("login", "登录", "login", new JsonObject()));
        if ("1".equals(r.param("auto_redirect")) && store.bought(me.id, c.id)) {
            return new MockResponse().setResponseCode(302).setHeader("Location", base + "/paid-course/detail?course_id=" + c.id);
        }
        Store.Order order = new Store.Order();
        order.id = store.newId();
        order.userId = me.id;
        order.courseId = c.id;
        order.createdAt = Store.now();
        order.prepayId = "wx" + order.id;
        store.orders.add(order);
        JsonObject pay = new JsonObject();
        pay.addProperty("from", "payment-course");
        pay.addProperty("course_id", String.valueOf(c.id));
        pay.addProperty("appid", "wx-evvidex");
        pay.addProperty("partnerid", "evvidex");
        pay.addProperty("prepayid", order.prepayId);
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("noncestr", String.valueOf(order.id));
        pay.addProperty("timestamp", order.createdAt / 1000);
        pay.addProperty("sign", Integer.toHexString((order.prepayId + order.id).hashCode()));
        return WebPages.page(c.title, "<h1>" + WebPages.escape(c.title) + "</h1><p>" + c.lessons.size() + "节课 · ¥"
                + c.price + "</p>" + WebPages.button("buy", "立即购买", "wxpay", pay));
    }
}
