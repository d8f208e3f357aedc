// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): rewards, withdrawals and red
// packets as the server's records. Rewarding a post opens an order that only the payment service settles: it stays
// unpaid here (billing answers unpaid) until a test's own call reports it paid (paid()). A paid order is a reward
// the author received and the payer sent; red packets are given by the operators (redPacket()) and opened by their
// user; a withdrawal takes from the balance with the SMS code sent to the user's phone.
package com.ss.android.evvidex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Rewards {
    /** The amounts (hundredths of a yuan) the reward screen offers to pick. */
    private static final int[] FEES = {100, 200, 500, 1000, 2000, 5000};

    private final Store store;
    private final Views views;

    Rewards(Store store, Views views) {
        this.store = store;
        this.views = views;
        store.appSettings.addProperty("max_reward_price", 10000); // the most a reward may be; any whole yuan from 1 up
    }

    private static Store.User need(Store.User me) {
        if (me == null) throw new Store.ApiError(Store.ERR_LOGIN, "请先登录");
        return me;
    }

    /** What came to the user: paid rewards of their posts and opened red packets, newest first. */
    List<Store.Reward> received(long userId) {
        List<Store.Reward> out = new ArrayList<>();
        for (int i = store.rewards.size() - 1; i >= 0; i--) {
            Store.Reward w = store.rewards.get(i);
            if (w.toId == userId && (w.kind.equals("red_packet") ? w.opened : w.paid)) out.add(w);
        }
        return out;
    }

    int balance(long userId) {
        int n = 0;
        for (Store.Reward w : received(userId)) n += w.fee;
        for (Store.Withdrawal w : store.withdrawals) if (w.userId == userId) n -= w.amount;
        return n;
    }

    /** Rewards received that the user has not yet seen in their record. */
    int unseen(long userId) {
        int n = 0;
        for (Store.Reward w : received(userId)) if (!w.seen) n++;
        return n;
    }

    /** The payment service settles the order: the reward is sent and received. */
    void paid(String orderId) {
        for (Store.Reward w : store.rewards) {
            if (w.orderId.equals(orderId)) {
                w.paid = true;
                w.at = Store.now();
                return;
            }
        }
        throw new IllegalArgumentException("no order " + orderId);
    }

    Object route(ApiRequest r, Store.User me) {
        if (r.is("PUT", "/preferences/reward")) { // the author's switch: rewards of their works on or off
            Store.User u = need(me);
            if ("off".equals(r.param("switch"))) store.rewardsOff.add(u.id);
            else store.rewardsOff.remove(u.id);
            return new JsonObject();
        }
        if (r.is("GET", "/rewards/fee-list")) {
            JsonArray fees = new JsonArray();
            for (int f : FEES) fees.add(f);
            JsonObject data = new JsonObject();
            data.add("fee_list", fees);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        }
        if (r.is("POST", "/posts/(\\d+)/rewards")) { // an order for the payment service; nothing is paid yet
            Store.User u = need(me);
            Store.Post p = store.post(r.groupLong(1));
            int fee = r.intParam("fee", 0);
            if (fee < 100 || fee % 100 != 0 || fee > store.appSettings.get("max_reward_price").getAsInt()) {
                throw new Store.ApiError(Store.ERR_PARAM, "打赏金额无效");
            }
            if (p.authorId == u.id) throw new Store.ApiError(Store.ERR_PARAM, "不能打赏自己的作品");
            Store.Reward w = new Store.Reward();
            w.id = store.newId();
            w.postId = p.id;
            w.fromId = u.id;
            w.toId = p.authorId;
            w.fee = fee;
            w.at = Store.now();
            w.orderId = "wx" + w.id;
            store.rewards.add(w);
            JsonObject o = new JsonObject();
            o.addProperty("appid", "evvidex");
            o.addProperty("partnerid", "evvidex");
            o.addProperty("prepayid", w.orderId);
            o.addProperty("package", "Sign=WXPay");
            o.addProperty("noncestr", Long.toHexString(w.id * 7919));
            o.addProperty("timestamp", (int) (w.at / 1000));
            o.addProperty("sign", Integer.toHexString((w.orderId + fee).hashCode()));
            return o;
        }
        if (r.is("GET", "/posts/(\\d+)/rewards")) { // who rewarded the post (paid rewards), latest first
            Store.Post p = store.post(r.groupLong(1));
            JsonArray users = new JsonArray();
            java.util.Set<Long> seen = new java.util.HashSet<>();
            int count = 0, money = 0;
            for (int i = store.rewards.size() - 1; i >= 0; i--) {
                Store.Reward w = store.rewards.get(i);
                if (w.postId != p.id || !w.paid) continue;
                count++;
                money += w.fee;
                if (seen.add(w.fromId) && store.users.containsKey(w.fromId)) users.add(views.site(store.user(w.fromId), me));
            }
            JsonObject post = new JsonObject();
            post.addProperty("rewards", count);
            post.addProperty("reward_money", money);
            post.add("reward_list", users);
            JsonObject data = new JsonObject();
            data.add("post", post);
            JsonObject o = new JsonObject();
            o.add("data", data);
            return o;
        }
        if (r.is("GET", "/3/users/self/rewards")) {
            Store.User u = need(me);
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Reward w : AppServer.page(r, received(u.id), w -> w.at, 20, o)) {
                w.seen = true;
                JsonObject m = new JsonObject();
                m.addProperty("fee", w.fee);
                m.addProperty("type", w.kind);
                m.addProperty("rewarded_at", Views.time(w.at));
                Store.Post p = store.posts.get(w.postId);
                if (p != null) {
                    m.add("post", views.post(p, u));
                    m.addProperty("is_video", p.video);
                    m.addProperty("image", p.images.isEmpty() ? p.coverUrl : views.imageUrl(p.authorId, "s", p.images.get(0).imgId));
                }
                String from = store.users.containsKey(w.fromId) ? store.user(w.fromId).name : "";
                m.addProperty("description", w.kind.equals("red_packet") ? w.description : from + " 打赏了你的作品");
                list.add(m);
            }
            o.add("reward_list", list);
            return o;
        }
        if (r.is("GET", "/misc/site/(\\d+)/profile")) {
            Store.User u = store.user(r.groupLong(1));
            if (me == null || me.id != u.id) throw new Store.ApiError(Store.ERR_FORBIDDEN, "只能查看自己的收益");
            long dayStart = Store.now() - Store.now() % (24 * 3600 * 1000L);
            int total = 0, today = 0;
            for (Store.Reward w : received(u.id)) {
                total += w.fee;
                if (w.at >= dayStart) today += w.fee;
            }
            JsonObject rewards = new JsonObject();
            rewards.addProperty("balance", balance(u.id));
            rewards.addProperty("reward_money", total);
            rewards.addProperty("today_reward_money", today);
            rewards.addProperty("reward", true);
            JsonObject user = new JsonObject();
            String openid = store.withdrawalWeixin.get(u.id);
            if (openid != null) {
                JsonObject wx = new JsonObject();
                wx.addProperty("name", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)));
                wx.addProperty("icon", u.icon);
                user.add("withdrawal_weixin", wx);
            }
            JsonObject o = new JsonObject();
            o.add("user", user);
            o.add("rewards", rewards);
            return o;
        }
        if (r.is("GET", "/withdrawals/info-completed")) {
            Store.User u = need(me);
            JsonObject o = new JsonObject();
            o.addProperty("completed", store.identities.containsKey(u.id) && !u.mobile.isEmpty());
            o.addProperty("mobile_number", u.mobile.isEmpty() ? "" : SensitiveCodec.encrypt(u.mobile, String.valueOf(u.id)));
            o.addProperty("zone", "86");
            return o;
        }
        if (r.is("POST", "/users/self/weixin-connection")) { // the WeChat account withdrawals go to
            Store.User u = need(me);
            String openid = r.param("openid", "");
            if (openid.isEmpty()) throw new Store.ApiError(Store.ERR_PARAM, "微信授权无效");
            store.withdrawalWeixin.put(u.id, openid);
            return new JsonObject();
        }
        if (r.is("POST", "/withdrawals")) {
            Store.User u = need(me);
            int amount = r.intParam("amount", 0);
            store.checkSms(u.mobile, r.param("sms_captcha"), true);
            if (!store.withdrawalWeixin.containsKey(u.id)) throw new Store.ApiError(Store.ERR_FORBIDDEN, "请先绑定提现微信");
            if (amount <= 0 || amount > balance(u.id)) throw new Store.ApiError(Store.ERR_PARAM, "提现金额超过余额");
            Store.Withdrawal w = new Store.Withdrawal();
            w.id = store.newId();
            w.userId = u.id;
            w.amount = amount;
            w.at = Store.now();
            store.withdrawals.add(w);
            JsonObject o = new JsonObject();
            o.addProperty("balance", balance(u.id));
            return o;
        }
        if (r.is("GET", "/users/self/withdrawals")) {
            Store.User u = need(me);
            List<Store.Withdrawal> all = new ArrayList<>();
            for (int i = store.withdrawals.size() - 1; i >= 0; i--) if (store.withdrawals.get(i).userId == u.id) all.add(store.withdrawals.get(i));
            JsonObject o = new JsonObject();
            JsonArray list = new JsonArray();
            for (Store.Withdrawal w : AppServer.page(r, all, w -> w.at, 20, o)) {
                JsonObject m = new JsonObject();
                m.addProperty("type", "withdrawal");
                m.addProperty("status", "success");
                m.addProperty("amount", w.amount);
                m.addProperty("credited_amount", w.amount);
                m.addProperty("fee_amount", 0);
                m.addProperty("description", "提现到微信");
                m.addProperty("created_at", Views.time(w.at));
                JsonObject wx = new JsonObject();
                wx.addProperty("name", "微信用户");
                wx.addProperty("icon", u.icon);
                m.add("weixin", wx);
                list.add(m);
            }
            o.add("withdrawal_list", list);
            return o;
        }
        if (r.is("GET", "/misc/event/packets")) { // is a red packet waiting for the user
            JsonObject o = new JsonObject();
            o.addProperty("prompt", me != null && store.rewards.stream().anyMatch(w -> w.toId == me.id && w.kind.equals("red_packet") && !w.opened));
            return o;
        }
        if (r.is("POST", "/users/self/packets")) {
            Store.User u = need(me);
            for (Store.Reward w : store.rewards) {
                if (w.toId == u.id && w.kind.equals("red_packet") && !w.opened) {
                    w.opened = true;
                    w.at = Store.now();
                    JsonObject o = new JsonObject();
                    o.addProperty("amount", w.fee);
                    return o;
                }
            }
            throw new Store.ApiError(Store.ERR_NOT_FOUND, "红包已领完");
        }
        return null;
    }
}
