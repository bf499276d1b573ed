package com.evmeto.message.server;

import com.evmeto.auth.AuthUtil;
import com.evmeto.message.utils.Base62Util;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.server.ApiServer;
import java.util.Set;

/**
 * Stand-in for the messaging API (UrlConstant: main API and the :9090 polling API, served here on one port of
 * 127.0.0.1). Users, friends, applies, messages, mails and configs come from seed.json beside this file and live in
 * memory; every answer is computed from them and the request, in the {"status_code","message","data"} envelope.
 * Requests need a known dy-token (4203 otherwise) and a dy-sign made as AuthUtil makes it.
 */
public class MessageServer {

    public static final int OK = 200, TOKEN_EXPIRED = 4203, BAD_SIGN = 4100, NO_USER = 4004, ALREADY_FRIEND = 6003,
            NOT_FRIEND = 6004, ANTI_HARASSMENT = 6005, NO_FIN = 6006;
    /** Shark fins one friend request to an anti-harassment user costs. */
    public static final float APPLY_FIN = 2f;

    static class User { String uid, nickname, img, is_anchor, token; int level; }
    static class Apply { String from, to, msg; long timestamp; int st; boolean seen; }
    static class Msg { int id; String from, to, content; long timestamp; boolean read; }
    static class Mail { int id; String uid, subject, content; long timestamp; }

    private final Gson gson = new Gson();
    private final HttpServer server;
    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, String> tokens = new HashMap<>();
    final Set<String> friends = new HashSet<>();
    final List<Apply> applies = new ArrayList<>();
    final List<Msg> messages = new ArrayList<>();
    final List<Mail> mails = new ArrayList<>();
    final Set<String> antiHarassment = new HashSet<>();
    final Map<String, Float> fins = new HashMap<>();
    final Map<String, Integer> mailRead = new HashMap<>();
    final Map<String, String> pollTimes = new HashMap<>();
    public final List<Map<String, String>> reports = new ArrayList<>();
    public final List<Map<String, String>> feedbacks = new ArrayList<>();

    public MessageServer() throws IOException {
        JsonObject seed = gson.fromJson(new String(Files.readAllBytes(new File("stubs/server/com/evmeto/message/server/seed.json").toPath()),
                StandardCharsets.UTF_8), JsonObject.class);
        for (JsonElement e : seed.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.uid, u);
            tokens.put(u.token, u.uid);
        }
        for (JsonElement e : seed.getAsJsonArray("friends")) {
            befriend(e.getAsJsonArray().get(0).getAsString(), e.getAsJsonArray().get(1).getAsString());
        }
        for (JsonElement e : seed.getAsJsonArray("applies")) {
            applies.add(gson.fromJson(e, Apply.class));
        }
        for (JsonElement e : seed.getAsJsonArray("messages")) {
            Msg m = gson.fromJson(e, Msg.class);
            m.id = messages.size() + 1;
            messages.add(m);
        }
        for (JsonElement e : seed.getAsJsonArray("mails")) {
            Mail m = gson.fromJson(e, Mail.class);
            m.id = mails.size() + 1;
            mails.add(m);
        }
        // shark fins start at the ones the API stand-in gives each user
        for (JsonElement e : gson.fromJson(ApiServer.seed("users.json"), JsonArray.class)) {
            fins.put(Base62Util.encode(e.getAsJsonObject().get("uid").getAsInt()), e.getAsJsonObject().get("fins").getAsFloat());
        }
        JsonObject configs = seed.getAsJsonObject("configs");
        for (JsonElement e : configs.getAsJsonArray("anti_harassment")) {
            antiHarassment.add(e.getAsString());
        }
        for (Map.Entry<String, JsonElement> e : configs.entrySet()) {
            if (e.getValue().isJsonPrimitive()) {
                pollTimes.put(e.getKey(), e.getValue().getAsString());
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the "message.server" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** Makes a token (e.g. the one the app's login hands on) valid for uid. */
    public void addToken(String token, String uid) {
        tokens.put(token, uid);
    }

    /**
     * The user of a token: a seeded one, or the form the app's login hands on ("uid_biz_short_client_longId", the
     * numeric uid standing for its Base62 form here) when that user is known.
     */
    private String uidOf(String token) {
        if (token != null && !tokens.containsKey(token) && token.matches("\\d+_\\d+_[^_]+_\\d+_\\d+")) {
            String uid = Base62Util.encode(Integer.parseInt(token.substring(0, token.indexOf('_'))));
            if (users.containsKey(uid)) {
                tokens.put(token, uid);
            }
        }
        return token == null ? null : tokens.get(token);
    }

    /** Makes a token invalid, as when it expires. */
    public void expire(String token) {
        tokens.remove(token);
    }

    /** Sets a user's shark-fin balance (tests only; users start with the API stand-in's fins, others with none). */
    public void setFin(String uid, float fin) {
        fins.put(uid, fin);
    }

    public boolean areFriends(String a, String b) {
        return friends.contains(a + "|" + b);
    }

    /** Delivers a chat message from one user to another, as another client would send it. */
    public void send(String from, String to, String content) {
        Msg m = new Msg();
        m.id = messages.size() + 1;
        m.from = from;
        m.to = to;
        m.content = content;
        m.timestamp = System.currentTimeMillis() / 1000;
        messages.add(m);
    }

    /** A system mail to one user ("*" for all), as the site would send it. */
    public void mail(String uid, String subject, String content) {
        Mail m = new Mail();
        m.id = mails.size() + 1;
        m.uid = uid;
        m.subject = subject;
        m.content = content;
        m.timestamp = System.currentTimeMillis() / 1000;
        mails.add(m);
    }

    /** An apply from one user to another, as another client would send it. */
    public void apply(String from, String to, String msg) {
        Apply a = new Apply();
        a.from = from;
        a.to = to;
        a.msg = msg;
        a.timestamp = System.currentTimeMillis() / 1000;
        applies.add(a);
    }

    /** State of the apply from one user to another: 0 waiting, 1 agreed, 3 ignored; -1 when there is none. */
    public int applyState(String from, String to) {
        int st = -1;
        for (Apply a : applies) {
            st = a.from.equals(from) && a.to.equals(to) ? a.st : st;
        }
        return st;
    }

    public int appliesTo(String uid) {
        int n = 0;
        for (Apply a : applies) {
            n += a.to.equals(uid) ? 1 : 0;
        }
        return n;
    }

    /** Content of the last message from one user to another, or null. */
    public String lastMessage(String from, String to) {
        String last = null;
        for (Msg m : messages) {
            last = m.from.equals(from) && m.to.equals(to) ? m.content : last;
        }
        return last;
    }

    public boolean antiHarassment(String uid) {
        return antiHarassment.contains(uid);
    }

    private void befriend(String a, String b) {
        friends.add(a + "|" + b);
        friends.add(b + "|" + a);
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> map = new HashMap<>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                try {
                    map.put(URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
                } catch (java.io.UnsupportedEncodingException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return map;
    }

    private boolean signed(HttpExchange ex, String path, Map<String, String> p) {
        String[] keys = p.keySet().toArray(new String[0]);
        String[] values = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            values[i] = p.get(keys[i]);
        }
        String time = ex.getRequestHeaders().getFirst("dy-timestamp"), sign = ex.getRequestHeaders().getFirst("dy-sign");
        for (boolean release : new boolean[]{true, false}) {
            if (AuthUtil.getInstance().makeUrls(path, "Android", time, ex.getRequestMethod(), keys, values, "Msg", release).equals(sign)) {
                return true;
            }
        }
        return false;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), method = ex.getRequestMethod();
        Map<String, String> p = parse(ex.getRequestURI().getRawQuery());
        if ("POST".equals(method)) {
            try (InputStream in = ex.getRequestBody()) {
                p.putAll(parse(new String(readAll(in), StandardCharsets.UTF_8)));
            }
        }
        Object[] reply;
        synchronized (this) {
            String uid = uidOf(ex.getRequestHeaders().getFirst("dy-token"));
            if (uid == null) {
                reply = new Object[]{TOKEN_EXPIRED, "token expired", null};
            } else if (!signed(ex, path, p)) {
                reply = new Object[]{BAD_SIGN, "bad sign", null};
            } else {
                reply = answer(method + " " + path, uid, p);
            }
        }
        JsonObject body = new JsonObject();
        body.addProperty("status_code", (Integer) reply[0]);
        body.addProperty("message", (String) reply[1]);
        body.add("data", gson.toJsonTree(reply[2]));
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Object[] ok(Object data) {
        return new Object[]{OK, "", data};
    }

    private Map<String, Object> user(User u, boolean self) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("nickname", u.nickname);
        m.put("img", u.img);
        m.put("level", u.level);
        m.put("is_anchor", u.is_anchor);
        if (self) {
            m.put("token", u.token);
            m.put("fin", fin(u.uid));
        }
        return m;
    }

    public float fin(String uid) {
        return fins.containsKey(uid) ? fins.get(uid) : 0f;
    }

    private Object[] answer(String route, String uid, Map<String, String> p) {
        String dst = p.get("dst_uid");
        User other = dst == null ? null : users.get(dst);
        if (dst != null && other == null && !route.startsWith("POST /feedback")) {
            return new Object[]{NO_USER, "用户不存在", null};
        }
        switch (route) {
            case "GET /user":
                return ok(user(other != null ? other : users.get(uid), other == null));
            case "GET /user/fin":
                return ok(map("fin", fin(uid)));
            case "GET /mobileConfig":
                return ok(pollTimes);
            case "GET /new/message": {
                List<Msg> unread = unread(uid, null);
                return ok(map("systems", map("count", unreadMails(uid)), "message", map("count", unread.size(),
                        "msg_id", unread.isEmpty() ? "" : String.valueOf(unread.get(unread.size() - 1).id)), "friends", map("count", unseenApplies(uid).size())));
            }
            case "GET /message":
                return ok(mainMessage(uid, gson.fromJson(p.containsKey("type") ? p.get("type") : "[]", JsonArray.class).toString()));
            case "POST /message": {
                if (!areFriends(uid, dst)) {
                    return new Object[]{NOT_FRIEND, "对方不是你的好友", null};
                }
                send(uid, dst, p.get("content"));
                return ok(chat(messages.get(messages.size() - 1)));
            }
            case "GET /message/history": {
                long from = Long.parseLong(p.containsKey("msg_id") ? p.get("msg_id") : "0");
                boolean newer = "1".equals(p.get("inc_msg_id"));
                int num = Integer.parseInt(p.containsKey("num") ? p.get("num") : "15");
                List<Map<String, Object>> list = new ArrayList<>();
                for (int i = messages.size() - 1; i >= 0 && list.size() < num; i--) {
                    Msg m = messages.get(i);
                    boolean between = (m.from.equals(uid) && m.to.equals(dst)) || (m.from.equals(dst) && m.to.equals(uid));
                    if (between && (newer ? m.id > from : from == 0 || m.id < from)) {
                        list.add(chat(m));
                        m.read |= m.to.equals(uid);
                    }
                }
                return ok(list);
            }
            case "GET /message/system": {
                int page = Integer.parseInt(p.containsKey("page") ? p.get("page") : "1"), size = Integer.parseInt(p.containsKey("pagesize") ? p.get("pagesize") : "15");
                List<Map<String, Object>> list = new ArrayList<>();
                List<Mail> mine = mails(uid);
                for (int i = mine.size() - 1 - (page - 1) * size; i >= 0 && list.size() < size; i--) {
                    Mail m = mine.get(i);
                    list.add(map("id", m.id, "msg_id", String.valueOf(m.id), "uid", m.uid, "subject", m.subject, "content", m.content, "timestamp", m.timestamp, "message_type", 1));
                }
                if (!mine.isEmpty()) {
                    mailRead.put(uid, mine.get(mine.size() - 1).id);
                }
                return ok(list);
            }
            case "GET /friend/applyList": {
                int page = Integer.parseInt(p.containsKey("page") ? p.get("page") : "1"), size = Integer.parseInt(p.containsKey("pageSize") ? p.get("pageSize") : "20");
                List<Map<String, Object>> list = new ArrayList<>();
                List<Apply> mine = new ArrayList<>();
                for (Apply a : applies) {
                    if (a.to.equals(uid)) {
                        mine.add(0, a);
                    }
                }
                for (int i = (page - 1) * size; i < mine.size() && list.size() < size; i++) {
                    Apply a = mine.get(i);
                    User u = users.get(a.from);
                    a.seen = true;
                    list.add(map("uid", u.uid, "nickname", u.nickname, "username", u.nickname, "img", u.img, "level", u.level, "msg", a.msg, "st", a.st, "timestamp", a.timestamp));
                }
                return ok(list);
            }
            case "GET /friend/list": {
                List<String> uids = new ArrayList<>();
                for (String u : users.keySet()) {
                    if (areFriends(uid, u)) {
                        uids.add(u);
                    }
                }
                return ok(map("uids", uids, "lastTimestamp", String.valueOf(System.currentTimeMillis() / 1000)));
            }
            case "GET /friend/friends": {
                List<Map<String, Object>> list = new ArrayList<>();
                JsonArray uids = gson.fromJson(p.get("uids"), JsonArray.class);
                if (uids.size() > 100) {
                    return new Object[]{400, "too many uids", null};
                }
                for (JsonElement e : uids) {
                    if (users.containsKey(e.getAsString()) && areFriends(uid, e.getAsString())) {
                        list.add(user(users.get(e.getAsString()), false));
                    }
                }
                return ok(map("friends", list));
            }
            case "GET /config":
                return ok(map("anti_harassment", antiHarassment.contains(other != null ? dst : uid)));
            case "POST /config":
                if ("1".equals(p.get("anti_harassment")) || "true".equals(p.get("anti_harassment"))) {
                    antiHarassment.add(uid);
                } else {
                    antiHarassment.remove(uid);
                }
                return ok(map("anti_harassment", antiHarassment.contains(uid)));
            case "POST /friend/add": {
                if (areFriends(uid, dst)) {
                    return new Object[]{ALREADY_FRIEND, "你们已经是好友了", null};
                }
                if (antiHarassment.contains(dst)) {
                    if (!"1".equals(p.get("dec_flag"))) {
                        return new Object[]{ANTI_HARASSMENT, "对方开启了防骚扰", null};
                    }
                    if (fin(uid) < APPLY_FIN) {
                        return new Object[]{NO_FIN, "鱼翅不足", null};
                    }
                    fins.put(uid, fin(uid) - APPLY_FIN);
                }
                Apply a = new Apply();
                a.from = uid;
                a.to = dst;
                a.msg = p.get("message");
                a.timestamp = System.currentTimeMillis() / 1000;
                applies.add(a);
                return ok(new ArrayList<>());
            }
            case "POST /friend/operation": {
                for (Apply a : applies) {
                    if (a.from.equals(dst) && a.to.equals(uid) && a.st == 0) {
                        a.st = "1".equals(p.get("operation")) ? 1 : 3;
                        if (a.st == 1) {
                            befriend(uid, dst);
                        }
                        return ok(new ArrayList<>());
                    }
                }
                return new Object[]{NO_USER, "没有待处理的申请", null};
            }
            case "DELETE /friend/delete":
                if (!areFriends(uid, dst)) {
                    return new Object[]{NOT_FRIEND, "对方不是你的好友", null};
                }
                friends.remove(uid + "|" + dst);
                friends.remove(dst + "|" + uid);
                return ok(new ArrayList<>());
            case "GET /friend/search": {
                List<Map<String, Object>> list = new ArrayList<>();
                String key = p.containsKey("keyword") ? p.get("keyword").toLowerCase() : "";
                for (User u : users.values()) {
                    if (!key.isEmpty() && !u.uid.equals(uid) && u.nickname.toLowerCase().contains(key)) {
                        list.add(map("uid", u.uid, "img", u.img, "level", String.valueOf(u.level), "nickname", u.nickname, "status", areFriends(uid, u.uid) ? 1 : 0));
                    }
                }
                return ok(list);
            }
            case "POST /report":
            case "POST /feedback": {
                Map<String, String> entry = new HashMap<>(p);
                entry.put("from", uid);
                (route.endsWith("report") ? reports : feedbacks).add(entry);
                return ok(new ArrayList<>());
            }
            default:
                return new Object[]{404, "no such api: " + route, null};
        }
    }

    private List<Msg> unread(String uid, String from) {
        List<Msg> list = new ArrayList<>();
        for (Msg m : messages) {
            if (m.to.equals(uid) && !m.read && (from == null || m.from.equals(from))) {
                list.add(m);
            }
        }
        return list;
    }

    private List<Mail> mails(String uid) {
        List<Mail> list = new ArrayList<>();
        for (Mail m : mails) {
            if ("*".equals(m.uid) || uid.equals(m.uid)) {
                list.add(m);
            }
        }
        return list;
    }

    private int unreadMails(String uid) {
        int read = mailRead.containsKey(uid) ? mailRead.get(uid) : 0, count = 0;
        for (Mail m : mails(uid)) {
            count += m.id > read ? 1 : 0;
        }
        return count;
    }

    private List<Apply> unseenApplies(String uid) {
        List<Apply> list = new ArrayList<>();
        for (Apply a : applies) {
            if (a.to.equals(uid) && a.st == 0 && !a.seen) {
                list.add(a);
            }
        }
        return list;
    }

    private Map<String, Object> chat(Msg m) {
        User u = users.get(m.from);
        return map("id", m.id, "msg_id", String.valueOf(m.id), "uid", m.from, "content", m.content, "message_type", 1,
                "timestamp", m.timestamp, "img", u.img, "level", u.level);
    }

    /** /message: "1" friend applies, "2" the latest message of each contact, "3" system mail. */
    private Map<String, Object> mainMessage(String uid, String types) {
        Map<String, Object> data = new LinkedHashMap<>();
        if (types.contains("\"1\"")) {
            List<Apply> unseen = unseenApplies(uid);
            Apply last = unseen.isEmpty() ? null : unseen.get(unseen.size() - 1);
            data.put("friends", map("dst_uid", "-1", "count", unseen.size(), "content", last == null ? "" : last.msg, "timestamp", last == null ? 0 : last.timestamp));
        }
        if (types.contains("\"2\"")) {
            Map<String, Msg> latest = new LinkedHashMap<>();
            for (Msg m : messages) {
                if (m.to.equals(uid) || m.from.equals(uid)) {
                    latest.put(m.to.equals(uid) ? m.from : m.to, m);
                }
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Map.Entry<String, Msg> e : latest.entrySet()) {
                User u = users.get(e.getKey());
                Msg m = e.getValue();
                list.add(map("dst_uid", u.uid, "content", m.content, "count", unread(uid, u.uid).size(), "message_type", 1, "timestamp", m.timestamp,
                        "nickname", u.nickname, "icon", u.img, "msg_id", String.valueOf(m.id), "level", u.level));
            }
            data.put("messages", list);
        }
        if (types.contains("\"3\"")) {
            List<Mail> mine = mails(uid);
            Mail last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
            data.put("systems", map("dst_uid", "-2", "count", unreadMails(uid), "subject", last == null ? "" : last.subject,
                    "content", last == null ? "" : last.subject, "timestamp", last == null ? 0 : last.timestamp, "msg_id", last == null ? "" : String.valueOf(last.id)));
        }
        return data;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }
}
