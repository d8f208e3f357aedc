// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): daily check-in with its points
// and its right (作品存证, "完成签到即可获得作品存证权限"), and medals. The operators define medals (addMedal); a level
// is reached when the user has published as many pictures as its threshold, and a reached medal can be worn. Camera
// medals light up with pictures taken with that camera (the Model of the picture's EXIF) and are then obtained.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class Medals {
    /** Points of one check-in: 10 for each day of the running streak, counted up to 7 days. */
    static final int POINTS_PER_STREAK_DAY = 10, STREAK_CAP = 7;

    private final Store store;
    private final Views views;

    Medals(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private static Store.User need(Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return me;
    }

    // ---- check-in ---------------------------------------------------------------------------------------------

    private static String day(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date(ms));
    }

    /** Days in a row checked in up to that day (0 when that day was not). */
    static int streak(Store store, long userId, long dayMs) {
        Set<String> days = store.checkIns.getOrDefault(userId, java.util.Collections.emptySet());
        int n = 0;
        while (days.contains(day(dayMs - n * 24 * 3600 * 1000L))) n++;
        return n;
    }

    /** What a check-in on that day earns. */
    static int pointsOn(Store store, long userId, long dayMs) {
        return POINTS_PER_STREAK_DAY * Math.min(STREAK_CAP, Math.max(1, streak(store, userId, dayMs)));
    }

    /** All the points a user's check-ins earned. */
    static int points(Store store, long userId) {
        int total = 0;
        for (String d : store.checkIns.getOrDefault(userId, java.util.Collections.emptySet())) {
            try {
                long ms = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).parse(d).getTime() + 12 * 3600 * 1000L;
                total += pointsOn(store, userId, ms);
            } catch (java.text.ParseException ignored) {
                // days are written by this server
            }
        }
        return total;
    }

    /** The check-in right holds while the user's streak runs (checked in today or yesterday). */
    static boolean ledgerRight(Store store, long userId) {
        long now = Store.now();
        return streak(store, userId, now) > 0 || streak(store, userId, now - 24 * 3600 * 1000L) > 0;
    }

    /** The points as the "me" tab's level line shows them. */
    JsonObject influence(long userId) {
        int points = points(store, userId);
        JsonObject o = new JsonObject();
        o.addProperty("level", 1 + points / 100);
        o.addProperty("points", points);
        o.addProperty("text", "积分");
        return o;
    }

    private JsonObject status(Store.User u) {
        long now = Store.now();
        boolean today = store.checkedInToday(u.id);
        int total = points(store, u.id);
        JsonObject status = new JsonObject();
        status.addProperty("new_points", total - store.pointsShown.getOrDefault(u.id, 0));
        status.addProperty("button_text", today ? "已签到" : "签到");
        store.pointsShown.put(u.id, total);
        JsonObject checkIn = new JsonObject();
        checkIn.addProperty("ad_type", "checkin");
        checkIn.addProperty("status", today ? 5 : 0);
        checkIn.addProperty("point", today ? pointsOn(store, u.id, now)
                : POINTS_PER_STREAK_DAY * Math.min(STREAK_CAP, 1 + streak(store, u.id, now - 24 * 3600 * 1000L)));
        checkIn.addProperty("can_make_up", false);
        JsonArray points = new JsonArray();
        points.add(checkIn);
        boolean right = ledgerRight(store, u.id);
        JsonObject ledger = new JsonObject();
        ledger.addProperty("type", "ledger");
        ledger.addProperty("text", "作品存证");
        ledger.addProperty("is_valid", right);
        ledger.addProperty("status_desc", right ? "已获得" : "未获得");
        ledger.addProperty("desc", "完成签到即可获得作品存证权限");
        ledger.addProperty("button_text", right ? "去存证" : "去签到");
        ledger.addProperty("bottom_button_text", right ? "去存证" : "去签到");
        ledger.addProperty("redirect_url", right ? "evvidex://?type=blockchain" : "evvidex://?type=check_in");
        ledger.addProperty("enable_click", true);
        JsonArray permissions = new JsonArray();
        permissions.add(ledger);
        int streak = Math.max(streak(store, u.id, now), streak(store, u.id, now - 24 * 3600 * 1000L));
        JsonObject o = new JsonObject();
        o.add("status", status);
        o.addProperty("permission_duration", streak);
        o.addProperty("permission_desc", "已连续签到" + streak + "天，共" + total + "积分");
        o.add("permissions", permissions);
        o.add("login_point_list", points);
        return o;
    }

    // ---- medals -----------------------------------------------------------------------------------------------

    /** The pictures a user published, oldest first: each one's time (a level is reached at the threshold-th). */
    private List<Long> pictureTimes(long userId) {
        List<Long> out = new ArrayList<>();
        List<Store.Post> posts = store.postsWhere(p -> p.authorId == userId && !p.video);
        for (int i = posts.size() - 1; i >= 0; i--) {
            for (int k = 0; k < posts.get(i).images.size(); k++) out.add(posts.get(i).createdAt);
        }
        return out;
    }

    private static int levelsReached(Store.Medal m, int progress) {
        int n = 0;
        for (int t : m.thresholds) if (progress >= t) n++;
        return n;
    }

    private JsonObject level(Store.Medal m, int i, List<Long> pictures) {
        int threshold = m.thresholds.get(i);
        boolean reached = pictures.size() >= threshold;
        JsonObject o = new JsonObject();
        o.addProperty("id", m.levelIds.get(i));
        o.addProperty("medal_name", m.thresholds.size() > 1 ? m.name + " Lv" + (i + 1) : m.name);
        o.addProperty("threshold", threshold);
        o.addProperty("icon_active_url", "");
        o.addProperty("icon_inactive_url", "");
        o.addProperty("locked_text", "发布" + threshold + "张照片可获得");
        o.addProperty("locked_text_obtain_ratio", "已发布" + Math.min(pictures.size(), threshold) + "/" + threshold + "张");
        o.addProperty("unlocked_text", "佩戴");
        o.addProperty("adorned_text", "取消佩戴");
        o.addProperty("share_text", "分享");
        o.addProperty("to_lock_url", "evvidex://?type=publish");
        o.addProperty("to_lock_text", "去发布");
        o.addProperty("obtained_date", reached ? day(pictures.get(threshold - 1)) + " 获得" : "");
        return o;
    }

    /** The worn medal level and how many medals the user holds, as a user's site carries them ("medal"). */
    JsonObject siteMedal(Store.User u) {
        List<Long> pictures = pictureTimes(u.id);
        int held = 0;
        for (Store.Medal m : store.medals.values()) if (levelsReached(m, pictures.size()) > 0) held++;
        JsonObject o = new JsonObject();
        long[] worn = store.wornMedal.get(u.id);
        Store.Medal m = worn == null ? null : store.medals.get(worn[0]);
        if (m != null && levelsReached(m, pictures.size()) >= worn[1]) o.add("adorned", level(m, (int) worn[1] - 1, pictures));
        else o.add("adorned", JsonNull.INSTANCE);
        o.addProperty("obtained_num", held);
        return o;
    }

    /** The medal and level (1-based) of a level id, or an error. */
    private long[] levelOf(String levelId) {
        long id = AppServer.longOf(levelId);
        for (Store.Medal m : store.medals.values()) {
            int i = m.levelIds.indexOf(id);
            if (i >= 0) return new long[]{m.id, i + 1};
        }
        throw new Store.ApiError(Store.ERR_NOT_FOUND, "勋章不存在");
    }

    // ---- camera medals ----------------------------------------------------------------------------------------

    /** The camera model written in a JPEG's EXIF (tag 0x0110), or "". */
    static String cameraModel(byte[] jpeg) {
        for (int i = 2; i + 10 < jpeg.length; ) {
            if ((jpeg[i] & 0xff) != 0xff) return "";
            int marker = jpeg[i + 1] & 0xff, len = ((jpeg[i + 2] & 0xff) << 8) | (jpeg[i + 3] & 0xff);
            if (marker == 0xe1 && new String(jpeg, i + 4, 4, StandardCharsets.ISO_8859_1).equals("Exif")) {
                int tiff = i + 10;
                ByteBuffer b = ByteBuffer.wrap(jpeg, 0, Math.min(jpeg.length, i + 2 + len));
                b.order(jpeg[tiff] == 'I' ? ByteOrder.LITTLE_ENDIAN : ByteOrder.BIG_ENDIAN);
                int ifd = tiff + b.getInt(tiff + 4), n = b.getShort(ifd) & 0xffff;
                for (int k = 0; k < n; k++) {
                    int e = ifd + 2 + 12 * k;
                    if ((b.getShort(e) & 0xffff) != 0x0110) continue;
                    int count = b.getInt(e + 4), at = count <= 4 ? e + 8 : tiff + b.getInt(e + 8);
                    return new String(jpeg, at, count, StandardCharsets.ISO_8859_1).replace("\0", "").trim();
                }
                return "";
            }
            if (marker == 0xda) return "";
            i += 2 + len;
        }
        return "";
    }

    /** Pictures the user published that were taken with that camera. */
    private int cameraProgress(long userId, String camera) {
        int n = 0;
        for (Store.Post p : store.postsWhere(p -> p.authorId == userId)) {
            for (Store.PostImage pi : p.images) {
                Store.Image img = store.images.get(pi.imgId);
                if (img != null && camera.equalsIgnoreCase(cameraModel(img.bytes))) n++;
            }
        }
        return n;
    }

    /** 0 locked, 1 lit (can be obtained), 2 obtained, 3 worn. */
    private int cameraStatus(long userId, Store.CameraMedal c) {
        if (store.wornCameraMedal.getOrDefault(userId, 0L) == c.id) return 3;
        if (store.cameraMedalsObtained.getOrDefault(userId, new HashSet<>()).contains(c.id)) return 2;
        return cameraProgress(userId, c.camera) >= c.threshold ? 1 : 0;
    }

    private Store.CameraMedal cameraMedal(long id) {
        Store.CameraMedal c = store.cameraMedals.get(id);
        if (c == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "勋章不存在");
        return c;
    }

    Object route(ApiRequest r, Store.User me) {
        if (r.is("GET", "/point/check-in")) {
            Store.User u = need(me);
            if (!store.checkIns.computeIfAbsent(u.id, k -> new java.util.TreeSet<>()).add(Store.today())) {
                throw new Store.ApiError(Store.ERR_FORBIDDEN, "今天已经签到过了");
            }
            JsonObject o = new JsonObject();
            o.addProperty("point", pointsOn(store, u.id, Store.now()));
            return o;
        }
        if (r.is("GET", "/misc/point/v2/status")) return status(need(me));
        if (r.is("GET", "/reward/medal/user-medals")) {
            Store.User u = store.user(AppServer.longOf(r.param("medal_user_id")));
            List<Long> pictures = pictureTimes(u.id);
            long[] worn = store.wornMedal.get(u.id);
            Set<Long> seen = store.medalLevelsSeen.getOrDefault(u.id, new HashSet<>());
            JsonArray list = new JsonArray();
            for (Store.Medal m : store.medals.values()) {
                int reached = levelsReached(m, pictures.size());
                boolean isWorn = worn != null && worn[0] == m.id && worn[1] <= reached;
                JsonArray levels = new JsonArray();
                boolean read = true;
                for (int i = 0; i < m.levelIds.size(); i++) {
                    levels.add(level(m, i, pictures));
                    if (i < reached && !seen.contains(m.levelIds.get(i))) read = false;
                }
                JsonObject g = new JsonObject();
                g.addProperty("medal_id", m.id);
                g.add("medals", levels);
                g.addProperty("progress", pictures.size());
                g.addProperty("medal_status", isWorn ? 3 : reached > 0 ? 1 : 0);
                g.addProperty("medal_status_desc", isWorn ? "佩戴中" : reached > 0 ? "已获得" : "未获得");
                g.addProperty("read_status", read ? 1 : 0);
                g.addProperty("medal_level", reached);
                g.addProperty("adorn", isWorn ? worn[1] : 0);
                g.addProperty("obtained_date", reached > 0 ? day(pictures.get(m.thresholds.get(reached - 1) - 1)) : "");
                list.add(g);
            }
            JsonObject o = new JsonObject();
            o.add("medal_list", list);
            o.add("site", views.site(u, me));
            o.addProperty("user_medal_description", "发布照片即可点亮勋章，点亮后可佩戴在名字旁");
            return o;
        }
        if (r.is("PATCH", "/reward/medal/(adorn|unadorn)")) {
            Store.User u = need(me);
            long[] level = levelOf(r.param("medal_id"));
            int index = r.intParam("medal_index", (int) level[1]);
            if (index != level[1]) throw new Store.ApiError(Store.ERR_PARAM, "勋章等级不符");
            if (r.group(1).equals("adorn")) {
                if (levelsReached(store.medals.get(level[0]), pictureTimes(u.id).size()) < index) {
                    throw new Store.ApiError(Store.ERR_FORBIDDEN, "尚未获得该勋章");
                }
                store.wornMedal.put(u.id, level);
            } else if (store.wornMedal.containsKey(u.id) && store.wornMedal.get(u.id)[0] == level[0]) {
                store.wornMedal.remove(u.id);
            }
            return new JsonObject();
        }
        if (r.is("PATCH", "/reward/medal/read")) {
            Store.User u = need(me);
            Store.Medal m = store.medals.get(AppServer.longOf(r.param("medal_id")));
            if (m == null) m = store.medals.get(levelOf(r.param("medal_id"))[0]);
            int reached = levelsReached(m, pictureTimes(u.id).size());
            store.medalLevelsSeen.computeIfAbsent(u.id, k -> new HashSet<>()).addAll(m.levelIds.subList(0, reached));
            return new JsonObject();
        }
        if (r.is("GET", "/reward/medal/popup")) { // the levels reached since the last popup
            Store.User u = need(me);
            List<Long> pictures = pictureTimes(u.id);
            Set<Long> popped = store.medalLevelsPopped.computeIfAbsent(u.id, k -> new HashSet<>());
            JsonArray list = new JsonArray();
            for (Store.Medal m : store.medals.values()) {
                for (int i = 0; i < levelsReached(m, pictures.size()); i++) {
                    if (popped.add(m.levelIds.get(i))) list.add(level(m, i, pictures));
                }
            }
            JsonObject o = new JsonObject();
            o.add("medals", list);
            o.addProperty("title", list.size() == 0 ? "" : "恭喜获得新勋章");
            o.addProperty("sub_title", list.size() == 0 ? "" : "可在勋章墙佩戴");
            return o;
        }
        if (r.is("GET", "/misc/camera/user/(\\d+)")) {
            Store.User u = store.user(r.groupLong(1));
            List<String> only = r.list("status");
            JsonArray list = new JsonArray();
            for (Store.CameraMedal c : store.cameraMedals.values()) {
                int status = cameraStatus(u.id, c);
                if (!only.isEmpty() && !only.contains(String.valueOf(status))) continue;
                JsonObject cam = new JsonObject();
                cam.addProperty("id", c.id);
                cam.addProperty("threshold", c.threshold);
                cam.addProperty("camera_name", c.camera);
                cam.addProperty("icon_active_url", "");
                cam.addProperty("icon_inactive_url", "");
                cam.addProperty("locked_text", "用" + c.camera + "拍摄并发布" + c.threshold + "张照片可点亮");
                cam.addProperty("unlocked_text", "已点亮，可领取勋章");
                cam.addProperty("obtained_text", "已获得");
                cam.addProperty("to_lock_url", "evvidex://?type=publish");
                cam.addProperty("to_lock_text", "去发布");
                JsonObject m = new JsonObject();
                m.addProperty("camera_id", c.id);
                m.add("camera", cam);
                m.addProperty("camera_status", status);
                m.addProperty("progress", cameraProgress(u.id, c.camera));
                m.addProperty("camera_status_desc", new String[]{"locked", "unlocked", "obtained", "adorned"}[status]);
                list.add(m);
            }
            JsonObject o = new JsonObject();
            o.add("camera_list", list);
            o.add("site", views.site(u, me));
            o.addProperty("more", false);
            return o;
        }
        if (r.is("PATCH", "/ac/camera/(\\d+)/(obtain|adorn|unadorn)")) {
            Store.User u = need(me);
            Store.CameraMedal c = cameraMedal(r.groupLong(1));
            int status = cameraStatus(u.id, c);
            if (r.group(2).equals("obtain")) {
                if (status == 0) throw new Store.ApiError(Store.ERR_FORBIDDEN, "尚未点亮该相机");
                store.cameraMedalsObtained.computeIfAbsent(u.id, k -> new HashSet<>()).add(c.id);
            } else if (r.group(2).equals("adorn")) {
                if (status < 2) throw new Store.ApiError(Store.ERR_FORBIDDEN, "尚未获得该勋章");
                store.wornCameraMedal.put(u.id, c.id);
            } else if (status == 3) {
                store.wornCameraMedal.remove(u.id);
            }
            return new JsonObject();
        }
        if (r.is("PATCH", "/ac/camera/read")) {
            store.cameraMedalsRead.add(need(me).id);
            return new JsonObject();
        }
        return null;
    }
}
