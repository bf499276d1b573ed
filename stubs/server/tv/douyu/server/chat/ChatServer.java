package tv.douyu.server.chat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import tv.douyu.server.ApiServer;

/**
 * Stand-in chat server on 127.0.0.1, the other side of the JniDanmu stand-in: frames of a 4-byte
 * big-endian length and UTF-8 text, each one "key@=value/" message. Rooms, users and ranks live in
 * memory. A login carrying a token that an API stand-in of this process holds is that user as it is now
 * (ApiServer.account: uid, nickname, npv), and its gifts spend that user's balls; a login naming one of
 * its users without such a token is a guest; other names are the chat's own users, whose balls start at
 * 0 unless a test sets them with setBalls. Rooms' owners come from the API seed, the rest from
 * chat-seed.txt beside this file. Start with start() (a free port) or start(port); its port is getPort().
 */
public class ChatServer {
    static class Room {
        final String id;
        final int owner, cd, len, illegal;
        int fans, weight;
        final Map<Integer, Object[]> ranks = new LinkedHashMap<>(); // uid -> {nickname, strength}
        final Set<Client> clients = new CopyOnWriteArraySet<>();

        Room(String id, String[] f) {
            this.id = id;
            owner = owners.getOrDefault(id, 0);
            cd = Integer.parseInt(f[2]);
            len = Integer.parseInt(f[3]);
            fans = Integer.parseInt(f[4]);
            weight = Integer.parseInt(f[5]);
            illegal = Integer.parseInt(f[6]);
        }
    }

    static class User {
        final String username, nickname;
        final int uid, pg, npv;
        /** Holds the balls a gift spends: the API stand-in's user, or the chat's own for its own users. */
        final JSONObject account;
        long lastChat;

        User(String username, int uid, String nickname, int pg, int npv, JSONObject account) {
            this.username = username;
            this.uid = uid;
            this.nickname = nickname;
            this.pg = pg;
            this.npv = npv;
            this.account = account;
        }
    }

    private static ServerSocket server;
    private static String[] defaultRoom;
    private static final Map<String, Room> rooms = new ConcurrentHashMap<>();
    private static final Map<String, User> users = new ConcurrentHashMap<>();
    private static final Map<Integer, User> apiUsers = new ConcurrentHashMap<>();
    private static final Map<String, Integer> owners = new HashMap<>();
    private static int nextUid = 100000, guests;

    /** Starts the server once, on a free port of 127.0.0.1, and returns that port. */
    public static int start() {
        return start(0);
    }

    /** Starts the server once on this port of 127.0.0.1 (0: a free one) and returns its port. */
    public static synchronized int start(int port) {
        if (server == null) {
            try {
                seed();
                server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            Thread t = new Thread(() -> {
                try {
                    while (true) {
                        Socket s = server.accept();
                        new Thread(new Client(s)::run, "chat-client").start();
                    }
                } catch (IOException ignored) {
                }
            }, "chat-server");
            t.setDaemon(true);
            t.start();
        }
        return server.getLocalPort();
    }

    /** Runs the server alone, on the port given (default 8601, the chat address ApiServer names by default). */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("chat server on 127.0.0.1:" + start(args.length > 0 ? Integer.parseInt(args[0]) : 8601));
        Thread.sleep(Long.MAX_VALUE);
    }

    public static int getPort() {
        return server == null ? -1 : server.getLocalPort();
    }

    /** Sets the fish-ball balance of one of the chat's own users (not the API stand-in's); for tests. */
    public static void setBalls(String username, int balls) {
        user(username).account.put("balls", balls);
    }

    private static void seed() throws IOException {
        for (Object o : JSON.parseObject(ApiServer.seed("site.json")).getJSONArray("rooms")) {
            owners.put(((JSONObject) o).getString("room_id"), ((JSONObject) o).getIntValue("owner_uid"));
        }
        File f = new File(System.getProperty("user.dir"), "stubs/server/tv/douyu/server/chat/chat-seed.txt");
        for (String line : Files.readAllLines(f.toPath(), StandardCharsets.UTF_8)) {
            String[] p = line.split("\t");
            if (p[0].equals("room") && p[1].equals("*")) {
                defaultRoom = p;
            } else if (p[0].equals("room")) {
                rooms.put(p[1], new Room(p[1], p));
            } else if (p[0].equals("rank")) {
                rooms.get(p[1]).ranks.put(Integer.parseInt(p[2]), new Object[]{p[3], Integer.parseInt(p[4])});
            }
        }
    }

    private static synchronized User user(String username) {
        if (username == null || username.isEmpty()) {
            guests++;
            return new User("", 0, "游客" + guests, 0, 0, new JSONObject());
        }
        return users.computeIfAbsent(username, u -> new User(u, nextUid++, u, 1, 0, new JSONObject()));
    }

    /** The API stand-in's user as it is now; the same User (its chat cooldown) while it is the same account. */
    private static User user(JSONObject account) {
        return apiUsers.compute(account.getIntValue("uid"), (uid, old) -> old != null && old.account == account ? old
                : new User(account.getString("username"), uid, account.getString("nickname"), 1, account.getIntValue("npv"), account));
    }

    static String escape(String s) {
        return s.replace("@", "@A").replace("/", "@S");
    }

    static String unescape(String s) {
        return s.replace("@S", "/").replace("@A", "@");
    }

    /** Builds a message from key/value pairs. */
    static String msg(Object... kv) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < kv.length; i += 2) {
            sb.append(escape(String.valueOf(kv[i]))).append("@=").append(escape(String.valueOf(kv[i + 1]))).append('/');
        }
        return sb.toString();
    }

    static Map<String, String> parse(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String field : text.split("/")) {
            int i = field.indexOf("@=");
            if (i > 0) {
                m.put(unescape(field.substring(0, i)), unescape(field.substring(i + 2)));
            }
        }
        return m;
    }

    static class Client {
        final Socket socket;
        DataOutputStream out;
        User user;
        Room room;
        int rg, playPoints;
        long joinedAt;

        Client(Socket socket) {
            this.socket = socket;
        }

        void run() {
            try {
                DataInputStream in = new DataInputStream(socket.getInputStream());
                out = new DataOutputStream(socket.getOutputStream());
                while (true) {
                    byte[] b = new byte[in.readInt()];
                    in.readFully(b);
                    handle(parse(new String(b, StandardCharsets.UTF_8)));
                }
            } catch (IOException ignored) {
            } finally {
                leave();
            }
        }

        synchronized void send(String text) {
            try {
                byte[] b = text.getBytes(StandardCharsets.UTF_8);
                out.writeInt(b.length);
                out.write(b);
                out.flush();
            } catch (IOException ignored) {
            }
        }

        void broadcast(String text) {
            for (Client c : room.clients) {
                c.send(text);
            }
        }

        void leave() {
            if (room != null) {
                room.clients.remove(this);
            }
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }

        String loginres() {
            return msg("type", "loginres", "uid", user.uid, "nn", user.nickname, "pg", user.pg, "roomgroup", rg,
                    "npv", user.npv, "is_illegal", room.illegal);
        }

        void handle(Map<String, String> m) {
            String type = m.get("type");
            if (type == null) {
                send(msg("type", "error", "code", 207));
            } else if (type.equals("loginreq")) {
                String rid = m.get("roomid");
                if (rid == null || rid.isEmpty()) {
                    send(msg("type", "error", "code", 204));
                    return;
                }
                room = rooms.computeIfAbsent(rid, id -> new Room(id, defaultRoom));
                // the API stand-in's user when the login carries its token; its other users' names are guests
                JSONObject account = ApiServer.account(m.get("stk"), m.get("ltkid"));
                user = account != null ? user(account) : user(ApiServer.hasUser(m.get("username")) ? "" : m.get("username"));
                rg = user.uid == 0 ? 0 : user.uid == room.owner ? 5 : 1;
                send(loginres());
            } else if (room == null) {
                send(msg("type", "error", "code", 206));
            } else if (type.equals("joingroup")) {
                send(loginres());
                broadcast(msg("type", "uenter", "uid", user.uid, "nn", user.nickname, "rg", rg, "pg", user.pg));
                room.clients.add(this);
                joinedAt = System.currentTimeMillis();
                send(msg("type", "keeplive", "uc", room.clients.size()));
                send(msg("type", "memberinfores", "fans_count", room.fans, "weight", room.weight));
                send(msg("type", "chatres", "res", 0, "cd", 0, "len", room.len));
            } else if (type.equals("keeplive")) {
                send(msg("type", "keeplive", "uc", room.clients.size()));
            } else if (type.equals("chatmsg")) {
                chat(m.get("txt"), m.get("col"));
            } else if (type.equals("donate")) {
                donate(Integer.parseInt(m.get("ms")));
            } else if (type.equals("queryrl")) {
                send(rankList());
            } else if (type.equals("qtlq")) {
                int left = (int) Math.max(0, 300 - (System.currentTimeMillis() - joinedAt) / 1000);
                send(msg("type", "resog", "t", left, "lv", user.pg));
            } else if (type.equals("playpoint")) {
                playPoints++;
            } else if (type.equals("logout")) {
                leave();
            } else {
                send(msg("type", "error", "code", 206));
            }
        }

        void chat(String txt, String col) {
            long now = System.currentTimeMillis();
            int res;
            synchronized (user) {
                if (user.npv == 1) {
                    res = 218;
                } else if (txt == null || txt.isEmpty() || txt.length() > room.len) {
                    res = 207;
                } else if (now - user.lastChat < room.cd * 1000L) {
                    res = 290;
                } else {
                    res = 0;
                    user.lastChat = now;
                }
            }
            if (res != 0) {
                send(msg("type", "chatres", "res", res));
                return;
            }
            send(msg("type", "chatres", "res", 0, "cd", room.cd, "len", room.len));
            broadcast(msg("type", "chatmsg", "uid", user.uid, "nn", user.nickname, "txt", txt, "col", col, "rg", rg, "pg", user.pg));
        }

        void donate(int ms) {
            String sui;
            synchronized (ChatServer.class) {
                synchronized (user.account) { // the API stand-in adds a reward under the same lock
                    if (ms <= 0 || user.account.getIntValue("balls") < ms) {
                        send(msg("type", "error", "code", 283));
                        return;
                    }
                    user.account.put("balls", user.account.getIntValue("balls") - ms);
                }
                room.weight += ms;
                Object[] r = room.ranks.computeIfAbsent(user.uid, k -> new Object[]{user.nickname, 0});
                r[1] = (Integer) r[1] + ms;
                sui = msg("id", user.uid, "nick", user.nickname, "rg", rg, "pg", user.pg);
            }
            broadcast(msg("type", "donateres", "ms", ms, "dst_weight", room.weight, "sui", sui));
        }

        String rankList() {
            List<Map.Entry<Integer, Object[]>> list;
            synchronized (ChatServer.class) {
                list = new ArrayList<>(room.ranks.entrySet());
            }
            list.sort((a, b) -> (Integer) b.getValue()[1] - (Integer) a.getValue()[1]);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < list.size() && i < 10; i++) {
                Object[] r = list.get(i).getValue();
                sb.append(escape(msg("uid", list.get(i).getKey(), "nn", r[0], "str", r[1], "rk", i + 1))).append("//");
            }
            // an empty list goes out as one separator, which the parser reads as no entries
            return msg("type", "ranklist", "rid", room.id, "list", sb.length() == 0 ? "//" : sb.toString());
        }
    }
}
