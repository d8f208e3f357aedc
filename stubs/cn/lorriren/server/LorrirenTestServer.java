// Stand-in for the cloud-album SDK's server (cn.lorriren.network.api.*), which can't be had: a local
// HTTPS server on loopback over okhttp's MockWebServer. It keeps what it is sent (users and tokens,
// uploaded files, assets, tags, people, places, templates, tasks) and answers from that.
// Start: new LorrirenTestServer().start(), then System.setProperty("lorriren.server", url()); or
// stand-alone with its main() (prints the address to give as -Dlorriren.server=...).
package cn.lorriren.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import cn.lorriren.utils.DigestUtils;
import cn.lorriren.utils.IsoDateUtils;
import cn.lorriren.utils.bloomfilter.MyBloomFilter;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class LorrirenTestServer {
    /** Body code and HTTP status for a missing or unknown session token (the SDK's 20104). */
    public static final int CODE_INVALID_TOKEN = 20104;

    private final MockWebServer server = new MockWebServer();
    private final Gson gson = new Gson();
    private final Map<String, User> usersByMobile = new HashMap<>();
    private final Map<String, User> usersByToken = new HashMap<>();
    private final Map<String, ByteArrayOutputStream> uploads = new HashMap<>();
    private final Map<String, String> uploadMimes = new HashMap<>();
    private final Map<String, JsonObject> places = new LinkedHashMap<>();
    private final Map<String, JsonObject> templates = new HashMap<>();
    private final JsonArray spiralTasks = new JsonArray();
    private final JsonArray spiralResults = new JsonArray();
    private final JsonObject settings = new JsonObject();
    private SSLContext sslContext;
    private X509TrustManager trustManager;
    private long nextId = 1000;

    static final class User {
        long id;
        String mobile, password, createdAt;
        long seq;
        final Map<Long, Asset> assets = new TreeMap<>();
        final Map<Long, JsonObject> tags = new TreeMap<>();
        final Map<Long, JsonObject> people = new TreeMap<>();
        final Map<Long, Long> tagSeq = new HashMap<>(), peopleSeq = new HashMap<>();
    }

    static final class Asset {
        long id, size, seq, deletedAt, taken, createdAt, uploadedAt;
        String md5, mime, sourcePath;
        int width, height, orientation, duration, status;
        double latitude, longitude;
        final Set<Long> tags = new LinkedHashSet<>();
    }

    public void start() throws Exception {
        File dir = Files.createTempDirectory("lorriren-server").toFile();
        File store = new File(dir, "server.p12");
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "server", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-validity", "3650", "-storetype", "PKCS12",
                "-keystore", store.getPath(), "-storepass", "lorriren", "-keypass", "lorriren")
                .redirectErrorStream(true).start();
        readAll(keytool.getInputStream());
        if (keytool.waitFor() != 0) throw new IOException("keytool failed");
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, "lorriren".toCharArray());
        }
        KeyStore trusted = KeyStore.getInstance(KeyStore.getDefaultType());
        trusted.load(null, null);
        trusted.setCertificateEntry("server", keys.getCertificate("server"));
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "lorriren".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        sslContext = SSLContext.getInstance("TLS");
        sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        server.useHttps(sslContext.getSocketFactory(), false);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return handle(request);
            }
        });
        server.start(InetAddress.getByName("127.0.0.1"), 0);
    }

    /** Base address to give as the "lorriren.server" setting. */
    public String url() {
        return "https://127.0.0.1:" + server.getPort();
    }

    /** Client side of the server's certificate, for HTTPS clients that talk to it. */
    public SSLContext sslContext() {
        return sslContext;
    }

    public X509TrustManager trustManager() {
        return trustManager;
    }

    public void shutdown() throws IOException {
        server.shutdown();
    }

    /** A place the location endpoint answers for coordinates within about 1 km of it. */
    public synchronized void addPlace(double latitude, double longitude, String country, String province, String city) {
        JsonObject place = new JsonObject();
        place.addProperty("latitude", latitude);
        place.addProperty("longitude", longitude);
        place.addProperty("country", country);
        place.addProperty("province", province);
        place.addProperty("city", city);
        places.put(String.format(Locale.US, "geo_%.3f_%.3f", latitude, longitude), place);
    }

    /** Moment templates (NMomentTemplates JSON) served for one config set name. */
    public synchronized void putMomentTemplates(String configSetName, String json) {
        templates.put(configSetName, JsonParser.parseString(json).getAsJsonObject());
    }

    /** A spiral task (NSpiralTask JSON) handed to clients; their results are kept. */
    public synchronized void addSpiralTask(String json) {
        spiralTasks.add(JsonParser.parseString(json));
    }

    public synchronized JsonArray spiralResults() {
        return spiralResults;
    }

    public synchronized void putSetting(String key, String value) {
        settings.addProperty(key, value);
    }

    private synchronized MockResponse handle(RecordedRequest request) {
        HttpUrl url = request.getRequestUrl();
        String path = url.encodedPath();
        String method = request.getMethod();
        byte[] body = request.getBody().readByteArray();
        try {
            if (path.equals("/auth") && method.equals("POST")) return auth(form(body));
            if (path.startsWith("/media/") && method.equals("GET")) return media(path, url);
            if (path.startsWith("/rect/") && method.equals("GET")) return rect(Long.parseLong(path.substring("/rect/".length())), url);
            if (path.equals("/v1/recommend/templates")) return momentTemplates(url.queryParameter("config_set_name"));
            User user = usersByToken.get(token(request));
            if (user == null) {
                return new MockResponse().setResponseCode(401).setBody(answer(CODE_INVALID_TOKEN, "invalid token", null).toString());
            }
            if (path.equals("/users/self/profile")) return ok(profile(user));
            if (path.matches("/(240|360|720|1080)p/\\d+\\.webp")) return sized(user, path);
            if (path.matches("/(origin|video)/\\d+")) return stored(user.assets.get(Long.parseLong(path.split("/")[2])));
            if (path.equals("/asset/upload") && method.equals("GET")) return chunkInfo(url);
            if (path.equals("/asset/upload")) return chunk(url, body);
            if (path.equals("/v2/asset")) return completeUpload(user, multipart(request.getHeader("Content-Type"), body));
            if (path.matches("/v1/tags/\\d+/assets")) return tagAssets(user, Long.parseLong(path.split("/")[3]), url);
            if (path.equals("/v1/asset/delete")) return deleteAssets(user, url.queryParameterValues("id"));
            if (path.equals("/v1/tags")) return ok(object("tags", tagList(user, -1)));
            if (path.equals("/v1/user/self/sync") && method.equals("GET")) return syncPull(user, url);
            if (path.equals("/v1/user/self/sync")) return syncPush(user, JsonParser.parseString(utf8(body)).getAsJsonObject());
            if (path.equals("/v1/user/self/sync_validate")) return validate(user);
            if (path.equals("/v1/asset/faces")) return faces(user, JsonParser.parseString(utf8(body)).getAsJsonObject());
            if (path.equals("/media/token")) return assetToken(user, form(body).get("media_id"));
            if (path.matches("/v1/people/\\d+/regions")) return regions(user, Long.parseLong(path.split("/")[3]));
            if (path.equals("/v1/locations")) return locations(JsonParser.parseString(utf8(body)).getAsJsonObject());
            if (path.equals("/v1/settings")) return ok(settings);
            if (path.equals("/api/spiral/tasks")) return ok(object("tasks", spiralTasks));
            if (path.equals("/api/spiral/task_results")) {
                spiralResults.add(JsonParser.parseString(utf8(body)));
                return ok(null);
            }
            return new MockResponse().setResponseCode(404);
        } catch (RuntimeException e) {
            return new MockResponse().setResponseCode(400).setBody(answer(20400, String.valueOf(e), null).toString());
        }
    }

    private MockResponse auth(Map<String, String> form) {
        String mobile = form.get("mobile"), password = form.get("password");
        if (mobile == null || password == null) return fail(20001, "mobile and password needed");
        User user = usersByMobile.get(mobile);
        if (user == null) {
            user = new User();
            user.id = nextId++;
            user.mobile = mobile;
            user.password = password;
            user.createdAt = iso(System.currentTimeMillis());
            usersByMobile.put(mobile, user);
        } else if (!user.password.equals(password)) {
            return fail(20002, "wrong password");
        }
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("user_profile", profile(user));
        return ok(data);
    }

    private JsonObject profile(User user) {
        long usage = 0;
        for (Asset a : user.assets.values()) if (a.status != 999) usage += a.size;
        JsonObject p = new JsonObject();
        p.addProperty("id", user.id);
        p.addProperty("name", user.mobile);
        p.addProperty("mobile", user.mobile);
        p.addProperty("created_at", user.createdAt);
        p.addProperty("usage", usage);
        p.addProperty("quota", 10L << 30);
        return p;
    }

    private MockResponse chunkInfo(HttpUrl url) {
        String md5 = url.queryParameter("md5");
        uploadMimes.put(md5, url.queryParameter("mime"));
        ByteArrayOutputStream got = uploads.get(md5);
        return ok(object("offset", got == null ? 0 : got.size()));
    }

    private MockResponse chunk(HttpUrl url, byte[] body) {
        String md5 = url.queryParameter("md5");
        long offset = Long.parseLong(url.queryParameter("offset"));
        ByteArrayOutputStream got = uploads.get(md5);
        if (got == null) uploads.put(md5, got = new ByteArrayOutputStream());
        if (offset != got.size()) return fail(20003, "expected offset " + got.size());
        got.write(body, 0, body.length);
        return ok(object("offset", got.size()));
    }

    private MockResponse completeUpload(User user, Map<String, Part> parts) {
        String md5 = parts.get("md5").text();
        ByteArrayOutputStream got = uploads.get(md5);
        long size = Long.parseLong(parts.get("size").text());
        if (got == null || got.size() != size || !md5.equalsIgnoreCase(md5Hex(got.toByteArray()))) {
            return fail(20004, "upload of " + md5 + " incomplete or corrupt");
        }
        for (Asset a : user.assets.values()) {
            if (a.md5.equalsIgnoreCase(md5) && a.status == 0) return ok(assetJson(a));
        }
        Asset a = new Asset();
        a.id = nextId++;
        a.md5 = md5;
        a.size = size;
        String mime = uploadMimes.get(md5);
        Part preview = parts.get("preview");
        a.mime = mime != null ? mime : preview != null && preview.contentType != null ? preview.contentType : "image/" + text(parts, "format", "jpeg");
        a.sourcePath = text(parts, "source_path", "");
        a.taken = isoMillis(text(parts, "taken", null));
        a.createdAt = isoMillis(text(parts, "created_at", null));
        a.uploadedAt = System.currentTimeMillis();
        a.width = (int) number(parts, "width");
        a.height = (int) number(parts, "height");
        a.orientation = (int) number(parts, "orientation");
        a.duration = (int) number(parts, "duration");
        a.latitude = number(parts, "latitude");
        a.longitude = number(parts, "longitude");
        if (parts.containsKey("tags_v2")) {
            for (JsonElement t : JsonParser.parseString(parts.get("tags_v2").text()).getAsJsonArray()) {
                a.tags.add(t.getAsJsonObject().get("tag_id").getAsLong());
            }
        }
        a.seq = ++user.seq;
        user.assets.put(a.id, a);
        return ok(assetJson(a));
    }

    private MockResponse tagAssets(User user, long tagId, HttpUrl url) {
        int count = url.queryParameter("count") == null ? 20 : Integer.parseInt(url.queryParameter("count"));
        long after = url.queryParameter("next") == null ? 0 : Long.parseLong(url.queryParameter("next"));
        List<JsonObject> page = new ArrayList<>();
        boolean more = false;
        long last = after;
        for (Asset a : user.assets.values()) {
            if (a.status != 0 || a.id <= after || (tagId != 0 && !a.tags.contains(tagId))) continue;
            if (page.size() == count) {
                more = true;
                break;
            }
            page.add(assetJson(a));
            last = a.id;
        }
        JsonObject data = new JsonObject();
        data.add("assets", gson.toJsonTree(page));
        data.addProperty("count", page.size());
        return paged(data, more, last);
    }

    private MockResponse deleteAssets(User user, List<String> ids) {
        JsonArray results = new JsonArray();
        for (String id : ids) {
            Asset a = user.assets.get(Long.parseLong(id));
            boolean ok = a != null && a.status == 0;
            if (ok) setStatus(user, a, 404);
            JsonObject r = new JsonObject();
            r.addProperty("id", Long.parseLong(id));
            r.addProperty("ok", ok);
            results.add(r);
        }
        return ok(results);
    }

    private void setStatus(User user, Asset a, int status) {
        a.status = status;
        a.deletedAt = status == 0 ? 0 : System.currentTimeMillis() / 1000;
        a.seq = ++user.seq;
    }

    private JsonArray tagList(User user, long sinceSeq) {
        JsonArray list = new JsonArray();
        for (JsonObject tag : user.tags.values()) {
            if (user.tagSeq.get(tag.get("id").getAsLong()) > sinceSeq) list.add(tag);
        }
        return list;
    }

    /** Changes after the cursor (a change number), oldest first, at most count items. */
    private MockResponse syncPull(User user, HttpUrl url) {
        long since = url.queryParameter("next") == null ? 0 : Long.parseLong(url.queryParameter("next"));
        int count = url.queryParameter("count") == null ? 100 : Integer.parseInt(url.queryParameter("count"));
        TreeMap<Long, Object> changes = new TreeMap<>();
        for (Asset a : user.assets.values()) if (a.seq > since) changes.put(a.seq, a);
        for (Map.Entry<Long, Long> e : user.tagSeq.entrySet()) if (e.getValue() > since) changes.put(e.getValue(), user.tags.get(e.getKey()));
        for (Map.Entry<Long, Long> e : user.peopleSeq.entrySet()) if (e.getValue() > since) changes.put(e.getValue(), user.people.get(e.getKey()));
        JsonArray assets = new JsonArray(), tags = new JsonArray(), people = new JsonArray(), mediaTags = new JsonArray();
        long last = since;
        int n = 0;
        for (Map.Entry<Long, Object> e : changes.entrySet()) {
            if (n++ == count) break;
            last = e.getKey();
            if (e.getValue() instanceof Asset) {
                Asset a = (Asset) e.getValue();
                assets.add(assetJson(a));
                JsonObject mt = new JsonObject();
                mt.addProperty("media_id", a.id);
                mt.add("tags", gson.toJsonTree(a.tags));
                mediaTags.add(mt);
            } else {
                JsonObject o = (JsonObject) e.getValue();
                (o.has("people_id") ? people : tags).add(o);
            }
        }
        JsonObject data = new JsonObject();
        data.add("assets", assets);
        data.add("tag_list", tags);
        data.add("people_list", people);
        data.add("media_tags_list", mediaTags);
        return paged(data, n > count, last);
    }

    private MockResponse syncPush(User user, JsonObject body) {
        JsonArray results = new JsonArray();
        for (JsonElement c : body.getAsJsonArray("commands")) {
            JsonObject command = c.getAsJsonObject();
            String error = apply(user, command.get("command").getAsString(), command.getAsJsonObject("param"));
            JsonObject r = new JsonObject();
            r.addProperty("command_id", command.get("command_id").getAsLong());
            r.addProperty("success", error == null);
            r.addProperty("code", error == null ? 0 : 20005);
            r.addProperty("message", error);
            results.add(r);
        }
        return ok(object("results", results));
    }

    /** Carries out one pushed change; returns why it could not, or null. */
    private String apply(User user, String command, JsonObject param) {
        List<Asset> assets = new ArrayList<>();
        if (param.has("asset_ids")) {
            for (JsonElement id : param.getAsJsonArray("asset_ids")) {
                Asset a = user.assets.get(id.getAsLong());
                if (a == null) return "no asset " + id;
                assets.add(a);
            }
        }
        long tagId = param.has("tag_id") ? param.get("tag_id").getAsLong() : 0;
        JsonObject tag = user.tags.get(tagId);
        switch (command) {
            case "asset_delete":
            case "asset_delete_forever":
            case "asset_restore":
                for (Asset a : assets) setStatus(user, a, command.equals("asset_restore") ? 0 : command.equals("asset_delete") ? 404 : 999);
                return null;
            case "asset_add_to_tag":
            case "asset_remove_from_tag":
                for (Asset a : assets) {
                    if (command.equals("asset_add_to_tag")) a.tags.add(tagId); else a.tags.remove(tagId);
                    a.seq = ++user.seq;
                }
                return null;
            case "tag_create":
                tag = new JsonObject();
                tag.addProperty("id", tagId);
                tag.addProperty("type", param.get("type").getAsInt());
                tag.addProperty("created_at", param.get("created_at").getAsString());
                user.tags.put(tagId, tag);
                // fall through: name and cover as in an update
            case "tag_update":
                if (tag == null) return "no tag " + tagId;
                if (param.has("tag_name")) tag.add("display_name", param.get("tag_name"));
                if (param.has("cover_resource_id")) tag.add("cover_resource_id", param.get("cover_resource_id"));
                user.tagSeq.put(tagId, ++user.seq);
                return null;
            case "tag_delete":
                if (user.tags.remove(tagId) == null) return "no tag " + tagId;
                user.tagSeq.remove(tagId);
                for (Asset a : user.assets.values()) if (a.tags.remove(tagId)) a.seq = ++user.seq;
                return null;
            case "people_update":
            case "add_cluster_to_people":
            case "remove_cluster_from_people":
                // people_update names no person: it is the one with these cluster centers.
                long peopleId = param.has("people_id") ? param.get("people_id").getAsLong() : 0;
                for (JsonObject p : user.people.values()) {
                    if (peopleId == 0 && p.has("clusters") && p.get("clusters").equals(param.get("clusters"))) peopleId = p.get("people_id").getAsLong();
                }
                if (peopleId == 0) peopleId = nextId++;
                JsonObject people = user.people.get(peopleId);
                if (people == null) {
                    people = new JsonObject();
                    people.addProperty("people_id", peopleId);
                    user.people.put(peopleId, people);
                }
                if (param.has("meta")) {
                    JsonObject meta = people.has("meta") ? people.getAsJsonObject("meta") : new JsonObject();
                    for (Map.Entry<String, JsonElement> e : param.getAsJsonObject("meta").entrySet()) meta.add(e.getKey(), e.getValue());
                    people.add("meta", meta);
                }
                if (param.has("clusters")) people.add("clusters", param.get("clusters"));
                user.peopleSeq.put(peopleId, ++user.seq);
                return null;
            default:
                return "unknown command " + command;
        }
    }

    /** The SDK's own check over the ids of the live assets: a bloom filter's bits, digested. */
    private MockResponse validate(User user) {
        List<Long> ids = new ArrayList<>();
        long max = 0;
        for (Asset a : user.assets.values()) {
            if (a.status != 0) continue;
            ids.add(a.id);
            max = Math.max(max, a.id);
        }
        MyBloomFilter filter = new MyBloomFilter(ids.size());
        for (long id : ids) filter.addLongAsString(id);
        JsonObject data = new JsonObject();
        data.addProperty("media_bloom_md5", DigestUtils.getFeatureMd5(filter.getBitSet()));
        data.addProperty("max_media_id", max);
        return ok(data);
    }

    /** No face finder here: known assets come back with no faces. */
    private MockResponse faces(User user, JsonObject body) {
        JsonArray assets = new JsonArray();
        for (JsonElement id : body.getAsJsonArray("asset_ids")) {
            if (!user.assets.containsKey(id.getAsLong())) continue;
            JsonObject a = new JsonObject();
            a.addProperty("asset_id", id.getAsLong());
            a.add("faces", new JsonArray());
            assets.add(a);
        }
        return ok(object("assets", assets));
    }

    private MockResponse assetToken(User user, String mediaId) {
        Asset a = mediaId == null ? null : user.assets.get(Long.parseLong(mediaId));
        if (a == null || a.status == 999) return fail(20006, "no asset " + mediaId);
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        JsonObject data = new JsonObject();
        data.addProperty("media_id", a.id);
        data.addProperty("token", token);
        data.addProperty("url", url() + "/media/" + a.id + "?token=" + token);
        return ok(data);
    }

    /** The stored bytes of an asset, for a holder of a token the server gave out. */
    private MockResponse media(String path, HttpUrl url) {
        User user = usersByToken.get(url.queryParameter("token"));
        Asset a = user == null ? null : user.assets.get(Long.parseLong(path.substring("/media/".length())));
        if (a == null) return new MockResponse().setResponseCode(user == null ? 401 : 404);
        okio.Buffer content = new okio.Buffer().write(uploads.get(a.md5).toByteArray());
        return new MockResponse().setHeader("Content-Type", a.mime).setBody(content);
    }

    /** The stored bytes of an asset of the session's user (the addresses of AssetEntryPresenter's original and video templates). */
    private MockResponse stored(Asset a) {
        if (a == null || a.status == 999) return new MockResponse().setResponseCode(404);
        return new MockResponse().setHeader("Content-Type", a.mime).setBody(new okio.Buffer().write(uploads.get(a.md5).toByteArray()));
    }

    /**
     * An asset's photo as shown, scaled down so that its longer side fits the size the path names (AssetEntryPresenter's
     * 240p to 1080p templates), for the session's user; a PNG (ImageIO writes no WebP; the app's image loaders read the
     * format from the bytes).
     */
    private MockResponse sized(User user, String path) {
        Asset a = user.assets.get(Long.parseLong(path.replaceAll("/\\d+p/(\\d+)\\.webp", "$1")));
        if (a == null || a.status == 999) return new MockResponse().setResponseCode(404);
        try {
            BufferedImage photo = shown(a);
            double scale = Math.min(1, Integer.parseInt(path.substring(1, path.indexOf('p'))) / (double) Math.max(photo.getWidth(), photo.getHeight()));
            int w = Math.max(1, (int) Math.round(photo.getWidth() * scale)), h = Math.max(1, (int) Math.round(photo.getHeight() * scale));
            BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
            out.createGraphics().drawImage(photo, 0, 0, w, h, null);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(out, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An asset's stored photo turned by its orientation (EXIF 3, 6, 8), as it is shown. */
    private BufferedImage shown(Asset a) throws IOException {
        BufferedImage photo = ImageIO.read(new ByteArrayInputStream(uploads.get(a.md5).toByteArray()));
        for (int turn = a.orientation == 6 ? 1 : a.orientation == 3 ? 2 : a.orientation == 8 ? 3 : 0; turn > 0; turn--) {
            BufferedImage turned = new BufferedImage(photo.getHeight(), photo.getWidth(), BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < photo.getHeight(); y++) {
                for (int x = 0; x < photo.getWidth(); x++) turned.setRGB(photo.getHeight() - 1 - y, x, photo.getRGB(x, y));
            }
            photo = turned;
        }
        return photo;
    }

    /**
     * A region of an asset's photo as a PNG (a person's cover): rl, rt, rr, rb are fractions of the photo's width and
     * height as it is shown, that is turned by its orientation (EXIF 3, 6, 8), as the SDK builds them. Asked with no
     * session: the people grid loads the address as it is (LorrirenPeopleRecognizeAdapter).
     */
    private MockResponse rect(long id, HttpUrl url) {
        Asset a = null;
        for (User u : usersByMobile.values()) if (u.assets.containsKey(id)) a = u.assets.get(id);
        if (a == null) return new MockResponse().setResponseCode(404);
        try {
            BufferedImage photo = shown(a);
            int w = photo.getWidth(), h = photo.getHeight();
            int left = (int) (w * Float.parseFloat(url.queryParameter("rl"))), top = (int) (h * Float.parseFloat(url.queryParameter("rt")));
            int right = (int) (w * Float.parseFloat(url.queryParameter("rr"))), bottom = (int) (h * Float.parseFloat(url.queryParameter("rb")));
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(photo.getSubimage(left, top, Math.max(1, right - left), Math.max(1, bottom - top)), "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new okio.Buffer().write(png.toByteArray()));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private MockResponse regions(User user, long peopleId) {
        JsonArray regions = new JsonArray();
        JsonObject people = user.people.get(peopleId);
        if (people != null && people.has("cover_url")) regions.add(object("region_url", people.get("cover_url")));
        return ok(regions);
    }

    private MockResponse locations(JsonObject request) {
        JsonObject idToHash = new JsonObject(), found = new JsonObject();
        for (Map.Entry<String, JsonElement> e : request.entrySet()) {
            JsonObject at = e.getValue().getAsJsonObject();
            String hash = "unknown_geo_location";
            for (Map.Entry<String, JsonObject> p : places.entrySet()) {
                if (Math.abs(p.getValue().get("latitude").getAsDouble() - at.get("latitude").getAsDouble()) < 0.01
                        && Math.abs(p.getValue().get("longitude").getAsDouble() - at.get("longitude").getAsDouble()) < 0.01) {
                    hash = p.getKey();
                    found.add(hash, p.getValue());
                }
            }
            idToHash.addProperty(e.getKey(), hash);
        }
        JsonObject data = new JsonObject();
        data.add("id_to_hash", idToHash);
        data.add("locations", found);
        return ok(data);
    }

    private MockResponse momentTemplates(String configSetName) {
        JsonObject data = templates.get(configSetName);
        if (data == null) {
            data = new JsonObject();
            data.addProperty("max_count", 0);
            data.add("pre_sqls", new JsonArray());
            data.add("templates", new JsonArray());
        }
        return ok(data);
    }

    private JsonObject assetJson(Asset a) {
        JsonObject o = new JsonObject();
        o.addProperty("id", a.id);
        o.addProperty("mime", a.mime);
        o.addProperty("taken", iso(a.taken));
        o.addProperty("creationTime", iso(a.createdAt));
        o.addProperty("uploadedAt", iso(a.uploadedAt));
        o.addProperty("width", a.width);
        o.addProperty("height", a.height);
        o.addProperty("orientation", a.orientation);
        o.addProperty("status", a.status);
        o.addProperty("source_path", a.sourcePath);
        o.addProperty("deleted", a.status != 0);
        o.addProperty("deletedAt", a.deletedAt);
        o.add("tags", gson.toJsonTree(a.tags));
        JsonObject gps = new JsonObject();
        gps.addProperty("latitude", a.latitude);
        gps.addProperty("longitude", a.longitude);
        o.add("gps", gps);
        JsonObject resource = new JsonObject();
        resource.addProperty("md5", a.md5);
        resource.addProperty("size", a.size);
        JsonObject media = new JsonObject();
        media.add("resource", resource);
        JsonObject meta = new JsonObject();
        meta.addProperty("originUrl", url() + "/media/" + a.id);
        if (a.mime.startsWith("video/")) meta.addProperty("duration", a.duration);
        media.add("meta", meta);
        o.add(a.mime.startsWith("video/") ? "video" : "photo", media);
        return o;
    }

    private static String token(RecordedRequest request) {
        String auth = request.getHeader("Authorization");
        if (auth != null && auth.startsWith("Bearer ")) return auth.substring(7);
        String token = request.getHeader("x-lorriren-token");
        return token != null ? token : "";
    }

    private JsonObject answer(int code, String message, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : gson.toJsonTree(data));
        return o;
    }

    private MockResponse ok(Object data) {
        return json(answer(0, "ok", data));
    }

    private MockResponse fail(int code, String message) {
        return json(answer(code, message, null));
    }

    private MockResponse paged(JsonObject data, boolean more, long next) {
        JsonObject o = answer(0, "ok", data);
        JsonObject pagination = new JsonObject();
        pagination.addProperty("has_more", more);
        pagination.addProperty("next", String.valueOf(next));
        o.add("pagination", pagination);
        return json(o);
    }

    private static MockResponse json(JsonObject o) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(o.toString());
    }

    private JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, value instanceof JsonElement ? (JsonElement) value : gson.toJsonTree(value));
        return o;
    }

    private static Map<String, String> form(byte[] body) {
        HttpUrl parsed = HttpUrl.parse("http://form/?" + utf8(body));
        Map<String, String> form = new HashMap<>();
        for (String name : parsed.queryParameterNames()) form.put(name, parsed.queryParameter(name));
        return form;
    }

    static final class Part {
        String contentType;
        byte[] content;

        String text() {
            return utf8(content);
        }
    }

    /** Splits a multipart/form-data body into its named parts. */
    private static Map<String, Part> multipart(String contentType, byte[] body) {
        byte[] boundary = ("--" + contentType.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1")).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new HashMap<>();
        int at = indexOf(body, boundary, 0);
        while (at >= 0) {
            int start = at + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            Part part = new Part();
            part.content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next - 2);
            for (String line : headers.split("\r\n")) {
                if (line.toLowerCase(Locale.US).startsWith("content-type:")) part.contentType = line.substring(13).trim();
            }
            parts.put(headers.replaceAll("(?s).*?\\bname=\"([^\"]*)\".*", "$1"), part);
            at = next;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] target, int from) {
        outer:
        for (int i = from; i <= data.length - target.length; i++) {
            for (int j = 0; j < target.length; j++) if (data[i + j] != target[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static String text(Map<String, Part> parts, String name, String fallback) {
        return parts.containsKey(name) ? parts.get(name).text() : fallback;
    }

    private static double number(Map<String, Part> parts, String name) {
        String text = text(parts, name, "0");
        return text.isEmpty() || text.equals("null") ? 0 : Double.parseDouble(text);
    }

    private static String iso(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static long isoMillis(String text) {
        return IsoDateUtils.fromIsoDateFormat(text);
    }

    private static String md5Hex(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String utf8(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    public static void main(String[] args) throws Exception {
        LorrirenTestServer server = new LorrirenTestServer();
        server.start();
        System.out.println("-Dlorriren.server=" + server.url());
        Thread.currentThread().join();
    }
}
