// Part of AppServer, the local stand-in for the app's API server (see AppServer.java): everything
// the server has been sent - accounts and sessions, SMS codes it issued, uploaded images, posts
// and videos, comments, likes, collections, follows, blocks, circles joined, reports - and the
// events (comments, likes, follows...) that the message pages are built from. Starts empty.
package com.ss.android.evvidex.server;

import java.io.ByteArrayInputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

final class Store {
    /** A refusal the app shows: body result FAIL with this code and message. */
    static final class ApiError extends RuntimeException {
        final int code;

        ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final int ERR_LOGIN = 1;            // the app sends the user to log in on errNo 1
    static final int ERR_PARAM = 400;
    static final int ERR_NOT_FOUND = 404;
    static final int ERR_FORBIDDEN = 403;
    static final int ERR_CAPTCHA = 1001;
    static final int ERR_PASSWORD = 1002;
    static final int ERR_MOBILE_TAKEN = 17;     // the app offers the conflict screen on errNo 17 of a (re)bind
    static final long SMS_TTL_MS = 10 * 60 * 1000L;

    static final class User {
        long id;
        String mobile = "", password = "", name = "", icon = "", cover = "", description = "";
        String location = "", gender = "", birthday = "";
        long createdAt, nameChangedAt;
        boolean isNew = true;
        final Map<String, String> sns = new HashMap<>();
    }

    static final class Image {
        long id, ownerId, createdAt;
        byte[] bytes;
        String contentType;
        int width, height;
    }

    static final class PostImage {
        long imgId;
        String vid = "", description = "";
    }

    static final class Post {
        long id, authorId, createdAt, updatedAt;
        String type = "multi-photo", title = "", content = "";
        String vid = "", coverUrl = "";
        String category = "", poiId = "";  // publish: the kind of work and the place the author picked
        int videoWidth, videoHeight, views;
        double duration;
        List<PostImage> images = new ArrayList<>();
        List<Long> tagIds = new ArrayList<>();
        final LinkedHashMap<Long, Long> likes = new LinkedHashMap<>();
        boolean video;
        long musicId;              // a beat video: made to this music (and template)
        String templateId = "";
        List<String> categories = new ArrayList<>(); // a video's categories, picked from the operators' ones
        int validPlays;            // feeds: the plays of a video that ran 3 s or more, as players report them
    }

    /** A piece of the music library that beat videos are made to. */
    static final class Music {
        long id;
        String name = "", author = "";
    }

    static final class Comment {
        long id, postId, authorId, parentId, replyToId, createdAt;
        String content = "";
        List<Long> replyToUsers = new ArrayList<>();
        List<Long> imageIds = new ArrayList<>();
        final Set<Long> likes = new HashSet<>();
    }

    static final class Tag {
        long id, creatorId, createdAt;
        String name = "";
        final LinkedHashMap<Long, Long> members = new LinkedHashMap<>();
    }

    /** Something that happened to a user: comment, reply, like, collect, follow, comment_like. */
    static final class Event {
        long id, actorId, targetId, postId, commentId, at;
        String kind;
        boolean read;
    }

    /** A private message from one user to another. */
    static final class Chat {
        long id, fromId, toId, at;
        String content = "";
        boolean read;
    }

    /** A live stream of a user (open, prepare, playback or close); a playback has the recording's video id. */
    static final class Live {
        long id, teacherId, at;
        String status = "", vid = "";
    }

    static final class Report {
        long reporterId, targetId, at;
        String kind, reason;
    }

    private static final class Sms {
        String code;
        long issuedAt;
    }

    private final SecureRandom random = new SecureRandom();
    private long nextId = 100001;

    final Map<Long, User> users = new LinkedHashMap<>();
    final Map<String, Long> usersByMobile = new HashMap<>();
    final Map<String, Long> sessions = new HashMap<>();           // token -> user
    final Map<String, String> sessionDevices = new HashMap<>();   // token -> device header
    private final Map<String, Sms> smsCodes = new HashMap<>();     // phone -> last code issued
    private final Map<String, Long> verifiedPhones = new HashMap<>(); // phone -> verified at
    final Map<Long, Image> images = new HashMap<>();
    final Map<Long, Post> posts = new TreeMap<>();
    final Map<Long, Comment> comments = new TreeMap<>();
    final Map<Long, Tag> tags = new LinkedHashMap<>();
    final Map<Long, LinkedHashMap<Long, Long>> following = new HashMap<>();   // user -> (target -> at)
    final Map<Long, LinkedHashMap<Long, Long>> collections = new HashMap<>(); // user -> (post -> at)
    final Map<Long, Set<Long>> blocks = new HashMap<>();
    final List<Event> events = new ArrayList<>();
    final List<Report> reports = new ArrayList<>();
    final List<Live> lives = new ArrayList<>();
    final List<Chat> chats = new ArrayList<>();
    final Map<Long, Music> musics = new LinkedHashMap<>();
    final Map<Long, Set<String>> checkIns = new HashMap<>();        // user -> days checked in (yyyy-MM-dd)
    final Map<String, String> recommendPrivacy = new HashMap<>(); // user id (or device) -> personalised recommendation "1"/"0"
    // feeds: what each viewer (user id, or "device D" signed out) said in 不感兴趣 they don't want to see
    final Map<String, Dislikes> dislikes = new HashMap<>();
    // posts: the works each user pinned to the top of their page, in pin order
    final Map<Long, Set<Long>> pinned = new HashMap<>();
    final List<String[]> shares = new ArrayList<>(); // (post id, user id or -1, platform) of each share made

    int shareCount(long postId) {
        int n = 0;
        for (String[] x : shares) if (x[0].equals(String.valueOf(postId))) n++;
        return n;
    }

    static final class Dislikes {
        final Set<String> contents = new HashSet<>(); // post ids and video ids
        final Set<Long> authors = new HashSet<>();
        final Set<Long> tags = new HashSet<>();
    }

    // ---- the me tab, profiles, medals, rewards, check-in points, notary (see Mine.java, Medals.java) ----

    /** A signed-in user opened another's page (or their works) at that time. */
    static final class Visit {
        long visitorId, siteId, at;
    }

    /** A medal of the operators' catalogue: its levels, each reached at a count of the user's published pictures. */
    static final class Medal {
        long id;
        String name = "";
        final List<Long> levelIds = new ArrayList<>();
        final List<Integer> thresholds = new ArrayList<>();
    }

    /** A camera medal: lit by that many published pictures taken with the camera, then obtained by its user. */
    static final class CameraMedal {
        long id;
        String camera = "";
        int threshold;
    }

    /** A reward of one user to another's post (its order, paid or not), or a red packet the operators gave (fromId 0). */
    static final class Reward {
        long id, postId, fromId, toId, at;
        int fee;                   // hundredths of a yuan
        boolean paid, opened, seen;
        String orderId = "", kind = "reward", description = "";
    }

    static final class Withdrawal {
        long id, userId, at;
        int amount;
    }

    /** A work's record at the notary: its fingerprint, owner and time. */
    static final class LedgerRecord {
        long imageId, postId, ownerId, at;
        String fingerprint = "";
        boolean shared;
    }

    final List<Visit> visits = new ArrayList<>();
    final Map<Long, Map<String, Boolean>> notifyFlags = new HashMap<>();  // user -> push switch -> on
    final Map<Long, Medal> medals = new LinkedHashMap<>();
    final Map<Long, long[]> wornMedal = new HashMap<>();                  // user -> {medal id, level (1-based)}
    final Map<Long, Set<Long>> medalLevelsSeen = new HashMap<>();         // user -> level ids read
    final Map<Long, Set<Long>> medalLevelsPopped = new HashMap<>();       // user -> level ids shown in the popup
    final Map<Long, CameraMedal> cameraMedals = new LinkedHashMap<>();
    final Map<Long, Set<Long>> cameraMedalsObtained = new HashMap<>();    // user -> camera medal ids
    final Map<Long, Long> wornCameraMedal = new HashMap<>();              // user -> camera medal id
    final Set<Long> cameraMedalsRead = new HashSet<>();                   // users who saw their camera medals
    final List<Reward> rewards = new ArrayList<>();
    final List<Withdrawal> withdrawals = new ArrayList<>();
    final Map<Long, LedgerRecord> ledger = new LinkedHashMap<>();          // image id -> record
    final Map<Long, Long> ledgerOpenedAt = new HashMap<>();               // user -> when they turned the notary service on
    final Map<Long, String[]> identities = new HashMap<>();               // user -> real name, credential type, number
    final Map<Long, String> withdrawalWeixin = new HashMap<>();           // user -> WeChat openid that withdrawals go to
    final Map<Long, Integer> pointsShown = new HashMap<>();               // user -> check-in points the app was told of
    final Set<Long> rewardsOff = new HashSet<>();                          // users who turned off rewards of their works
    static long clockOffsetMs;                                            // the server's clock, moved on by a test's call

    // ---- sign-in, phone and pay -------------------------------------------------
    static final long DELETION_WAIT_MS = 15L * 24 * 3600 * 1000;
    final Map<Long, Long> deletionsAsked = new HashMap<>(); // user -> when the account is deleted, unless kept before
    final Map<String, String> wechatUnionIds = new HashMap<>(); // WeChat openid -> the union id the exchange gives it

    /** A paid course in the catalogue: its teacher, category (the search filter's only option) and lessons. */
    static final class Course {
        long id, teacherId, createdAt;
        String title = "", category = "";
        double price, originalPrice;
        List<String> lessons = new ArrayList<>();
    }

    /** An order for a course; it is paid only when the billing side says so, which the stand-in never does. */
    static final class Order {
        long id, userId, courseId, createdAt;
        String prepayId = "";
        boolean paid;
    }

    final Map<Long, List<String>> feedback = new HashMap<>(); // user -> what they sent on the feedback page
    final Map<Long, Course> courses = new LinkedHashMap<>();
    final List<Order> orders = new ArrayList<>();

    boolean bought(long userId, long courseId) {
        for (Order o : orders) if (o.paid && o.userId == userId && o.courseId == courseId) return true;
        return false;
    }

    /** The user asks to delete the account: it waits, and a sign-in before then may keep it. */
    void askDeletion(User u) {
        deletionsAsked.put(u.id, now() + DELETION_WAIT_MS);
    }

    void unbindMobile(User u) {
        usersByMobile.remove(u.mobile);
        u.mobile = "";
    }

    // ---- start and main screen: the app settings and the phone zone codes whoever runs the server keeps,
    // the launches reported (user id or device -> count), the devices that reported to the alert service (device id ->
    // version code), the users who answered the rating prompt, the replies to a user's feedback not yet read, when
    // each user last asked for the achievements card
    final com.google.gson.JsonObject appSettings = new com.google.gson.JsonObject();
    final com.google.gson.JsonArray zoneCodes = new com.google.gson.JsonArray();
    final Map<String, Integer> launches = new HashMap<>();
    final Map<String, String> alertDevices = new HashMap<>();
    final Set<Long> ratingAnswered = new HashSet<>();
    final Map<Long, Integer> unreadFeedback = new HashMap<>();
    final Map<Long, Long> achievementsSeen = new HashMap<>();

    long newId() {
        return nextId++;
    }

    static long now() {
        return System.currentTimeMillis() + clockOffsetMs;
    }

    // ---- accounts -------------------------------------------------------------------------

    /** Issues a fresh 6-digit code for the phone and returns it (what an SMS would carry). */
    String issueSms(String phone) {
        if (phone == null) throw new ApiError(ERR_PARAM, "手机号格式不正确");
        Sms sms = new Sms();
        sms.code = String.format("%06d", random.nextInt(1000000));
        sms.issuedAt = now();
        smsCodes.put(phone, sms);
        return sms.code;
    }

    String lastSms(String phone) {
        Sms sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** Checks the code issued for the phone; a used or expired code fails. */
    void checkSms(String phone, String code, boolean consume) {
        Sms sms = phone == null ? null : smsCodes.get(phone);
        if (sms == null || code == null || !sms.code.equals(code.trim()) || now() - sms.issuedAt > SMS_TTL_MS) {
            throw new ApiError(ERR_CAPTCHA, "验证码错误或已过期");
        }
        verifiedPhones.put(phone, now());
        if (consume) smsCodes.remove(phone);
    }

    boolean recentlyVerified(String phone) {
        Long at = phone == null ? null : verifiedPhones.get(phone);
        return at != null && now() - at < SMS_TTL_MS;
    }

    User newUser(String name) {
        User u = new User();
        u.id = newId();
        u.createdAt = now();
        u.name = name == null || name.isEmpty() ? "用户" + u.id : name;
        users.put(u.id, u);
        return u;
    }

    User userByMobile(String phone, boolean create) {
        Long id = usersByMobile.get(phone);
        if (id != null) return users.get(id);
        if (!create) return null;
        User u = newUser("用户" + phone.substring(Math.max(0, phone.length() - 4)));
        u.mobile = phone;
        usersByMobile.put(phone, u.id);
        return u;
    }

    /** Finds an account by phone or name (what the password log-in takes as "account"). */
    User userByAccount(String account) {
        if (account == null) return null;
        User u = userByMobile(account, false);
        if (u != null) return u;
        for (User x : users.values()) {
            if (x.name.equals(account)) return x;
        }
        return null;
    }

    User userBySns(String type, String identity, boolean create) {
        for (User u : users.values()) {
            if (identity.equals(u.sns.get(type))) return u;
        }
        if (!create) return null;
        User u = newUser(null);
        u.sns.put(type, identity);
        return u;
    }

    void bindMobile(User u, String phone) {
        Long other = usersByMobile.get(phone);
        if (other != null && other != u.id) throw new ApiError(ERR_MOBILE_TAKEN, "该手机号已绑定其他账号");
        if (!u.mobile.isEmpty()) usersByMobile.remove(u.mobile);
        u.mobile = phone;
        usersByMobile.put(phone, u.id);
    }

    String openSession(User u, String device) {
        byte[] b = new byte[16];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) sb.append(String.format("%02x", x & 0xff));
        String token = sb.toString();
        sessions.put(token, u.id);
        if (device != null) sessionDevices.put(token, device);
        return token;
    }

    /** Log-out: the device reports itself signed out, so its sessions end. */
    void closeDeviceSessions(String device) {
        if (device == null) return;
        List<String> ended = new ArrayList<>();
        for (Map.Entry<String, String> e : sessionDevices.entrySet()) {
            if (device.equals(e.getValue())) ended.add(e.getKey());
        }
        for (String t : ended) {
            sessions.remove(t);
            sessionDevices.remove(t);
        }
    }

    User userOfToken(String token) {
        Long id = token == null ? null : sessions.get(token);
        return id == null ? null : users.get(id);
    }

    /** Account deletion: the user, their sessions, content and traces go. */
    void deleteUser(User u) {
        sessions.values().removeIf(id -> id == u.id);
        sessionDevices.keySet().retainAll(sessions.keySet());
        for (Post p : new ArrayList<>(posts.values())) {
            if (p.authorId == u.id) deletePost(p);
            else p.likes.remove(u.id);
        }
        for (Comment c : new ArrayList<>(comments.values())) {
            if (c.authorId == u.id && comments.containsKey(c.id)) deleteComment(c);
            else c.likes.remove(u.id);
        }
        following.remove(u.id);
        for (LinkedHashMap<Long, Long> f : following.values()) f.remove(u.id);
        collections.remove(u.id);
        blocks.remove(u.id);
        for (Set<Long> b : blocks.values()) b.remove(u.id);
        for (Tag t : tags.values()) t.members.remove(u.id);
        events.removeIf(e -> e.actorId == u.id || e.targetId == u.id);
        chats.removeIf(c -> c.fromId == u.id || c.toId == u.id);
        checkIns.remove(u.id);
        visits.removeIf(v -> v.visitorId == u.id || v.siteId == u.id);

        deletionsAsked.remove(u.id);
        usersByMobile.remove(u.mobile);
        users.remove(u.id);
    }

    User user(long id) {
        User u = users.get(id);
        if (u == null) throw new ApiError(ERR_NOT_FOUND, "用户不存在");
        return u;
    }

    // ---- images and posts -----------------------------------------------------------------

    Image storeImage(long ownerId, ApiRequest.Part part) {
        Image img = new Image();
        img.id = newId();
        img.ownerId = ownerId;
        img.bytes = part.bytes;
        img.contentType = part.contentType;
        img.createdAt = now();
        try (ImageInputStream in = ImageIO.createImageInputStream(new ByteArrayInputStream(part.bytes))) {
            java.util.Iterator<ImageReader> readers = in == null ? null : ImageIO.getImageReaders(in);
            if (readers != null && readers.hasNext()) {
                ImageReader r = readers.next();
                r.setInput(in);
                img.width = r.getWidth(0);
                img.height = r.getHeight(0);
                r.dispose();
            }
        } catch (Exception ignored) {
            // not an image the JDK reads: kept without a size
        }
        images.put(img.id, img);
        return img;
    }

    Post post(long id) {
        Post p = posts.get(id);
        if (p == null) throw new ApiError(ERR_NOT_FOUND, "作品不存在或已删除");
        return p;
    }

    Post ownPost(User u, long id) {
        Post p = post(id);
        if (p.authorId != u.id) throw new ApiError(ERR_FORBIDDEN, "无权操作该作品");
        return p;
    }

    /** Finds or makes the circle/topic of that name. */
    Tag tagNamed(String name, long creatorId) {
        String n = name.trim();
        if (n.startsWith("#")) n = n.substring(1).trim();
        for (Tag t : tags.values()) {
            if (t.name.equalsIgnoreCase(n)) return t;
        }
        Tag t = new Tag();
        t.id = newId();
        t.name = n;
        t.creatorId = creatorId;
        t.createdAt = now();
        tags.put(t.id, t);
        return t;
    }

    Tag tag(long id) {
        Tag t = tags.get(id);
        if (t == null) throw new ApiError(ERR_NOT_FOUND, "圈子不存在");
        return t;
    }

    void deletePost(Post p) {
        posts.remove(p.id);
        comments.values().removeIf(c -> c.postId == p.id);
        for (LinkedHashMap<Long, Long> c : collections.values()) c.remove(p.id);
        events.removeIf(e -> e.postId == p.id);
    }

    boolean blocked(long viewer, long author) {
        Set<Long> b = blocks.get(viewer);
        return b != null && b.contains(author);
    }

    boolean reportedBy(long viewer, long postId) {
        for (Report r : reports) {
            if (r.reporterId == viewer && "post".equals(r.kind) && r.targetId == postId) return true;
        }
        return false;
    }

    /** Newest first. */
    List<Post> postsWhere(java.util.function.Predicate<Post> filter) {
        List<Post> out = new ArrayList<>();
        for (Post p : posts.values()) {
            if (filter.test(p)) out.add(p);
        }
        out.sort((a, b) -> a.createdAt != b.createdAt ? Long.compare(b.createdAt, a.createdAt) : Long.compare(b.id, a.id));
        return out;
    }

    int postCount(long userId) {
        int n = 0;
        for (Post p : posts.values()) if (p.authorId == userId) n++;
        return n;
    }

    int likesReceived(long userId) {
        int n = 0;
        for (Post p : posts.values()) if (p.authorId == userId) n += p.likes.size();
        return n;
    }

    int collectCount(long postId) {
        int n = 0;
        for (LinkedHashMap<Long, Long> c : collections.values()) if (c.containsKey(postId)) n++;
        return n;
    }

    boolean collected(long userId, long postId) {
        LinkedHashMap<Long, Long> c = collections.get(userId);
        return c != null && c.containsKey(postId);
    }

    // ---- comments, follows, events --------------------------------------------------------

    Comment comment(long id) {
        Comment c = comments.get(id);
        if (c == null) throw new ApiError(ERR_NOT_FOUND, "评论不存在或已删除");
        return c;
    }

    int commentCount(long postId) {
        int n = 0;
        for (Comment c : comments.values()) if (c.postId == postId) n++;
        return n;
    }

    List<Comment> replies(long parentId) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : comments.values()) if (c.parentId == parentId) out.add(c);
        return out;
    }

    void deleteComment(Comment c) {
        comments.remove(c.id);
        comments.values().removeIf(x -> x.parentId == c.id);
        events.removeIf(e -> e.commentId == c.id);
    }

    boolean follows(long from, long to) {
        LinkedHashMap<Long, Long> f = following.get(from);
        return f != null && f.containsKey(to);
    }

    LinkedHashMap<Long, Long> followingOf(long userId) {
        return following.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    /** Followers of a user with the time each followed, most recent first. */
    List<long[]> followersOf(long userId) {
        List<long[]> out = new ArrayList<>();
        for (Map.Entry<Long, LinkedHashMap<Long, Long>> e : following.entrySet()) {
            Long at = e.getValue().get(userId);
            if (at != null) out.add(new long[]{e.getKey(), at});
        }
        out.sort((a, b) -> Long.compare(b[1], a[1]));
        return out;
    }

    void follow(User u, long targetId, boolean on) {
        user(targetId);
        if (targetId == u.id) throw new ApiError(ERR_PARAM, "不能关注自己");
        if (on) {
            if (followingOf(u.id).containsKey(targetId)) return;
            followingOf(u.id).put(targetId, now());
            event("follow", u.id, targetId, 0, 0);
        } else {
            followingOf(u.id).remove(targetId);
            events.removeIf(e -> "follow".equals(e.kind) && e.actorId == u.id && e.targetId == targetId);
        }
    }

    /** Records that actor did something to target's content; nothing when it is one's own. */
    void event(String kind, long actorId, long targetId, long postId, long commentId) {
        if (actorId == targetId) return;
        Event e = new Event();
        e.id = newId();
        e.kind = kind;
        e.actorId = actorId;
        e.targetId = targetId;
        e.postId = postId;
        e.commentId = commentId;
        e.at = now();
        events.add(e);
    }

    /** Events for a user of the given kinds, newest first. */
    List<Event> eventsFor(long userId, String... kinds) {
        List<Event> out = new ArrayList<>();
        for (int i = events.size() - 1; i >= 0; i--) {
            Event e = events.get(i);
            if (e.targetId != userId) continue;
            for (String k : kinds) {
                if (k.equals(e.kind)) {
                    out.add(e);
                    break;
                }
            }
        }
        return out;
    }

    static String today() {
        return new java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.ENGLISH).format(new java.util.Date(now()));
    }

    boolean checkedInToday(long userId) {
        Set<String> days = checkIns.get(userId);
        return days != null && days.contains(today());
    }

    int unread(long userId, String... kinds) {
        int n = 0;
        for (Event e : eventsFor(userId, kinds)) if (!e.read) n++;
        return n;
    }
}
