// Stand-in for the app's own API server (accounts, posts, feeds, comments, users, search, circles,
// upload, messages...), which can't be had: a local plain-HTTP server on loopback over okhttp's
// MockWebServer. It keeps what it is sent (Store) and answers from that, in the envelope that
// platform/http/responsehandler reads: {"result":"SUCCESS", ...fields of the bean} or
// {"result":"FAIL","code":N,"message":"..."}. State starts empty: an account exists after logging
// in with a phone and the SMS code this server issued for it (printed, and given by smsCode()),
// or with a third-party sign-in token. Paid-course and signing endpoints answer refused (a reward's payment stays
// unpaid: see Rewards); others not served answer HTTP 404.
// Start: new AppServer().start() (or main(), which prints the address and every SMS code), then
// point the app at it: the system property evvidex.testing_server=http://127.0.0.1:PORT, or the
// SharedPreferences "testing_env_manager" with testing_domain_enable=true and
// testing_server=http://127.0.0.1:PORT (read by TestingEnvManager before Urls loads).
// Only tests and people start it; the app's code never refers to it.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.ToLongFunction;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

public final class AppServer {
    private final MockWebServer server = new MockWebServer();
    private volatile long latencyMs;
    private final Store store = new Store();
    private final CloudAlbums albums = new CloudAlbums();
    private Views views;
    private Discovery discovery;
    private Mine mine;         // the me tab, visitors, recommendations, notice switches
    private Medals medals;     // check-in points, medals
    private Rewards rewards;   // rewards, withdrawals, red packets
    private Ledger ledger;     // the notary's records and certificates
    private PaidCourses paidCourses;
    private WebPages webPages;
    private Start start;

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        AppServer s = new AppServer();
        s.start(port);
        System.out.println("AppServer on " + s.url() + " - set testing_server to this address");
    }

    public void start() throws IOException {
        start(0);
    }

    public void start(int port) throws IOException {
        java.util.logging.Logger.getLogger(MockWebServer.class.getName()).setLevel(java.util.logging.Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request).setHeadersDelay(latencyMs, java.util.concurrent.TimeUnit.MILLISECONDS);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), port);
        views = new Views(store, url());
        discovery = new Discovery(store, views, url(), workCategories);
        mine = new Mine(store, views);
        medals = new Medals(store, views);
        views.medals = medals;
        views.wallpapers = discovery::isWallpaper;
        rewards = new Rewards(store, views);
        ledger = new Ledger(store, views);
        paidCourses = new PaidCourses(store, views);
        start = new Start(store, views, url());
        webPages = new WebPages(store, url());
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** scheme://host:port, the value for testing_server. */
    public String url() {
        return "http://127.0.0.1:" + server.getPort();
    }

    /** How long each answer takes to arrive, as over a real network (0, the start: at once). */
    public void latency(long ms) {
        latencyMs = ms;
    }

    /** The last SMS code issued for that phone (what the SMS would have carried), or null. */
    public synchronized String smsCode(String phone) {
        return store.lastSms(phone);
    }

    /**
     * Publishes a paid course to the catalogue, as the course platform's staff do: its teacher, title, category (the
     * filter the course list offers), price and original price (a lower price is a discount), and its lessons.
     */
    public synchronized long course(long teacherId, String title, String category, double price, double originalPrice, String... lessons) {
        Store.Course c = new Store.Course();
        c.id = store.newId();
        c.teacherId = store.user(teacherId).id;
        c.title = title;
        c.category = category;
        c.price = price;
        c.originalPrice = originalPrice;
        c.lessons.addAll(java.util.Arrays.asList(lessons));
        c.createdAt = Store.now();
        store.courses.put(c.id, c);
        return c.id;
    }

    /** The user's sessions time out: every token of theirs ends, so the app's next request is refused as not signed in. */
    public synchronized void expireSessions(long userId) {
        store.sessions.values().removeIf(id -> id == userId);
        store.sessionDevices.keySet().retainAll(store.sessions.keySet());
    }

    /**
     * What the live platform reports of a user's live stream: it is announced (prepare), runs (open),
     * ends (close) or its recording - a video the user published - is offered (playback). The home
     * live entries list these.
     */
    public synchronized void live(long userId, String status, String recordingVid) {
        Store.User u = store.user(userId);
        Store.Live l = null;
        for (Store.Live x : store.lives) if (x.teacherId == u.id) l = x;
        if (l == null) {
            l = new Store.Live();
            l.id = store.newId();
            l.teacherId = u.id;
            store.lives.add(l);
        }
        l.status = status;
        l.vid = recordingVid == null ? "" : postOfVid(recordingVid).vid;
        l.at = Store.now();
    }

    private final List<String> notServed = new ArrayList<>();

    /** The requests answered "not served" so far, "METHOD PATH" each (printed as they come, too). */
    public synchronized List<String> notServed() {
        return new ArrayList<>(notServed);
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        ApiRequest r = new ApiRequest(request);
        try {
            Object out = route(r);
            if (out instanceof MockResponse) return (MockResponse) out;
            if (out == null) {
                notServed.add(r.method + " " + r.path);
                System.out.println("[AppServer] not served: " + r.method + " " + r.path);
                return json(404, fail(Store.ERR_NOT_FOUND, "not served: " + r.method + " " + r.path));
            }
            JsonObject body = (JsonObject) out;
            body.addProperty("result", "SUCCESS");
            return json(200, body);
        } catch (Store.ApiError e) {
            return json(200, fail(e.code, e.getMessage()));
        }
    }

    private static JsonObject fail(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("result", "FAIL");
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    private static MockResponse json(int status, JsonObject body) {
        return new MockResponse().setResponseCode(status)
                .setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body.toString());
    }

    private Store.User viewer(ApiRequest r) {
        return store.userOfToken(r.headers.get("token"));
    }

    private Store.User need(ApiRequest r) {
        Store.User u = viewer(r);
        if (u == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return u;
    }

    private static String senderKeyId(Store.User u) {
        return u == null ? null : String.valueOf(u.id);
    }

    static long longOf(String s) {
        try {
            return s == null ? -1 : Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /**
     * One page of a newest-first list: by page (1-based) and count, or, without a page, the items
     * older than before_timestamp (seconds). Puts more and before_timestamp into out.
     */
    static <T> List<T> page(ApiRequest r, List<T> all, ToLongFunction<T> timeMs, int defCount, JsonObject out) {
        int count = Math.max(1, Math.min(100, r.intParam("count", defCount)));
        int page = r.intParam("page", 0);
        List<T> src = all;
        long before = longOf(r.param("before_timestamp"));
        if (page <= 0 && before > 0) {
            src = new ArrayList<>();
            for (T t : all) if (timeMs.applyAsLong(t) / 1000 < before) src.add(t);
        }
        if (page <= 0) page = 1;
        int from = Math.min(src.size(), (page - 1) * count);
        int to = Math.min(src.size(), from + count);
        List<T> slice = new ArrayList<>(src.subList(from, to));
        out.addProperty("more", to < src.size());
        out.addProperty("before_timestamp", slice.isEmpty() ? 0 : timeMs.applyAsLong(slice.get(slice.size() - 1)) / 1000);
        return slice;
    }

    private Object route(ApiRequest r) {
        Object o;
        // first: the red-packet tip, the medal popup and the notary switch are answered from their records
        if ((o = mine.route(r, viewer(r), viewer(r) == null ? 0 : rewards.unseen(viewer(r).id))) != null) return o;
        if ((o = medals.route(r, viewer(r))) != null) return o;
        if ((o = rewards.route(r, viewer(r))) != null) return o;
        if ((o = ledger.route(r, viewer(r))) != null) return o;
        if ((o = start.route(r, viewer(r))) != null) return o;
        if ((o = account(r)) != null) return o;
        if ((o = publish(r)) != null) return o;
        if ((o = feeds(r)) != null) return o;
        if ((o = interactions(r)) != null) return o;
        if ((o = searchAndCircles(r)) != null) return o;
        if ((o = messages(r)) != null) return o;
        if ((o = channels(r)) != null) return o;
        if ((o = releases(r)) != null) return o;
        if (r.is("GET", "/live/total-list")) return lives(viewer(r));
        if ((o = albums.route(r, viewer(r))) != null) return o;
        if ((o = discovery.route(r, viewer(r))) != null) return o;
        if ((o = userEvents(r)) != null) return o;
        if ((o = chat(r)) != null) return o;
        if ((o = paidCourses.route(r, viewer(r), base())) != null) return o;
        if ((o = webPages.route(r, viewer(r), base())) != null) return o;
        if (r.path.matches("/(sign/.*|billing/.*).*")) {
            throw new Store.ApiError(Store.ERR_FORBIDDEN, "该服务暂不可用");
        }
        return null;
    }

    // ---- (1) accounts -----------------------------------------------------------------------

    private JsonObject loginData(Store.User u, ApiRequest r, String type) {
        JsonObject o = new JsonObject();
        o.addProperty("token", store.openSession(u, r.headers.get("device")));
        o.addProperty("identity", String.valueOf(u.id));
        o.addProperty("name", u.name);
        o.addProperty("icon", u.icon);
        o.addProperty("isNew", u.isNew ? 1 : 0);
        o.addProperty("isNewV2", u.isNew ? 1 : 0);
        o.addProperty("hasMobile", !u.mobile.isEmpty());
        o.addProperty("isLogin", true);
        o.addProperty("tagmarks", !u.isNew);
        Long deletedAt = store.deletionsAsked.get(u.id);
        o.addProperty("account_status", deletedAt == null ? 0 : 1);
        if (deletedAt != null) o.addProperty("expire_time", deletedAt / 1000);
        o.addProperty("loginType", type);
        o.addProperty("hint", "");
        u.isNew = false;
        return o;
    }

    private Object account(ApiRequest r) {
        Store.User me = viewer(r);
        String key = senderKeyId(me);
        if (r.is("POST", "/account/send-captcha")) {
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            if (r.param("mobile_number") == null && me != null && "withdraw_confirm".equals(r.param("scene"))) phone = me.mobile; // to the account's own phone
            String code = store.issueSms(phone);
            System.out.println("[AppServer] SMS to " + phone + " (" + r.param("scene", "") + "): " + code);
            return new JsonObject();
        }
        if (r.is("POST", "/captcha/verify-common")) {
            store.checkSms(SensitiveCodec.phone(r.param("mobile_number"), key), r.param("captcha"), false);
            return new JsonObject();
        }
        if (r.is("POST", "/accounts/login-mobile")) {
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            if (r.param("from") != null) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "本机号码一键登录不可用，请使用验证码登录");
            }
            store.checkSms(phone, r.param("captcha"), true);
            return loginData(store.userByMobile(phone, true), r, "cellphone");
        }
        if (r.is("POST", "/accounts/login")) {
            String account = r.param("account", "");
            String phone = SensitiveCodec.phone(account, key);
            String plain = SensitiveCodec.text(account, key);
            Store.User u = store.userByAccount(phone != null ? phone : plain != null ? plain : account);
            if (u == null || u.password.isEmpty() || !u.password.equals(r.param("password"))) {
                throw new Store.ApiError(Store.ERR_PASSWORD, "账号或密码错误");
            }
            return loginData(u, r, "password");
        }
        if (r.is("POST", "/2/accounts/login-app-sns")) {
            String type = r.param("type", "");
            String identity = snsIdentity(type, SensitiveCodec.text(r.param("tokenData"), key));
            return loginData(store.userBySns(type, identity, true), r, type);
        }
        if (r.is("GET", "/sns/oauth2/access_token")) { // WeChat's code exchange (its API host goes to this server)
            return wechatToken(r.param("code", ""));
        }
        if (r.is("PATCH", "/accounts/bind-app-sns")) {
            Store.User u = need(r);
            String type = r.param("type", "");
            String identity = snsIdentity(type, SensitiveCodec.text(r.param("tokenData"), key));
            Store.User other = store.userBySns(type, identity, false);
            if (other != null && other != u && !"1".equals(r.param("force"))) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "该账号已绑定其他用户");
            }
            if (other != null) other.sns.remove(type);
            u.sns.put(type, identity);
            return new JsonObject();
        }
        if (r.is("DELETE", "/users/self/(weibo|weixin|qzone|douyin)-connection")) {
            String type = r.group(1).equals("qzone") ? "qq" : r.group(1);
            need(r).sns.remove(type);
            return new JsonObject();
        }
        if (r.is("POST", "/accounts/register-app")) {
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            store.checkSms(phone, r.param("sms_captcha"), true);
            if (store.userByMobile(phone, false) != null) throw new Store.ApiError(Store.ERR_FORBIDDEN, "该手机号已注册");
            Store.User u = store.userByMobile(phone, true);
            if (r.param("user_name") != null && !r.param("user_name").isEmpty()) u.name = r.param("user_name");
            u.password = r.param("user_password", "");
            return loginData(u, r, "cellphone");
        }
        if (r.is("PATCH", "/password-app") || r.is("PATCH", "/users/self/mobile-rebinding-password-modify-app")) {
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            if (r.param("captcha") != null) store.checkSms(phone, r.param("captcha"), true);
            else if (!store.recentlyVerified(phone)) throw new Store.ApiError(Store.ERR_CAPTCHA, "请先验证手机号");
            String pw = r.param("newpassword", "");
            if (pw.length() < 6 || !pw.equals(r.param("newpasswordconfirm"))) {
                throw new Store.ApiError(Store.ERR_PARAM, "两次输入的密码不一致或过短");
            }
            Store.User u = r.path.startsWith("/users/self") ? need(r) : store.userByMobile(phone, false);
            if (u == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "该手机号未注册");
            if (r.path.startsWith("/users/self")) store.bindMobile(u, phone);
            u.password = pw;
            return new JsonObject();
        }
        if (r.is("PATCH", "/users/self/mobile-rebinding-app")) {
            Store.User u = need(r);
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            // The code stays good until the phone is bound: after a conflict is settled the app sends it again.
            store.checkSms(phone, r.param("captcha"), false);
            store.bindMobile(u, phone);
            store.checkSms(phone, r.param("captcha"), true);
            return new JsonObject();
        }
        if (r.is("GET", "/accounts/check-mobile-status")) {
            Store.User u = need(r);
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            Store.User holder = phone == null ? null : store.userByMobile(phone, false);
            JsonObject o = new JsonObject();
            o.addProperty("isExist", holder != null);
            o.add("user", brief(u, u));
            if (holder != null && holder != u) {
                o.add("conflict_user", brief(holder, u));
                boolean hasWorks = store.postCount(holder.id) > 0;
                o.addProperty("isHighValueAccount", hasWorks ? 1 : 0);
                o.addProperty("title", "该手机号已绑定其他账号");
                o.addProperty("content", hasWorks ? "该账号已发布作品，不能在此注销，请换一个手机号绑定" : "注销该账号后，即可把手机号绑定到当前账号");
            } else {
                o.addProperty("title", "该手机号可以绑定");
                o.addProperty("content", "该手机号未绑定其他账号");
            }
            return o;
        }
        if (r.is("POST", "/accounts/delete")) {
            // The conflict screen's unregister: the signed-in user, who has just proved the phone by its SMS code,
            // deletes the other account that holds it.
            Store.User u = need(r);
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            Store.User holder = phone == null ? null : store.userByMobile(phone, false);
            if (holder == null || holder == u || !String.valueOf(holder.id).equals(r.param("user_id"))) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "手机号与该账号不符");
            }
            if (!store.recentlyVerified(phone)) throw new Store.ApiError(Store.ERR_CAPTCHA, "请先验证手机号");
            if (store.postCount(holder.id) > 0) throw new Store.ApiError(Store.ERR_FORBIDDEN, "该账号已发布作品，不能在此注销");
            store.deleteUser(holder);
            return new JsonObject();
        }
        if (r.is("POST", "/accounts/unbind-mobile")) {
            Store.User u = need(r);
            String phone = SensitiveCodec.phone(r.param("mobile_number"), key);
            if (phone == null || !phone.equals(u.mobile)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "手机号与当前账号不符");
            store.checkSms(phone, r.param("captcha"), true);
            if ("delete".equals(r.param("operation"))) {
                store.askDeletion(u);
            } else if (u.sns.isEmpty()) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "手机号是该账号唯一的登录方式，不能解绑");
            } else {
                store.unbindMobile(u);
            }
            return new JsonObject();
        }
        if (r.is("PATCH", "/account/operate")) {
            Store.User u = need(r);
            String action = r.param("action", "");
            if (action.equals("delete")) store.askDeletion(u);
            else if (action.equals("keep")) store.deletionsAsked.remove(u.id);
            else throw new Store.ApiError(Store.ERR_PARAM, "未知操作: " + action);
            return new JsonObject();
        }
        if (r.is("GET", "/misc/device/post")) {
            if (me == null) store.closeDeviceSessions(r.headers.get("device"));
            return new JsonObject();
        }
        if (r.is("POST", "/misc/privacy/set") || r.is("GET", "/misc/privacy/get")) {
            String holder = me != null ? key : "device:" + r.headers.get("device");
            if (r.method.equals("POST")) store.recommendPrivacy.put(holder, "0".equals(r.param("on")) ? "0" : "1");
            JsonObject o = new JsonObject();
            o.addProperty("on", store.recommendPrivacy.getOrDefault(holder, "1"));
            return o;
        }
        if (r.is("GET", "/feed/new-landing/tags")) {
            JsonArray interest = new JsonArray();
            for (Store.Tag t : store.tags.values()) {
                JsonObject tag = new JsonObject();
                tag.addProperty("id", String.valueOf(t.id));
                tag.addProperty("name", t.name);
                interest.add(tag);
            }
            JsonObject o = new JsonObject();
            o.add("interest_tags", interest);
            o.add("content_type", new JsonArray());
            o.addProperty("count_limit", 10);
            return o;
        }
        if (r.is("POST", "/feed/new-landing/sites")) {
            List<String> tagIds = r.list("tag_ids");
            JsonArray sites = new JsonArray(), vsites = new JsonArray();
            java.util.Set<Long> seen = new java.util.HashSet<>(), seenVideo = new java.util.HashSet<>();
            for (Store.Post p : store.postsWhere(p -> tagIds.isEmpty() || p.tagIds.stream().anyMatch(id -> tagIds.contains(String.valueOf(id))))) {
                if (p.authorId == Views.viewerId(me)) continue;
                if (seen.add(p.authorId)) sites.add(views.site(store.user(p.authorId), me));
                if (p.video && seenVideo.add(p.authorId)) vsites.add(views.site(store.user(p.authorId), me));
            }
            JsonObject o = new JsonObject();
            o.add("sites", sites);
            o.add("vsites", vsites);
            return o;
        }
        if (r.is("GET", "/users/self/isnew")) {
            Store.User u = need(r);
            JsonObject o = new JsonObject();
            o.addProperty("is_new", u.createdAt > Store.now() - 24 * 3600 * 1000L && store.postCount(u.id) == 0);
            return o;
        }
        if (r.is("GET", "/misc/user/self/setting")) {
            Store.User u = need(r);
            JsonObject s = new JsonObject();
            s.addProperty("name", u.name);
            s.addProperty("user_location", u.location);
            s.addProperty("description", u.description);
            s.addProperty("name_update", Store.now() - u.nameChangedAt >= 30L * 24 * 3600 * 1000);
            s.addProperty("user_gender", u.gender);
            s.addProperty("user_birthday", u.birthday);
            s.addProperty("user_registered", Views.time(u.createdAt));
            s.addProperty("register_time", Views.time(u.createdAt));
            String mobile = u.mobile.isEmpty() ? "" : SensitiveCodec.encrypt(u.mobile, String.valueOf(u.id));
            s.addProperty("mobile_number", mobile);
            s.addProperty("user_mobile", mobile);
            s.addProperty("zone", "86");
            s.addProperty("has_password", !u.password.isEmpty());
            for (String t : new String[]{"weixin", "weibo", "qq", "douyin"}) {
                s.addProperty(t, u.sns.containsKey(t));
                // The app reads a binding by its name there; the stand-in knows the account's id on that platform.
                String id = u.sns.getOrDefault(t, "");
                s.addProperty(t + "_name", id.substring(id.indexOf(':') + 1));
            }
            JsonObject o = new JsonObject();
            o.add("user", s);
            return o;
        }
        if (r.is("GET", "/misc/user/info")) {
            Store.User u = need(r);
            JsonObject info = new JsonObject();
            info.addProperty("mobile_number", u.mobile.isEmpty() ? "" : SensitiveCodec.encrypt(u.mobile, String.valueOf(u.id)));
            info.addProperty("zone", "86");
            JsonObject o = new JsonObject();
            o.add("user", info);
            int[] licensed = discovery.licenceCounts(u);
            o.addProperty("is_st_user", discovery.signed(u));
            o.addProperty("user_auto_sign_permission_level", discovery.contributionLevel(u));
            o.addProperty("st_auth_counts", licensed[0]);
            o.addProperty("st_unauth_counts", licensed[1]);
            return o;
        }
        if (r.is("PATCH", "/users/(\\d+|self)") || r.is("PATCH", "/users/self/emailaddress")) {
            Store.User u = need(r);
            if (!r.path.endsWith("/self") && !r.path.endsWith("/emailaddress") && r.groupLong(1) != u.id) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "无权修改该用户");
            }
            for (String k : new String[]{"name", "user_name"}) {
                String v = r.param(k);
                if (v != null && v.trim().isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "昵称不能为空");
                if (v != null && !v.trim().equals(u.name)) {
                    if (Store.now() - u.nameChangedAt < 30L * 24 * 3600 * 1000) {
                        throw new Store.ApiError(Store.ERR_FORBIDDEN, "昵称30天内只能修改一次");
                    }
                    u.name = v.trim();
                    u.nameChangedAt = Store.now();
                }
            }
            u.description = r.param("description", u.description);
            u.location = r.param("user_location", u.location);
            u.gender = r.param("user_gender", u.gender);
            u.birthday = r.param("user_birthday", u.birthday);
            return new JsonObject();
        }
        if (r.is(null, "/(2/)?sites/(\\d+|self)/(logo|cover)")) {
            Store.User u = need(r);
            ApiRequest.Part part = r.files.isEmpty() ? null : r.files.values().iterator().next();
            String url;
            if (part != null) {
                Store.Image img = store.storeImage(u.id, part);
                url = views.imageUrl(u.id, "l", img.id);
            } else {
                Store.Post p = store.ownPost(u, longOf(r.param("post_id")));
                if (p.images.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "该作品没有图片");
                url = views.imageUrl(u.id, "l", p.images.get(0).imgId);
            }
            JsonObject site = new JsonObject();
            if (r.group(3).equals("logo")) {
                u.icon = url;
                JsonObject logo = new JsonObject();
                logo.addProperty("tiny", url);
                logo.addProperty("middle", url);
                logo.addProperty("big", url);
                site.add("logo", logo);
            } else {
                u.cover = url;
                site.addProperty("cover", url);
            }
            JsonObject o = new JsonObject();
            o.add("site", site);
            return o;
        }
        if (r.is("GET", "/misc/site/(\\d+)")) {
            Store.User u = store.user(r.groupLong(1));
            mine.visited(me, u.id);
            JsonObject o = new JsonObject();
            o.add("site", views.site(u, me));
            o.getAsJsonObject("site").add("influence_detail", medals.influence(u.id));
            JsonObject stats = new JsonObject();
            stats.addProperty("works", store.postCount(u.id));
            stats.addProperty("favorites", mine.likesGiven(u.id)); // the posts the user liked: their page's 喜欢 tab
            stats.addProperty("visitors", mine.visitorsOf(u.id).size());
            stats.addProperty("events", eventsJoined(u.id).size());
            int joined = 0;
            for (Store.Tag t : store.tags.values()) if (t.members.containsKey(u.id)) joined++;
            stats.addProperty("tags", joined);
            o.add("statistics", stats);
            JsonObject rel = new JsonObject();
            rel.addProperty("to_id", String.valueOf(u.id));
            rel.addProperty("is_following", store.follows(Views.viewerId(me), u.id) ? 1 : 0);
            o.add("relationship", rel);
            o.getAsJsonObject("site").addProperty("check_in", store.checkedInToday(u.id));
            if (me != null && me.id == u.id) { // one's own site: whether one's works take rewards
                JsonObject rewards = new JsonObject();
                rewards.addProperty("reward", !store.rewardsOff.contains(u.id));
                o.getAsJsonObject("site").add("rewards", rewards);
            }
            if (!u.cover.isEmpty()) { // the page's cover: the picture set, its size, and the work it came from (0: the album)
                JsonObject cover = new JsonObject();
                long imgId = longOf(u.cover.substring(u.cover.lastIndexOf('/') + 1).replace(".jpg", ""));
                Store.Image img = store.images.get(imgId);
                Store.Post from = store.postsWhere(p -> p.authorId == u.id && !p.images.isEmpty() && p.images.get(0).imgId == imgId).stream().findFirst().orElse(null);
                cover.addProperty("post_id", from == null ? 0 : from.id);
                JsonArray images = new JsonArray();
                images.add(u.cover);
                cover.add("images", images);
                JsonArray sizes = new JsonArray();
                JsonObject size = new JsonObject();
                size.addProperty("width", img == null ? 0 : img.width);
                size.addProperty("height", img == null ? 0 : img.height);
                sizes.add(size);
                cover.add("sizes", sizes);
                o.add("cover", cover);
            }
            return o;
        }
        return null;
    }

    /** A user as the conflict screen shows one: the site with its phone, encrypted for the viewer. */
    private JsonObject brief(Store.User u, Store.User viewer) {
        JsonObject o = views.site(u, viewer);
        o.addProperty("mobile_number", u.mobile.isEmpty() ? "" : SensitiveCodec.encrypt(u.mobile, String.valueOf(viewer.id)));
        return o;
    }

    /**
     * WeChat's answer to a sign-in code: the code the WeChat app stand-in (TestApp's WeChatHost) hands out carries the
     * install's openid and the scope granted before its dots; the union id is the one this server gave that openid.
     */
    private JsonObject wechatToken(String code) {
        String[] part = code.split("\\.");
        if (part.length < 3 || part[0].isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "invalid code");
        JsonObject o = new JsonObject();
        o.addProperty("access_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("expires_in", 7200);
        o.addProperty("refresh_token", UUID.randomUUID().toString().replace("-", ""));
        o.addProperty("openid", part[0]);
        o.addProperty("scope", part[1]);
        o.addProperty("unionid", store.wechatUnionIds.computeIfAbsent(part[0], k -> UUID.randomUUID().toString().replace("-", "")));
        return o;
    }

    /** The account identity in a third-party sign-in's token data (its own uid/openid/code). */
    private static String snsIdentity(String type, String tokenData) {
        if (type.isEmpty() || tokenData == null) throw new Store.ApiError(Store.ERR_PARAM, "授权信息无效");
        JsonObject data;
        try {
            data = JsonParser.parseString(tokenData).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new Store.ApiError(Store.ERR_PARAM, "授权信息无效");
        }
        for (String k : new String[]{"unionid", "openid", "uid", "open_id", "code", "access_token"}) {
            if (data.has(k) && !data.get(k).isJsonNull() && !data.get(k).getAsString().isEmpty()) {
                String v = data.get(k).getAsString();
                // Douyin's code is exchanged for the install's open id, which the Douyin stand-in puts before the dot.
                if (k.equals("code") && type.equals("douyin") && v.contains(".")) return "open_id:" + v.substring(0, v.indexOf('.'));
                return k + ":" + v;
            }
        }
        throw new Store.ApiError(Store.ERR_PARAM, "授权信息无效");
    }

    // ---- app releases: the newest release whoever runs the server published, and its package -------------

    private String[] release; // version code, version name, notes, is_force (Y/N)
    private byte[] releasePackage;

    /** Publishes a release: /misc/app/version offers it and /misc/app/release/CODE.apk serves the package. */
    public synchronized void release(int versionCode, String versionName, String notes, boolean force, byte[] apk) {
        release = new String[]{String.valueOf(versionCode), versionName, notes, force ? "Y" : "N"};
        releasePackage = apk;
    }

    /** Withdraws the published release; the version check then offers none. */
    public synchronized void withdrawRelease() {
        release = null;
        releasePackage = null;
    }

    private Object releases(ApiRequest r) {
        if (r.is("GET", "/misc/app/version")) {
            JsonObject o = new JsonObject();
            if (release != null) {
                JsonObject v = new JsonObject();
                v.addProperty("id", release[0]);
                v.addProperty("code", release[0]);
                v.addProperty("version", release[1]);
                v.addProperty("comment", release[2]);
                v.addProperty("is_update", "Y");
                v.addProperty("is_force", release[3]);
                v.addProperty("url", base() + "/misc/app/release/" + release[0] + ".apk");
                o.add("version", v);
            } else {
                JsonObject none = new JsonObject(); // nothing published: no update
                none.addProperty("is_update", "N");
                o.add("version", none);
            }
            return o;
        }
        if (r.is("GET", "/misc/app/release/(\\d+)\\.apk") && release != null && release[0].equals(r.group(1))) {
            return new MockResponse().setHeader("Content-Type", "application/vnd.android.package-archive")
                    .setBody(new Buffer().write(releasePackage));
        }
        return null;
    }

    // ---- home channels: the fixed top tabs, and what a user picks to show under 推荐 (推荐 and circles) ----

    private final Map<String, List<String>> pickedChannels = new java.util.HashMap<>(); // user id or device -> ids

    private static JsonObject channel(String id, String name, String type, boolean required) {
        JsonObject c = new JsonObject();
        c.addProperty("id", id);
        c.addProperty("name", name);
        c.addProperty("type", type);
        c.addProperty("required", required);
        c.addProperty("default", type.equals("recommend"));
        JsonObject entry = new JsonObject();
        if (type.equals("tag")) {
            c.addProperty("layout", "feed");
            entry.addProperty("id", id.substring(4));
        }
        c.add("entry", entry);
        return c;
    }

    private Object channels(ApiRequest r) {
        if (!r.is(null, "/misc/app/nav(/v2)?")) return null;
        Store.User me = viewer(r);
        String who = me != null ? String.valueOf(me.id) : "device " + r.headers.get("device");
        Map<String, JsonObject> all = new LinkedHashMap<>();
        all.put("recommend", channel("recommend", "推荐", "recommend", true));
        for (Store.Tag t : store.tags.values()) all.put("tag_" + t.id, channel("tag_" + t.id, t.name, "tag", false));
        if (r.method.equals("POST")) {
            List<String> picked = new ArrayList<>();
            for (String id : r.param("selected", "").split(",")) {
                if (id.isEmpty()) continue;
                if (!all.containsKey(id)) throw new Store.ApiError(Store.ERR_PARAM, "频道不存在: " + id);
                if (!picked.contains(id)) picked.add(id);
            }
            if (!picked.contains("recommend")) throw new Store.ApiError(Store.ERR_PARAM, "推荐频道不能移除");
            pickedChannels.put(who, picked);
            return new JsonObject();
        }
        List<String> picked = pickedChannels.getOrDefault(who, java.util.Collections.singletonList("recommend"));
        JsonArray selected = new JsonArray();
        JsonArray other = new JsonArray();
        for (String id : picked) if (all.containsKey(id)) selected.add(all.get(id));
        for (Map.Entry<String, JsonObject> e : all.entrySet()) if (!picked.contains(e.getKey())) other.add(e.getValue());
        JsonObject o = new JsonObject();
        o.add("selected", selected);
        o.add("other", other);
        if (r.path.endsWith("/v2")) {
            JsonArray fixed = new JsonArray();
            fixed.add(channel("recommend", "推荐", "recommend", true));
            fixed.add(channel("follow", "关注", "follow", true));
            fixed.add(channel("video_recommend", "视频", "video_recommend", true));
            fixed.add(channel("newfilm", "卡点", "newfilm", true));
            o.add("fixed", fixed);
        }
        return o;
    }

    // ---- (2) publish ------------------------------------------------------------------------

    private Object publish(ApiRequest r) {
        if (r.is("GET", "/(\\d+)/(t|g|s|m|mr|l|lr|f|wp)/(\\d+)\\.jpg")) {
            Store.Image img = store.images.get(r.groupLong(3));
            if (img == null || img.ownerId != r.groupLong(1)) return new MockResponse().setResponseCode(404); // no such picture
            return new MockResponse().setHeader("Content-Type", img.contentType).setBody(new Buffer().write(img.bytes));
        }
        if (r.is("POST", "/publisher/image/upload") || r.is("POST", "/images/comment") || r.is(null, "/images/video/cdn")) {
            Store.User u = need(r);
            ApiRequest.Part part = r.files.get("photoupload");
            if (part == null && !r.files.isEmpty()) part = r.files.values().iterator().next();
            if (part == null || part.bytes.length == 0) throw new Store.ApiError(Store.ERR_PARAM, "没有收到图片");
            Store.Image img = store.storeImage(u.id, part);
            JsonObject o = new JsonObject();
            o.add("image", views.uploaded(img));
            o.addProperty("src", views.imageUrl(u.id, "l", img.id));
            if (r.path.equals("/images/video/cdn")) { // a video's cover: the uploader reads it under data
                JsonObject data = new JsonObject();
                data.addProperty("src", views.imageUrl(u.id, "l", img.id));
                o.add("data", data);
            }
            return o;
        }
        if (r.is("POST", "/posts")) {
            Store.User u = need(r);
            Store.Post p = new Store.Post();
            p.id = store.newId();
            p.authorId = u.id;
            p.createdAt = p.updatedAt = Store.now();
            applyPostFields(r, u, p);
            if (p.images.isEmpty() && p.content.isEmpty() && p.title.isEmpty()) {
                throw new Store.ApiError(Store.ERR_PARAM, "作品内容不能为空");
            }
            store.posts.put(p.id, p);
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            list.add(views.feedCard(p, u));
            o.add("activity_list", list);
            o.addProperty("point", 0);
            o.add("post", views.post(p, u));
            return o;
        }
        if (r.is("PUT", "/posts/check-params")) { // the check before a publish or an edit is sent
            Store.User u = need(r);
            if ("edit".equals(r.param("source"))) store.ownPost(u, longOf(r.param("post_id")));
            return new JsonObject();
        }
        if (r.is("PATCH", "/posts/(\\d+)")) {
            Store.User u = need(r);
            Store.Post p = store.ownPost(u, r.groupLong(1));
            applyPostFields(r, u, p);
            p.updatedAt = Store.now();
            JsonObject o = new JsonObject();
            o.add("post", views.post(p, u));
            return o;
        }
        if (r.is("DELETE", "/posts/(\\d+)")) {
            store.deletePost(store.ownPost(need(r), r.groupLong(1)));
            JsonObject o = new JsonObject();
            o.addProperty("redirect", "");
            return o;
        }
        if (r.is("GET", "/misc/review/works")) { // photo works of others offered for a critique; tag_id -1: all
            Store.User u = need(r);
            long tag = longOf(r.param("tag_id"));
            List<Store.Post> all = store.postsWhere(p -> !p.video && !p.images.isEmpty() && p.authorId != u.id
                    && visible(p, u) && (tag <= 0 || p.tagIds.contains(tag)));
            JsonObject o = new JsonObject();
            o.add("works", views.posts(page(r, all, p -> p.createdAt, 20, o), u));
            return o;
        }
        if (r.is("POST", "/posts-review")) { // a critique article: title, content and reviews[i][post_id|score|...]
            Store.User u = need(r);
            for (String name : r.params.keySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("reviews\\[(\\d+)]\\[(post_id|score)]").matcher(name);
                if (!m.matches()) continue;
                if (m.group(2).equals("post_id")) store.post(longOf(r.param(name)));
                else if (longOf(r.param(name)) <= 0) throw new Store.ApiError(Store.ERR_PARAM, "评分无效");
            }
            Store.Post p = new Store.Post();
            p.id = store.newId();
            p.authorId = u.id;
            p.createdAt = p.updatedAt = Store.now();
            p.type = r.param("type", "text");
            p.title = r.param("title", "");
            p.content = r.param("content", "");
            if (p.title.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "标题不能为空");
            store.posts.put(p.id, p);
            discovery.keepReviews(p.id, r);
            JsonObject o = new JsonObject();
            o.addProperty("post_id", String.valueOf(p.id));
            return o;
        }
        if (r.is("GET", "/misc/video/categories/definition")) { // the categories the operators defined
            JsonArray list = new JsonArray();
            for (String name : videoCategories) {
                JsonObject c = new JsonObject();
                c.addProperty("id", name);
                c.addProperty("name", name);
                c.addProperty("has_sub", false);
                list.add(c);
            }
            JsonObject def = new JsonObject();
            def.add("categories", list);
            def.addProperty("limit", 2);
            JsonObject o = new JsonObject();
            o.add("definition", def);
            return o;
        }
        if (r.is("POST", "/vod/upload")) { // the video uploader's file, with a session from /misc/vod/auth/info
            Store.User u = store.userOfToken(r.headers.get("x-upload-session-token"));
            ApiRequest.Part part = r.files.get("file");
            if (u == null || !("evvidex-" + u.id).equals(r.param("space"))) return json(403, fail(Store.ERR_FORBIDDEN, "上传凭证无效"));
            if (part == null || part.bytes.length == 0) return json(400, fail(Store.ERR_PARAM, "没有收到视频"));
            JsonObject o = new JsonObject();
            o.addProperty("video_id", "v" + store.newId());
            discovery.keepVideoFile(o.get("video_id").getAsString(), part.bytes);
            o.addProperty("cover_uri", "");
            JsonObject info = Mp4Info.of(part.bytes); // the size and length the file itself gives
            if (info != null) o.add("media_info", info);
            return o;
        }
        if (r.is("GET", "/misc/vod/auth/info")) {
            Store.User u = need(r);
            JsonObject o = new JsonObject();
            o.addProperty("access_key", "u" + u.id);
            o.addProperty("session_token", r.headers.get("token"));
            o.addProperty("upload_space", "evvidex-" + u.id);
            o.addProperty("expire", 2 * 3600 * 1000L);
            return o;
        }
        if (r.is("POST", "/video")) {
            Store.User u = need(r);
            String vid = r.param("vid", "");
            if (vid.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "视频未上传");
            Store.Post p = new Store.Post();
            p.id = store.newId();
            p.authorId = u.id;
            p.createdAt = p.updatedAt = Store.now();
            p.video = true;
            p.type = "video";
            p.vid = vid;
            p.title = r.param("title", "");
            p.content = r.param("content", "");
            p.coverUrl = r.param("cover_url", "");
            long music = longOf(r.param("music_id"));
            if (music > 0 && !store.musics.containsKey(music)) throw new Store.ApiError(Store.ERR_PARAM, "音乐不存在");
            p.musicId = Math.max(0, music);
            p.templateId = music > 0 ? r.param("tmpl_id", "") : "";
            p.videoWidth = r.intParam("video_width", 0);
            p.videoHeight = r.intParam("video_height", 0);
            try {
                p.duration = Double.parseDouble(r.param("duration", "0"));
            } catch (NumberFormatException e) {
                p.duration = 0;
            }
            for (String t : r.list("tags")) if (!t.trim().isEmpty()) p.tagIds.add(store.tagNamed(t, u.id).id);
            p.categories.addAll(r.list("category"));
            store.posts.put(p.id, p);
            JsonObject o = new JsonObject();
            o.add("video", views.video(p, u));
            o.addProperty("share_url", base() + "/video/" + vid);
            return o;
        }
        if (r.is("DELETE", "/video/([^/]+)")) {
            store.deletePost(store.ownPost(need(r), postOfVid(r.group(1)).id));
            return new JsonObject();
        }
        if (r.is("GET", "/users/self/posts")) { // the user's own photo works, newest first (the publish history, a page cover)
            Store.User u = need(r);
            boolean live = "1".equals(r.param("is_live_photo"));
            List<Store.Post> mine = store.postsWhere(p -> p.authorId == u.id && !p.video && !p.images.isEmpty()
                    && (!live || "live-photo".equals(p.type)));
            JsonObject o = new JsonObject();
            o.add("post_list", views.posts(page(r, mine, p -> p.createdAt, 20, o), u));
            return o;
        }
        if (r.is("GET", "/posts-event/list") || r.is("GET", "/video-event/list")) { // the contests open now, to join a work to
            List<Long> open = new ArrayList<>();
            open.addAll(discovery.openEvents());
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (long id : page(r, open, t -> discovery.event(t).endAt, 20, o)) {
                JsonObject e = new JsonObject();
                e.addProperty("tag_id", id);
                e.addProperty("tag_name", store.tags.get(id).name);
                e.addProperty("title", discovery.event(id).title);
                e.addProperty("description", discovery.event(id).description);
                e.addProperty("status", "open");
                e.addProperty("event_type", "normal");
                e.addProperty("end_at", Views.time(discovery.event(id).endAt));
                e.addProperty("deadline", Views.time(discovery.event(id).endAt));
                e.addProperty("dueDays", Math.max(0, (discovery.event(id).endAt - Store.now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L)));
                e.addProperty("posts", store.postsWhere(p -> p.tagIds.contains(id)).size());
                list.add(e);
            }
            o.add("events", list);
            o.addProperty("total", open.size());
            return o;
        }
        if (r.is("GET", "/misc/config/publisher")) { // contests the operators preselect for videos: none is kept
            JsonObject o = new JsonObject();
            o.add("video_selected_events", new JsonArray());
            o.add("video_selected_events_category", new JsonArray());
            return o;
        }
        if (r.is("GET", "/misc/app/category-setting")) { // the kinds of work the operators defined, one to pick per work
            JsonArray list = new JsonArray();
            for (int i = 0; i < workCategories.size(); i++) {
                JsonObject c = new JsonObject();
                c.addProperty("id", i + 1);
                c.addProperty("name", workCategories.get(i));
                list.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("category", list);
            return o;
        }
        if (r.is("GET", "/misc/post/(\\d+)/category")) {
            Store.Post p = store.post(r.groupLong(1));
            JsonObject o = new JsonObject();
            o.addProperty("category_id", workCategories.indexOf(p.category) + 1);
            o.addProperty("category_name", p.category);
            return o;
        }
        if (r.is("POST", "/images/tags")) { // tags and circles to suggest for a picture: the circles most works were published in
            need(r);
            Map<Long, Integer> uses = new java.util.HashMap<>();
            for (Store.Post p : store.posts.values()) for (long t : p.tagIds) uses.merge(t, 1, Integer::sum);
            List<Long> ids = new ArrayList<>(uses.keySet());
            ids.sort((a, b) -> uses.get(b) - uses.get(a));
            JsonArray tags = new JsonArray();
            JsonArray topics = new JsonArray(); // the same circles, offered in the circle picker's 推荐 tab
            for (long id : ids.subList(0, Math.min(10, ids.size()))) {
                tags.add(store.tags.get(id).name);
                topics.add(views.tag(store.tags.get(id), viewer(r)));
            }
            JsonObject o = new JsonObject();
            o.add("tags", tags);
            o.add("selected", new JsonArray());
            o.add("topics", topics);
            o.add("selected_topics", new JsonArray());
            return o;
        }
        if (r.is("GET", "/publisher/edit/template")) { // the description templates the editors wrote
            JsonObject o = new JsonObject();
            o.add("templates", publishTemplates);
            o.add("recommend", new JsonArray());
            return o;
        }
        if (r.is("GET", "/2/yt/hot-musics")) { // the music picker of a photo movie: the library's musics, most used first
            List<Store.Music> all = new ArrayList<>(store.musics.values());
            all.sort((a, b) -> store.postsWhere(p -> p.musicId == b.id).size() - store.postsWhere(p -> p.musicId == a.id).size());
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Music m : page(r, all, m -> 0, 20, o)) list.add(views.music(m, ""));
            o.add("list", list);
            return o;
        }
        if (r.is("GET", "/3/yt/collections") || r.is("GET", "/yt/(\\d+)/posts")) { // photo movies (photo posts with a music): all, or those to one music
            long music = r.path.startsWith("/yt/") ? r.groupLong(1) : 0;
            long from = longOf(r.param("from_post_id")); // the one the screen shows first is not listed again
            List<Store.Post> films = store.postsWhere(p -> !p.video && p.musicId > 0 && !p.images.isEmpty() && p.id != from
                    && (music == 0 || p.musicId == music) && visible(p, viewer(r)));
            JsonObject o = new JsonObject();
            o.add("list", views.posts(page(r, films, p -> p.createdAt, 20, o), viewer(r)));
            o.addProperty("counts", String.valueOf(films.size()));
            return o;
        }
        if (r.is("GET", "/yt/(\\d+)/video")) { // a photo movie rendered as a video file: this server keeps no renderer, so none is ever ready
            store.post(r.groupLong(1));
            JsonObject o = new JsonObject();
            o.addProperty("status", false);
            o.addProperty("url", "");
            o.addProperty("msg", "视频尚未生成");
            o.addProperty("waitTime", 0);
            return o;
        }
        if (r.is("GET", "/misc/filter/list/v2")) { // the photo filters the editors put up, by kind
            JsonObject o = new JsonObject();
            JsonArray kinds = new JsonArray();
            for (Map.Entry<String, JsonArray> e : filters.entrySet()) {
                JsonObject k = new JsonObject();
                k.addProperty("filter_type_id", String.valueOf(kinds.size() + 1));
                k.addProperty("filter_type_name", e.getKey());
                k.addProperty("tag_name", e.getKey());
                k.add("filters", e.getValue());
                kinds.add(k);
            }
            o.add("filter_list", kinds);
            return o;
        }
        if (r.is("GET", "/pose/categories")) { // the camera's viewfinder poses: their categories, as the editors keep them
            JsonArray list = new JsonArray();
            for (String name : poses.keySet()) {
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(new ArrayList<>(poses.keySet()).indexOf(name) + 1));
                c.addProperty("name", name);
                list.add(c);
            }
            JsonObject o = new JsonObject();
            o.add("categories", list);
            return o;
        }
        if (r.is("GET", "/pose/(\\d+)/all")) {
            List<String> names = new ArrayList<>(poses.keySet());
            int at = (int) r.groupLong(1) - 1;
            JsonObject o = new JsonObject();
            o.add("poses", at >= 0 && at < names.size() ? poses.get(names.get(at)) : new JsonArray());
            return o;
        }
        return null;
    }

    private final Map<String, JsonArray> filters = new java.util.LinkedHashMap<>(); // kind -> its filters

    /** The editors put up a photo filter of that kind: its name and lookup table (a 512x512 PNG colour map). */
    public synchronized void addFilter(String kind, String name, byte[] lookupPng) {
        Store.Image img = store.storeImage(0, new ApiRequest.Part(name + ".png", "image/png", lookupPng));
        JsonObject f = new JsonObject();
        f.addProperty("id", img.id);
        f.addProperty("filter_name", name);
        f.addProperty("intensity", 100);
        f.addProperty("lookup_table_url", views.imageUrl(0, "l", img.id));
        f.addProperty("logo_url", views.imageUrl(0, "s", img.id));
        f.addProperty("preview_url", views.imageUrl(0, "s", img.id));
        filters.computeIfAbsent(kind, k -> new JsonArray()).add(f);
    }

    /** The editors take all their photo filters down. */
    public synchronized void takeDownFilters() {
        filters.clear();
    }

    private final Map<String, JsonArray> poses = new java.util.LinkedHashMap<>(); // category -> its poses
    private final List<String> workCategories = new ArrayList<>();
    private final JsonArray publishTemplates = new JsonArray();

    /** The operators define a kind of work that photo publishers pick one of. */
    public synchronized void addWorkCategory(String name) {
        if (!workCategories.contains(name)) workCategories.add(name);
    }

    /** The editors write a description template: its name and the lines a writer fills in. */
    public synchronized void addPublishTemplate(String title, String... lines) {
        JsonObject t = new JsonObject();
        t.addProperty("title", title);
        t.addProperty("tips", String.join("\n", lines));
        t.addProperty("img_url", "");
        publishTemplates.add(t);
    }

    /** The editors add a pose to a category of the camera's viewfinder: its outline and sample picture is this image. */
    public synchronized void addPose(String category, String name, String description, byte[] jpeg) {
        Store.Image img = store.storeImage(0, new ApiRequest.Part(name + ".jpg", "image/jpeg", jpeg));
        JsonObject pose = new JsonObject();
        pose.addProperty("id", String.valueOf(img.id));
        pose.addProperty("name", name);
        pose.addProperty("desc", description);
        pose.addProperty("portraitboxUrl", views.imageUrl(0, "l", img.id));
        pose.addProperty("originUrl", views.imageUrl(0, "l", img.id));
        pose.addProperty("thumbnailUrl", views.imageUrl(0, "s", img.id));
        poses.computeIfAbsent(category, k -> new JsonArray()).add(pose);
    }

    private final List<String> videoCategories = new ArrayList<>();

    /** The operators define a category that video publishers pick from. */
    public synchronized void addVideoCategory(String name) {
        if (!videoCategories.contains(name)) videoCategories.add(name);
    }

    /** The operators add a music to the library that beat videos are made to; returns its id. */
    public synchronized long addMusic(String name, String author) {
        Store.Music m = new Store.Music();
        m.id = store.newId();
        m.name = name;
        m.author = author;
        store.musics.put(m.id, m);
        return m.id;
    }

    private String base() {
        return url();
    }

    private Store.Post postOfVid(String vid) {
        for (Store.Post p : store.posts.values()) if (p.video && p.vid.equals(vid)) return p;
        throw new Store.ApiError(Store.ERR_NOT_FOUND, "视频不存在或已删除");
    }

    /** A post id from the path, or the post of a video id. */
    private Store.Post postOf(String idOrVid) {
        long id = longOf(idOrVid);
        Store.Post p = id > 0 ? store.posts.get(id) : null;
        if (p == null && id > 0 && store.posts.values().stream().noneMatch(x -> x.video && x.vid.equals(idOrVid))) return store.post(id); // a gone post says so
        return p != null ? p : postOfVid(idOrVid);
    }

    /** Title, content, type, images[i][img_id|vid|description], tags[i] and groups[i] (circles) of a create or edit. */
    private void applyPostFields(ApiRequest r, Store.User u, Store.Post p) {
        if (r.param("title") != null) p.title = r.param("title");
        if (r.param("content") != null) p.content = r.param("content");
        if (r.param("type") != null && !r.param("type").isEmpty()) p.type = r.param("type");
        if (r.param("category") != null) p.category = r.param("category");
        if (r.param("location_poi_id") != null) p.poiId = r.param("location_poi_id");
        if (store.musics.containsKey(longOf(r.param("music_id")))) p.musicId = longOf(r.param("music_id"));
        Map<Integer, Store.PostImage> byIndex = new java.util.TreeMap<>();
        for (String name : r.params.keySet()) {
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("images\\[(\\d+)]\\[(img_id|vid|description)]").matcher(name);
            if (!m.matches()) continue;
            Store.PostImage pi = byIndex.computeIfAbsent(Integer.parseInt(m.group(1)), k -> new Store.PostImage());
            String v = r.param(name);
            if (m.group(2).equals("img_id")) pi.imgId = longOf(v);
            else if (m.group(2).equals("vid")) pi.vid = v == null || v.equals("null") ? "" : v;
            else pi.description = v;
        }
        if (!byIndex.isEmpty()) {
            List<Store.PostImage> imgs = new ArrayList<>();
            for (Store.PostImage pi : byIndex.values()) {
                Store.Image img = store.images.get(pi.imgId);
                if (img == null || img.ownerId != u.id) throw new Store.ApiError(Store.ERR_PARAM, "图片未上传或不属于你: " + pi.imgId);
                imgs.add(pi);
            }
            p.images = imgs;
        }
        List<String> names = new ArrayList<>(r.list("tags"));
        names.addAll(r.list("groups")); // the circles picked, by name
        if (!names.isEmpty() || r.param("title") != null) {
            List<Long> ids = new ArrayList<>();
            for (String t : names) {
                if (t.trim().isEmpty()) continue;
                long id = store.tagNamed(t, u.id).id;
                if (!ids.contains(id)) ids.add(id);
            }
            p.tagIds = ids;
        }
    }

    // ---- what the editors and organisers keep (served by Discovery) -------------------------

    /** An editor picks a post as a wallpaper in that category (made on first use); returns the category id. */
    public synchronized int addWallpaper(long postId, String category) {
        return discovery.addWallpaper(postId, category);
    }

    /** The operators sort a circle into a category of the circles' discover tab (made on first use); returns the category id. */
    public synchronized int addCircleToCategory(long tagId, String category) {
        return discovery.addCircleToCategory(tagId, category);
    }

    /** The operators show wallpaper downloads after an ad (on) or without one (off, as the server starts). */
    public synchronized void wallpaperAds(boolean on) {
        discovery.wallpaperAds(on);
    }

    /** The organisers open a contest on that topic (made on first use), open until endAtMs; returns its id. */
    public synchronized long addEvent(String topic, String title, String description, long endAtMs) {
        return discovery.addEvent("competition", topic, title, description, endAtMs);
    }

    /**
     * The organisers open an event of that kind - "competition" (a contest), "contribution" (a contribution
     * task) or "crowd_task" (recruiting) - on that topic, open until endAtMs; returns its id.
     */
    public synchronized long addEvent(String kind, String topic, String title, String description, long endAtMs) {
        return discovery.addEvent(kind, topic, title, description, endAtMs);
    }

    /** The organisers give an event a vote, open until endAtMs (a time past gives a vote that has closed). */
    public synchronized void addEventVote(long eventId, long endAtMs) {
        discovery.addVote(eventId, endAtMs);
    }

    /** The editors add a piece of equipment (type "camera" or "lens") of a brand, with its price, release date and features. */
    public synchronized void addEquipment(String type, String brand, String name, int price, String released, String... features) {
        discovery.addEquipment(type, brand, name, price, released, features);
    }

    /** The editors make a video post a free course of a tab (early_shooting, photo_revision, marketing) and level (getting_start, advanced, high_order). */
    public synchronized void addCourse(long postId, String tab, String level) {
        discovery.addCourse(postId, tab, level);
    }

    /** The editors put a video post among the photography basics, in that category. */
    public synchronized void addBasicsVideo(long postId, String category) {
        discovery.addBasicsVideo(postId, category);
    }

    // ---- (3) feeds --------------------------------------------------------------------------

    private boolean visible(Store.Post p, Store.User viewer) {
        long v = Views.viewerId(viewer);
        return !store.blocked(v, p.authorId) && !store.reportedBy(v, p.id);
    }

    /** Whether the viewer (a user, or a device signed out) said in "不感兴趣" that they don't want this post, its author or its tag. */
    private boolean disliked(String who, Store.Post p) {
        Store.Dislikes d = store.dislikes.get(who);
        return d != null && (d.contents.contains(p.video ? p.vid : String.valueOf(p.id)) || d.authors.contains(p.authorId)
                || p.tagIds.stream().anyMatch(d.tags::contains));
    }

    static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Object feeds(ApiRequest r) {
        Store.User me = viewer(r);
        String who = me != null ? String.valueOf(me.id) : "device " + r.headers.get("device");
        if (r.is("POST", "/feed/dislike") || r.is("GET", "/post/dislike")) {
            // 不感兴趣 with its reasons (the dialog's JSON), or from the share sheet with the post alone
            Store.Dislikes d = store.dislikes.computeIfAbsent(who, k -> new Store.Dislikes());
            JsonObject in = r.json != null && r.json.isJsonObject() ? r.json.getAsJsonObject() : new JsonObject();
            String id = in.has("content_id") ? in.get("content_id").getAsString() : r.param("post_id", "");
            Store.Post p = "video".equals(in.has("content_type") ? in.get("content_type").getAsString() : "") ? postOfVid(id) : store.post(longOf(id));
            d.contents.add(p.video ? p.vid : String.valueOf(p.id));
            if (in.has("reason_author") && "Y".equals(in.get("reason_author").getAsString())) d.authors.add(p.authorId);
            if (in.has("reason_tag") && "Y".equals(in.get("reason_tag").getAsString())) {
                for (JsonElement t : in.getAsJsonArray("tag_id")) if (p.tagIds.contains(longOf(t.getAsString()))) d.tags.add(longOf(t.getAsString()));
            }
            return new JsonObject();
        }
        if (r.is("GET", "/2/video/app/relation")) { // a video's flow: the video, then the other videos to watch next
            Store.Post p = postOfVid(r.param("video_id", ""));
            List<Store.Post> all = store.postsWhere(x -> x.video && x.musicId == 0 && x != p && visible(x, me) && !disliked(who, x));
            all.add(0, p);
            JsonObject o = new JsonObject();
            o.add("feedList", views.feedCards(page(r, all, x -> x.createdAt, 10, o), me));
            return o;
        }
        if (r.is("GET", "/2/app-video-nav")) { // the video tab's tags: 推荐 (all videos), then each category the operators defined
            JsonArray tabs = new JsonArray();
            List<String> names = new ArrayList<>(videoCategories);
            names.add(0, "");
            for (String c : names) {
                JsonObject entry = new JsonObject();
                entry.addProperty("url", base() + "/2/video/app/category" + (c.isEmpty() ? "" : "/" + c));
                entry.addProperty("category", c.isEmpty() ? "推荐" : c);
                JsonObject tab = new JsonObject();
                tab.addProperty("name", c.isEmpty() ? "推荐" : c);
                tab.addProperty("type", c.isEmpty() ? "recommend" : "category");
                tab.add("entry", entry);
                tabs.add(tab);
            }
            JsonObject o = new JsonObject();
            o.add("data", tabs);
            return o;
        }
        if (r.is("GET", "/2/video/app/category") || r.is("GET", "/2/video/app/category/(.+)")) { // a category's videos (without one, all), newest first
            String c = r.path.equals("/2/video/app/category") ? "" : r.group(1);
            List<Store.Post> all = store.postsWhere(x -> x.video && x.musicId == 0 && (c.isEmpty() || x.categories.contains(c)) && visible(x, me) && !disliked(who, x));
            JsonObject o = new JsonObject();
            o.add("feedList", views.feedCards(page(r, all, x -> x.createdAt, 10, o), me));
            return o;
        }
        if (r.is("GET", "/feed/topic")) {
            // The circles' feed: the posts published in a circle (with a tag), newest first.
            JsonObject o = new JsonObject();
            List<Store.Post> all = store.postsWhere(p -> !p.tagIds.isEmpty() && visible(p, me) && !disliked(who, p));
            o.add("feedList", views.feedCards(page(r, all, p -> p.createdAt, 10, o), me));
            o.addProperty("counts", all.size());
            return o;
        }
        if (r.is("GET", "/feed/app")) {
            JsonObject o = new JsonObject();
            List<Store.Post> all = store.postsWhere(p -> visible(p, me) && !disliked(who, p));
            List<Store.Post> slice = page(r, all, p -> p.createdAt, 20, o);
            o.add("feedList", albums.withMomentCard(r, me, discovery.withHotTopics(r, me, views.feedCards(slice, me)))); // moment card: cloud album
            o.addProperty("counts", all.size());
            return o;
        }
        if (r.is("GET", "/feed/following")) {
            Store.User u = need(r);
            JsonObject o = new JsonObject();
            List<Store.Post> all = store.postsWhere(p -> store.follows(u.id, p.authorId) && visible(p, u));
            List<Store.Post> slice = page(r, all, p -> p.createdAt, 20, o);
            o.add("activity_list", views.feedCards(slice, u));
            o.addProperty("type", "following");
            o.addProperty("new_activities", 0);
            return o;
        }
        if (r.is("GET", "/misc/post/app/(\\d+)")) {
            Store.Post p = store.post(r.groupLong(1));
            if (me != null && store.blocked(p.authorId, me.id)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "你无法查看该作品");
            p.views++;
            JsonObject o = views.post(p, me);
            o.add("post", views.post(p, me));
            return o;
        }
        if (r.is("GET", "/misc/image/(\\d+)/exif")) { // a picture's shooting parameters, read from its Exif
            Store.Image img = store.images.get(r.groupLong(1));
            if (img == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "图片不存在");
            JsonArray excerpt = new JsonArray();
            for (Map.Entry<String, String> e : Exif.of(img.bytes).entrySet()) {
                JsonObject item = new JsonObject();
                item.addProperty("desc", e.getKey());
                item.addProperty("content", e.getValue());
                excerpt.add(item);
            }
            JsonObject exif = new JsonObject();
            exif.add("摘要", excerpt);
            JsonObject o = new JsonObject();
            o.add("exif", exif);
            return o;
        }
        if (r.is("GET", "/photo/(\\d+)/download")) { // a picture's original file, as uploaded
            Store.Image img = store.images.get(r.groupLong(1));
            if (img == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "图片不存在");
            return new MockResponse().setHeader("Content-Type", img.contentType).setBody(new Buffer().write(img.bytes));
        }
        if (r.is("GET", "/live/(\\d+)")) { // a live's page: who streams, and whether it runs, is announced or has ended
            Store.Live l = null;
            for (Store.Live x : store.lives) if (x.id == r.groupLong(1)) l = x;
            if (l == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "直播不存在");
            String state = l.status.equals("open") ? "直播中" : l.status.equals("prepare") ? "即将开始" : "直播已结束";
            String h = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(store.user(l.teacherId).name) + "的直播</title></head>"
                    + "<body><h1>" + html(store.user(l.teacherId).name) + "的直播</h1><p>" + state + "</p></body></html>";
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(h);
        }
        if (r.is("GET", "/live/list")) { // the lives' page (the live entries' 更多): each live not ended, running first, with its page
            List<Store.Live> all = new ArrayList<>(store.lives);
            all.sort((a, b) -> Long.compare(b.at, a.at));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>直播</title></head><body><ul>");
            for (String status : new String[]{"open", "prepare", "playback"}) {
                for (Store.Live l : all) {
                    if (!l.status.equals(status)) continue;
                    String state = status.equals("open") ? "直播中" : status.equals("prepare") ? "即将开始" : "回放";
                    h.append("<li><a href=\"").append(base()).append("/live/").append(l.id).append("\">")
                            .append(html(store.user(l.teacherId).name)).append("的直播</a> ").append(state).append("</li>");
                }
            }
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(h.append("</ul></body></html>").toString());
        }
        if (r.is("GET", "/a/(\\d+)")) { // a post's page (the text post's article): title, text and pictures
            Store.Post p = store.post(r.groupLong(1));
            StringBuilder h = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>")
                    .append(html(p.title)).append("</title></head><body><div id=\"main-content\"><article><h1>")
                    .append(html(p.title)).append("</h1>");
            for (String para : p.content.split("\n")) if (!para.trim().isEmpty()) h.append("<p>").append(html(para)).append("</p>");
            for (Store.PostImage pi : p.images) {
                h.append("<img src=\"").append(views.imageUrl(p.authorId, "l", pi.imgId)).append("\" alt=\"").append(html(pi.description)).append("\">");
            }
            h.append(discovery.reviewsHtml(p.id)).append("</article></div></body></html>");
            return new MockResponse().setHeader("Content-Type", "text/html; charset=utf-8").setBody(h.toString());
        }
        if (r.is("PATCH", "/interactive/view/post-view")) {
            try {
                JsonObject counts = JsonParser.parseString(r.param("posts", "{}")).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : counts.entrySet()) {
                    Store.Post p = store.posts.get(longOf(e.getKey()));
                    if (p != null) p.views += Math.max(0, e.getValue().getAsInt());
                }
            } catch (RuntimeException e) {
                throw new Store.ApiError(Store.ERR_PARAM, "posts 参数无效");
            }
            return new JsonObject();
        }
        if (r.is("PATCH", "/interactive/view/video-view")) { // a video played 3 s or more: one more valid play
            postOfVid(r.param("video_id", "")).validPlays++;
            return new JsonObject();
        }
        if (r.is("GET", "/newfilm/recommend")) { // the beat videos (made to a music), newest first
            JsonObject o = new JsonObject();
            List<Store.Post> all = store.postsWhere(p -> p.video && p.musicId > 0 && visible(p, me));
            o.add("videoList", views.posts(page(r, all, p -> p.createdAt, 20, o), me));
            return o;
        }
        if (r.is("GET", "/yt/(\\d+)/videos")) { // one music's page: the beat videos made to it and how many people used it
            Store.Music m = store.musics.get(r.groupLong(1));
            if (m == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "音乐不存在");
            List<Store.Post> all = store.postsWhere(p -> p.video && p.musicId == m.id && visible(p, me));
            JsonObject o = new JsonObject();
            o.add("list", views.posts(page(r, all, p -> p.createdAt, 20, o), me));
            o.add("music", views.music(m, ""));
            o.addProperty("counts", String.valueOf(all.stream().map(p -> p.authorId).distinct().count()));
            return o;
        }
        if (r.is("GET", "/misc/video/([^/]+)") || r.is("GET", "/video/unlimited")) {
            // one video with the other videos to watch next (detail), or just those (more)
            Store.Post p = postOfVid(r.path.startsWith("/misc") ? r.group(1) : r.param("video_id", ""));
            JsonArray others = new JsonArray();
            for (Store.Post x : store.postsWhere(x -> x.video && x.id != p.id && visible(x, me))) others.add(views.video(x, me));
            JsonObject o = new JsonObject();
            if (r.path.startsWith("/video")) {
                o.add("videos", others);
                return o;
            }
            p.views++;
            o.add("data", views.video(p, me));
            o.add("videoList", others);
            return o;
        }
        if (r.is("GET", "/misc/site/(\\d+)/(works|videos)") || r.is("GET", "/2/sites/(\\d+)/(posts)")) {
            long uid = store.user(r.groupLong(1)).id;
            boolean videos = r.group(2).equals("videos") || "video".equals(r.param("type"));
            JsonObject o = new JsonObject();
            List<Store.Post> all = store.postsWhere(p -> p.authorId == uid && (!videos || p.video));
            List<Store.Post> slice = page(r, all, p -> p.createdAt, 20, o);
            o.add("work_list", views.feedCards(slice, me));
            o.add("post_list", views.posts(slice, me));
            o.addProperty("count", all.size());
            return o;
        }
        if (r.is("GET", "/interactive/favorite/site/(\\d+)/posts") || r.is("GET", "/2/users/(\\d+)/favorites")) {
            long uid = store.user(r.groupLong(1)).id;
            List<Store.Post> all = store.postsWhere(p -> p.likes.containsKey(uid));
            all.sort((a, b) -> Long.compare(b.likes.get(uid), a.likes.get(uid)));
            JsonObject o = new JsonObject();
            List<Store.Post> slice = page(r, all, p -> p.likes.get(uid), 20, o);
            o.add("work_list", views.feedCards(slice, me));
            o.add("post_list", views.posts(slice, me));
            o.addProperty("count", all.size());
            return o;
        }
        return null;
    }

    // ---- (4) comments, likes, collections, follows, reports, blocks -------------------------

    private JsonObject favoriteResult(Store.Post p, boolean on) {
        JsonObject o = new JsonObject();
        o.addProperty("favoriteStatus", on ? "favorite" : "unfavorite");
        o.addProperty("favoriteCount", p.likes.size());
        o.addProperty("likes", p.likes.size());
        o.addProperty("point", 0);
        return o;
    }

    private Object like(Store.User u, Store.Post p, boolean on) {
        if (on && !p.likes.containsKey(u.id)) {
            p.likes.put(u.id, Store.now());
            store.event("like", u.id, p.authorId, p.id, 0);
        } else if (!on) {
            p.likes.remove(u.id);
            store.events.removeIf(e -> "like".equals(e.kind) && e.actorId == u.id && e.postId == p.id);
        }
        return favoriteResult(p, on);
    }

    private void collect(Store.User u, Store.Post p, boolean on) {
        LinkedHashMap<Long, Long> c = store.collections.computeIfAbsent(u.id, k -> new LinkedHashMap<>());
        if (on && !c.containsKey(p.id)) {
            c.put(p.id, Store.now());
            store.event("collect", u.id, p.authorId, p.id, 0);
        } else if (!on) {
            c.remove(p.id);
            store.events.removeIf(e -> "collect".equals(e.kind) && e.actorId == u.id && e.postId == p.id);
        }
    }

    private JsonObject commentList(ApiRequest r, Store.Post p, Store.User me, long parentId) {
        List<Store.Comment> all = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.postId == p.id && c.parentId == parentId && !store.blocked(Views.viewerId(me), c.authorId)) all.add(c);
        }
        if (parentId == 0) java.util.Collections.reverse(all); // newest first; replies stay in order
        JsonObject o = new JsonObject();
        List<Store.Comment> slice = page(r, all, c -> c.createdAt, 20, o);
        JsonArray list = new JsonArray();
        for (Store.Comment c : slice) list.add(views.comment(c, me, parentId == 0));
        o.add("commentlist", list);
        o.addProperty("comments", store.commentCount(p.id));
        o.addProperty("baseUrl", base());
        return o;
    }

    private Object interactions(ApiRequest r) {
        Store.User me = viewer(r);
        if (r.is("GET", "/(2|3)/posts/(\\d+)/comments") || r.is("GET", "/interactive/comment/post/(\\d+)/list/v4")
                || r.is("GET", "/interactive/comment/video/([^/]+)/list")) {
            return commentList(r, postOf(r.group(r.path.startsWith("/interactive") ? 1 : 2)), me, 0);
        }
        if (r.is("GET", "/interactive/comment/(\\d+)/sublist") || r.is("GET", "/comments/(\\d+)/replies")) {
            Store.Comment parent = store.comment(r.groupLong(1));
            JsonObject o = commentList(r, store.post(parent.postId), me, parent.id);
            o.add("parent_note", views.comment(parent, me, false));
            o.addProperty("sub_notes_count", String.valueOf(store.replies(parent.id).size()));
            return o;
        }
        if (r.is("POST", "/3/posts/(\\d+)/comments") || r.is("POST", "/2/videos/([^/]+)/comments")) {
            Store.User u = need(r);
            Store.Post p = postOf(r.group(1));
            if (store.blocked(p.authorId, u.id)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "由于对方的设置，你无法评论");
            String content = r.param("content", "").trim();
            List<Long> imgs = new ArrayList<>();
            for (String id : r.list("images")) {
                Store.Image img = store.images.get(longOf(id));
                if (img != null && img.ownerId == u.id) imgs.add(img.id);
            }
            if (content.isEmpty() && imgs.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "评论内容不能为空");
            Store.Comment c = new Store.Comment();
            c.id = store.newId();
            c.postId = p.id;
            c.authorId = u.id;
            c.content = content;
            c.imageIds = imgs;
            c.createdAt = Store.now();
            long parent = longOf(r.param("parent_note_id", "0"));
            long replyTo = longOf(r.param("reply_to_note_id", "0"));
            if (parent > 0) {
                Store.Comment pc = store.comment(parent);
                if (pc.postId != p.id) throw new Store.ApiError(Store.ERR_PARAM, "回复的评论不属于该作品");
                c.parentId = pc.parentId == 0 ? pc.id : pc.parentId;
            }
            if (replyTo > 0) c.replyToId = store.comment(replyTo).id;
            for (String id : r.list("replyto")) if (store.users.containsKey(longOf(id))) c.replyToUsers.add(longOf(id));
            store.comments.put(c.id, c);
            store.event("comment", u.id, p.authorId, p.id, c.id);
            long repliedAuthor = c.replyToId > 0 ? store.comment(c.replyToId).authorId : c.parentId > 0 ? store.comment(c.parentId).authorId : -1;
            if (repliedAuthor > 0 && repliedAuthor != p.authorId) store.event("reply", u.id, repliedAuthor, p.id, c.id);
            for (long m : c.replyToUsers) if (m != repliedAuthor && m != p.authorId) store.event("mention", u.id, m, p.id, c.id);
            JsonObject o = new JsonObject();
            o.add("comment", views.comment(c, u, false));
            o.addProperty("point", 0);
            return o;
        }
        if (r.is("DELETE", "/(2/)?comments/(\\d+)")) {
            Store.User u = need(r);
            Store.Comment c = store.comment(r.groupLong(2));
            if (c.authorId != u.id && store.post(c.postId).authorId != u.id) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "无权删除该评论");
            }
            store.deleteComment(c);
            return new JsonObject();
        }
        if (r.is("PUT", "/comments/(\\d+)/likes/self") || r.is("DELETE", "/comments/(\\d+)/likes/self")
                || r.is("PUT", "/users/self/comment-likes/(\\d+)") || r.is("DELETE", "/users/self/comment-likes/(\\d+)")) {
            Store.User u = need(r);
            Store.Comment c = store.comment(r.groupLong(1));
            if (r.method.equals("PUT")) {
                if (c.likes.add(u.id)) store.event("comment_like", u.id, c.authorId, c.postId, c.id);
            } else {
                c.likes.remove(u.id);
                store.events.removeIf(e -> "comment_like".equals(e.kind) && e.actorId == u.id && e.commentId == c.id);
            }
            JsonObject o = new JsonObject();
            o.addProperty("likes", c.likes.size());
            return o;
        }
        if (r.is("PUT", "/interactive/favorite") || r.is("DELETE", "/interactive/favorite")) {
            return like(need(r), store.post(longOf(r.param("post_id"))), r.method.equals("PUT"));
        }
        if (r.is("PUT", "/users/self/favorites/(\\d+)") || r.is("DELETE", "/users/self/favorites/(\\d+)")) {
            return like(need(r), store.post(r.groupLong(1)), r.method.equals("PUT"));
        }
        if (r.is("PUT", "/interactive/like") || r.is("DELETE", "/interactive/like")) {
            return like(need(r), postOfVid(r.param("video_id", "")), r.method.equals("PUT"));
        }
        if (r.is("GET", "/misc/post/(\\d+)/favorites")) {
            Store.Post p = store.post(r.groupLong(1));
            List<Long> ids = new ArrayList<>(p.likes.keySet());
            java.util.Collections.reverse(ids);
            JsonObject o = new JsonObject();
            JsonArray users = new JsonArray();
            for (long id : page(r, ids, p.likes::get, 10, o)) users.add(views.site(store.user(id), me));
            o.add("users", users);
            o.addProperty("favorites", p.likes.size());
            return o;
        }
        if (r.is("POST", "/collections-app/(\\d+)/posts/(\\d+)")) {
            Store.User u = need(r);
            if (r.groupLong(1) != u.id) throw new Store.ApiError(Store.ERR_FORBIDDEN, "只能收藏到自己的收藏夹");
            collect(u, store.post(r.groupLong(2)), true);
            return new JsonObject();
        }
        if (r.is("POST", "/video/collect")) {
            collect(need(r), postOfVid(r.param("vid", "")), true);
            return new JsonObject();
        }
        if (r.is("POST", "/collections-app/deletes")) {
            Store.User u = need(r);
            JsonArray items = r.json != null && r.json.isJsonObject() && r.json.getAsJsonObject().has("items")
                    ? r.json.getAsJsonObject().getAsJsonArray("items") : new JsonArray();
            for (JsonElement e : items) {
                JsonObject it = e.getAsJsonObject();
                String id = it.has("id") && !it.get("id").isJsonNull() ? it.get("id").getAsString() : "";
                Store.Post p = "video".equals(it.get("type").getAsString()) ? postOfVid(id) : store.post(longOf(id));
                collect(u, p, false);
            }
            return new JsonObject();
        }
        if (r.is("GET", "/2/users/(\\d+)/collections-app")) {
            long uid = store.user(r.groupLong(1)).id;
            LinkedHashMap<Long, Long> c = store.collections.computeIfAbsent(uid, k -> new LinkedHashMap<>());
            List<Long> ids = new ArrayList<>(c.keySet());
            java.util.Collections.reverse(ids);
            JsonObject o = new JsonObject();
            List<Store.Post> list = new ArrayList<>();
            for (long id : page(r, ids, c::get, 20, o)) list.add(store.posts.get(id));
            o.add("feedList", views.feedCards(list, me));
            return o;
        }
        if (r.is("PUT", "/interactive/follow") || r.is("DELETE", "/interactive/follow") || r.is("POST", "/interactive/follow")) {
            Store.User u = need(r);
            for (String id : r.list("site_id")) store.follow(u, longOf(id), !r.method.equals("DELETE"));
            JsonObject o = new JsonObject();
            o.addProperty("point", 0);
            return o;
        }
        if (r.is("GET", "/interactive/(followers|following)")) {
            String uidParam = r.param("user_id");
            long uid = uidParam == null || uidParam.isEmpty() ? need(r).id : store.user(longOf(uidParam)).id;
            List<long[]> all;
            if (r.group(1).equals("followers")) {
                all = store.followersOf(uid);
            } else {
                all = new ArrayList<>();
                for (Map.Entry<Long, Long> e : store.followingOf(uid).entrySet()) all.add(new long[]{e.getKey(), e.getValue()});
                java.util.Collections.reverse(all);
            }
            JsonObject o = new JsonObject();
            JsonArray sites = new JsonArray();
            for (long[] f : page(r, all, f -> f[1], 10, o)) sites.add(views.site(store.user(f[0]), me));
            o.add("sites", sites);
            if (me != null && me.id == uid && r.group(1).equals("followers")) {
                for (Store.Event e : store.eventsFor(uid, "follow")) e.read = true;
            }
            o.addProperty("before_timestamp", String.valueOf(o.get("before_timestamp").getAsLong()));
            return o;
        }
        if (r.is("POST", "/share/recall")) { // a share the user made to a platform: counted for the post or video
            String id = r.param("share_id", "");
            Store.Post p = "video".equals(r.param("content_type")) ? postOfVid(id) : store.post(longOf(id));
            store.shares.add(new String[]{String.valueOf(p.id), String.valueOf(Views.viewerId(me)), r.param("platform", "")});
            JsonObject o = new JsonObject();
            o.addProperty("point", 0);
            return o;
        }
        if (r.is("POST", "/sites/self/(un)?topwork")) { // pin one's own work to the top of one's page, or unpin it
            Store.User u = need(r);
            Store.Post p = "1".equals(r.param("type")) ? postOfVid(r.param("work_id", "")) : store.post(longOf(r.param("work_id")));
            store.ownPost(u, p.id);
            java.util.Set<Long> pins = store.pinned.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>());
            if (!r.path.endsWith("/untopwork")) pins.add(p.id);
            else pins.remove(p.id);
            return new JsonObject();
        }
        if (r.is("GET", "/misc/sites/topposts")) { // the author's pinned works, but the one shown
            long uid = store.user(longOf(r.param("site_id"))).id, skip = longOf(r.param("skip_post"));
            JsonArray list = new JsonArray();
            for (long id : store.pinned.getOrDefault(uid, new java.util.LinkedHashSet<>())) {
                Store.Post p = store.posts.get(id);
                if (p != null && p.id != skip && !p.video && visible(p, me)) list.add(views.post(p, me));
            }
            JsonObject o = new JsonObject();
            o.add("post_list", list);
            o.addProperty("more", false);
            return o;
        }
        if (r.is("POST", "/posts/(\\d+)/report") || r.is("POST", "/report/user/(\\d+)")) {
            Store.User u = need(r);
            Store.Report rep = new Store.Report();
            rep.reporterId = u.id;
            rep.kind = r.path.startsWith("/posts") ? "post" : "user";
            rep.targetId = rep.kind.equals("post") ? store.post(r.groupLong(1)).id : store.user(r.groupLong(1)).id;
            rep.reason = r.param("type", "");
            rep.at = Store.now();
            store.reports.add(rep);
            return new JsonObject();
        }
        if (r.is("PUT", "/users/self/block/(\\d+)") || r.is("POST", "/users/self/block/(\\d+)") || r.is("DELETE", "/users/self/block/(\\d+)")) {
            Store.User u = need(r);
            long target = store.user(r.groupLong(1)).id;
            java.util.Set<Long> b = store.blocks.computeIfAbsent(u.id, k -> new java.util.LinkedHashSet<>());
            if (r.method.equals("DELETE")) {
                b.remove(target);
            } else if (target != u.id) {
                b.add(target);
                store.follow(u, target, false);
                if (store.follows(target, u.id)) store.follow(store.user(target), u.id, false);
            }
            return new JsonObject();
        }
        if (r.is("GET", "/users/(\\d+|self)/block")) {
            Store.User u = need(r);
            JsonArray sites = new JsonArray();
            for (long id : store.blocks.getOrDefault(u.id, new java.util.HashSet<>())) sites.add(views.site(store.user(id), u));
            JsonObject o = new JsonObject();
            o.add("sites", sites);
            o.add("users", sites);
            o.addProperty("more", false);
            return o;
        }
        return null;
    }

    // ---- (5) search, tags, circles ----------------------------------------------------------

    private static boolean hit(String text, String q) {
        return text != null && text.toLowerCase().contains(q);
    }

    private Object searchAndCircles(ApiRequest r) {
        Store.User me = viewer(r);
        String q = r.param("query", r.param("keyword", "")).trim().toLowerCase();
        if (r.is("GET", "/search/posts")) {
            List<Store.Post> all = store.postsWhere(p -> !q.isEmpty() && !p.video && visible(p, me) && (hit(p.title, q) || hit(p.content, q)
                    || p.tagIds.stream().anyMatch(id -> store.tags.containsKey(id) && hit(store.tags.get(id).name, q))));
            JsonObject data = new JsonObject();
            data.add("post_list", views.posts(page(r, all, p -> p.createdAt, 20, data), me));
            data.addProperty("posts", all.size());
            data.addProperty("search_id", "s" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("more", data.get("more"));
            return o;
        }
        if (r.is("GET", "/(2/)?search/sites")) {
            List<Store.User> all = new ArrayList<>();
            for (Store.User u : store.users.values()) if (!q.isEmpty() && (hit(u.name, q) || hit(u.description, q))) all.add(u);
            java.util.Collections.reverse(all);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.User u : page(r, all, u -> u.createdAt, 20, data)) list.add(views.site(u, me));
            data.add("site_list", list);
            data.addProperty("sites", all.size());
            data.addProperty("search_id", "s" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            o.add("more", data.get("more"));
            return o;
        }
        if (r.is("GET", "/search/tags")) {
            List<Store.Tag> all = new ArrayList<>();
            for (Store.Tag t : store.tags.values()) if (!q.isEmpty() && hit(t.name, q)) all.add(t);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : page(r, all, t -> t.createdAt, 20, data)) list.add(views.tag(t, me));
            data.add("tag_list", list);
            data.addProperty("tags", all.size());
            data.addProperty("search_id", "s" + store.newId());
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        }
        if (r.is("GET", "/misc/tag/my-tag") || r.is("GET", "/misc/site/(\\d+)/topics")) {
            long uid = r.path.startsWith("/misc/site") ? store.user(r.groupLong(1)).id : need(r).id;
            List<Store.Tag> all = new ArrayList<>();
            for (Store.Tag t : store.tags.values()) if (t.members.containsKey(uid)) all.add(t);
            all.sort((a, b) -> Long.compare(b.members.get(uid), a.members.get(uid)));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : page(r, all, t -> t.members.get(uid), 20, o)) list.add(views.tag(t, me));
            o.add("topics", list);
            o.addProperty("total", all.size());
            o.add("has_more", o.get("more"));
            return o;
        }
        if (r.is("PUT", "/users/self/tagmarks/(\\d+)") || r.is("DELETE", "/users/self/tagmarks/(\\d+)")) {
            Store.User u = need(r);
            Store.Tag t = store.tag(r.groupLong(1));
            if (r.method.equals("PUT")) t.members.putIfAbsent(u.id, Store.now());
            else t.members.remove(u.id);
            return new JsonObject();
        }
        if (r.is("GET", "/3/tagmarks")) {
            JsonArray list = new JsonArray();
            for (Store.Tag t : store.tags.values()) {
                JsonObject m = views.tag(t, me);
                m.addProperty("checked", t.members.containsKey(Views.viewerId(me)));
                list.add(m);
            }
            JsonObject o = new JsonObject();
            o.add("tagmarks", list);
            o.addProperty("count", list.size());
            return o;
        }
        if (r.is("POST", "/2/users/self/tagmarks")) {
            Store.User u = need(r);
            for (String name : r.params.keySet()) {
                java.util.regex.Matcher m = java.util.regex.Pattern.compile("tags\\[(\\d+)]").matcher(name);
                if (m.matches() && "1".equals(r.param(name))) store.tag(Long.parseLong(m.group(1))).members.putIfAbsent(u.id, Store.now());
            }
            return new JsonObject();
        }
        if (r.is("GET", "/tagmarks/status")) {
            long v = need(r).id;
            JsonObject o = new JsonObject();
            o.addProperty("selected", store.tags.values().stream().anyMatch(t -> t.members.containsKey(v)));
            return o;
        }
        if (r.is("GET", "/misc/tag/(\\d+)/tag-info") || r.is("GET", "/misc/tag/info")) {
            Store.Tag t = store.tag(r.path.endsWith("/info") ? longOf(r.param("tag_id")) : r.groupLong(1));
            JsonObject o = views.tag(t, me);
            Map<Long, Integer> authors = new LinkedHashMap<>();
            for (Store.Post p : store.postsWhere(p -> p.tagIds.contains(t.id))) authors.merge(p.authorId, 1, Integer::sum);
            JsonArray hot = new JsonArray();
            authors.entrySet().stream().sorted((a, b) -> b.getValue() - a.getValue()).limit(10)
                    .forEach(e -> hot.add(views.site(store.user(e.getKey()), me)));
            o.add("hot_authors", hot);
            discovery.addOwners(o, t, me);
            return o;
        }
        if (r.is("GET", "/tag-list") || r.is("GET", "/3/tag-list") || r.is("GET", "/topic/list") || r.is("GET", "/topic/recommend")) {
            List<Store.Tag> all = new ArrayList<>(store.tags.values());
            all.sort((a, b) -> b.members.size() != a.members.size() ? b.members.size() - a.members.size() : Long.compare(b.createdAt, a.createdAt));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Tag t : page(r, all, t -> t.createdAt, 20, o)) list.add(views.tag(t, me));
            o.add("list", list);
            o.add("topics", list);
            return o;
        }
        if (r.is("GET", "/misc/tag/(\\d+)/works/v3") || r.is("GET", "/feed/(tag|event)/(\\d+)/works") || r.is("GET", "/2/tags/(\\d+)/excellent") || r.is("GET", "/feed/app/category")) { // a home channel: its tag_id's posts
            Store.Tag t = store.tag(r.path.equals("/feed/app/category") ? longOf(r.param("tag_id")) : r.groupLong(r.path.startsWith("/feed") ? 2 : 1));
            List<Store.Post> all = store.postsWhere(p -> p.tagIds.contains(t.id) && visible(p, me));
            JsonObject o = views.tag(t, me);
            List<Store.Post> slice = page(r, all, p -> p.createdAt, 20, o);
            o.add("post_list", views.posts(slice, me));
            o.add("feedList", views.feedCards(slice, me));
            o.addProperty("posts", all.size());
            return o;
        }
        if (r.is("GET", "/misc/post/(\\d+)/topics")) {
            Store.Post p = store.post(r.groupLong(1));
            JsonArray list = new JsonArray();
            for (long id : p.tagIds) if (store.tags.containsKey(id)) list.add(views.tag(store.tags.get(id), me));
            JsonObject o = new JsonObject();
            o.add("topics", list);
            o.addProperty("has_more", false);
            return o;
        }
        if (r.is("GET", "/feed/topic/suggest")) {
            String in = r.param("input", q).trim().toLowerCase();
            List<Store.Tag> all = new ArrayList<>();
            for (Store.Tag t : store.tags.values()) if (in.isEmpty() || hit(t.name, in)) all.add(t);
            all.sort((a, b) -> b.members.size() != a.members.size() ? b.members.size() - a.members.size() : Long.compare(b.createdAt, a.createdAt));
            JsonObject o = new JsonObject();
            JsonArray items = new JsonArray();
            for (Store.Tag t : page(r, all, t -> t.createdAt, 20, o)) {
                JsonObject m = views.tag(t, me); // and as RecommendTopicItemModel reads it
                m.addProperty("id", t.id);
                m.addProperty("name", t.name);
                m.add("icon", m.get("cover_url"));
                m.add("works_count", m.get("posts"));
                items.add(m);
            }
            o.add("items", items);
            return o;
        }
        return null;
    }

    // ---- (7) private chat ---------------------------------------------------------------------

    /** The conversation id of two users, the same from either side. */
    private static String cnvId(long a, long b) {
        return Math.min(a, b) + "-" + Math.max(a, b);
    }

    /** The other user of a conversation, by cnv_id or else user_id. */
    private Store.User peer(ApiRequest r, Store.User me) {
        String cnv = r.param("cnv_id", r.param("conversation_id", ""));
        if (!cnv.isEmpty()) {
            String[] ids = cnv.split("-");
            long other = ids.length == 2 ? (longOf(ids[0]) == me.id ? longOf(ids[1]) : longOf(ids[0])) : -1;
            if (!cnv.equals(cnvId(me.id, other))) throw new Store.ApiError(Store.ERR_NOT_FOUND, "会话不存在");
            return store.user(other);
        }
        return store.user(longOf(r.param("user_id")));
    }

    private JsonObject chatMessage(Store.Chat c, Store.Chat before, Store.User me) {
        JsonObject m = new JsonObject();
        m.addProperty("msg_id", String.valueOf(c.id));
        m.add("author", views.site(store.user(c.fromId), me));
        m.addProperty("content", c.content);
        m.addProperty("posted_at", Views.time(c.at));
        m.addProperty("time_visible", before == null || c.at - before.at >= 15 * 60 * 1000L);
        m.addProperty("is_notification", false);
        return m;
    }

    private Object chat(ApiRequest r) {
        if (r.is("GET", "/misc/auth/(\\d+)/messages")) {
            Store.User me = need(r);
            JsonObject o = new JsonObject();
            o.addProperty("is_auth", store.follows(me.id, store.user(r.groupLong(1)).id));
            return o;
        }
        if (r.is("POST", "/interactive/message")) {
            Store.User me = need(r);
            Store.User to = store.user(longOf(r.param("user_id")));
            String content = r.param("content", "").trim();
            if (content.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "消息不能为空");
            if (to.id == me.id) throw new Store.ApiError(Store.ERR_PARAM, "不能给自己发私信");
            if (store.blocked(to.id, me.id)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "由于对方的设置，你无法发送私信");
            Store.Chat c = new Store.Chat();
            c.id = store.newId();
            c.fromId = me.id;
            c.toId = to.id;
            c.content = content;
            c.at = Store.now();
            store.chats.add(c);
            JsonObject o = new JsonObject();
            o.addProperty("cnv_id", cnvId(me.id, to.id));
            o.addProperty("msg_id", String.valueOf(c.id));
            return o;
        }
        if (r.is("GET", "/interactive/messages")) {
            Store.User me = need(r);
            long other = peer(r, me).id;
            List<Store.Chat> all = new ArrayList<>();
            for (Store.Chat c : store.chats) {
                if ((c.fromId == me.id && c.toId == other) || (c.fromId == other && c.toId == me.id)) all.add(c);
            }
            long next = longOf(r.param("next", ""));
            int count = Math.max(1, Math.min(100, r.intParam("count", 20)));
            List<Store.Chat> slice = new ArrayList<>();
            if ("new".equals(r.param("type"))) {
                for (Store.Chat c : all) if (c.id > next && slice.size() < count) slice.add(c);
            } else {
                for (int i = all.size() - 1; i >= 0 && slice.size() < count; i--) {
                    if (next <= 0 || all.get(i).id < next) slice.add(0, all.get(i));
                }
            }
            JsonArray list = new JsonArray();
            for (Store.Chat c : slice) {
                int at = all.indexOf(c);
                list.add(chatMessage(c, at > 0 ? all.get(at - 1) : null, me));
                if (c.toId == me.id) c.read = true;
            }
            JsonObject o = new JsonObject();
            o.add("message_list", list);
            boolean old = !"new".equals(r.param("type"));
            o.addProperty("next", slice.isEmpty() ? "" : String.valueOf(slice.get(old ? 0 : slice.size() - 1).id));
            o.addProperty("is_authority", false);
            o.addProperty("input_tips", "");
            return o;
        }
        if (r.is("GET", "/interactive/conversations")) {
            Store.User me = need(r);
            Map<Long, Store.Chat> latest = new LinkedHashMap<>();
            Map<Long, Integer> unread = new LinkedHashMap<>();
            for (Store.Chat c : store.chats) {
                if (c.fromId != me.id && c.toId != me.id) continue;
                long other = c.fromId == me.id ? c.toId : c.fromId;
                latest.remove(other);
                latest.put(other, c);
                if (c.toId == me.id && !c.read) unread.merge(other, 1, Integer::sum);
            }
            List<Long> peers = new ArrayList<>(latest.keySet());
            java.util.Collections.reverse(peers);
            int from = Math.max(0, (int) longOf(r.param("next", "0")));
            int count = Math.max(1, r.intParam("count", 20));
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(peers.size(), from + count); i++) {
                long other = peers.get(i);
                Store.Chat c = latest.get(other);
                JsonObject item = new JsonObject();
                item.addProperty("cnv_id", cnvId(me.id, other));
                item.addProperty("updated", Views.time(c.at));
                item.addProperty("excerpt", c.content);
                item.addProperty("unread_num", unread.getOrDefault(other, 0));
                item.addProperty("read", !unread.containsKey(other));
                item.addProperty("is_authority", false);
                item.add("user", views.site(store.user(other), me));
                list.add(item);
            }
            JsonObject o = new JsonObject();
            o.add("conversation_list", list);
            o.addProperty("more", from + count < peers.size());
            o.addProperty("next", String.valueOf(from + count));
            return o;
        }
        return null;
    }

    // ---- (8) the me tab, medals, rewards, check-in, notary: Mine, Medals, Rewards and Ledger ----------

    /** The operators add a medal whose levels are reached at these counts of published pictures; returns its id. */
    public synchronized long addMedal(String name, int... thresholds) {
        Store.Medal m = new Store.Medal();
        m.id = store.newId();
        m.name = name;
        for (int t : thresholds) {
            m.thresholds.add(t);
            m.levelIds.add(store.newId());
        }
        store.medals.put(m.id, m);
        return m.id;
    }

    /** The operators add a camera medal, lit by that many published pictures taken with the camera; returns its id. */
    public synchronized long addCameraMedal(String camera, int threshold) {
        Store.CameraMedal c = new Store.CameraMedal();
        c.id = store.newId();
        c.camera = camera;
        c.threshold = threshold;
        store.cameraMedals.put(c.id, c);
        return c.id;
    }

    /** The payment service reports a reward's or a course's order (its prepayid) paid: the test's own call, never the app's. */
    public synchronized void paid(String orderId) {
        if (!paidCourses.paid(orderId)) rewards.paid(orderId);
    }

    /** The orders a user opened to buy courses, oldest first. */
    public synchronized List<String> courseOrders(long userId) {
        List<String> out = new ArrayList<>();
        for (Store.Order o : store.orders) if (o.userId == userId) out.add(o.prepayId);
        return out;
    }

    /** The orders a user opened to reward posts, oldest first (what the payment service was asked to collect). */
    public synchronized List<String> orders(long payerId) {
        List<String> out = new ArrayList<>();
        for (Store.Reward w : store.rewards) if (w.fromId == payerId && w.kind.equals("reward")) out.add(w.orderId);
        return out;
    }

    /** The operators give a user a red packet of that amount (hundredths of a yuan), for them to open. */
    public synchronized void redPacket(long userId, int fee, String description) {
        Store.Reward w = new Store.Reward();
        w.id = store.newId();
        w.toId = store.user(userId).id;
        w.fee = fee;
        w.kind = "red_packet";
        w.description = description;
        w.at = Store.now();
        store.rewards.add(w);
    }

    /** The server's clock moves that many days on (0 puts it back): what it takes to see a second day's check-in. */
    public synchronized void passDays(int days) {
        Store.clockOffsetMs = days == 0 ? 0 : Store.clockOffsetMs + days * 24 * 3600 * 1000L;
    }

    /** A user page's events tab: the events the user took part in (published a work under), latest first. */
    private List<Store.Tag> eventsJoined(long uid) {
        List<Store.Tag> joined = new ArrayList<>();
        for (Store.Tag t : store.tags.values()) {
            if (discovery.event(t.id) != null && store.postsWhere(p -> p.authorId == uid && p.tagIds.contains(t.id)).size() > 0) joined.add(t);
        }
        java.util.Collections.reverse(joined);
        return joined;
    }

    private Object userEvents(ApiRequest r) {
        if (!r.is("GET", "/misc/site/(\\d+)/events")) return null;
        Store.User me = viewer(r);
        long uid = store.user(r.groupLong(1)).id;
        List<Store.Tag> joined = eventsJoined(uid);
        JsonObject o = new JsonObject();
        JsonArray list = new JsonArray();
        for (Store.Tag t : page(r, joined, t -> t.createdAt, 10, o)) {
            long end = discovery.event(t.id).endAt;
            List<Store.Post> works = store.postsWhere(p -> p.authorId == uid && p.tagIds.contains(t.id));
            JsonObject e = new JsonObject();
            e.addProperty("tag_id", t.id);
            e.addProperty("tag_name", t.name);
            e.addProperty("type", "event");
            e.addProperty("event_type", "normal");
            e.addProperty("title", discovery.event(t.id).title);
            e.addProperty("posts", String.valueOf(works.size()));
            e.addProperty("end_at", Views.time(end));
            e.addProperty("status", end > Store.now() ? "open" : "closed");
            e.add("post_list", views.posts(works, me));
            e.addProperty("remainingDays", Math.max(0, (end - Store.now() + 24 * 3600 * 1000L - 1) / (24 * 3600 * 1000L)));
            list.add(e);
        }
        o.add("event_list", list);
        return o;
    }

    /** The live streams: running, announced, playbacks, ended, each latest first; the summary is the first not ended. */
    private JsonObject lives(Store.User me) {
        List<Store.Live> all = new ArrayList<>(store.lives);
        all.sort((a, b) -> Long.compare(b.at, a.at));
        JsonArray list = new JsonArray();
        JsonObject summary = null;
        for (String status : new String[]{"open", "prepare", "playback", "close"}) {
            for (Store.Live l : all) {
                if (!l.status.equals(status)) continue;
                JsonObject item = new JsonObject();
                item.add("teacher_user", views.site(store.user(l.teacherId), me));
                item.addProperty("status", l.status);
                item.addProperty("audience_count", 0);
                item.addProperty("live_url", base() + "/live/" + l.id);
                for (Store.Post p : store.posts.values()) if (p.video && p.vid.equals(l.vid)) item.add("video", views.video(p, me));
                if (summary == null && !status.equals("close")) summary = item;
                list.add(item);
            }
        }
        JsonObject o = new JsonObject();
        o.add("list", list);
        if (summary != null) o.add("abstract", summary);
        return o;
    }

    // ---- (6) messages -----------------------------------------------------------------------

    private Object messages(ApiRequest r) {
        if (r.is("GET", "/misc/users/self/news-total")) {
            Store.User u = need(r);
            JsonObject o = new JsonObject();
            int followers = store.unread(u.id, "follow");
            int likes = store.unread(u.id, "like", "comment_like");
            int collects = store.unread(u.id, "collect");
            int comments = store.unread(u.id, "comment", "reply", "mention");
            o.addProperty("newFollowers", followers);
            o.addProperty("newFavorites", likes);
            o.addProperty("news_collections", collects);
            o.addProperty("commentsTotal", comments);
            o.addProperty("newNotifications", 0);
            o.addProperty("newsTotal", likes + collects);
            o.addProperty("total_v2", followers + likes + collects + comments);
            o.addProperty("unread_messages", followers + likes + collects + comments);
            int rewardMoney = 0; // hundredths of a yuan received and not yet seen
            for (Store.Reward w : rewards.received(u.id)) if (!w.seen) rewardMoney += w.fee;
            o.addProperty("new_reward_money", rewardMoney);
            return o;
        }
        if (r.is("GET", "/interactive/news/favorited-or-collected")) {
            Store.User u = need(r);
            List<Store.Event> all = store.eventsFor(u.id, "like", "collect", "comment_like");
            int from = Math.max(0, (int) longOf(r.param("next", "0")));
            int count = Math.max(1, r.intParam("count", 20));
            JsonArray list = new JsonArray();
            for (int i = from; i < Math.min(all.size(), from + count); i++) {
                Store.Event e = all.get(i);
                e.read = true;
                Store.Post p = store.posts.get(e.postId);
                if (p == null) continue;
                JsonObject card = views.feedCard(p, u);
                card.add("user", views.site(store.user(e.actorId), u));
                card.addProperty("created", Views.time(e.at));
                card.addProperty("action_type", e.kind.equals("collect") ? "collect" : "favorite");
                list.add(card);
            }
            JsonObject o = new JsonObject();
            o.add("list", list);
            o.addProperty("more", from + count < all.size());
            o.addProperty("next", String.valueOf(from + count));
            return o;
        }
        if (r.is("GET", "/5/users/self/comments") || r.is("GET", "/users/self/comment-notification-list")) {
            Store.User u = need(r);
            // the comment page's filter: receive (on one's works or comments), mention, send (one's own), all of these
            String type = r.param("type", "");
            List<Store.Event> all = store.eventsFor(u.id, type.equals("mention") ? new String[]{"mention"} : type.equals("send") ? new String[0]
                    : type.equals("receive") ? new String[]{"comment", "reply"} : new String[]{"comment", "reply", "mention"});
            if (type.equals("send") || type.equals("all")) {
                for (Store.Comment c : store.comments.values()) {
                    if (c.authorId != u.id) continue;
                    Store.Event sent = new Store.Event();
                    sent.kind = "send";
                    sent.id = c.id;
                    sent.commentId = c.id;
                    sent.postId = c.postId;
                    sent.at = c.createdAt;
                    all.add(sent);
                }
                all.sort((a, b) -> Long.compare(b.at, a.at));
            }
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Event e : page(r, all, e -> e.at, 10, o)) {
                e.read = true;
                Store.Comment c = store.comments.get(e.commentId);
                Store.Post p = store.posts.get(e.postId);
                if (c == null || p == null) continue;
                JsonObject m = new JsonObject();
                m.addProperty("note_id", String.valueOf(c.id));
                m.addProperty("parent_note_id", String.valueOf(c.parentId));
                // one's own comment names whom it answered (the comment replied to), else oneself
                Store.Comment answered = c.replyToId > 0 ? store.comments.get(c.replyToId) : c.parentId > 0 ? store.comments.get(c.parentId) : null;
                long who = !e.kind.equals("send") ? c.authorId : answered != null ? answered.authorId : u.id;
                m.add("user", views.site(store.user(who), u));
                m.addProperty("content", c.content);
                m.addProperty("message_type", e.kind.equals("send") ? "send" : e.kind.equals("mention") ? "mention" : "receive");
                m.addProperty("created_at", Views.time(c.createdAt));
                m.addProperty("title", p.title);
                m.add("work", views.feedCard(p, u));
                list.add(m);
            }
            o.add("comment_list", list);
            o.add("commentList", list);
            o.addProperty("before_id", all.isEmpty() ? "" : String.valueOf(all.get(all.size() - 1).id));
            return o;
        }
        if (r.is("GET", "/misc/users/self/notification-list")) {
            Store.User u = need(r);
            List<Store.Event> all = store.eventsFor(u.id, "follow");
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Event e : page(r, all, e -> e.at, 10, o)) {
                Store.User actor = store.user(e.actorId);
                JsonObject n = new JsonObject();
                n.addProperty("id", String.valueOf(e.id));
                n.addProperty("type", "follow");
                n.addProperty("content", actor.name + " 关注了你");
                n.addProperty("date", Views.time(e.at));
                n.addProperty("read", e.read);
                list.add(n);
            }
            o.add("notificationList", list);
            o.addProperty("before_timestamp", String.valueOf(o.get("before_timestamp").getAsLong()));
            return o;
        }
        return null;
    }
}
