// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): the notary (ledger) that
// records a work's picture - its fingerprint (SHA-256 of the bytes), its owner and the time. A picture is recorded
// when its owner puts it on the ledger (the check-in right, "完成签到即可获得作品存证权限", must hold) or when it was
// published while its owner had the notary service turned on. A certificate is read from that record.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

final class Ledger {
    static final int NONE = 0, RECORDED = 3; // the picture's ledger_status as the app reads it

    private final Store store;
    private final Views views;

    Ledger(Store store, Views views) {
        this.store = store;
        this.views = views;
    }

    private static Store.User need(Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return me;
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(bytes)) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Store.Post postOfImage(long imageId) {
        for (Store.Post p : store.posts.values()) for (Store.PostImage pi : p.images) if (pi.imgId == imageId) return p;
        return null;
    }

    /** The record of a published picture, made now if its owner published it with the notary service on. */
    private Store.LedgerRecord record(long imageId) {
        Store.LedgerRecord rec = store.ledger.get(imageId);
        Store.Post p = postOfImage(imageId);
        if (p == null) return null;
        Long openedAt = store.ledgerOpenedAt.get(p.authorId);
        if (rec == null && openedAt != null && p.createdAt >= openedAt) rec = put(p, imageId, p.createdAt);
        return rec;
    }

    private Store.LedgerRecord put(Store.Post p, long imageId, long at) {
        Store.LedgerRecord rec = new Store.LedgerRecord();
        rec.imageId = imageId;
        rec.postId = p.id;
        rec.ownerId = p.authorId;
        rec.at = at;
        rec.fingerprint = sha256(store.images.get(imageId).bytes);
        store.ledger.put(imageId, rec);
        return rec;
    }

    private Store.LedgerRecord recordOf(ApiRequest r) {
        Store.LedgerRecord rec = record(AppServer.longOf(r.param("img_id")));
        if (rec == null || rec.ownerId != AppServer.longOf(r.param("user_id"))) throw new Store.ApiError(Store.ERR_NOT_FOUND, "该作品没有存证记录");
        return rec;
    }

    Object route(ApiRequest r, Store.User me) {
        if (r.is("GET", "/misc/ledger/status")) {
            Store.User u = need(me);
            JsonObject o = new JsonObject();
            o.addProperty("is_closed", !store.ledgerOpenedAt.containsKey(u.id));
            o.addProperty("opened_before", store.ledgerOpenedAt.containsKey(u.id));
            o.addProperty("pop_ups_closed", true);
            return o;
        }
        if (r.is("PATCH", "/ledger/open")) {
            Store.User u = need(me);
            if ("1".equals(r.param("open"))) store.ledgerOpenedAt.putIfAbsent(u.id, Store.now());
            else store.ledgerOpenedAt.remove(u.id);
            return new JsonObject();
        }
        if (r.is("GET", "/ledger/info/completed")) {
            JsonObject o = new JsonObject();
            o.addProperty("completed", store.identities.containsKey(need(me).id));
            return o;
        }
        if (r.is("PATCH", "/users/self/identity")) { // the real name a certificate is made out to
            Store.User u = need(me);
            String name = r.param("user_realname", "").trim();
            if (name.isEmpty() || r.param("credential_number", "").isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "请填写姓名和证件号");
            store.checkSms(u.mobile, r.param("sms_captcha"), true);
            store.identities.put(u.id, new String[]{name, r.param("credential_type", ""), r.param("credential_number")});
            return new JsonObject();
        }
        if (r.is("GET", "/info/complete/popups") || r.is("GET", "/ledger/verification/popus")) {
            JsonObject o = new JsonObject();
            o.addProperty("show_userinfo_popups", me != null && store.ledgerOpenedAt.containsKey(me.id) && !store.identities.containsKey(me.id));
            return o;
        }
        if (r.is("PATCH", "/ledger/close-pop-ups")) return new JsonObject();
        if (r.is("GET", "/misc/ledger/image/status")) {
            long imageId = AppServer.longOf(r.param("img_id"));
            Store.Post p = postOfImage(imageId);
            if (p == null) throw new Store.ApiError(Store.ERR_NOT_FOUND, "图片不存在");
            Store.LedgerRecord rec = record(imageId);
            JsonObject o = new JsonObject();
            o.addProperty("img_id", imageId);
            o.addProperty("img_id_str", String.valueOf(imageId));
            o.addProperty("user_id", p.authorId);
            o.addProperty("ledger_status", rec == null ? NONE : RECORDED);
            o.addProperty("ledger_refused_code", 0);
            o.addProperty("ledger_refused_reason", "");
            o.addProperty("title", p.title);
            o.addProperty("description", "");
            return o;
        }
        if (r.is("GET", "/misc/ledger/add")) {
            Store.User u = need(me);
            long imageId = AppServer.longOf(r.param("item_id"));
            Store.Post p = postOfImage(imageId);
            if (p == null || p.authorId != u.id) throw new Store.ApiError(Store.ERR_FORBIDDEN, "只能为自己的作品存证");
            if (!Medals.ledgerRight(store, u.id)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "完成签到即可获得作品存证权限");
            if (record(imageId) == null) put(p, imageId, Store.now());
            return new JsonObject();
        }
        if (r.is("GET", "/feed/ledger/works")) { // the user's pictures: status 1 on the ledger, 2 not yet
            Store.User u = need(me);
            boolean done = r.intParam("status", 1) == 1;
            List<long[]> all = new ArrayList<>(); // image id, post id, time
            for (Store.Post p : store.postsWhere(p -> p.authorId == u.id && !p.video)) {
                for (Store.PostImage pi : p.images) {
                    Store.LedgerRecord rec = record(pi.imgId);
                    if ((rec != null) == done) all.add(new long[]{pi.imgId, p.id, rec != null ? rec.at : p.createdAt});
                }
            }
            JsonObject o = new JsonObject();
            JsonArray images = new JsonArray();
            for (long[] i : AppServer.page(r, all, i -> i[2], 20, o)) {
                Store.Image img = store.images.get(i[0]);
                JsonObject m = new JsonObject();
                m.addProperty("img_id", String.valueOf(i[0]));
                m.addProperty("user_id", String.valueOf(u.id));
                m.addProperty("width", img.width);
                m.addProperty("height", img.height);
                m.addProperty("ledger_status", done ? RECORDED : NONE);
                m.addProperty("ledger_up_time", done ? i[2] / 1000 : 0);
                m.addProperty("post_id", String.valueOf(i[1]));
                m.addProperty("description", store.posts.get(i[1]).title);
                images.add(m);
            }
            o.add("images", images);
            o.addProperty("counts", all.size());
            o.addProperty("next", String.valueOf(r.intParam("page", 1) + 1));
            return o;
        }
        if (r.is("GET", "/ledger/certificate/info")) {
            Store.LedgerRecord rec = recordOf(r);
            Store.Image img = store.images.get(rec.imageId);
            String[] id = store.identities.get(rec.ownerId);
            JsonObject o = new JsonObject();
            o.addProperty("register_id", "EVX" + rec.imageId);
            o.addProperty("name", id != null ? id[0] : store.user(rec.ownerId).name);
            o.addProperty("tsrSn", Long.toString(rec.at / 1000, 36).toUpperCase() + rec.imageId);
            o.addProperty("txHash", sha256((rec.fingerprint + rec.ownerId + rec.at).getBytes(java.nio.charset.StandardCharsets.UTF_8)));
            o.addProperty("hash", rec.fingerprint);
            o.addProperty("time", Views.time(rec.at));
            o.addProperty("filesize", String.valueOf(img.bytes.length));
            return o;
        }
        if (r.is("GET", "/ledger/certificate/download")) { // the formal certificate (JPEG) of the record
            need(me);
            Store.LedgerRecord rec = recordOf(r);
            String[] id = store.identities.get(rec.ownerId);
            String[] lines = {"CERTIFICATE", "No. EVX" + rec.imageId, "Owner: " + (id != null ? id[0] : store.user(rec.ownerId).name),
                    "SHA-256: " + rec.fingerprint.substring(0, Math.min(32, rec.fingerprint.length())), "Time: " + Views.time(rec.at)};
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(600, 400, java.awt.image.BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(java.awt.Color.WHITE);
            g.fillRect(0, 0, 600, 400);
            g.setColor(java.awt.Color.BLACK);
            for (int i = 0; i < lines.length; i++) g.drawString(lines[i], 40, 60 + i * 50);
            g.dispose();
            try {
                java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "jpg", jpeg);
                return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new okio.Buffer().write(jpeg.toByteArray()));
            } catch (java.io.IOException e) {
                throw new Store.ApiError(Store.ERR_PARAM, "无法生成证书");
            }
        }
        if (r.is("GET", "/(2/)?qrcode")) { // a QR code (PNG) of the url: the certificate's, share cards' and long pictures' link
            String url = r.param("url", "");
            if (url.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "缺少链接");
            try {
                com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter().encode(url, com.google.zxing.BarcodeFormat.QR_CODE, 240, 240);
                java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(m.getWidth(), m.getHeight(), java.awt.image.BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < m.getHeight(); y++) for (int x = 0; x < m.getWidth(); x++) img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
                javax.imageio.ImageIO.write(img, "png", png);
                return new okhttp3.mockwebserver.MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
            } catch (com.google.zxing.WriterException | java.io.IOException e) {
                throw new Store.ApiError(Store.ERR_PARAM, "无法生成二维码");
            }
        }
        if (r.is("GET", "/ledger/shared-status")) {
            JsonObject o = new JsonObject();
            o.addProperty("shared", store.ledger.values().stream().anyMatch(x -> x.ownerId == need(me).id && x.shared));
            return o;
        }
        if (r.is("POST", "/ledger/share-card/publish")) {
            Store.User u = need(me);
            if (r.files.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "没有收到证书图片");
            for (Store.LedgerRecord x : store.ledger.values()) if (x.ownerId == u.id) x.shared = true;
            return new JsonObject();
        }
        return null;
    }
}
