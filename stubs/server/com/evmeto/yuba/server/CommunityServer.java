package com.evmeto.yuba.server;

import com.alibaba.fastjson.JSONObject;
import com.evmeto.yuba.util.EncryptionUtil;
import com.evmeto.yuba.util.MD5;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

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
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.douyu.server.ApiServer;

/**
 * Stand-in for the community API (Const.DYURL): every endpoint of APIHelper plus the multipart image upload, on
 * 127.0.0.1. Users, topics, levels and a first post come from community-seed.txt beside this file; posts, answers,
 * comments, joke comments and uploaded images are kept in memory. Each call checks the auth header (206), the token
 * (212 when unknown or expired; the app's "uid_biz_short_client_longId" form is the user an API stand-in of this
 * process holds that token for, with its uid and nickname as they are now: ApiServer.account) and the form values
 * (240), and every answer is computed from that data.
 */
public class CommunityServer {
    public static class User {
        int uid, exp;
        String username, password, token, nickname;
        boolean expired;
    }

    private final Gson gson = new Gson();
    private final HttpServer server;
    public final Map<String, User> users = new LinkedHashMap<>();
    private final Map<Integer, User> accounts = new HashMap<>();
    public final Map<String, Integer> topicManager = new HashMap<>();
    public final Map<String, List<String>> levelAlias = new HashMap<>();
    public final Map<String, Integer> levelShown = new HashMap<>();
    public final List<Integer> levels = new ArrayList<>();
    public final Map<Integer, Map<String, Object>> posts = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> answers = new LinkedHashMap<>();
    public final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<>();
    public final Map<String, byte[]> images = new LinkedHashMap<>();
    private int nextId = 9000;

    public CommunityServer() throws IOException {
        for (String line : Files.readAllLines(new File("stubs/server/com/evmeto/yuba/server/community-seed.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.startsWith("#") || line.trim().isEmpty()) continue;
            String[] f = line.split("\\|");
            if (f[0].equals("user")) {
                User u = new User();
                u.uid = Integer.parseInt(f[1]);
                u.username = f[2];
                u.password = MD5.getMD5Code(f[3]);
                u.token = f[4];
                u.nickname = f[5];
                u.exp = Integer.parseInt(f[6]);
                u.expired = f[7].equals("1");
                users.put(u.token, u);
            } else if (f[0].equals("topic")) {
                topicManager.put(f[1], Integer.parseInt(f[2]));
                levelAlias.put(f[1], new ArrayList<>(java.util.Arrays.asList(f[3].split(","))));
            } else if (f[0].equals("levels")) {
                for (int i = 1; i < f.length; i++) levels.add(Integer.parseInt(f[i]));
            } else if (f[0].equals("post")) {
                Map<String, Object> p = new LinkedHashMap<>();
                p.put("tid", f[2]);
                p.put("uid", Integer.parseInt(f[3]));
                p.put("title", f[4]);
                p.put("content", f[5]);
                posts.put(Integer.parseInt(f[1]), p);
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    private static CommunityServer shared;

    /**
     * One server per test run; its address goes into the yuba.host setting before Const is first read.
     */
    public static synchronized CommunityServer shared() throws IOException {
        if (shared == null) {
            shared = new CommunityServer();
            System.setProperty("yuba.host", shared.host());
        }
        return shared;
    }

    /** Runs the main looper until cond holds (callbacks of the client arrive there), at most 10 s. */
    public static void await(java.util.concurrent.Callable<Boolean> cond) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!cond.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            org.robolectric.shadows.ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }

    /** host:port, the value for the yuba.host setting. */
    public String host() {
        return "127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        try {
            String method = ex.getRequestMethod();
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (method.equals("GET") && path.startsWith("/images/")) {
                byte[] img = images.get(path.substring(8));
                ex.sendResponseHeaders(img == null ? 404 : 200, img == null ? -1 : img.length);
                if (img != null) ex.getResponseBody().write(img);
                ex.close();
                return;
            }
            boolean multipart = type != null && type.startsWith("multipart/");
            Map<String, String> form = multipart ? null : parseForm(new String(body, StandardCharsets.UTF_8));
            String ts = ex.getRequestHeaders().getFirst("timestamp");
            String auth = ex.getRequestHeaders().getFirst("auth");
            if (ts == null || auth == null || !auth.equals(EncryptionUtil.getEncryptionString(path, form == null || form.isEmpty() ? null : form, ts, method))) {
                reply(ex, 206, "auth failed", null);
                return;
            }
            if (path.equals("/login") && method.equals("POST")) {
                for (User u : users.values()) {
                    if (u.username.equals(form.get("username")) && u.password.equals(form.get("password"))) {
                        u.expired = false;
                        reply(ex, 200, "", userJson(u));
                        return;
                    }
                }
                reply(ex, 217, "登录失败", null);
                return;
            }
            User u = userOf(String.valueOf(ex.getRequestHeaders().getFirst("Token")));
            if (u == null || u.expired) {
                reply(ex, 212, "token过期", null);
                return;
            }
            if (path.equals("/user") && method.equals("GET")) {
                reply(ex, 200, "", userJson(u));
            } else if (path.equals("/images/upload") && method.equals("POST") && multipart) {
                List<String> urls = new ArrayList<>();
                for (byte[] file : parseMultipart(body, type)) {
                    String name = (nextId++) + ".jpg";
                    images.put(name, file);
                    urls.add("http://" + host() + "/images/" + name);
                }
                reply(ex, urls.isEmpty() ? 240 : 200, urls.isEmpty() ? "没有图片" : "", urls);
            } else if ((path.equals("/post") || path.equals("/post/vote")) && method.equals("POST")) {
                String title = form.getOrDefault("title", "").trim();
                String content = form.getOrDefault("content", "").trim();
                List<String> options = path.equals("/post") ? null
                        : gson.<List<String>>fromJson(form.getOrDefault("options", "[]"), new TypeToken<List<String>>() {}.getType());
                String bad = title.isEmpty() || title.length() > 32 ? "标题为空或过长"
                        : path.equals("/post") && content.isEmpty() ? "内容为空"
                        : content.length() > 15000 ? "内容过长"
                        : !topicManager.containsKey(form.get("tid")) ? "圈子不存在"
                        : options != null && (options.size() < 2 || options.size() > 8) ? "选项数目不对"
                        : options != null && options.stream().anyMatch(o -> o.isEmpty() || o.length() > 15) ? "选项内容不对" : null;
                if (bad != null) {
                    reply(ex, 240, bad, null);
                    return;
                }
                Map<String, Object> p = new LinkedHashMap<>(form);
                p.put("uid", u.uid);
                p.put("options", options);
                int pid = nextId++;
                posts.put(pid, p);
                reply(ex, 200, "", experience(u, 3, 0));
            } else if (path.equals("/answer") && method.equals("POST")) {
                Integer pid = toInt(form.get("pid"));
                String content = form.getOrDefault("content", "").trim();
                if (pid == null || !posts.containsKey(pid) || content.isEmpty()) {
                    reply(ex, 240, content.isEmpty() ? "内容为空" : "帖子不存在", null);
                    return;
                }
                int aid = nextId++;
                Map<String, Object> a = new LinkedHashMap<>();
                a.put("content", content);
                a.put("qid", String.valueOf(pid));
                a.put("aid", aid);
                a.put("uid", u.uid);
                a.put("nickname", u.nickname);
                a.put("is_floor_host", posts.get(pid).get("uid").equals(u.uid));
                answers.put(aid, a);
                Map<String, Object> r = new LinkedHashMap<>(a);
                r.putAll(experience(u, 1, aid));
                reply(ex, 200, "", r);
            } else if (path.equals("/comment") && method.equals("POST")) {
                Integer aid = toInt(form.get("aid"));
                String content = form.getOrDefault("content", "").trim();
                Map<String, Object> a = aid == null ? null : answers.get(aid);
                if (a == null || content.isEmpty() || !a.get("qid").equals(form.get("qid"))) {
                    reply(ex, 240, content.isEmpty() ? "内容为空" : "回复不存在", null);
                    return;
                }
                if (form.get("to_cid") != null && !comments.containsKey(toInt(form.get("to_cid")))) {
                    reply(ex, 240, "评论不存在", null);
                    return;
                }
                Map<String, Object> c = new LinkedHashMap<>(form);
                c.put("uid", u.uid);
                comments.put(nextId++, c);
                reply(ex, 200, "", experience(u, 1, aid));
            } else if (path.equals("/joke/comment") && method.equals("POST")) {
                Integer jid = toInt(form.get("funnies_id"));
                String content = form.getOrDefault("content", "").trim();
                if (jid == null || jid <= 0 || content.isEmpty()) {
                    reply(ex, 240, content.isEmpty() ? "内容为空" : "段子不存在", null);
                    return;
                }
                int cid = nextId++;
                Map<String, Object> c = new LinkedHashMap<>();
                c.put("uid", u.uid);
                c.put("comment_id", String.valueOf(cid));
                c.put("funnies_id", String.valueOf(jid));
                c.put("content", content);
                c.put("username", u.nickname);
                comments.put(cid, c);
                reply(ex, 200, "", c);
            } else if (path.equals("/userlevel") && method.equals("PUT")) {
                levelShown.put(String.valueOf(u.uid), "0".equals(form.get("status")) ? 0 : 1);
                reply(ex, 200, "", null);
            } else if (path.matches("/topic/[^/]+/levelAlias") && method.equals("PUT")) {
                String tid = path.split("/")[2];
                List<String> alias = gson.fromJson(form.getOrDefault("alias", "[]"), new TypeToken<List<String>>() {}.getType());
                if (!Integer.valueOf(u.uid).equals(topicManager.get(tid))) {
                    reply(ex, 240, "没有权限", null);
                } else if (alias.size() != levelAlias.get(tid).size() || alias.stream().anyMatch(String::isEmpty)) {
                    reply(ex, 240, "称号数目不对", null);
                } else {
                    levelAlias.put(tid, alias);
                    reply(ex, 200, "", null);
                }
            } else {
                ex.sendResponseHeaders(404, -1);
                ex.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply(ex, 500, String.valueOf(e), null);
        }
    }

    /** The user of a token: a seeded one, or the API stand-in's user the app's token form names while it holds there. */
    private User userOf(String token) {
        String[] p = token.split("_");
        JSONObject account = users.containsKey(token) || p.length != 5 ? null : ApiServer.account(p[2], p[4]);
        if (account == null || !account.getString("uid").equals(p[0])) {
            return users.get(token);
        }
        // the community's own data (experience) is kept per uid; uid and nickname are the API stand-in's
        User u = accounts.computeIfAbsent(account.getIntValue("uid"), uid -> new User());
        u.uid = account.getIntValue("uid");
        u.nickname = account.getString("nickname");
        u.token = token;
        return u;
    }

    /** Adds exp to the user and describes the change against the level thresholds. */
    private Map<String, Object> experience(User u, int add, int aid) {
        int before = level(u.exp);
        u.exp += add;
        int level = level(u.exp);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("hasExp", true);
        m.put("currentExp", u.exp);
        m.put("nextExp", level < levels.size() ? levels.get(level) : u.exp);
        m.put("level", level);
        m.put("levelUp", level > before ? "1" : "0");
        m.put("aid", aid);
        return m;
    }

    private int level(int exp) {
        int l = 0;
        for (int t : levels) if (exp >= t) l++;
        return l;
    }

    private Map<String, Object> userJson(User u) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("uid", u.uid);
        m.put("token", u.token);
        m.put("nickname", u.nickname);
        m.put("step", level(u.exp));
        return m;
    }

    private void reply(HttpExchange ex, int code, String message, Object data) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status_code", code);
        m.put("message", message);
        m.put("total_time", "0.001");
        m.put("data", data);
        byte[] out = gson.toJson(m).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Integer toInt(String s) {
        try {
            return Integer.valueOf(s);
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(String s) {
        Map<String, String> m = new HashMap<>();
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int i = kv.indexOf('=');
            try {
                m.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    /** The file parts (those with a filename) of a multipart/form-data body. */
    private static List<byte[]> parseMultipart(byte[] body, String type) {
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9)).getBytes(StandardCharsets.ISO_8859_1);
        List<byte[]> files = new ArrayList<>();
        int pos = indexOf(body, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(body, boundary, start);
            if (next < 0) break;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String head = new String(body, start, Math.max(0, headEnd - start), StandardCharsets.UTF_8);
            if (headEnd > 0 && headEnd < next && head.contains("filename=")) {
                byte[] f = new byte[next - 2 - (headEnd + 4)];
                System.arraycopy(body, headEnd + 4, f, 0, f.length);
                files.add(f);
            }
            pos = next;
        }
        return files;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = from; i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
