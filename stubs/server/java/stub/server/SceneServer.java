// Stand-in for the app's backend server (zenith-server): JDK HttpsServer + Gson, in memory, operator data from stubs/server/data.json.
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.hyphenate.chat.ChatCloud;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.*;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class SceneServer {
    public static final int PORT = 8080;
    static final String CTX = "/zenith-server";
    static final String BASE = "https://api.zenith-scene.example:" + PORT + CTX;
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNkYPhfDwAChwGA60e6kgAAAABJRU5ErkJggg==");
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    private static final Map<String, Api> APIS = new HashMap<>();
    private static final Object DB = new Object();
    private static final Random RND = new Random();
    private static HttpsServer http;
    private static ExecutorService pool;

    /**
     * Robolectric loads this class once per sandbox (one per graphics mode), but the port is the JVM's: the copy
     * that holds it leaves its stop here, so that a start or stop in any copy frees the port.
     */
    private static final String PORT_HOLDER = "stub.server.SceneServer.stop";

    /**
     * Starts the server on 127.0.0.1:8080 (nothing happens when it runs already); -Dscene.server.data names another data file.
     * It serves TLS with the key in target/scene-server.p12 (made by the build with keytool; -Dscene.server.keystore names
     * another), which the JVM running the app trusts through -Djavax.net.ssl.trustStore.
     */
    public static synchronized void start() throws IOException {
        if (http != null) return;
        stop();
        synchronized (DB) {
            if (data == null) load();
        }
        http = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.setHttpsConfigurator(new HttpsConfigurator(tls()));
        http.createContext(CTX + "/", SceneServer::handle);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "scene-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        System.getProperties().put(PORT_HOLDER, (Runnable) SceneServer::close);
    }

    static SSLContext tls() throws IOException {
        char[] pw = "scene-stub".toCharArray();
        try (FileInputStream in = new FileInputStream(System.getProperty("scene.server.keystore", "target/scene-server.p12"))) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            ks.load(in, pw);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            return ctx;
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Stops the server that holds the port, whichever copy started it. */
    public static void stop() {
        Object holder = System.getProperties().remove(PORT_HOLDER);
        if (holder != null) ((Runnable) holder).run();
    }

    private static synchronized void close() {
        if (http == null) return;
        http.stop(0);
        pool.shutdownNow();
        http = null;
    }

    /** The last verification code "sent by SMS" to this phone number, or null. */
    public static String lastSmsCode(String phone) {
        return CODES.get(phone);
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Scene server stand-in on " + BASE + " (port " + PORT + ")");
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------- model (JSON keys = field names)

    static class User {
        Integer userId, activated = 1, userType = 1, likeNumber = 0;
        String userName, hxUsername, hxPassword, nickName, userIcon, sign, gender, labels, favoriteSites;
        Long birthday;
        Double latitude, longitude;
        transient String password, openId;
        transient List<Integer> labelIds = new ArrayList<>();
        transient Set<Integer> emoticons = new LinkedHashSet<>();
    }

    static class Site {
        Integer siteId, siteType;
        String siteName, typeName, siteIcon, imageUrl, address, description, profile, cityCode, cityName;
        List<String> labels;
        double latitude, longitude;
        int siteScope, nearbyDistance;
        boolean virtual;
    }

    static class Topic {
        Integer topicId, userId, topicType, openType, locateSiteId, locateSiteType;
        String topicTitle, topicContent, topicMedias, invisibleUsers;
        Long createdDate;
        transient Set<Integer> praise = new LinkedHashSet<>();
        transient List<Comment> comments = new ArrayList<>();
    }

    static class Comment {
        Integer commentId, topicId, commentType, fromUserId, atUserId;
        String commentContent;
        Long createdDate;
    }

    static class Image {
        Integer imageId, sortIndex;
        String imageUrl;
        transient Integer userId;
    }

    static class Group {
        String groupId, groupName, groupIcon, description, groupNotice;
        Integer groupType, creatorId, siteId, isOpen, membersOnly, allowInvites, numberLimit;
        transient Set<String> members = new LinkedHashSet<>();
    }

    static class Label {
        Integer labelId, labelType;
        String labelName;
    }

    static class Pack {
        Integer emoticonId, deleted = 0;
        String name, iconUrl;
        boolean hot;
        List<Map<String, String>> emoticonMediaList;
    }

    static class News {
        Integer newsId, newsType, siteId;
        String cityCode, title, description, imageUrl, content;
        Long createdDate;
        List<String> labels;
    }

    static class Data {
        User service;
        List<Site> sites;
        List<Label> labels;
        List<Map<String, String>> banners;
        List<News> news;
        List<Pack> emoticons;
    }

    static Data data;
    static final Map<Integer, User> users = new LinkedHashMap<>();
    static final Map<Integer, Topic> topics = new LinkedHashMap<>();
    static final Map<Integer, Comment> comments = new HashMap<>();
    static final Map<Integer, Image> images = new LinkedHashMap<>();
    static final Map<String, Group> groups = new LinkedHashMap<>();
    static final Map<String, Set<Integer>> rel = new HashMap<>();   // kind + userId -> ids
    static final Map<Integer, Integer> presence = new HashMap<>();  // userId -> site the user entered
    static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    static final List<Map<String, String>> feedbacks = new ArrayList<>(), reports = new ArrayList<>();
    static User current;   // last user seen in a request with a valid login (for calls that send no userId)
    static int seq = 100;

    static void load() throws IOException {
        String f = System.getProperty("scene.server.data", "stubs/server/data.json");
        String text = new String(Files.readAllBytes(Paths.get(f)), StandardCharsets.UTF_8)
                .replace("$FILE", BASE + "/file").replace("$NEWS", BASE + "/news/page");
        data = GSON.fromJson(text, Data.class);
        for (News n : data.news) n.content = BASE + "/news/page/" + n.newsId;
        data.service.password = newSecret();
        users.put(data.service.userId, data.service);
        ChatCloud.registerAccount(data.service.hxUsername, data.service.hxPassword);
    }

    // ---------------------------------------------------------------- HTTP, envelope, form parsing

    interface Api {
        Object run(Req r) throws Fail;
    }

    static final class Fail extends Exception {
        final int code;
        final Object data;

        Fail(int code, String msg) {
            this(code, msg, null);
        }

        Fail(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }

    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final List<String> fileNames = new ArrayList<>();
        final List<byte[]> fileData = new ArrayList<>();
        String id;

        String s(String k) {
            String v = p.get(k);
            return v == null || v.equals("null") ? null : v;
        }

        int i(String k, int def) {
            Integer v = id(s(k));
            return v == null ? def : v;
        }
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getRawPath().substring(CTX.length());
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        if (path.startsWith("/file/")) {
            String name = path.substring(6);
            out = files.get(name);
            if (out == null && name.startsWith("op-")) out = PNG;   // operator art: a plain placeholder
            type = name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : name.endsWith(".gif") ? "image/gif" : "image/png";
            if (out == null) {
                status = 404;
                out = new byte[0];
            }
        } else if (path.startsWith("/news/page/")) {
            News n = find(data.news, x -> x.newsId.equals(id(path.substring(11))));
            type = "text/html; charset=utf-8";
            out = (n == null ? "<html><body>404</body></html>" : "<html><body><h1>" + n.title + "</h1><p>"
                    + n.description + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        } else {
            JsonObject env = new JsonObject();
            try {
                Req r = parse(ex);
                Api api = APIS.get(path);
                if (api == null) {
                    int i = path.lastIndexOf('/');
                    api = APIS.get(path.substring(0, i + 1));
                    r.id = path.substring(i + 1);
                }
                if (api == null) throw new Fail(404, "接口不存在：" + path);
                Object d;
                synchronized (DB) {
                    d = api.run(r);
                }
                env.addProperty("code", 200);
                env.addProperty("message", "ok");
                env.add("data", GSON.toJsonTree(d));
            } catch (Fail f) {
                env.addProperty("code", f.code);
                env.addProperty("message", f.getMessage());
                env.add("data", GSON.toJsonTree(f.data));
            } catch (RuntimeException e) {
                e.printStackTrace();
                env.addProperty("code", 500);
                env.addProperty("message", "服务器错误：" + e);
            }
            out = GSON.toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        byte[] body = readAll(ex.getRequestBody());
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (ex.getRequestURI().getRawQuery() != null) form(ex.getRequestURI().getRawQuery(), r.p);
        if (ct.startsWith("multipart/")) multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", ""), r);
        else form(new String(body, StandardCharsets.UTF_8), r.p);
        return r;
    }

    /** application/x-www-form-urlencoded k=v&k=v: each name and value URL-decoded (UTF-8). */
    static void form(String s, Map<String, String> m) throws IOException {
        for (String part : s.split("&")) {
            int eq = part.indexOf('=');
            if (eq > 0) m.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
        }
    }

    static void multipart(byte[] body, String boundary, Req r) {
        String b = new String(body, StandardCharsets.ISO_8859_1), sep = "--" + boundary;
        int at = b.indexOf(sep);
        while (at >= 0) {
            int start = at + sep.length();
            if (b.startsWith("--", start)) break;
            int head = b.indexOf("\r\n\r\n", start), next = b.indexOf("\r\n" + sep, head);
            if (head < 0 || next < 0) break;
            String h = b.substring(start, head);
            byte[] v = Arrays.copyOfRange(body, head + 4, next);
            String name = attr(h, "name"), file = attr(h, "filename");
            if (file != null) {
                r.fileNames.add(new String(file.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                r.fileData.add(v);
            } else if (name != null) r.p.put(name, new String(v, StandardCharsets.UTF_8));
            at = next + 2;
        }
    }

    static String attr(String head, String a) {
        int i = head.indexOf("; " + a + "=\"");
        if (i < 0) return null;
        i += a.length() + 4;
        return head.substring(i, head.indexOf('"', i));
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) o.write(buf, 0, n);
        return o.toByteArray();
    }

    // ---------------------------------------------------------------- helpers

    static Integer id(Object o) {
        if (o == null) return null;
        try {
            return (int) Double.parseDouble(o.toString().trim());   // "12" and "12.0"
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String newSecret() {
        return Long.toString(Math.abs(RND.nextLong()), 36);
    }

    static String req(Req r, String k, String msg) throws Fail {
        String v = r.s(k);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, msg);
        return v;
    }

    static User me(Req r, String k) throws Fail {
        User u = users.get(id(r.s(k)));
        if (u == null) throw new Fail(401, "登录已过期，请重新登录");
        return current = u;
    }

    static User user(Object id) throws Fail {
        User u = users.get(id(id));
        if (u == null) throw new Fail(400, "用户不存在");
        return u;
    }

    static User byName(String name) {
        return find(users.values(), u -> name != null && (name.equals(u.userName) || name.equals(u.hxUsername)));
    }

    static Site site(Object id) throws Fail {
        Site s = find(data.sites, x -> x.siteId.equals(id(id)));
        if (s == null) throw new Fail(400, "场景不存在");
        return s;
    }

    static Topic topic(Object id) throws Fail {
        Topic t = topics.get(id(id));
        if (t == null) throw new Fail(400, "动态不存在或已删除");
        return t;
    }

    static Group group(String id) throws Fail {
        Group g = groups.get(id);
        if (g == null) throw new Fail(400, "群组不存在");
        return g;
    }

    static <T> T find(Collection<T> c, Predicate<T> p) {
        for (T t : c) if (p.test(t)) return t;
        return null;
    }

    static Set<Integer> set(String kind, int userId) {
        return rel.computeIfAbsent(kind + userId, k -> new LinkedHashSet<>());
    }

    static <T> List<T> page(Req r, List<T> l) {
        int n = Math.max(1, r.i("pageNum", 1)), s = Math.max(1, r.i("pageSize", 20));
        long from = (long) (n - 1) * s;
        return from >= l.size() ? new ArrayList<>() : new ArrayList<>(l.subList((int) from, (int) Math.min(l.size(), from + s)));
    }

    static JsonObject obj(Object o) {
        return GSON.toJsonTree(o).getAsJsonObject();
    }

    static JsonArray arr(Collection<?> c) {
        JsonArray a = new JsonArray();
        for (Object o : c) a.add(o instanceof JsonElement ? (JsonElement) o : GSON.toJsonTree(o));
        return a;
    }

    static String store(byte[] bytes, String fileName) {
        int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
        String name = "u" + (++seq) + (dot < 0 ? ".png" : fileName.substring(dot).toLowerCase());
        files.put(name, bytes);
        return BASE + "/file/" + name;
    }

    static String upload(Req r) {
        return r.fileData.isEmpty() ? null : store(r.fileData.get(0), r.fileNames.get(0));
    }

    static void code(Req r) throws Fail {
        String phone = req(r, "userName", "请输入手机号"), c = req(r, "verCode", "请输入验证码");
        if (!c.equals(CODES.get(phone))) throw new Fail(400, "验证码错误");
        CODES.remove(phone);
    }

    static void password(String pw, String conf) throws Fail {
        if (pw == null || pw.length() < 6) throw new Fail(400, "密码必须6位数以上");
        if (!pw.equals(conf)) throw new Fail(400, "请保证密码输入一致");
    }

    /** A group's members (chat names): the chat stand-in's when it knows the group. */
    static Collection<String> members(Group g) {
        List<String> l = ChatCloud.groupMembers(g.groupId);
        return l.isEmpty() ? g.members : l;
    }

    static User newUser(String phone, String pw) {
        User u = new User();
        u.userId = ++seq;
        u.userName = u.hxUsername = phone;
        u.hxPassword = newSecret();
        u.password = pw;
        users.put(u.userId, u);
        ChatCloud.registerAccount(u.hxUsername, u.hxPassword);
        return current = u;
    }

    static int fans(int userId) {
        int n = 0;
        for (User u : users.values()) if (set("fu", u.userId).contains(userId)) n++;
        return n;
    }

    static List<User> fansOf(int userId) {
        return users.values().stream().filter(u -> set("fu", u.userId).contains(userId)).collect(Collectors.toList());
    }

    static int focusCount(int siteId) {
        int n = 0;
        for (User u : users.values()) if (set("fs", u.userId).contains(siteId)) n++;
        return n;
    }

    /** Chat contacts (the chat stand-in's), or users who follow each other. */
    static boolean friends(int a, int b) {
        return ChatCloud.contacts(users.get(a).hxUsername).contains(users.get(b).hxUsername)
                || set("fu", a).contains(b) && set("fu", b).contains(a);
    }

    /** The user as the owner sees it (with the chat password). */
    static JsonObject self(User u) {
        u.likeNumber = fans(u.userId);
        return obj(u);
    }

    /** The user as others see it. */
    static JsonObject pub(User u) {
        JsonObject o = self(u);
        o.remove("hxPassword");
        return o;
    }

    static JsonObject pubRel(User u, String key, Object value) {
        JsonObject o = pub(u);
        o.add(key, GSON.toJsonTree(value));
        return o;
    }

    static boolean hidden(User viewer, int other) {
        return viewer != null && (set("bl", viewer.userId).contains(other) || set("ru", viewer.userId).contains(other));
    }

    static boolean visible(Topic t, User v) {
        boolean own = v != null && v.userId.equals(t.userId);
        return own || (t.openType == null || t.openType != 2 || v != null && friends(t.userId, v.userId))
                && !hidden(v, t.userId) && (v == null || !set("rt", v.userId).contains(t.topicId));
    }

    static JsonObject topicJson(Topic t, User v) {
        JsonObject o = obj(t);
        User a = users.get(t.userId);
        o.addProperty("nickName", a.nickName);
        o.addProperty("userIcon", a.userIcon);
        o.addProperty("gender", a.gender);
        o.addProperty("isPraise", v != null && t.praise.contains(v.userId) ? 1 : 0);
        o.addProperty("praiseNumber", t.praise.size());
        o.addProperty("commentNumber", t.comments.size());
        Site s = find(data.sites, x -> x.siteId.equals(t.locateSiteId));
        if (s != null) {
            o.addProperty("siteName", s.siteName);
            o.addProperty("typeName", s.typeName);
        }
        List<JsonObject> cs = new ArrayList<>();
        for (int i = t.comments.size() - 1; i >= 0; i--) cs.add(commentJson(t.comments.get(i)));
        o.add("commentList", arr(cs));
        return o;
    }

    static JsonObject commentJson(Comment c) {
        JsonObject o = obj(c);
        User f = users.get(c.fromUserId), at = users.get(c.atUserId);
        o.addProperty("fromNickName", f.nickName);
        o.addProperty("fromUserIcon", f.userIcon);
        if (at != null) o.addProperty("atNickName", at.nickName);
        return o;
    }

    static List<JsonObject> feed(Req r, User v, Predicate<Topic> p, Comparator<Topic> order) {
        List<Topic> l = topics.values().stream().filter(t -> p.test(t) && visible(t, v)).sorted(order).collect(Collectors.toList());
        return page(r, l).stream().map(t -> topicJson(t, v)).collect(Collectors.toList());
    }

    static final Comparator<Topic> NEWEST = (a, b) -> Long.compare(b.createdDate, a.createdDate);

    static List<JsonObject> top(Req r, User v, long days) {
        long since = System.currentTimeMillis() - days * 86400000L;
        return feed(r, v, t -> t.createdDate >= since,
                Comparator.<Topic>comparingInt(t -> -t.praise.size()).thenComparing(NEWEST));
    }

    static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static double dist(Site s, Req r) {
        Double lat = num(r.s("latitude")), lon = num(r.s("longitude"));
        return s.virtual || lat == null || lon == null ? -1 : distance(lat, lon, s.latitude, s.longitude);
    }

    static Double num(String s) {
        try {
            return s == null ? null : Double.valueOf(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static final double NEARBY = 5000;   // metres: what the nearby lists cover

    static JsonObject siteJson(Site s, User v) {
        JsonObject o = obj(s);
        o.addProperty("focusNumber", focusCount(s.siteId));
        o.addProperty("isFocus", v != null && set("fs", v.userId).contains(s.siteId) ? 1 : 0);
        return o;
    }

    static JsonObject siteUsers(Site s, User v, Req r) {
        JsonObject o = siteJson(s, v);
        double d = dist(s, r);
        o.addProperty("itemType", s.virtual || d >= 0 && d <= s.siteScope + s.nearbyDistance ? 1 : 2);
        if (d >= 0) o.addProperty("distance", Math.round(d));
        List<JsonObject> in = new ArrayList<>();
        int men = 0, women = 0;
        for (User u : users.values())
            if (s.siteId.equals(presence.get(u.userId)) && !hidden(v, u.userId)) {
                in.add(pub(u));
                if ("男".equals(u.gender)) men++;
                if ("女".equals(u.gender)) women++;
            }
        o.add("userList", arr(in));
        o.addProperty("menTotal", men);
        o.addProperty("womenTotal", women);
        return o;
    }

    static List<Site> sites(Req r, Predicate<Site> p) {
        Integer city = id(r.s("cityCode"));
        String cityName = r.s("cityName");
        return data.sites.stream().filter(s -> (city == null || city.equals(id(s.cityCode)))
                && (cityName == null || s.cityName != null && (s.cityName.contains(cityName) || cityName.contains(s.cityName)))
                && p.test(s)).collect(Collectors.toList());
    }

    static List<Site> nearby(Req r) {
        List<Site> l = sites(r, s -> !s.virtual && dist(s, r) >= 0 && dist(s, r) <= NEARBY);
        l.sort(Comparator.comparingDouble(s -> dist(s, r)));
        return l;
    }

    static JsonObject vcard(User u, User v, Req r) {
        JsonObject o = pub(u);
        o.addProperty("isFocus", v != null && set("fu", v.userId).contains(u.userId) ? 1 : 0);
        o.add("imageList", arr(imagesOf(u.userId)));
        if (r != null) o.add("topicList", arr(feed(r, v, t -> t.userId.equals(u.userId), NEWEST)));
        return o;
    }

    static List<Image> imagesOf(int userId) {
        return images.values().stream().filter(i -> i.userId == userId)
                .sorted(Comparator.comparingInt(i -> i.sortIndex)).collect(Collectors.toList());
    }

    static JsonObject groupJson(Group g, boolean members) {
        JsonObject o = obj(g);
        if (members) {
            List<JsonObject> l = new ArrayList<>();
            for (String n : members(g)) if (byName(n) != null) l.add(pub(byName(n)));
            o.add("userList", arr(l));
        }
        Site s = find(data.sites, x -> x.siteId.equals(g.siteId));
        o.addProperty("siteId", s == null ? 0 : s.siteId);
        if (s != null) {
            o.addProperty("siteName", s.siteName);
            o.addProperty("siteType", s.siteType);
            o.addProperty("typeName", s.typeName);
        }
        return o;
    }

    static void groupFields(Group g, Req r) {
        if (r.s("groupName") != null) g.groupName = r.s("groupName");
        if (r.s("groupNotice") != null) g.groupNotice = r.s("groupNotice");
        if (r.s("description") != null) g.description = r.s("description");
        for (String k : new String[]{"isOpen", "membersOnly", "allowInvites", "numberLimit"}) {
            Integer v = id(r.s(k));
            if (v == null) continue;
            if (k.equals("isOpen")) g.isOpen = v;
            else if (k.equals("membersOnly")) g.membersOnly = v;
            else if (k.equals("allowInvites")) g.allowInvites = v;
            else g.numberLimit = v;
        }
        String icon = upload(r);
        if (icon != null) g.groupIcon = icon;
    }

    static JsonObject packJson(Pack p, User v, boolean media) {
        JsonObject o = obj(p);
        o.remove("hot");
        if (!media) o.remove("emoticonMediaList");
        if (v != null) o.addProperty("isAdd", v.emoticons.contains(p.emoticonId) ? 1 : 0);
        return o;
    }

    static List<JsonObject> packs(Collection<Pack> l) {
        return l.stream().map(p -> packJson(p, null, false)).collect(Collectors.toList());
    }

    static Object relation(Req r, boolean add) throws Fail {
        User u = me(r, "userId");
        Integer other = id(req(r, "relationId", "缺少参数"));
        String kind;
        if (r.p.containsKey("focusType")) {
            kind = "1".equals(r.s("focusType")) ? "fs" : "fu";
            if (kind.equals("fs")) site(other);
            else if (user(other).userId.equals(u.userId)) throw new Fail(400, "不能关注自己");
        } else {
            kind = "1".equals(r.s("rejectType")) ? "ru" : "rt";
            if (kind.equals("ru")) user(other);
            else topic(other);
        }
        if (add) set(kind, u.userId).add(other);
        else set(kind, u.userId).remove(other);
        return "ok";
    }

    // ---------------------------------------------------------------- endpoints (paths as SceneServiceMediator spells them)

    static void reg(String path, Api a) {
        APIS.put(path, a);
    }

    static {
        // --- user / login
        reg("/user/getVerCode", r -> {
            String phone = req(r, "userName", "请先输入手机号");
            if (!phone.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
            User u = byName(phone);
            String type = r.s("codeType");
            if (u == null && ("1".equals(type) || "3".equals(type))) throw new Fail(400, "该手机号未注册");
            String c = String.format("%04d", RND.nextInt(10000));
            CODES.put(phone, c);
            // The code is only printed to standard output and kept in CODES for lastSmsCode and
            // code(); no text message goes to the phone, as it would from a real backend.
            System.out.println("[SMS stand-in] to " + phone + ": 您的验证码是 " + c);
            return "验证码已发送";
        });
        reg("/user/register", r -> {
            String phone = req(r, "userName", "请输入手机号");
            if (byName(phone) != null) throw new Fail(400, "该手机号已注册");
            password(r.s("password"), r.s("confPassword"));
            code(r);
            return self(newUser(phone, r.s("password")));
        });
        reg("/user/login", r -> {
            User u = byName(req(r, "userName", "请输入用户名"));
            if (u == null || u.password == null || !u.password.equals(r.s("password"))) throw new Fail(400, "用户名或密码错误");
            return self(current = u);
        });
        reg("/user/acLogin", r -> {
            User u = byName(req(r, "userName", "请输入手机号"));
            if (u == null) throw new Fail(400, "该手机号未注册");
            code(r);
            return self(current = u);
        });
        reg("/user/forgetPassword", r -> {
            User u = byName(req(r, "userName", "请输入手机号"));
            if (u == null) throw new Fail(400, "该手机号未注册");
            password(r.s("newPassword"), r.s("confPassword"));
            code(r);
            u.password = r.s("newPassword");
            return "修改密码成功";
        });
        reg("/user/modifyPassword", r -> {
            User u = byName(r.s("userName"));
            if (u == null) throw new Fail(401, "登录已过期，请重新登录");
            if (u.password != null && !u.password.equals(r.s("oldPassword"))) throw new Fail(400, "原密码错误");
            password(r.s("newPassword"), r.s("newPassword"));
            u.password = r.s("newPassword");
            return "修改密码成功";
        });
        reg("/user/wxLogin", r -> {
            // The openId here is just "wx_" plus the authorization code, and the accessToken below
            // is a random string. In WeChat's OAuth flow the server trades the code with WeChat
            // for the account's openId and an issued access token, so one WeChat account keeps one
            // openId across logins; here each new code gives a new openId.
            String open = "wx_" + req(r, "wxCode", "微信授权失败");
            User u = find(users.values(), x -> open.equals(x.openId));
            if (u == null) {
                Map<String, String> d = new HashMap<>();
                d.put("openId", open);
                d.put("accessToken", newSecret());
                throw new Fail(3404, "请绑定手机号", d);
            }
            return self(current = u);
        });
        reg("/user/wxRegister", r -> {
            String open = req(r, "openId", "微信授权已过期"), phone = req(r, "userName", "请输入手机号");
            code(r);
            User u = byName(phone);
            if (u == null) u = newUser(phone, null);
            u.openId = open;
            return self(current = u);
        });
        reg("/user/perfectGender", r -> {
            User u = me(r, "userId");
            String g = r.s("gender");
            if (!"男".equals(g) && !"女".equals(g)) throw new Fail(400, "请选择性别");
            if (u.gender != null && !u.gender.equals(g)) throw new Fail(400, "性别选择后无法更改");
            u.gender = g;
            u.activated = Math.max(u.activated, 2);
            return self(u);
        });
        Api modify = r -> {
            User u = me(r, "userId");
            if (r.s("nickName") != null) u.nickName = r.s("nickName");
            if (r.s("sign") != null) u.sign = r.s("sign");
            if (r.s("labels") != null) u.labels = r.s("labels");
            if (r.s("favoriteSites") != null) u.favoriteSites = r.s("favoriteSites");
            if (num(r.s("birthday")) != null) u.birthday = num(r.s("birthday")).longValue();
            if (num(r.s("latitude")) != null) u.latitude = num(r.s("latitude"));
            if (num(r.s("longitude")) != null) u.longitude = num(r.s("longitude"));
            String icon = upload(r);
            if (icon != null) u.userIcon = icon;
            return self(u);
        };
        reg("/user/modifyUser", modify);
        reg("/user/perfectBaseInfo", r -> {
            User u = me(r, "userId");
            req(r, "nickName", "请补充您的昵称");
            JsonObject o = (JsonObject) modify.run(r);
            u.activated = 3;
            o.addProperty("activated", 3);
            return o;
        });
        reg("/user/updateUserLabels", r -> {
            User u = me(r, "userId");
            u.labelIds.clear();
            List<String> names = new ArrayList<>();
            for (String s : String.valueOf(r.s("labelIds")).split(",")) {
                Label l = find(data.labels, x -> x.labelId.equals(id(s)));
                if (l != null && !u.labelIds.contains(l.labelId)) {
                    u.labelIds.add(l.labelId);
                    names.add(l.labelName);
                }
            }
            u.labels = String.join(",", names);
            return self(u);
        });
        reg("/label/getVoLabelList", r -> {
            User u = me(r, "userId");
            JsonObject o = new JsonObject();
            List<Label> mine = new ArrayList<>(), cloud = new ArrayList<>(data.labels);
            for (Integer i : u.labelIds) mine.add(find(data.labels, x -> x.labelId.equals(i)));
            Collections.shuffle(cloud, RND);
            o.add("myLabels", arr(mine));
            o.add("cloudLabels", arr(cloud.subList(0, Math.min(10, cloud.size()))));
            return o;
        });
        reg("/label/getLabelList", r -> page(r, data.labels.stream()
                .filter(l -> r.s("labelType") == null || l.labelType.equals(id(r.s("labelType")))).collect(Collectors.toList())));
        reg("/user/getMineDetail", r -> {
            User u = me(r, "userId");
            JsonObject o = new JsonObject();
            o.add("focusedUserList", arr(fansOf(u.userId).stream().map(f -> pubRel(f, "relationId", f.userId)).collect(Collectors.toList())));
            o.add("csUser", pub(data.service));
            r.p.put("pageSize", "20");
            o.add("topicList", arr(feed(r, u, t -> t.userId.equals(u.userId), NEWEST)));
            return o;
        });
        reg("/user/getVcard/", r -> vcard(user(r.id), me(r, "fromUserId"), r));
        reg("/user/getVcardByHxUserName/", r -> {
            User u = byName(r.id);
            if (u == null) throw new Fail(400, "用户不存在");
            return vcard(u, me(r, "fromUserId"), r);
        });
        reg("/user/getUserList", r -> {
            String nick = r.s("nickName"), hx = r.s("hxUserNames");
            List<String> names = hx == null ? null : Arrays.asList(hx.split(","));
            return page(r, users.values().stream().filter(u -> (nick == null || u.nickName != null && u.nickName.contains(nick))
                    && (names == null || names.contains(u.hxUsername))).map(SceneServer::pub).collect(Collectors.toList()));
        });
        reg("/user/getSiteUserList", r -> {
            User v = me(r, "userId");
            Site s = site(r.s("siteId"));
            List<User> l = users.values().stream().filter(u -> s.siteId.equals(presence.get(u.userId))
                    && !u.userId.equals(v.userId) && !hidden(v, u.userId)).collect(Collectors.toList());
            if ("1".equals(r.s("randomPick"))) Collections.shuffle(l, RND);
            return page(r, l).stream().map(u -> vcard(u, v, null)).collect(Collectors.toList());
        });

        // --- images
        reg("/image/getImageList", r -> page(r, imagesOf(me(r, "userId").userId)));
        reg("/image/uploadUserIcon", r -> {
            User u = me(r, "userId");
            String url = upload(r);
            if (url == null) throw new Fail(400, "请选择图片");
            int slot = r.i("sortIndex", imagesOf(u.userId).size() + 1);
            if (slot < 1 || slot > 9) throw new Fail(400, "最多上传9张图片");
            images.values().removeIf(i -> i.userId.equals(u.userId) && i.sortIndex == slot);
            Image i = new Image();
            i.imageId = ++seq;
            i.userId = u.userId;
            i.sortIndex = slot;
            i.imageUrl = url;
            images.put(i.imageId, i);
            return url;
        });
        reg("/image/deleteMyImage/", r -> {
            User u = me(r, "userId");
            Image i = images.get(id(r.id));
            if (i == null || !i.userId.equals(u.userId)) throw new Fail(400, "图片不存在");
            images.remove(i.imageId);
            return "ok";
        });

        // --- sites
        reg("/site/getSiteDetail/", r -> {
            User v = me(r, "userId");
            Site s = site(r.id);
            JsonObject o = new JsonObject();
            o.add("site", siteJson(s, v));
            o.add("groupList", arr(groups.values().stream().filter(g -> s.siteId.equals(g.siteId))
                    .map(g -> groupJson(g, true)).collect(Collectors.toList())));
            return o;
        });
        reg("/site/getSiteIntroduction/", r -> {
            Site s = site(r.id);
            JsonObject o = siteJson(s, me(r, "userId"));
            o.add("site", obj(s));
            return o;
        });
        reg("/site/getSiteListByKeyword", r -> {
            User v = me(r, "userId");
            String k = req(r, "keyword", "请输入关键字");
            return data.sites.stream().filter(s -> (s.siteName + s.typeName + s.address + s.description + s.labels).contains(k))
                    .map(s -> siteUsers(s, v, r)).collect(Collectors.toList());
        });
        reg("/siteBrowse/addSiteBrowse", r -> {
            User u = me(r, "userId");
            Site s = site(r.s("siteId"));
            if ("1".equals(r.s("status"))) presence.put(u.userId, s.siteId);
            else presence.remove(u.userId, s.siteId);
            return "ok";
        });
        reg("/site/getNearbyBaseSiteList", r -> nearby(r).stream().map(s -> {
            JsonObject o = siteJson(s, current);
            o.add("site", obj(s));
            return o;
        }).collect(Collectors.toList()));
        reg("/site/getHomeVirtualSite", r -> {
            User v = me(r, "userId");
            return page(r, sites(r, s -> s.virtual)).stream().map(s -> siteUsers(s, v, r)).collect(Collectors.toList());
        });
        reg("/site/getHomeNearbySite", r -> {
            User v = me(r, "userId");
            return page(r, nearby(r)).stream().map(s -> siteUsers(s, v, r)).collect(Collectors.toList());
        });

        // --- topics, comments, praise, reports
        reg("/topic/addTopic", r -> {
            User u = me(r, "userId");
            Topic t = new Topic();
            t.topicContent = r.s("topicContent");
            List<String> media = new ArrayList<>();
            for (int i = 0; i < r.fileData.size(); i++) media.add(store(r.fileData.get(i), r.fileNames.get(i)));
            if ((t.topicContent == null || t.topicContent.trim().isEmpty()) && media.isEmpty()) throw new Fail(400, "请输入动态内容");
            t.topicId = ++seq;
            t.userId = u.userId;
            t.topicMedias = media.isEmpty() ? null : String.join(",", media);
            t.topicType = id(r.s("topicType"));
            t.topicTitle = r.s("topicTitle");
            t.invisibleUsers = r.s("invisibleUsers");
            t.openType = r.i("openType", 1);
            Integer site = id(r.s("locateSiteId"));
            if (site != null && site != 0) {
                t.locateSiteId = site(site).siteId;
                t.locateSiteType = site(site).siteType;
            }
            t.createdDate = System.currentTimeMillis();
            topics.put(t.topicId, t);
            return t.topicId;
        });
        reg("/topic/getTopicList", r -> {
            User v = me(r, "userId");
            String q = r.s("queryType");
            return "1".equals(q) ? top(r, v, 7) : "2".equals(q) ? top(r, v, 30) : feed(r, v, t -> true, NEWEST);
        });
        reg("/topic/getRecommendTopicList", r -> feed(r, me(r, "userId"), t -> true, NEWEST));
        reg("/topic/getFriendTopicList", r -> {
            User v = me(r, "userId");
            return feed(r, v, t -> t.userId.equals(v.userId) || friends(v.userId, t.userId), NEWEST);
        });
        reg("/topic/getMyTopicList", r -> {
            User v = me(r, "userId");
            return feed(r, v, t -> t.userId.equals(v.userId), NEWEST);
        });
        reg("/topic/getSiteTopicList", r -> {
            Integer s = site(r.s("locateSiteId")).siteId;
            return feed(r, me(r, "userId"), t -> s.equals(t.locateSiteId), NEWEST);
        });
        reg("/topic/getPraiseTopicList", r -> {
            User v = me(r, "userId");
            return feed(r, v, t -> t.praise.contains(v.userId), NEWEST);
        });
        reg("/topic/getTopicDetail/", r -> {
            User v = me(r, "userId");
            Topic t = topic(r.id);
            if (!visible(t, v)) throw new Fail(400, "无权查看该动态");
            return topicJson(t, v);
        });
        reg("/topic/modifyTopic/", r -> {
            Topic t = topic(r.id);
            t.openType = r.i("openType", t.openType);
            return "ok";
        });
        reg("/topic/deleteMyTopic", r -> {
            User u = me(r, "userId");
            Topic t = topic(r.s("topicId"));
            if (!t.userId.equals(u.userId)) throw new Fail(400, "只能删除自己的动态");
            topics.remove(t.topicId);
            return "ok";
        });
        reg("/topicPraise/addTopicPraise", r -> {
            topic(r.s("topicId")).praise.add(me(r, "userId").userId);
            return "ok";
        });
        reg("/topicPraise/deleteTopicPraise", r -> {
            topic(r.s("topicId")).praise.remove(me(r, "userId").userId);
            return "ok";
        });
        reg("/topicComment/addTopicComment", r -> {
            User u = me(r, "fromUserId");
            Topic t = topic(r.s("topicId"));
            Comment c = new Comment();
            c.commentContent = req(r, "commentContent", "请输入评论内容");
            c.commentId = ++seq;
            c.topicId = t.topicId;
            c.fromUserId = u.userId;
            c.commentType = r.i("commentType", 1);
            c.atUserId = c.commentType == 2 ? user(r.s("atUserId")).userId : null;
            c.createdDate = System.currentTimeMillis();
            t.comments.add(c);
            comments.put(c.commentId, c);
            return c.commentId;
        });
        reg("/topicComment/getTopicCommentList", r -> {
            List<Comment> l = new ArrayList<>(topic(r.s("topicId")).comments);
            Collections.reverse(l);
            return page(r, l).stream().map(SceneServer::commentJson).collect(Collectors.toList());
        });
        reg("/topicComment/deleteMyComment/", r -> {
            User u = me(r, "userId");
            Comment c = comments.get(id(r.id));
            Topic t = c == null ? null : topics.get(c.topicId);
            if (t == null) throw new Fail(400, "评论不存在");
            if (!u.userId.equals(c.fromUserId) && !u.userId.equals(t.userId)) throw new Fail(400, "只能删除自己的评论");
            t.comments.remove(c);
            comments.remove(c.commentId);
            return "ok";
        });
        reg("/message/getMyMessageList", r -> {
            User u = me(r, "userId");
            List<JsonObject> l = new ArrayList<>();
            for (Comment c : comments.values()) {
                Topic t = topics.get(c.topicId);
                if (t == null || c.fromUserId.equals(u.userId) || !u.userId.equals(t.userId) && !u.userId.equals(c.atUserId)) continue;
                JsonObject o = pubRel(users.get(c.fromUserId), "messageType", 2);
                o.addProperty("messageId", c.commentId);
                o.addProperty("topicId", t.topicId);
                o.addProperty("content", c.commentContent);
                o.addProperty("createTime", c.createdDate);
                l.add(o);
            }
            l.sort(Comparator.comparingLong(o -> -o.get("createTime").getAsLong()));
            return page(r, l);
        });
        reg("/report/addReport", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(me(r, "userId").userId));
            m.put("reportType", req(r, "reportType", "缺少参数"));
            m.put("relationId", req(r, "relationId", "缺少参数"));
            m.put("content", r.s("content"));
            m.put("imageUrl", upload(r));
            reports.add(m);
            System.out.println("[report] " + m);
            return "举报成功";
        });
        reg("/feedback/addFeedback", r -> {
            Map<String, String> m = new LinkedHashMap<>();
            m.put("userId", String.valueOf(me(r, "userId").userId));
            m.put("content", req(r, "content", "请输入反馈内容"));
            feedbacks.add(m);
            System.out.println("[feedback] " + m);
            return "反馈成功";
        });

        // --- focus, blacklist, reject, friends
        reg("/focus/addFocus", r -> relation(r, true));
        reg("/focus/deleteFocus", r -> relation(r, false));
        reg("/reject/addReject", r -> relation(r, true));
        reg("/reject/deleteReject", r -> relation(r, false));
        reg("/focus/getFocusUserList", r -> page(r, new ArrayList<>(set("fu", me(r, "userId").userId))).stream()
                .map(i -> pubRel(users.get(i), "relationId", i)).collect(Collectors.toList()));
        reg("/focus/getFocusedUserList", r -> page(r, fansOf(me(r, "userId").userId)).stream()
                .map(u -> pubRel(u, "relationId", u.userId)).collect(Collectors.toList()));
        reg("/focus/getFocusSiteList", r -> {
            User u = me(r, "userId");
            List<JsonObject> l = new ArrayList<>();
            for (Integer i : page(r, new ArrayList<>(set("fs", u.userId)))) {
                JsonObject o = siteJson(site(i), u);
                o.addProperty("relationId", i);
                o.add("bgImage", o.get("imageUrl"));
                l.add(o);
            }
            return l;
        });
        reg("/reject/getMyRejectUserList", r -> page(r, new ArrayList<>(set("ru", me(r, "userId").userId))).stream()
                .map(i -> pubRel(users.get(i), "relationId", i)).collect(Collectors.toList()));
        reg("/blacklist/addBlacklist", r -> {
            User u = me(r, "fromUserId");
            set("bl", u.userId).add(user(r.s("toUserId")).userId);
            return "ok";
        });
        reg("/blacklist/deleteBlacklist", r -> {
            set("bl", me(r, "fromUserId").userId).remove(id(r.s("toUserId")));
            return "ok";
        });
        reg("/blacklist/getBlacklistList", r -> {
            User u = me(r, "userId");
            return page(r, new ArrayList<>(set("bl", u.userId))).stream().map(i -> {
                JsonObject o = pubRel(users.get(i), "toUserId", i);
                o.addProperty("fromUserId", u.userId);
                return o;
            }).collect(Collectors.toList());
        });
        reg("/friend/getLocalFriendListWithBlacklist", r -> {
            User u = me(r, "userId");
            return page(r, users.values().stream().filter(x -> !x.userId.equals(u.userId) && friends(u.userId, x.userId))
                    .map(x -> pubRel(x, "friendUserId", x.userId)).collect(Collectors.toList()));
        });

        // --- groups (groupId is the chat group id)
        reg("/group/addGroup", r -> {
            User u = me(r, "creatorId");
            Group g = new Group();
            g.groupName = req(r, "groupName", "请输入群组名称");
            g.creatorId = u.userId;
            g.siteId = r.s("siteId") == null ? null : site(r.s("siteId")).siteId;
            g.groupType = g.siteId == null ? 1 : 0;
            g.numberLimit = 200;
            groupFields(g, r);
            g.members.add(u.hxUsername);
            if (r.s("hxUserNames") != null) g.members.addAll(Arrays.asList(r.s("hxUserNames").split(",")));
            g.groupId = ChatCloud.createGroup(u.hxUsername, g.groupName, !Objects.equals(g.isOpen, 2), Objects.equals(g.membersOnly, 1),
                    Objects.equals(g.allowInvites, 1), new ArrayList<>(g.members));
            groups.put(g.groupId, g);
            return groupJson(g, true);
        });
        reg("/group/getGroupList", r -> {
            List<String> ids = r.s("groupIds") == null ? null : Arrays.asList(r.s("groupIds").split(","));
            User u = users.get(id(r.s("userId")));
            return page(r, groups.values().stream().filter(g -> (ids == null || ids.contains(g.groupId))
                    && (u == null || members(g).contains(u.hxUsername))).map(g -> groupJson(g, false)).collect(Collectors.toList()));
        });
        reg("/group/modifyGroup", r -> {
            Group g = group(req(r, "groupId", "缺少群组"));
            groupFields(g, r);
            ChatCloud.updateGroup(g.groupId, g.groupName, g.isOpen == null ? null : g.isOpen != 2,
                    g.membersOnly == null ? null : g.membersOnly == 1, g.allowInvites == null ? null : g.allowInvites == 1);
            return "ok";
        });
        reg("/group/deleteGroup/", r -> {
            Group g = group(r.id);
            if (!g.creatorId.equals(me(r, "userId").userId)) throw new Fail(400, "只有群主可以解散群组");
            groups.remove(g.groupId);
            ChatCloud.destroyGroup(g.groupId);
            return "ok";
        });
        reg("/group/getGroupUserList", r -> page(r, members(group(req(r, "groupId", "缺少群组"))).stream()
                .map(SceneServer::byName).filter(Objects::nonNull).map(SceneServer::pub).collect(Collectors.toList())));

        // --- emoticon packs
        reg("/emoticon/getEmoticonPage", r -> {
            me(r, "userId");
            List<Pack> all = new ArrayList<>(data.emoticons);
            Collections.reverse(all);
            JsonObject o = new JsonObject();
            o.add("hotEmoticonList", arr(packs(data.emoticons.stream().filter(p -> p.hot).collect(Collectors.toList()))));
            o.add("newEmoticonList", arr(packs(all.subList(0, Math.min(8, all.size())))));
            return o;
        });
        reg("/emoticon/getNewEmoticonList", r -> {
            List<Pack> all = new ArrayList<>(data.emoticons);
            Collections.reverse(all);
            return packs(page(r, all));
        });
        reg("/emoticon/getEmoticonMediaList", r -> {
            Pack p = find(data.emoticons, x -> x.emoticonId.equals(id(r.s("emoticonId"))));
            if (p == null) throw new Fail(400, "表情包不存在");
            JsonObject o = packJson(p, current, true);
            o.add("emoticonMediaList", arr(page(r, p.emoticonMediaList)));
            return o;
        });
        reg("/user/getMyEmoticonList", r -> {
            User u = me(r, "userId");
            return packs(page(r, data.emoticons.stream().filter(p -> u.emoticons.contains(p.emoticonId)).collect(Collectors.toList())));
        });
        reg("/user/addEmoticon", r -> {
            User u = me(r, "userId");
            Pack p = find(data.emoticons, x -> x.emoticonId.equals(id(r.s("emoticonId"))));
            if (p == null) throw new Fail(400, "表情包不存在");
            u.emoticons.add(p.emoticonId);
            return "添加成功";
        });
        reg("/user/removeEmoticon", r -> {
            me(r, "userId").emoticons.remove(id(r.s("emoticonId")));
            return "移除成功";
        });

        // --- banners, news
        reg("/banner/getBannerList", r -> page(r, data.banners));
        reg("/news/getNewsList", r -> page(r, data.news.stream().filter(n -> (r.s("cityCode") == null
                || Objects.equals(id(r.s("cityCode")), id(n.cityCode))) && (r.s("siteId") == null
                || Objects.equals(id(r.s("siteId")), n.siteId)) && (r.s("newsType") == null
                || Objects.equals(id(r.s("newsType")), n.newsType))).collect(Collectors.toList())));
    }
}
