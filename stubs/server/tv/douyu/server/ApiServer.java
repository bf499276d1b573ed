/*
 * Each exchange is decoded by handle into a Call holding the normalised path, the query, and a
 * form or multipart body; route then picks a handler by path prefix. The returned object decides
 * the response: Live streams FLV, byte[] is sent as PNG, String as HTML, null as 404, and anything
 * else as JSON. Images, streams, the dot counter, update checks and static pages are matched
 * before signed() is checked, and every route after that needs a valid signature. Login stores a
 * long-token record with a short token under it, and session() maps the client's underscore-joined
 * token back to a user, which api/v1 actions beyond the public ones require. Binding and reward
 * calls consume captcha answers kept in captchas, and a RuntimeException while parsing or routing
 * becomes an error 103 answer.
 */
package tv.douyu.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.evmeto.lib.http.MakeUrlClient;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.imageio.ImageIO;

/**
 * Stand-in for the main app's API servers: capi (api/v1, check_update, appGetPlayer), apiv2 (room
 * info, recommendations), passport (app/*), the dot counter and the web pages the screens open, all
 * on one 127.0.0.1 port (their paths do not overlap). Data is kept in memory, seeded from
 * seed/users.json and seed/site.json beside this file; every answer is computed from the request
 * and that data, as {"error": n, "data": ...}. Signed requests are checked with the
 * MakeUrlClient stand-in's scheme. The chat server named in room info comes from the system
 * property "douyu.chat.address" (host:port, default 127.0.0.1:8601). The chat and community stand-ins
 * of the same process take their users from the running servers' accounts ({@link #account}).
 * Start: {@code ApiServer.start(0)} in a test, or {@link #main} (port as the first argument).
 */
public class ApiServer {
    static final int ERR_SIGN = 101, ERR_ROOM = 102, ERR_PARAM = 103, ERR_CAPTCHA = 104, ERR_PASSWORD = 110002,
            ERR_EXPIRED = 902, ERR_TOKEN = 903, ERR_LONG_TOKEN = 120012, ERR_LONG_EXPIRED = 120013, ERR_GEETEST = 81, ERR_NEW_USER = -4;
    static final long SHORT_TTL = 7 * 86400, LONG_TTL = 30 * 86400;

    /** Seconds added to the server's clock; a test moves it on to let tokens expire. */
    public long timeShift;
    private final HttpServer server;
    private final String base;
    private final Random random = new Random();
    private static final List<ApiServer> running = new CopyOnWriteArrayList<>();
    private final List<JSONObject> users = new CopyOnWriteArrayList<>();
    private final JSONObject site;
    private final Map<String, JSONObject> rooms = new LinkedHashMap<>();
    private final Map<String, JSONObject> longTokens = new HashMap<>();
    private final Map<String, JSONObject> shortTokens = new ConcurrentHashMap<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final Map<String, Integer> failedLogins = new HashMap<>();
    private final List<String> challenges = new ArrayList<>();
    private final List<JSONObject> reports = new ArrayList<>();
    private final List<String> dots = new ArrayList<>();
    private final List<String> streams = new ArrayList<>();
    private int nextId = 1;

    public static void main(String[] args) throws IOException {
        ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("API stand-in at " + server.getBaseUrl() + " (set -Ddouyu.api.base=" + server.getBaseUrl() + ")");
    }

    public static ApiServer start(int port) throws IOException {
        return new ApiServer(port);
    }

    public ApiServer(int port) throws IOException {
        for (Object user : JSON.parseArray(seed("users.json"))) {
            users.add((JSONObject) user);
        }
        site = JSON.parseObject(seed("site.json"));
        for (Object room : site.getJSONArray("rooms")) {
            rooms.put(((JSONObject) room).getString("room_id"), (JSONObject) room);
        }
        System.setProperty("java.awt.headless", "true");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        running.add(this);
    }

    public String getBaseUrl() {
        return base;
    }

    public void stop() {
        running.remove(this);
        server.stop(0);
    }

    /**
     * The user a running API stand-in of this process gave this short token, under the long token of this id, while
     * the short token holds; else null. The chat and community stand-ins take their users from here as they are now,
     * and a gift spends the balls of the user returned (under its lock, as a reward adds to them).
     */
    public static JSONObject account(String shortToken, String longTokenId) {
        for (ApiServer api : running) {
            JSONObject record = api.shortTokens.get(String.valueOf(shortToken));

            if (record != null && record.getString("long_token_id").equals(longTokenId) && record.getLongValue("expire_in") >= api.now()) {
                return api.findUser("uid", record.getString("uid"));
            }
        }
        return null;
    }

    /** Whether a running API stand-in of this process has a user of this username. */
    public static boolean hasUser(String username) {
        for (ApiServer api : running) {
            if (api.findUser("username", username) != null) {
                return true;
            }
        }
        return false;
    }

    /** The analytics batches the dot counter received, in order. */
    public List<String> getDots() {
        return dots;
    }

    /** The live streams players opened ("cdn/roomId_rate"), in order. */
    public List<String> getStreams() {
        return streams;
    }

    /** The feedback reports received, each with its form fields and the sender's uid. */
    public List<JSONObject> getReports() {
        return reports;
    }

    /** The answer of a captcha handed out, under its stored key ("captcha" + uid, "tap" + key, ...). */
    public String getCaptcha(String key) {
        return captchas.get(key);
    }

    long now() {
        return System.currentTimeMillis() / 1000 + timeShift;
    }

    /** A seed file's text (folder: the setting douyu.server.seed); the other stand-ins read the users and rooms here too. */
    public static String seed(String name) throws IOException {
        return read(new File(System.getProperty("douyu.server.seed", "stubs/server/tv/douyu/server/seed"), name));
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    // ---- HTTP plumbing ----

    /** One request: path without leading or doubled slashes, query, body and uploaded file. */
    static class Call {
        String path;
        final Map<String, String> query = new LinkedHashMap<>(), body = new LinkedHashMap<>();
        byte[] file;
        HttpExchange exchange;

        String get(String key) {
            return query.containsKey(key) ? query.get(key) : body.get(key);
        }

        int getInt(String key, int fallback) {
            try {
                return Integer.parseInt(get(key));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        Call call = new Call();
        Object reply;

        call.exchange = exchange;
        try (InputStream in = exchange.getRequestBody()) {
            // The scheme-specific part, as "//member/..." parses as an authority and a shorter path.
            String raw = exchange.getRequestURI().getRawSchemeSpecificPart().replaceFirst("\\?.*", "").replaceAll("/+", "/").replaceFirst("^/", "");
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
            byte[] data = readAll(in);

            call.path = URLDecoder.decode(raw, "UTF-8");
            parseForm(exchange.getRequestURI().getRawQuery(), call.query);
            if (type.startsWith("multipart/form-data")) {
                parseMultipart(data, type.substring(type.indexOf("boundary=") + 9), call);
            } else {
                parseForm(new String(data, StandardCharsets.UTF_8), call.body);
            }
            reply = route(call);
        } catch (RuntimeException e) {
            reply = error(ERR_PARAM, String.valueOf(e));
        }
        byte[] bytes;
        String type = "application/json; charset=utf-8";

        if (reply instanceof Live) {
            ((Live) reply).send(exchange);
            return;
        } else if (reply instanceof byte[]) {
            bytes = (byte[]) reply;
            type = "image/png";
        } else if (reply instanceof String) {
            bytes = ((String) reply).getBytes(StandardCharsets.UTF_8);
            type = "text/html; charset=utf-8";
        } else {
            bytes = JSON.toJSONString(reply).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(reply == null ? 404 : 200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];

        for (int count; (count = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, count);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws IOException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');

            if (equals > 0) {
                into.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
    }

    /** Text parts go to the body, the file part (the one with a filename) to call.file. */
    private static void parseMultipart(byte[] data, String boundary, Call call) {
        String text = new String(data, StandardCharsets.ISO_8859_1);

        for (String part : text.split("--" + boundary)) {
            int split = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");

            if (split < 0 || name < 0 || name > split) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.length() - (part.endsWith("\r\n") ? 2 : 0));
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);

            if (head.contains("filename=")) {
                call.file = bytes;
            } else {
                call.body.put(head.substring(name + 6, head.indexOf('"', name + 6)), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    static JSONObject ok(Object data) {
        JSONObject reply = new JSONObject(true);

        reply.put("error", 0);
        reply.put("data", data);
        return reply;
    }

    static JSONObject error(int code, Object data) {
        JSONObject reply = new JSONObject(true);

        reply.put("error", code);
        reply.put("data", data);
        return reply;
    }

    /**
     * V1 carries auth in the query; V2 carries aid, time and auth as headers. Both sign the query
     * and body pairs (V2 with aid and time added) by the MakeUrlClient stand-in's scheme.
     */
    private boolean signed(Call call) {
        Map<String, String> pairs = new HashMap<>(call.query);
        String header = call.exchange.getRequestHeaders().getFirst("auth");
        String form = "v1";
        String auth = pairs.remove("auth");

        pairs.putAll(call.body);
        if (auth == null && header != null) {
            form = "v2";
            auth = header;
            pairs.put("aid", call.exchange.getRequestHeaders().getFirst("aid"));
            pairs.put("time", call.exchange.getRequestHeaders().getFirst("time"));
        }
        return auth != null && auth.equals(MakeUrlClient.sign(form, pairs));
    }

    // ---- routes ----

    private Object route(Call call) throws IOException {
        String[] p = call.path.split("/");
        String path = call.path;

        if (path.startsWith("img/")) {
            JSONObject user = findUser("avatar_url", base + path);
            return user != null && user.containsKey("avatar_png") ? user.get("avatar_png") : image(path);
        } else if (path.startsWith("live/") && path.endsWith(".flv") && p.length == 3) {
            return live(p[1], p[2].replace(".flv", ""));
        } else if (path.equals("deliver/fish2")) {
            dots.add(call.get("multi"));
            return ok(dots.size());
        } else if (path.startsWith("api/android/check_update/")) {
            return checkUpdate(Integer.parseInt(p[3]), p.length > 4 ? p[4] : null);
        } else if (path.equals("api/android/get_cps_list")) {
            return advertPage();
        } else if (path.startsWith("member/findpassword") || path.startsWith("protocal/client") || path.startsWith("room/share/")) {
            return page(path);
        } else if (!signed(call)) {
            return error(ERR_SIGN, "签名错误");
        } else if (path.startsWith("app/")) {
            return passport(p[1], call);
        } else if (path.startsWith("lapi/live/appGetPlayer/")) {
            return stream(p[3], p[4], call);
        } else if (path.startsWith("live/room/info/")) {
            return roomInfo(p[3]);
        } else if (path.startsWith("Livenc/User/getRecommendRoomList")) {
            return recommend(call);
        } else if (path.startsWith("api/v1/")) {
            return api(p, call);
        }
        return null;
    }

    // ---- passport: tokens ----

    private Object passport(String action, Call call) {
        JSONObject user;

        switch (action) {
            case "login":
            case "loginCheck2":
                String nickname = call.get("nickname");
                int fails = failedLogins.getOrDefault(nickname, 0);

                if (action.equals("loginCheck2") && fails >= 3) {
                    String challenge = call.get("geetest_challenge");

                    if (challenge == null || !challenges.remove(challenge) || isEmpty(call.get("geetest_validate"))) {
                        JSONObject geetest = new JSONObject(true);

                        challenge = MakeUrlClient.md5(nickname + random.nextLong());
                        challenges.add(challenge);
                        geetest.put("gt", MakeUrlClient.md5("gt" + nickname));
                        geetest.put("challenge", challenge);
                        geetest.put("success", "1");
                        return error(ERR_GEETEST, geetest);
                    }
                }
                user = findUser("nickname", nickname);
                user = user != null ? user : findUser("username", nickname);
                if (user == null || isEmpty(user.getString("password")) || !user.getString("password").equalsIgnoreCase(call.get("password"))) {
                    failedLogins.put(nickname, fails + 1);
                    return error(ERR_PASSWORD, "用户名或密码错误");
                }
                failedLogins.remove(nickname);
                return ok(issueTokens(user, call.getInt("biz_type", 1)));
            case "logout":
                JSONObject revoked = longTokens.remove(call.get("long_token"));

                if (revoked == null) {
                    return error(ERR_LONG_TOKEN, "令牌无效");
                }
                shortTokens.values().removeIf(token -> token.getIntValue("long_token_id") == revoked.getIntValue("id"));
                return ok("退出成功");
            case "getShortToken":
                JSONObject record = longTokens.get(call.get("long_token"));

                if (record == null) {
                    return error(ERR_LONG_TOKEN, "令牌无效");
                } else if (record.getLongValue("expire") < now()) {
                    return error(ERR_LONG_EXPIRED, "令牌已过期");
                }
                return ok(sso(record, call.getInt("biz_type", 1)));
            case "registerCheck2":
                return register(call.get("nickname"), call.get("password"), null, null, null);
            case "unionLogin":
                if (isEmpty(call.get("access_token"))) {
                    return error(ERR_PARAM, "授权无效");
                }
                // QQ's union_id is the app's QQ app id for every user: its account is keyed on the access token.
                String unionId = call.getInt("provider", 0) == 1 ? call.get("access_token") : call.get("union_id");

                user = findUnion(call.getInt("provider", 0), unionId);
                if (user == null) {
                    JSONObject newUser = new JSONObject(true);

                    newUser.put("union_id", unionId);
                    newUser.put("avatar", base + "img/avatar/" + unionId + ".png");
                    return error(ERR_NEW_USER, newUser);
                }
                return ok(issueTokens(user, call.getInt("biz_type", 1)));
            case "unionRegisterLogin":
                Object registered = register(call.get("nickname"), null, call.get("provider"), call.get("union_id"), call.get("avatar"));

                return ((JSONObject) registered).getIntValue("error") != 0 ? registered
                        : ok(issueTokens(users.get(users.size() - 1), call.getInt("biz_type", 1)));
        }
        return null;
    }

    private Object register(String nickname, String password, String provider, String unionId, String avatar) {
        if (isEmpty(nickname) || nickname.length() > 30) {
            return error(ERR_PARAM, "昵称不合法");
        } else if (findUser("nickname", nickname) != null || findUser("username", nickname) != null) {
            return error(ERR_PARAM, "昵称已被使用");
        } else if (provider == null && (password == null || !password.matches("[0-9a-fA-F]{32}"))) {
            return error(ERR_PARAM, "密码不合法");
        }
        JSONObject user = new JSONObject(true);
        int uid = 2000 + users.size();

        user.put("uid", uid);
        user.put("username", "u" + uid);
        user.put("nickname", nickname);
        user.put("password", password == null ? "" : password);
        user.put("mobile_phone", "");
        user.put("email", "");
        user.put("follow", new JSONArray());
        user.put("unions", new JSONArray());
        if (provider != null) {
            JSONObject union = new JSONObject();

            union.put("provider", Integer.parseInt(provider));
            union.put("union_id", unionId);
            user.getJSONArray("unions").add(union);
            user.put("avatar_url", avatar);
        }
        users.add(user);
        return ok("注册成功");
    }

    private JSONObject issueTokens(JSONObject user, int bizType) {
        JSONObject record = new JSONObject();
        String longToken = MakeUrlClient.md5("long" + user.get("uid") + random.nextLong());

        record.put("token", longToken);
        record.put("id", nextId++);
        record.put("uid", user.getIntValue("uid"));
        record.put("expire", now() + LONG_TTL);
        longTokens.put(longToken, record);
        return sso(record, bizType);
    }

    /** A new short token under the long one; the client's token is uid_biz_short_client_longId. */
    private JSONObject sso(JSONObject record, int bizType) {
        JSONObject shortToken = new JSONObject(true);
        JSONObject sso = new JSONObject(true);

        shortToken.put("expire_in", now() + SHORT_TTL);
        shortToken.put("biz_type", bizType);
        shortToken.put("uid", record.getIntValue("uid"));
        shortToken.put("long_token_id", record.getIntValue("id"));
        shortToken.put("client_type", 1);
        shortToken.put("create_time", now());
        shortToken.put("short_token", MakeUrlClient.md5("short" + record.get("token") + random.nextLong()));
        shortTokens.put(shortToken.getString("short_token"), shortToken);
        sso.put("long_token", record.getString("token"));
        sso.put("short_token", shortToken);
        return sso;
    }

    /** The user of a token, or the error answer for a missing (903) or expired (902) one. */
    private Object session(String token) {
        String[] parts = token == null ? new String[0] : token.split("_");
        JSONObject record = parts.length == 5 ? shortTokens.get(parts[2]) : null;

        if (record == null || !parts[0].equals(record.getString("uid")) || !parts[4].equals(record.getString("long_token_id"))) {
            return error(ERR_TOKEN, "登录信息无效，请重新登录");
        } else if (record.getLongValue("expire_in") < now()) {
            return error(ERR_EXPIRED, "登录已过期，请重新登录");
        }
        JSONObject user = findUser("uid", parts[0]);

        user.put("session_start", record.getLongValue("create_time"));
        return user;
    }

    private JSONObject findUser(String key, String value) {
        for (JSONObject user : users) {
            if (value != null && value.equals(user.getString(key))) {
                return user;
            }
        }
        return null;
    }

    private JSONObject findUnion(int provider, String unionId) {
        for (JSONObject user : users) {
            for (Object union : user.getJSONArray("unions")) {
                if (((JSONObject) union).getIntValue("provider") == provider && ((JSONObject) union).getString("union_id").equals(unionId)) {
                    return user;
                }
            }
        }
        return null;
    }

    private static boolean isUser(Object session) {
        return session instanceof JSONObject && ((JSONObject) session).containsKey("uid");
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    // ---- rooms ----

    private JSONObject room(JSONObject seed) {
        JSONObject room = new JSONObject(true);
        String id = seed.getString("room_id");

        for (String key : new String[]{"room_id", "room_name", "nickname", "owner_uid", "online", "show_status", "cid2", "show_details"}) {
            room.put(key, seed.get(key));
        }
        JSONObject game = game(seed.getString("cid2"));

        room.put("cid1", game.getString("cid1"));
        room.put("cate2_name", game.getString("game_name"));
        room.put("room_src", base + "img/room/" + id + ".png");
        return room;
    }

    private JSONObject game(String cateId) {
        for (Object game : site.getJSONArray("games")) {
            if (((JSONObject) game).getString("cate_id").equals(cateId)) {
                return (JSONObject) game;
            }
        }
        return new JSONObject();
    }

    /** Live rooms first, each group by online count, then limit/offset paging. */
    private List<JSONObject> page(List<JSONObject> list, Call call) {
        return page(list, call, (a, b) -> 0);
    }

    /** As above, after the order given first. */
    private List<JSONObject> page(List<JSONObject> list, Call call, Comparator<JSONObject> first) {
        list.sort(first.thenComparing((a, b) -> a.getIntValue("show_status") != b.getIntValue("show_status")
                ? a.getIntValue("show_status") - b.getIntValue("show_status") : b.getIntValue("online") - a.getIntValue("online")));
        int offset = Math.max(0, call.getInt("offset", 0));
        int limit = Math.max(0, call.getInt("limit", 20));

        return new ArrayList<>(list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size())));
    }

    private List<JSONObject> rooms(String cid2, String keyword) {
        List<JSONObject> list = new ArrayList<>();

        for (JSONObject seed : rooms.values()) {
            JSONObject room = room(seed);
            String text = (room.getString("room_id") + " " + room.getString("room_name") + " " + room.getString("nickname") + " "
                    + room.getString("cate2_name")).toLowerCase();

            if ((cid2 == null || cid2.equals(room.getString("cid2"))) && (keyword == null || text.contains(keyword.toLowerCase()))) {
                list.add(room);
            }
        }
        return list;
    }

    private Object roomInfo(String roomId) {
        JSONObject seed = rooms.get(roomId);

        if (seed == null) {
            return error(ERR_ROOM, "房间不存在");
        }
        JSONObject room = room(seed);
        JSONArray gifts = new JSONArray();
        JSONArray dylist = new JSONArray();
        JSONObject servers = new JSONObject();

        for (Object gift : site.getJSONArray("gifts")) {
            if (seed.getJSONArray("gift").contains(((JSONObject) gift).getInteger("id"))) {
                gifts.add(gift);
            }
        }
        for (String address : System.getProperty("douyu.chat.address", "127.0.0.1:8601").split(",")) {
            JSONObject server = new JSONObject(true);

            server.put("ip", address.substring(0, address.lastIndexOf(':')));
            server.put("port", Integer.parseInt(address.substring(address.lastIndexOf(':') + 1)));
            dylist.add(server);
        }
        servers.put("dylist", dylist);
        room.put("gift", gifts);
        room.put("servers", servers);
        room.put("isVertical", seed.getIntValue("isVertical"));
        room.put("use_p2p", 0);
        room.put("owner_avatar", base + "img/avatar/" + seed.getString("owner_uid") + ".png");
        room.put("rtmp_url", base + "live");
        room.put("rtmp_live", roomId + ".flv");
        room.put("cdns", cdnNames());
        return ok(room);
    }

    private List<String> cdnNames() {
        List<String> names = new ArrayList<>();

        for (Object cdn : site.getJSONArray("cdns")) {
            names.add(((JSONObject) cdn).getString("line_real_name"));
        }
        return names;
    }

    /** "stream" also checks the video auth (cptl, csign); a rate is offered for rooms over 1000 online. */
    private Object stream(String kind, String roomId, Call call) {
        JSONObject seed = rooms.get(roomId);

        if (kind.equals("stream") && !MakeUrlClient.md5(Integer.parseInt(roomId) + "|" + call.exchange.getRequestHeaders().getFirst("time")
                + "|" + call.get("cptl") + "|" + MakeUrlClient.KEY).equals(call.get("csign"))) {
            return error(ERR_SIGN, "视频签名错误");
        } else if (seed == null || seed.getIntValue("show_status") != 1) {
            return error(ERR_ROOM, "房间未开播");
        }
        Object viewer = isEmpty(call.get("token")) ? null : session(call.get("token"));

        if (isUser(viewer)) {
            JSONObject user = (JSONObject) viewer;
            JSONArray history = user.getJSONArray("history") == null ? new JSONArray() : user.getJSONArray("history");

            history.remove(roomId);
            history.add(0, roomId);
            user.put("history", history);
        }
        boolean rates = seed.getIntValue("online") > 1000;
        String cdn = cdnNames().contains(call.get("cdn")) ? call.get("cdn") : cdnNames().get(0);
        JSONObject info = new JSONObject(true);

        info.put("rtmp_url", base + "live/" + cdn);
        info.put("rtmp_live", roomId + (rates ? "_" + call.getInt("rate", 0) : "") + ".flv");
        info.put("cdns", site.getJSONArray("cdns"));
        info.put("rates", rates ? JSON.parseArray("[0,1,2]") : new JSONArray());
        return ok(info);
    }

    /** Live rooms by online count; with a token, rooms of the categories the user follows come first. */
    private Object recommend(Call call) {
        List<JSONObject> list = new ArrayList<>();
        List<String> liked = new ArrayList<>();
        Object user = isEmpty(call.get("token")) ? null : session(call.get("token"));

        if (isUser(user)) {
            for (Object id : ((JSONObject) user).getJSONArray("follow")) {
                if (rooms.containsKey(id)) {
                    liked.add(rooms.get(id).getString("cid2"));
                }
            }
        }
        for (JSONObject room : rooms(null, null)) {
            if (room.getIntValue("show_status") == 1) {
                list.add(room);
            }
        }
        list = page(list, call, (a, b) -> (liked.contains(b.getString("cid2")) ? 1 : 0) - (liked.contains(a.getString("cid2")) ? 1 : 0));
        for (int i = 0; i < list.size(); i++) {
            JSONObject room = list.get(i);

            room.put("rpos", call.getInt("offset", 0) + i + 1);
            room.put("online_num", room.getIntValue("online"));
            room.put("recomType", liked.contains(room.getString("cid2")) ? "follow" : "hot");
            room.put("ranktype", "online");
        }
        return ok(list);
    }

    /** A live FLV stream of a live room: "<roomId>[_rate]", rate 0..2 giving 360, 720 or 1080 lines. */
    private Object live(String cdn, String name) {
        String[] parts = name.split("_");
        JSONObject seed = rooms.get(parts[0]);

        if (seed == null || seed.getIntValue("show_status") != 1) {
            return null;
        }
        int lines = new int[]{360, 720, 1080}[parts.length > 1 ? Math.min(2, Integer.parseInt(parts[1])) : 0];

        streams.add(cdn + "/" + name);
        return seed.getIntValue("isVertical") == 1 ? new Live(lines, lines * 16 / 9) : new Live(lines * 16 / 9, lines);
    }

    /** Sends an FLV header with onMetaData (width, height), then a video tag every 200 ms until the player hangs up. */
    static class Live {
        final int width, height;

        Live(int width, int height) {
            this.width = width;
            this.height = height;
        }

        void send(HttpExchange exchange) throws IOException {
            ByteArrayOutputStream meta = new ByteArrayOutputStream();

            meta.write(new byte[]{2, 0, 10});
            meta.write("onMetaData".getBytes(StandardCharsets.US_ASCII));
            meta.write(new byte[]{8, 0, 0, 0, 2});
            for (Object[] pair : new Object[][]{{"width", width}, {"height", height}}) {
                byte[] key = ((String) pair[0]).getBytes(StandardCharsets.US_ASCII);
                meta.write(new byte[]{0, (byte) key.length});
                meta.write(key);
                meta.write(0);
                meta.write(java.nio.ByteBuffer.allocate(8).putDouble((Integer) pair[1]).array());
            }
            meta.write(new byte[]{0, 0, 9});
            exchange.getResponseHeaders().set("Content-Type", "video/x-flv");
            exchange.sendResponseHeaders(200, 0);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[]{'F', 'L', 'V', 1, 1, 0, 0, 0, 9, 0, 0, 0, 0});
            out.write(tag(18, 0, meta.toByteArray()));
            out.flush();
            Thread thread = new Thread(() -> {
                try {
                    for (int time = 0; ; time += 200) {
                        Thread.sleep(200);
                        out.write(tag(9, time, new byte[]{0x17, 1, 0, 0, 0}));
                        out.flush();
                    }
                } catch (IOException | InterruptedException e) {
                    exchange.close();
                }
            }, "live-stream");
            thread.setDaemon(true);
            thread.start();
        }

        /** One FLV tag and the size after it. */
        static byte[] tag(int type, int time, byte[] data) {
            java.nio.ByteBuffer tag = java.nio.ByteBuffer.allocate(15 + data.length);

            tag.putInt(type << 24 | data.length).putInt(time << 8).put(new byte[3]).put(data).putInt(11 + data.length);
            return tag.array();
        }
    }

    // ---- api/v1 ----

    private Object api(String[] p, Call call) throws IOException {
        String action = p[2];

        switch (action) {
            case "timestamp":
                return ok(now());
            case "live":
                return ok(page(live(rooms(p.length > 3 ? p[3] : null, null)), call));
            case "searchNew":
                List<JSONObject> found = rooms(null, p[3]);
                JSONObject data = new JSONObject(true);

                if (p.length > 4 && p[4].equals("1")) {
                    found = live(found);
                }
                data.put("total", found.size());
                data.put("room", page(found, call));
                return ok(data);
            case "game":
                JSONArray games = new JSONArray();

                for (Object seed : site.getJSONArray("games")) {
                    JSONObject game = new JSONObject(true);

                    game.put("cate_id", ((JSONObject) seed).getString("cate_id"));
                    game.put("game_name", ((JSONObject) seed).getString("game_name"));
                    game.put("game_src", base + "img/game/" + game.getString("cate_id") + ".png");
                    games.add(game);
                }
                return ok(games);
            case "channel":
                JSONArray channels = new JSONArray();

                for (Object game : site.getJSONArray("games")) {
                    List<JSONObject> live = live(rooms(((JSONObject) game).getString("cate_id"), null));

                    if (!live.isEmpty()) {
                        JSONObject channel = new JSONObject(true);

                        channel.put("cate_id", ((JSONObject) game).getString("cate_id"));
                        channel.put("title", ((JSONObject) game).getString("game_name"));
                        call.query.put("limit", "4");
                        channel.put("rooms", page(live, call));
                        channels.add(channel);
                    }
                }
                return ok(channels);
            case "slide":
                JSONArray slides = new JSONArray();

                for (Object seed : site.getJSONArray("slides")) {
                    JSONObject slide = (JSONObject) ((JSONObject) seed).clone();

                    if (slide.getString("route").equals(p[3]) && rooms.containsKey(slide.getString("room_id"))) {
                        slide.put("pic_url", base + "img/slide/" + slide.getString("id") + ".png");
                        slide.put("room", room(rooms.get(slide.remove("room_id"))));
                        slide.remove("route");
                        slides.add(slide);
                    }
                }
                return ok(slides);
            case "cq_rule":
                JSONArray rules = new JSONArray();

                for (Object seed : site.getJSONArray("rank_rules")) {
                    JSONObject rule = (JSONObject) ((JSONObject) seed).clone();

                    rule.put("pic", base + "img/rank/" + rules.size() + ".png");
                    rule.put("mpic", base + "img/rank/m" + rules.size() + ".png");
                    rules.add(rule);
                }
                return ok(rules);
            case "check_captcha":
                return tapCaptcha(call.get("key"));
        }
        Object session = session(call.get("token"));

        if (!isUser(session)) {
            return session;
        } else if (action.equals("follow") && p.length > 3) {
            return followApi(p[3], p.length > 4 ? p[4] : null, ((JSONObject) session).getJSONArray("follow"), call);
        }
        return userApi(action, (JSONObject) session, call);
    }

    private static List<JSONObject> live(List<JSONObject> list) {
        list.removeIf(room -> room.getIntValue("show_status") != 1);
        return list;
    }

    private Object userApi(String action, JSONObject user, Call call) throws IOException {
        JSONArray follow = user.getJSONArray("follow");

        switch (action) {
            case "my_info":
                return ok(userInfo(user));
            case "set_userinfo":
                if ("txpic".equals(call.get("key")) && call.file != null && call.file.length > 0) {
                    user.put("avatar_png", call.file);
                    user.put("avatar_url", userInfo(user).getJSONObject("avatar").getString("big"));
                    return ok(user.getString("avatar_url"));
                } else if ("qq".equals(call.get("key")) && call.get("val") != null && call.get("val").matches("[0-9]{5,12}")) {
                    user.put("qq", call.get("val"));
                    return ok("修改成功");
                }
                return error(ERR_PARAM, "修改失败");
            case "verify_email":
                String email = call.get("new_email");

                if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                    return error(ERR_PARAM, "邮箱格式不正确");
                }
                user.put("email", email);
                return ok("验证邮件已发送至" + email);
            case "report_message":
                JSONObject report = new JSONObject(new HashMap<String, Object>(call.body));

                report.put("uid", user.get("uid"));
                reports.add(report);
                return ok("反馈成功");
            case "history":
                List<JSONObject> watched = new ArrayList<>();

                for (Object id : user.getJSONArray("history") == null ? new JSONArray() : user.getJSONArray("history")) {
                    watched.add(room(rooms.get(id)));
                }
                return ok(watched);
            case "follow":
                List<JSONObject> followed = new ArrayList<>();

                for (Object id : follow) {
                    JSONObject room = room(rooms.get(id));

                    if (call.get("live") == null || String.valueOf(room.getIntValue("show_status") == 1 ? 1 : 0).equals(call.get("live"))) {
                        followed.add(room);
                    }
                }
                return ok(page(followed, call));
            case "chat_verify":
                if (isEmpty(user.getString("mobile_phone"))) {
                    return error(ERR_PARAM, "请先绑定手机");
                }
                user.put("chat_verified", true);
                return ok("验证成功");
            case "captcha":
            case "outcaptcha":
                String code = String.format("%04d", random.nextInt(10000));

                captchas.put(action + user.getString("uid"), code);
                return digits(code);
            case "bindphone":
            case "bindoutphone":
            case "sendphonevoid":
                boolean out = action.equals("bindoutphone");
                String phone = call.get(out ? "bindoutphonenum" : action.equals("bindphone") ? "yzphonenum" : "bindphonenum");
                String given = call.get(out ? "outphonenum_captcha" : "phonenum_captcha");
                String key = (out ? "outcaptcha" : "captcha") + user.getString("uid");

                if (phone == null || !phone.matches("\\+?[0-9]{6,15}")) {
                    return error(ERR_PARAM, "手机号码不正确");
                } else if (given == null || !given.equals(captchas.get(key))) {
                    return error(ERR_CAPTCHA, "验证码错误");
                } else if (action.equals("sendphonevoid")) {
                    return ok("语音验证码已发送至" + phone);
                }
                captchas.remove(key);
                user.put("mobile_phone", phone);
                return ok("绑定成功");
            case "get_box_reward":
            case "nc_taskreward":
                boolean box = action.equals("get_box_reward");
                String answer = captchas.remove("tap" + call.get("key"));

                if (answer == null || !answer.equals(call.get(box ? "phone_task_ca" : "code"))) {
                    return error(ERR_CAPTCHA, "验证码错误");
                }
                int count = box ? 20 + 10 * Math.max(0, call.getInt("leve", 0)) : taskReward(user, call.getInt("tid", 0));

                if (count <= 0) {
                    return error(ERR_PARAM, count == 0 ? "任务未完成" : "奖励已领取");
                }
                JSONObject reward = new JSONObject();

                synchronized (user) { // the chat stand-in spends these balls under the same lock
                    user.put("balls", user.getIntValue("balls") + count);
                }
                reward.put("gift_count", count);
                return ok(reward);
            case "query_checkstate":
                JSONObject checkIn = new JSONObject();

                checkIn.put("online_time", now() - user.getLongValue("session_start"));
                return ok(checkIn);
            case "nc_page_usertask":
                return taskPage(user);
        }
        return null;
    }

    private Object followApi(String action, String roomId, JSONArray follow, Call call) {
        switch (action) {
            case "check":
                return ok(follow.contains(roomId) ? "1" : "0");
            case "add":
                if (!rooms.containsKey(roomId)) {
                    return error(ERR_ROOM, "房间不存在");
                } else if (follow.contains(roomId)) {
                    return error(ERR_PARAM, "已关注该房间");
                }
                follow.add(roomId);
                return ok("关注成功");
            case "del":
                for (String id : String.valueOf(call.get("ids")).split(",")) {
                    follow.remove(id.trim());
                }
                return ok("取消关注成功");
        }
        return null;
    }

    private JSONObject userInfo(JSONObject user) {
        JSONObject info = new JSONObject(true);
        JSONObject avatar = new JSONObject(true);
        String url = user.getString("avatar_url") != null ? user.getString("avatar_url") : base + "img/avatar/" + user.getString("uid") + ".png";

        for (String key : new String[]{"uid", "username", "nickname", "balls", "fins", "mobile_phone", "email"}) {
            info.put(key, user.get(key));
        }
        avatar.put("big", url);
        avatar.put("middle", url);
        avatar.put("small", url);
        info.put("avatar", avatar);
        info.put("follows", user.getJSONArray("follow").size());
        return info;
    }

    // ---- missions ----

    /** Whether a task is done: 1 mail bound, 2 avatar uploaded, 14 phone bound, 3 always. */
    private boolean taskDone(JSONObject user, int tid) {
        switch (tid) {
            case 1:
                return !isEmpty(user.getString("email"));
            case 2:
                return user.containsKey("avatar_png");
            case 3:
                return true;
            case 14:
                return !isEmpty(user.getString("mobile_phone"));
        }
        return false;
    }

    /** The reward of a done task not yet taken (and marks it taken); 0 when not done, -1 when taken. */
    private int taskReward(JSONObject user, int tid) {
        JSONArray taken = user.getJSONArray("taken") == null ? new JSONArray() : user.getJSONArray("taken");

        for (Object seed : site.getJSONArray("missions")) {
            if (((JSONObject) seed).getIntValue("tid") == tid && taskDone(user, tid)) {
                if (taken.contains(tid)) {
                    return -1;
                }
                taken.add(tid);
                user.put("taken", taken);
                return ((JSONObject) seed).getIntValue("reward");
            }
        }
        return 0;
    }

    /** The task page: each task calls Command.invokeCommand with its {tid, ps, a, text}. */
    private String taskPage(JSONObject user) {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>任务</title></head><body><ul>");
        JSONArray taken = user.getJSONArray("taken") == null ? new JSONArray() : user.getJSONArray("taken");

        for (Object seed : site.getJSONArray("missions")) {
            JSONObject task = (JSONObject) seed;
            int tid = task.getIntValue("tid");
            JSONObject command = new JSONObject(true);

            command.put("tid", tid);
            command.put("ps", tid != 10 && taskDone(user, tid) && !taken.contains(tid) ? task.getIntValue("reward") : 0);
            command.put("a", taken.contains(tid) ? 1 : 0);
            command.put("text", taken.contains(tid) ? task.getString("text") + "：奖励已领取" : task.getString("text"));
            html.append("<li><a href=\"#\" onclick='Command.invokeCommand(").append(JSON.toJSONString(command.toJSONString()))
                .append(");return false;'>").append(task.getString("text")).append(" +").append(task.getIntValue("reward")).append("</a></li>");
        }
        return html.append("</ul></body></html>").toString();
    }

    // ---- pages ----

    private Object checkUpdate(int code, String channel) {
        JSONObject update = site.getJSONObject("update");
        JSONObject reply = new JSONObject(true);

        for (String key : new String[]{"version", "update_content", "filesize"}) {
            reply.put(key, update.get(key));
        }
        reply.put("down_url", base + "download/app-" + (channel == null ? "beta" : channel) + ".apk");
        reply.put("force_update", code < update.getIntValue("min_code") ? 1 : 0);
        return reply;
    }

    private String advertPage() {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>");

        for (Object seed : site.getJSONArray("adverts")) {
            JSONObject apk = new JSONObject(true);

            apk.put("url", base + "download/" + ((JSONObject) seed).getString("file"));
            apk.put("name", ((JSONObject) seed).getString("name"));
            html.append("<p><a href=\"#\" onclick='Command.downLoadApk(").append(JSON.toJSONString(apk.toJSONString()))
                .append(");return false;'>").append(apk.getString("name")).append("</a></p>");
        }
        return html.append("</body></html>").toString();
    }

    private String page(String path) {
        String body;

        if (path.startsWith("room/share/")) {
            JSONObject seed = rooms.get(path.substring(11));
            body = seed == null ? "房间不存在" : seed.getString("room_name") + " - " + seed.getString("nickname");
        } else if (path.startsWith("protocal")) {
            body = "用户协议：请文明观看直播，遵守社区规则。";
        } else {
            body = "<form>手机号 <input name=\"mobile\"> <button>找回密码</button></form>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body>" + body + "</body></html>";
    }

    // ---- images ----

    /** A solid placeholder, its colour taken from the path, so each picture is told apart. */
    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(32, 18, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();

        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.5f, 0.8f));
        g.fillRect(0, 0, 32, 18);
        return png(image);
    }

    /**
     * The reward captcha: a 3x3 grid of 55x40 coloured cells above a 165x40 strip showing four of
     * those colours in order; the answer is the four cells' numbers (row * 3 + column).
     */
    private byte[] tapCaptcha(String key) throws IOException {
        BufferedImage image = new BufferedImage(165, 160, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        List<Integer> cells = new ArrayList<>();
        StringBuilder answer = new StringBuilder();

        for (int i = 0; i < 9; i++) {
            cells.add(i);
        }
        Collections.shuffle(cells, random);
        for (int i = 0; i < 9; i++) {
            g.setColor(Color.getHSBColor(cells.get(i) / 9f, 0.9f, 0.9f));
            g.fillRect(i % 3 * 55, i / 3 * 40, 55, 40);
        }
        for (int i = 0; i < 4; i++) {
            int cell = random.nextInt(9);

            answer.append(cell);
            g.setColor(Color.getHSBColor(cells.get(cell) / 9f, 0.9f, 0.9f));
            g.fillRect(i * 41, 120, 41, 40);
        }
        captchas.put("tap" + key, answer.toString());
        return png(image);
    }

    /** A code drawn as seven-segment digits, black on white. */
    private static byte[] digits(String code) throws IOException {
        int[] segments = {0x3f, 0x06, 0x5b, 0x4f, 0x66, 0x6d, 0x7d, 0x07, 0x7f, 0x6f};
        int[][] bars = {{2, 0, 12, 2}, {14, 2, 2, 12}, {14, 16, 2, 12}, {2, 28, 12, 2}, {0, 16, 2, 12}, {0, 2, 2, 12}, {2, 14, 12, 2}};
        BufferedImage image = new BufferedImage(20 * code.length() + 4, 34, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();

        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.BLACK);
        for (int i = 0; i < code.length(); i++) {
            for (int bar = 0; bar < 7; bar++) {
                if ((segments[code.charAt(i) - '0'] >> bar & 1) != 0) {
                    g.fillRect(4 + i * 20 + bars[bar][0], 2 + bars[bar][1], bars[bar][2], bars[bar][3]);
                }
            }
        }
        return png(image);
    }

    private static byte[] png(BufferedImage image) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
