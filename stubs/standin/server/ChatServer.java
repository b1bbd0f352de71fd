// Stand-in for the chat backend (LBS, the Duer account proxy, account, home, room manager, room
// checker, upload, announcement, user-info and statistics servers, and the room websocket), which
// cannot be had. It runs on loopback on OkHttp's MockWebServer, keeps accounts, tokens, profiles,
// tabs, rooms, seats, audience, presenter, announcements and screenshots in memory, and computes
// every answer from that state with the app's own beans. Pushes go over /ws?uid=..&token=.. (as
// the RTC engine stand-in, com.obvovik.NemoSdk, connects) as {"msgType":0,"message":"<WebSocketContent>"},
// or {"statusCode":N} for an RTC auth change (5400 signed in elsewhere, 5301 token expired).
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.service.account.*;
import com.baidu.chatroom.interfaces.service.chatvideo.*;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.*;
import com.baidu.chatroom.interfaces.square.*;
import com.baidu.duer.chatroom.service.user.DumiUserInfo;
import com.google.gson.*;

import java.io.IOException;
import java.net.InetAddress;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.*;
import okio.Buffer;

public final class ChatServer {
    private static final Logger LOGGER = Logger.getLogger("ChatServer");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    /** Error codes the app's interceptor treats as "sign in again". */
    public static final int TOKEN_INVALID = 120005, TOKEN_EXPIRED = 120007;
    /** A 1x1 PNG, served for every avatar address. */
    private static final byte[] AVATAR_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");
    private static final String[] NICKNAMES = {"Sunny", "Pebble", "Maple", "Comet", "Willow", "Breeze",
            "Juniper", "Marble", "Clover", "Harbor", "Sparrow", "Meadow"};

    static final class Account {
        final String userId;
        String nickname, avatar, token, deviceId;
        long tokenExpiredAt, lastNicknameChange, vipUntil;
        int status = ChatAccount.STATUS_NORMAL;

        Account(String userId, String nickname, String avatar) {
            this.userId = userId; this.nickname = nickname; this.avatar = avatar;
        }
    }

    static final class Token {
        final String userId;
        long expiresAt;

        Token(String userId, long expiresAt) {
            this.userId = userId; this.expiresAt = expiresAt;
        }
    }

    /** A taken seat: status 0 grabbed (joining), 1 live. */
    static final class Seat {
        final String userId;
        int status, a = 1, v = 1;

        Seat(String userId, int status) {
            this.userId = userId; this.status = status;
        }
    }

    static final class RoomState {
        final int no;
        final String confNo;
        String title, hostId, city, screenshot, presenterId;
        int mode, tab, liveType, ts;
        boolean closed, presenting;
        byte[] screenshotJpeg;
        Announcement announcement;
        final Seat[] seats = new Seat[5]; // 1..4
        final LinkedHashSet<String> audience = new LinkedHashSet<>(); // oldest first
        final Map<String, String> credentials = new HashMap<>();
        final Set<String> listening = new HashSet<>();
        final Map<String, Integer> pongs = new HashMap<>();

        RoomState(int no) {
            this.no = no; this.confNo = "9" + no;
        }
    }

    /** An answer other than success: HTTP status plus the ErrorCode body. */
    static final class Fail extends RuntimeException {
        final int http, code;

        Fail(int http, int code, String msg) {
            super(msg);
            this.http = http; this.code = code;
        }
    }

    private final MockWebServer web = new MockWebServer();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "ChatServer-timer");
        t.setDaemon(true);
        return t;
    });
    private final Map<String, Account> accounts = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // BDUSS or xiaodu id -> user id
    private final Map<String, Token> tokens = new HashMap<>();
    private final Map<Integer, List<SquareTab>> tabs = new HashMap<>();
    private final Map<Integer, Announcement> globalAnnouncements = new HashMap<>();
    private final Map<Integer, RoomState> rooms = new TreeMap<>();
    private final Map<String, WebSocket> sockets = new HashMap<>(); // user id -> its current connection
    private final List<String> stats = new ArrayList<>();
    private int nextUserId = 100001, nextRoomNo = 1001, clock = 1;
    private long tokenTtlSeconds = 30L * 24 * 3600, nicknameIntervalSeconds = 24 * 3600, grabTimeoutSeconds = 30;
    private int lbsExpire = 3600, refreshInterval = 30, screenshotInterval = 120;

    private ChatServer(int port) throws IOException {
        synchronized (this) {
            web.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest rq) {
                    return ChatServer.this.dispatch(rq);
                }
            });
            web.start(InetAddress.getByName("127.0.0.1"), port);
            seed();
        }
    }

    public static ChatServer start(int port) {
        try {
            return new ChatServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("stand-in chat server did not start on port " + port, e);
        }
    }

    public static void main(String[] args) {
        ChatServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("chat stand-in server: " + server.url() + " websocket: " + server.wsUrl());
    }

    /** Base address, e.g. http://127.0.0.1:8080/ (LBS, the account proxy and the API host). */
    public String url() {
        return "http://127.0.0.1:" + web.getPort() + "/";
    }

    /** The websocket address the RTC engine stand-in is given (ServerEnv.wsUrl). */
    public String wsUrl() {
        return "ws://127.0.0.1:" + web.getPort() + "/ws";
    }

    public void shutdown() {
        timer.shutdownNow();
        synchronized (this) {
            sockets.clear(); // MockWebServer closes the connections themselves
        }
        try {
            web.shutdown();
        } catch (IOException e) {
            LOGGER.warning("shutdown: " + e);
        }
    }

    // ---- HTTP ----

    private MockResponse dispatch(RecordedRequest rq) {
        HttpUrl url = rq.getRequestUrl();
        String path = url.encodedPath().replace("%20", "").trim();
        try {
            if (path.equals("/ws")) {
                return socket(url);
            }
            synchronized (this) {
                return route(path, url, rq);
            }
        } catch (Fail f) {
            ErrorCode e = new ErrorCode();
            e.errorCode = f.code; e.userMessage = f.getMessage();
            return json(f.http, e);
        } catch (RuntimeException e) {
            LOGGER.warning(path + ": " + e);
            ErrorCode err = new ErrorCode();
            err.errorCode = 400; err.userMessage = "bad request: " + e;
            return json(400, err);
        }
    }

    private MockResponse route(String path, HttpUrl url, RecordedRequest rq) {
        switch (path) {
            case "/lbs": {
                SvcLbs lbs = new SvcLbs();
                lbs.apiServer = url(); lbs.expire = lbsExpire;
                return json(200, lbs);
            }
            case "/saiya/v1/proxy":
                return json(200, proxy(body(rq), bduss(rq), rq.getHeader("device-id")));
            case "/saiya/user/getinfo":
                return json(200, userInfo(bduss(rq)));
            case "/saiya/log":
                stats.add(rq.getBody().clone().readUtf8());
                return json(200, new ErrorCode());
            default:
        }
        if (path.startsWith("/static/avatar/")) {
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(AVATAR_PNG));
        }
        if (path.startsWith("/static/screenshot/")) {
            RoomState r = rooms.get(Integer.parseInt(path.replaceAll("\\D", "")));
            if (r == null || r.screenshotJpeg == null) throw new Fail(404, 404, "no screenshot");
            return new MockResponse().setHeader("Content-Type", "image/jpeg").setBody(new Buffer().write(r.screenshotJpeg));
        }
        Account a = auth(url);
        if (path.matches("/rtcChatRoomUpload/api/v1/upload/room/\\d+/screenshot")) {
            return json(200, upload(Integer.parseInt(path.split("/")[6]), rq.getBody().clone().readByteArray()));
        }
        JsonObject b = body(rq);
        switch (path) {
            case "/rtcChatRoomAccount/api/v1/account/profile": return json(200, profile(a, b));
            case "/rtcChatRoomAccount/api/v1/account/avatars": {
                RandomAvatars r = new RandomAvatars();
                r.avatars = new ArrayList<>();
                for (int i = 1; i <= 8; i++) r.avatars.add(avatarUrl(i));
                r.avatars.remove(a.avatar); // new ones only, as the nicknames
                Collections.shuffle(r.avatars);
                r.avatars = r.avatars.subList(0, 6);
                return json(200, r);
            }
            case "/rtcChatRoomAccount/api/v1/account/nicknames": {
                RandomNickNames r = new RandomNickNames();
                r.nicknames = new ArrayList<>(Arrays.asList(NICKNAMES));
                for (Account x : accounts.values()) r.nicknames.remove(x.nickname);
                Collections.shuffle(r.nicknames);
                r.nicknames = r.nicknames.subList(0, Math.min(6, r.nicknames.size()));
                return json(200, r);
            }
            case "/rtcChatRoomAccount/api/v1/account/users": return json(200, users(b));
            case "/rtcChatRoomAccount/api/v1/config": {
                AccountConfig c = new AccountConfig();
                c.nicknameUpdateInterval = String.valueOf(nicknameIntervalSeconds);
                return json(200, c);
            }
            case "/rtcChatRoomHome/api/v1/tabs": {
                SquareTabResp r = new SquareTabResp();
                r.tabs = tabs.getOrDefault(intParam(url, "mode"), Collections.emptyList());
                r.refresh_interval = refreshInterval;
                return json(200, r);
            }
            case "/rtcChatRoomHome/api/v1/rooms": return json(200, roomList(url));
            case "/rtcChatroomMgr/api/v1/room/enter": return json(200, enter(a, b));
            case "/rtcChatroomMgr/api/v1/room/exit": return json(200, exit(a, b));
            case "/rtcChatroomMgr/api/v1/room/grab": return json(200, grab(a, b));
            case "/rtcChatroomMgr/api/v1/room/event/live": return json(200, live(a, b));
            case "/rtcChatroomMgr/api/v1/room/event/silent": return json(200, silent(a, b));
            case "/rtcChatroomMgr/api/v1/room/besilent": return json(200, beSilent(a, b));
            case "/rtcChatroomMgr/api/v1/room/event/stream_type_change": return json(200, streamType(a, b));
            case "/rtcChatroomMgr/api/v1/room/presentation": return json(200, presentation(a, b));
            case "/rtcChatroomMgr/api/v1/room/detail": return json(200, info(room(b, "room"), a));
            case "/rtcChatroomMgr/api/v1/room/next": return json(200, next(b));
            case "/rtcChatroomMgr/api/v1/room/recent_audience": return json(200, recentAudience(room(b, "room_no")));
            case "/rtcChatroomMgr/api/v1/room/briefs": return json(200, briefs(b));
            case "/rtcChatroomMgr/api/v1/room/announcement": {
                Announcement g = globalAnnouncements.get(intParam(url, "mode"));
                return json(200, g != null ? g : new Announcement());
            }
            case "/rtcChatRoomAnnouncement/api/v1/announcement": {
                RoomState r = openRoom(intParam(url, "room_no"));
                return json(200, r.announcement != null ? r.announcement : new Announcement());
            }
            case "/rtcChatroomChecker/api/v1/room/pong": return json(200, pong(a, b));
            default:
                throw new Fail(404, 404, "no such path: " + path);
        }
    }

    private static MockResponse json(int code, Object body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", "application/json; charset=utf-8")
                .setBody(body instanceof String ? (String) body : GSON.toJson(body));
    }

    private static JsonObject body(RecordedRequest rq) {
        String s = rq.getBody().clone().readUtf8();
        return s.trim().isEmpty() ? new JsonObject() : JsonParser.parseString(s).getAsJsonObject();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int num(JsonObject o, String key) {
        String s = str(o, key);
        if (s == null || s.trim().isEmpty()) throw new Fail(400, 400, key + " missing");
        return Integer.parseInt(s.trim());
    }

    private static int intParam(HttpUrl url, String key) {
        String s = url.queryParameter(key);
        if (s == null || s.trim().isEmpty()) throw new Fail(400, 400, key + " missing");
        return Integer.parseInt(s.trim());
    }

    private static String bduss(RecordedRequest rq) {
        String cookie = rq.getHeader("cookie");
        if (cookie == null) return null;
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("BDUSS=") && p.length() > 6) return p.substring(6);
        }
        return null;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }

    private static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String avatarUrl(int i) {
        return url() + "static/avatar/" + i + ".png";
    }

    // ---- accounts ----

    private Account auth(HttpUrl url) {
        String t = url.queryParameter("rtcToken");
        Token token = t == null ? null : tokens.get(t);
        if (token == null) throw new Fail(401, TOKEN_INVALID, "token invalid");
        if (token.expiresAt <= now()) throw new Fail(401, TOKEN_EXPIRED, "token expired");
        return accounts.get(token.userId);
    }

    private Account newAccount(String nickname) {
        String id = String.valueOf(nextUserId++);
        Account a = new Account(id, nickname != null ? nickname : "user" + id, avatarUrl(Integer.parseInt(id) % 8 + 1));
        accounts.put(id, a);
        return a;
    }

    /** The chat account of a passport session (BDUSS) or a device's xiaodu id, made on first sight. */
    private Account accountFor(String key) {
        String id = sessions.get(key);
        if (id == null) {
            id = newAccount(null).userId;
            sessions.put(key, id);
        }
        return accounts.get(id);
    }

    private JsonObject proxy(JsonObject b, String bduss, String deviceHeader) {
        String u = str(b, "url");
        JsonObject p = b.has("params") && b.get("params").isJsonObject() ? b.getAsJsonObject("params") : new JsonObject();
        Object payload;
        if (u != null && (u.endsWith("/account/signin/app") || u.endsWith("/account/signin/show"))) {
            String key = bduss != null ? bduss : str(p, "xiaoduId");
            if (key == null || key.isEmpty()) return proxyReply(1, "not signed in to passport", null);
            String device = str(p, "deviceId");
            if (device == null) device = str(p, "userDeviceId");
            if (device == null) device = deviceHeader;
            payload = signIn(accountFor(key), device);
        } else if (u != null && u.endsWith("/account/vip")) {
            payload = vip(str(p, "token"));
        } else {
            return proxyReply(404, "unknown url " + u, null);
        }
        return proxyReply(0, "ok", payload);
    }

    private static JsonObject proxyReply(int status, String msg, Object payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("msg", msg);
        if (payload != null) {
            JsonObject resource = new JsonObject();
            resource.add("payload", GSON.toJsonTree(payload));
            JsonArray resources = new JsonArray();
            resources.add(resource);
            JsonObject data = new JsonObject();
            data.add("resources", resources);
            o.add("data", data);
        }
        return o;
    }

    /** A new token for every sign-in; a sign-in from another device logs the old one out. */
    private ChatAccount signIn(Account a, String device) {
        if (a.deviceId != null && device != null && !a.deviceId.equals(device)) {
            kickLogin(a, "signed in on another device");
        }
        a.deviceId = device; a.token = newId(); a.tokenExpiredAt = now() + tokenTtlSeconds;
        tokens.put(a.token, new Token(a.userId, a.tokenExpiredAt));
        ChatAccount c = new ChatAccount();
        c.userId = a.userId; c.nickName = a.nickname; c.avatar = a.avatar; c.status = a.status;
        c.token = a.token; c.tokenExpiredAt = a.tokenExpiredAt;
        return c;
    }

    /** Every older token of the account stops working and its connection is told. */
    private void kickLogin(Account a, String reason) {
        tokens.values().removeIf(t -> t.userId.equals(a.userId));
        WebSocket ws = sockets.remove(a.userId);
        if (ws != null) {
            sendAuth(ws, 5400);
            KickLogin k = new KickLogin();
            k.user_id = a.userId; k.reason = reason;
            send(ws, WebSocketContent.MSG_TYPE_KICKLOGIN, k);
        }
    }

    private ErrorCode vip(String token) {
        Token t = token == null ? null : tokens.get(token);
        ErrorCode e = new ErrorCode();
        if (t == null || t.expiresAt <= now()) {
            e.errorCode = t == null ? TOKEN_INVALID : TOKEN_EXPIRED;
            e.userMessage = t == null ? "token invalid" : "token expired";
            return e;
        }
        Account a = accounts.get(t.userId);
        AccountVipInfo v = new AccountVipInfo();
        v.isVip = a.vipUntil > now(); v.endTimestamp = a.vipUntil;
        return v;
    }

    /** The user-info reply, in DumiUserInfo's own (fastjson) field names. */
    private String userInfo(String bduss) {
        JSONObject o = new JSONObject();
        if (bduss == null) {
            o.put("status", 1);
            o.put("msg", "not signed in");
            return o.toJSONString();
        }
        Account a = accountFor(bduss);
        DumiUserInfo d = new DumiUserInfo();
        d.userId = a.userId; d.dumiId = a.userId; d.userName = "user" + a.userId; d.nickName = a.nickname;
        d.headImg = a.avatar;
        o.put("status", 0);
        o.put("msg", "ok");
        o.put("data", JSON.toJSON(d));
        return o.toJSONString();
    }

    private ErrorCode profile(Account a, JsonObject b) {
        String nickname = str(b, "nickname"), avatar = str(b, "avatar");
        if (nickname != null && !nickname.equals(a.nickname)) {
            if (nickname.trim().isEmpty()) throw new Fail(400, 130002, "empty nickname");
            if (a.lastNicknameChange > 0 && now() - a.lastNicknameChange < nicknameIntervalSeconds) {
                throw new Fail(403, 130001, "nickname changed too recently");
            }
            a.nickname = nickname; a.lastNicknameChange = now();
        }
        if (avatar != null && !avatar.isEmpty()) a.avatar = avatar;
        return new ErrorCode();
    }

    private UsersResp users(JsonObject b) {
        UsersResp r = new UsersResp();
        r.users = new ArrayList<>();
        JsonArray ids = b.has("user_ids") ? b.getAsJsonArray("user_ids") : new JsonArray();
        for (JsonElement id : ids) {
            Account a = accounts.get(id.getAsString());
            if (a == null) continue;
            UserBean u = new UserBean();
            u.userId = a.userId; u.nickname = a.nickname; u.avatar = a.avatar;
            u.status = String.valueOf(a.status);
            r.users.add(u);
        }
        return r;
    }

    // ---- rooms ----

    private RoomState openRoom(int no) {
        RoomState r = rooms.get(no);
        if (r == null || r.closed) throw new Fail(404, 140004, "room " + no + " not found");
        return r;
    }

    private RoomState room(JsonObject b, String key) {
        return openRoom(num(b, key));
    }

    private String nick(String userId) {
        Account a = accounts.get(userId);
        return a == null ? null : a.nickname;
    }

    private int posOf(RoomState r, String userId) {
        for (int p = 1; p <= 4; p++) if (r.seats[p] != null && r.seats[p].userId.equals(userId)) return p;
        return 0;
    }

    private int remain(RoomState r) {
        int free = 0;
        for (int p = 1; p <= 4; p++) if (r.seats[p] == null) free++;
        return free;
    }

    private Set<String> members(RoomState r) {
        Set<String> m = new LinkedHashSet<>(r.audience);
        for (int p = 1; p <= 4; p++) if (r.seats[p] != null) m.add(r.seats[p].userId);
        return m;
    }

    private static String rtmpAddr(RoomState r, int pos) {
        return "rtmp://127.0.0.1:1935/live/" + r.confNo + "_" + pos;
    }

    private RtmpBeanX snapshot(RoomState r) {
        RtmpBeanX x = new RtmpBeanX();
        x.ts = r.ts; x.rtmp = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            Seat s = r.seats[p];
            if (s == null) continue;
            RtmpBean b = new RtmpBean();
            b.user_id = s.userId; b.nickname = nick(s.userId); b.pos = p; b.status = s.status;
            b.stream = new RtmpBean.Stream(); b.stream.a = s.a; b.stream.v = s.v;
            b.addr = s.status == 1 ? rtmpAddr(r, p) : null;
            x.rtmp.add(b);
        }
        return x;
    }

    private RoomInfo info(RoomState r, Account a) {
        RoomInfo i = new RoomInfo();
        i.room = String.valueOf(r.no); i.confNo = r.confNo; i.title = r.title; i.hostId = r.hostId;
        i.hostNickname = nick(r.hostId);
        int pos = posOf(r, a.userId);
        i.stream = new RoomInfo.Stream(); i.stream.a = pos > 0 ? r.seats[pos].a : 1;
        i.stream.v = pos > 0 ? r.seats[pos].v : 1; i.online = r.audience.size(); i.liveType = r.liveType;
        i.credential = r.credentials.get(a.userId); i.rtmp = snapshot(r);
        i.presentation = new RoomInfo.PresentationBean(); i.presentation.presenterId = r.presenterId;
        i.presentation.switchX = r.presenting ? "on" : "off"; i.audience = new ArrayList<>(r.audience);
        i.announcement = r.announcement; i.take_screenshot_interval = screenshotInterval; i.remain = remain(r);
        i.screenshot = r.screenshot;
        return i;
    }

    private Room square(RoomState r) {
        Room s = new Room();
        s.room_no = r.no; s.title = r.title; s.remain = remain(r); s.screenshot = r.screenshot;
        if (r.liveType == 1) {
            s.tag = new RoomTag(); s.tag.title = "VIP"; s.tag.color = "#FFB300";
        }
        s.rtmp = new ArrayList<>();
        for (int p = 1; p <= 4; p++) {
            Seat seat = r.seats[p];
            if (seat == null || seat.status != 1) continue;
            RoomRtmp x = new RoomRtmp();
            x.addr = rtmpAddr(r, p); x.pos = p; x.stream = new RoomRtmpStream(); x.stream.a = seat.a;
            x.stream.v = seat.v;
            s.rtmp.add(x);
        }
        return s;
    }

    private RoomResp roomList(HttpUrl url) {
        int mode = intParam(url, "mode");
        String tab = url.queryParameter("tab_id"), city = url.queryParameter("city");
        RoomResp resp = new RoomResp();
        resp.rooms = new ArrayList<>();
        for (RoomState r : rooms.values()) {
            if (r.closed || r.mode != mode) continue;
            if (tab != null && !tab.equals("0") && !tab.equals(String.valueOf(r.tab))) continue;
            if (r.city != null && city != null && !city.isEmpty() && !r.city.equals(city)) continue;
            resp.rooms.add(square(r));
        }
        return resp;
    }

    private void changed(RoomState r) {
        r.ts = ++clock;
    }

    /** Frees a seat; the presenter leaving it ends the presentation. */
    private void free(RoomState r, int pos) {
        Seat s = r.seats[pos];
        r.seats[pos] = null;
        changed(r);
        if (s != null && r.presenting && s.userId.equals(r.presenterId)) {
            r.presenting = false;
            push(r, WebSocketContent.MSG_TYPE_PRESENTATION, speakerMsg(r, r.hostId), null);
        }
    }

    private SetSpeakerMsg speakerMsg(RoomState r, String by) {
        SetSpeakerMsg m = new SetSpeakerMsg();
        m.room = String.valueOf(r.no); m.user_id = by; m.presenter_id = r.presenterId;
        m.switchX = r.presenting ? "on" : "off";
        return m;
    }

    private LowerWheatMsg lowerMsg(RoomState r, String userId, String otherId) {
        LowerWheatMsg m = new LowerWheatMsg();
        m.room = String.valueOf(r.no); m.rtmp = snapshot(r); m.user = userBean(userId, otherId);
        return m;
    }

    private static com.baidu.chatroom.interfaces.service.websocket.recmodel.UserBean userBean(String userId, String otherId) {
        com.baidu.chatroom.interfaces.service.websocket.recmodel.UserBean u =
                new com.baidu.chatroom.interfaces.service.websocket.recmodel.UserBean();
        u.user_id = userId; u.other_id = otherId;
        return u;
    }

    private GrapMsg grabMsg(RoomState r, String userId, int pos) {
        GrapMsg m = new GrapMsg();
        m.room = String.valueOf(r.no); m.rtmp = snapshot(r); m.user = m.new User(); m.user.user_id = userId;
        m.user.pos = pos;
        return m;
    }

    /** Takes a member out: off the seat (silent), out of the audience (exit); returns the credential. */
    private String removeMember(RoomState r, String userId) {
        int pos = posOf(r, userId);
        if (pos > 0) {
            free(r, pos);
            push(r, WebSocketContent.MSG_TYPE_SILENT, lowerMsg(r, userId, null), null);
        }
        r.listening.remove(userId);
        String credential = r.credentials.remove(userId);
        if (r.audience.remove(userId)) {
            ExitRoomMsg m = new ExitRoomMsg();
            m.user_id = userId; m.room = String.valueOf(r.no); m.nickname = nick(userId);
            Account a = accounts.get(userId);
            m.avatar = a == null ? null : a.avatar;
            push(r, WebSocketContent.MSG_TYPE_EXIT, m, userId);
        }
        return credential;
    }

    private RoomInfo enter(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        boolean fresh = !r.audience.remove(a.userId);
        r.audience.add(a.userId); // most recent last
        r.credentials.computeIfAbsent(a.userId, k -> newId());
        if (fresh) {
            EnterRoomMsg m = new EnterRoomMsg();
            m.user_id = a.userId; m.room = String.valueOf(r.no); m.nickname = a.nickname; m.avatar = a.avatar;
            m.online = r.audience.size();
            push(r, WebSocketContent.MSG_TYPE_ENTER, m, a.userId);
        }
        return info(r, a);
    }

    private LeaveRoomResp exit(Account a, JsonObject b) {
        RoomState r = rooms.get(num(b, "room"));
        if (r == null) throw new Fail(404, 140004, "room not found");
        LeaveRoomResp resp = new LeaveRoomResp();
        resp.credential = removeMember(r, a.userId);
        return resp;
    }

    private ErrorCode grab(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        int pos = num(b, "pos");
        if (pos < 1 || pos > 4) throw new Fail(400, 140010, "no seat " + pos);
        if (!r.audience.contains(a.userId)) throw new Fail(403, 140013, "not in the room");
        if (r.seats[pos] != null) throw new Fail(409, 140011, "seat " + pos + " is taken");
        if (posOf(r, a.userId) > 0) throw new Fail(409, 140012, "already on a seat");
        Seat seat = new Seat(a.userId, 0);
        r.seats[pos] = seat;
        changed(r);
        push(r, WebSocketContent.MSG_TYPE_GRAP, grabMsg(r, a.userId, pos), null);
        int no = r.no;
        timer.schedule(() -> {
            synchronized (ChatServer.this) {
                expireGrab(rooms.get(no), pos, seat);
            }
        }, grabTimeoutSeconds, TimeUnit.SECONDS);
        return new ErrorCode();
    }

    private void expireGrab(RoomState r, int pos, Seat seat) {
        if (r == null || r.seats[pos] != seat || seat.status != 0) return;
        free(r, pos);
        push(r, WebSocketContent.MSG_TYPE_GRAP_TIME_OUT, grabMsg(r, seat.userId, pos), null);
    }

    private RtmpBeanX live(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        int pos = posOf(r, a.userId);
        if (pos == 0) {
            if (num(b, "succ") == 1) throw new Fail(409, 140014, "no seat held");
            return snapshot(r);
        }
        if (num(b, "succ") == 1) {
            r.seats[pos].status = 1;
            changed(r);
            UpperWheatMsg m = new UpperWheatMsg();
            m.room = String.valueOf(r.no); m.rtmp = snapshot(r);
            push(r, WebSocketContent.MSG_TYPE_LIVE, m, null);
            return m.rtmp;
        }
        free(r, pos);
        LowerWheatMsg m = lowerMsg(r, a.userId, null);
        push(r, WebSocketContent.MSG_TYPE_SILENT, m, null);
        return m.rtmp;
    }

    private RtmpBeanX silent(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        int pos = posOf(r, a.userId);
        if (pos == 0) return snapshot(r); // already off (kicked, timed out)
        free(r, pos);
        LowerWheatMsg m = lowerMsg(r, a.userId, null);
        push(r, WebSocketContent.MSG_TYPE_SILENT, m, null);
        return m.rtmp;
    }

    private RtmpBeanX beSilent(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        if (!a.userId.equals(r.hostId)) throw new Fail(403, 140020, "only the host may do that");
        String other = str(b, "other_id");
        int pos = other == null ? 0 : posOf(r, other);
        if (pos == 0) throw new Fail(409, 140014, other + " is not on a seat");
        free(r, pos);
        AdminKickMsg m = new AdminKickMsg();
        m.room = String.valueOf(r.no); m.rtmp = snapshot(r); m.user = userBean(a.userId, other);
        push(r, WebSocketContent.MSG_TYPE_BESILENT, m, null);
        return m.rtmp;
    }

    private RtmpBeanX streamType(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        int pos = posOf(r, a.userId);
        if (pos == 0) throw new Fail(409, 140014, "not on a seat");
        JsonObject stream = b.getAsJsonObject("stream");
        r.seats[pos].a = num(stream, "a");
        r.seats[pos].v = num(stream, "v");
        return pushStreamChange(r, a.userId, r.seats[pos]);
    }

    private RtmpBeanX pushStreamChange(RoomState r, String userId, Seat seat) {
        changed(r);
        StreamTypeChangeMsg m = new StreamTypeChangeMsg();
        m.room = String.valueOf(r.no); m.user_id = userId;
        m.stream_type = "{\"a\":" + seat.a + ",\"v\":" + seat.v + "}"; m.rtmp = snapshot(r);
        push(r, WebSocketContent.MSG_TYPE_STREAM_TYPE_CHANGE, m, null);
        return m.rtmp;
    }

    private ErrorCode presentation(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        if (!a.userId.equals(r.hostId)) throw new Fail(403, 140020, "only the host may do that");
        JsonObject p = b.getAsJsonObject("presentation");
        String presenter = str(p, "presenter_id");
        boolean on = "on".equals(str(p, "switch"));
        if (on && (presenter == null || posOf(r, presenter) == 0)) {
            throw new Fail(409, 140014, "the presenter must be on a seat");
        }
        r.presenting = on;
        if (presenter != null) r.presenterId = presenter;
        push(r, WebSocketContent.MSG_TYPE_PRESENTATION, speakerMsg(r, a.userId), null);
        return new ErrorCode();
    }

    /** The next open room of the mode (and tab, unless 0) after this one, wrapping around. */
    private RoomSwitchResp next(JsonObject b) {
        int current = num(b, "room"), mode = num(b, "mode"), tab = num(b, "tab_id");
        RoomState first = null, after = null;
        for (RoomState r : rooms.values()) {
            if (r.closed || r.no == current || r.mode != mode || (tab != 0 && r.tab != tab)) continue;
            if (first == null) first = r;
            if (after == null && r.no > current) after = r;
        }
        RoomState n = after != null ? after : first;
        if (n == null) throw new Fail(404, 140004, "no other room");
        RoomSwitchResp resp = new RoomSwitchResp();
        resp.mode = n.mode; resp.room = String.valueOf(n.no); resp.tabId = n.tab;
        return resp;
    }

    private RecentAudienceResp recentAudience(RoomState r) {
        RecentAudienceResp resp = new RecentAudienceResp();
        resp.room_no = String.valueOf(r.no); resp.audience = new ArrayList<>();
        List<String> ids = new ArrayList<>(r.audience);
        Collections.reverse(ids);
        for (String id : ids.subList(0, Math.min(20, ids.size()))) {
            Account a = accounts.get(id);
            if (a == null) continue;
            Audience x = new Audience();
            x.user_id = Integer.parseInt(id); x.nickname = a.nickname; x.avatar = a.avatar; x.status = a.status;
            resp.audience.add(x);
        }
        return resp;
    }

    private JsonObject briefs(JsonObject b) {
        JsonArray out = new JsonArray();
        JsonArray nos = b.has("room_nos") ? b.getAsJsonArray("room_nos") : new JsonArray();
        for (JsonElement no : nos) {
            RoomState r = rooms.get(Integer.parseInt(no.getAsString().trim()));
            if (r != null && !r.closed) out.add(GSON.toJsonTree(square(r)));
        }
        JsonObject o = new JsonObject();
        o.add("rooms", out);
        return o;
    }

    /** A viewer's pong (pos 0) while the server still holds a live seat for it frees that seat. */
    private ErrorCode pong(Account a, JsonObject b) {
        RoomState r = room(b, "room");
        int pos = num(b, "pos");
        r.pongs.put(a.userId, pos);
        int held = posOf(r, a.userId);
        if (pos == 0 && held > 0 && r.seats[held].status == 1) {
            free(r, held);
            push(r, WebSocketContent.MSG_TYPE_SILENT, lowerMsg(r, a.userId, null), null);
        }
        return new ErrorCode();
    }

    private UploadScreenShotResp upload(int no, byte[] jpeg) {
        RoomState r = openRoom(no);
        if (jpeg.length == 0) throw new Fail(400, 400, "empty picture");
        r.screenshotJpeg = jpeg; r.screenshot = url() + "static/screenshot/" + no + ".jpg?v=" + (++clock);
        UploadScreenShotResp resp = new UploadScreenShotResp();
        resp.url = r.screenshot;
        return resp;
    }

    // ---- websocket ----

    private MockResponse socket(HttpUrl url) {
        String uid = url.queryParameter("uid") != null ? url.queryParameter("uid") : url.queryParameter("user_id");
        if (uid == null || uid.isEmpty()) {
            return json(400, "{\"errorCode\":400,\"userMessage\":\"uid missing\"}");
        }
        String token = url.queryParameter("token");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (ChatServer.this) {
                    WebSocket old = sockets.put(uid, ws);
                    if (old != null && old != ws) old.close(1000, "replaced");
                    Token t = token == null ? null : tokens.get(token);
                    if (t != null && t.userId.equals(uid) && t.expiresAt <= now()) sendAuth(ws, 5301);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (ChatServer.this) {
                    frame(uid, text);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                onGone(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                onGone(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                onGone(ws);
            }

            private void onGone(WebSocket ws) {
                synchronized (ChatServer.this) {
                    sockets.remove(uid, ws);
                }
            }
        });
    }

    /** A client frame: type 40 carries APBroadCastMsg whose content opens (1) or closes (0) a room's long connection. */
    private void frame(String uid, String text) {
        try {
            JsonObject f = JsonParser.parseString(text).getAsJsonObject();
            if (!f.has("msgType") || f.get("msgType").getAsInt() != 40) return;
            JsonObject msg = JsonParser.parseString(f.get("message").getAsString()).getAsJsonObject();
            JsonObject content = JsonParser.parseString(msg.get("content").getAsString()).getAsJsonObject();
            String credential = str(content, "credential");
            int status = num(content, "status");
            for (RoomState r : rooms.values()) {
                if (credential != null && credential.equals(r.credentials.get(uid))) {
                    if (status == 1) r.listening.add(uid); else r.listening.remove(uid);
                }
            }
        } catch (RuntimeException e) {
            LOGGER.warning("frame from " + uid + " not understood: " + e);
        }
    }

    private static void send(WebSocket ws, String type, Object data) {
        WebSocketContent<Object> c = new WebSocketContent<>();
        c.msgType = type; c.data = data;
        JsonObject frame = new JsonObject();
        frame.addProperty("msgType", 0);
        frame.addProperty("message", GSON.toJson(c));
        ws.send(frame.toString());
    }

    private static void sendAuth(WebSocket ws, int statusCode) {
        ws.send("{\"statusCode\":" + statusCode + "}");
    }

    private void send(String userId, String type, Object data) {
        WebSocket ws = sockets.get(userId);
        if (ws != null) send(ws, type, data);
    }

    private void push(RoomState r, String type, Object data, String except) {
        for (String u : members(r)) if (!u.equals(except)) send(u, type, data);
    }

    // ---- seed ----

    private void seed() {
        String[][] tabNames = {{"Hot", "Here are the busiest rooms"}, {"Chat", "Rooms for a chat"},
                {"Study", "Rooms to study together"}};
        for (int mode = 1; mode <= 2; mode++) {
            List<SquareTab> list = new ArrayList<>();
            for (int i = 0; i < tabNames.length; i++) list.add(new SquareTab(i + 1, tabNames[i][0], tabNames[i][1]));
            tabs.put(mode, list);
            globalAnnouncements.put(mode, announcement("Welcome! Be kind to everyone in the rooms.", 60, 10));
        }
        String lily = newAccount("Lily").userId, tom = newAccount("Tom").userId;
        String mia = newAccount("Mia").userId, leo = newAccount("Leo").userId;
        for (int mode = 1; mode <= 2; mode++) {
            seedRoom(mode, 1, "Morning chat", lily, 0, null, lily, tom);
            seedRoom(mode, 2, "Music corner", tom, 0, null, tom);
            seedRoom(mode, 3, "Study together", mia, 0, null, mia, leo, lily);
            seedRoom(mode, 1, "VIP lounge", leo, 1, null, leo);
        }
    }

    private void seedRoom(int mode, int tab, String title, String hostId, int liveType, String city, String... live) {
        RoomState r = rooms.get(createRoom(hostId, title, mode, tab, liveType));
        r.city = city;
        for (int i = 0; i < live.length; i++) r.seats[i + 1] = new Seat(live[i], 1);
        changed(r);
    }

    private static Announcement announcement(String content, int interval, int seconds) {
        Announcement a = new Announcement();
        a.content = content; a.showIntervalSeconds = interval; a.showSeconds = seconds;
        return a;
    }

    // ---- operator calls (what only the service's operators or another device would do) ----

    /** A new open room; returns its number. The host may be an app user's id. */
    public synchronized int createRoom(String hostId, String title, int mode, int tab, int liveType) {
        RoomState r = new RoomState(nextRoomNo++);
        r.hostId = hostId; r.title = title; r.mode = mode; r.tab = tab; r.liveType = liveType;
        r.announcement = announcement("Room " + r.no + " (" + title + "): tap a free seat to join in.", 30, 8);
        changed(r);
        rooms.put(r.no, r);
        return r.no;
    }

    public synchronized void closeRoom(int roomNo) {
        RoomState r = openRoom(roomNo);
        CloseRoomMsg m = new CloseRoomMsg();
        m.room = String.valueOf(roomNo); m.reason = "closed by the operator"; m.forever = true;
        m.beginTime = now();
        push(r, WebSocketContent.MSG_TYPE_CLOSEROOM, m, null);
        r.closed = true;
        Arrays.fill(r.seats, null);
        r.audience.clear();
        r.credentials.clear();
        r.listening.clear();
        changed(r);
    }

    public synchronized void kickOutRoom(int roomNo, String userId) {
        RoomState r = openRoom(roomNo);
        KickoutRoom m = new KickoutRoom();
        m.room = String.valueOf(roomNo); m.user_id = userId;
        push(r, WebSocketContent.MSG_TYPE_KICKOUTROOM, m, null);
        removeMember(r, userId);
    }

    public synchronized void kickMic(int roomNo, String userId) {
        RoomState r = openRoom(roomNo);
        int pos = posOf(r, userId);
        if (pos == 0) throw new IllegalArgumentException(userId + " is not on a seat in " + roomNo);
        free(r, pos);
        push(r, WebSocketContent.MSG_TYPE_KICKMIC, lowerMsg(r, userId, userId), null);
    }

    /** Pings every member of the room; their pongs show in {@link #lastPong}. */
    public synchronized void ping(int roomNo) {
        RoomState r = openRoom(roomNo);
        for (String u : members(r)) {
            PingMsg m = new PingMsg();
            m.room = String.valueOf(roomNo); m.user_id = u;
            send(u, WebSocketContent.MSG_TYPE_PING, m);
        }
    }

    /** Tells a speaker to turn audio/video on (1) or off (0); the room sees the new streams. */
    public synchronized void setStreamType(int roomNo, String userId, int a, int v) {
        RoomState r = openRoom(roomNo);
        int pos = posOf(r, userId);
        if (pos == 0) throw new IllegalArgumentException(userId + " is not on a seat in " + roomNo);
        LiveControlMsg m = new LiveControlMsg();
        m.room = String.valueOf(roomNo); m.stream = new RtmpBean.Stream(); m.stream.a = a; m.stream.v = v;
        send(userId, WebSocketContent.MSG_TYPE_SET_STREAM_TYPE, m);
        r.seats[pos].a = a;
        r.seats[pos].v = v;
        pushStreamChange(r, userId, r.seats[pos]);
    }

    /** Another device's user enters the room, as room/enter would; the room sees the arrival. */
    public synchronized void enterAs(int roomNo, String userId) {
        Account a = accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no account " + userId);
        JsonObject b = new JsonObject();
        b.addProperty("room", roomNo);
        enter(a, b);
    }

    /** Another device's user leaves the room, as room/exit would; the room sees the departure. */
    public synchronized void exitAs(int roomNo, String userId) {
        removeMember(openRoom(roomNo), userId);
    }

    /** A member on another device enters the room, takes a free seat and goes live. */
    public synchronized void takeSeat(int roomNo, String userId, int pos) {
        RoomState r = openRoom(roomNo);
        Account a = accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no account " + userId);
        JsonObject b = new JsonObject();
        b.addProperty("room", roomNo);
        b.addProperty("pos", pos);
        b.addProperty("succ", 1);
        if (!r.audience.contains(userId)) enter(a, b);
        grab(a, b);
        live(a, b);
    }

    /** Ends every grab still waiting for its live report. */
    public synchronized void grabTimeout(int roomNo) {
        RoomState r = openRoom(roomNo);
        for (int p = 1; p <= 4; p++) if (r.seats[p] != null) expireGrab(r, p, r.seats[p]);
    }

    /** Every token of the user expires now (the app then gets 120007 and signs in again). */
    public synchronized void expireToken(String userId) {
        for (Token t : tokens.values()) if (t.userId.equals(userId)) t.expiresAt = now() - 1;
        Account a = accounts.get(userId);
        if (a != null) a.tokenExpiredAt = now() - 1;
    }

    /** The same account signs in on another device: the app's connection gets kicklogin; returns the new token. */
    public synchronized String signInElsewhere(String userId) {
        Account a = accounts.get(userId);
        if (a == null) throw new IllegalArgumentException("no account " + userId);
        return signIn(a, "other-device-" + newId()).token;
    }

    public synchronized void setNicknameIntervalSeconds(long seconds) { nicknameIntervalSeconds = seconds; }

    // ---- what a test may read ----

    /** User id of the chat account a BDUSS signed in to, or null. */
    public synchronized String userOf(String bduss) { return sessions.get(bduss); }
    public synchronized String userOfToken(String token) { Token t = token == null ? null : tokens.get(token); return t == null ? null : t.userId; }
    public synchronized boolean connected(String userId) { return sockets.containsKey(userId); }
    public synchronized String nickname(String userId) { return nick(userId); }
    public synchronized String avatar(String userId) { Account a = accounts.get(userId); return a == null ? null : a.avatar; }
    public synchronized List<String> stats() { return new ArrayList<>(stats); }

    /** Seat position -> user id ("+" appended while the grab waits for its live report). */
    public synchronized Map<Integer, String> seats(int roomNo) {
        Map<Integer, String> out = new TreeMap<>();
        RoomState r = rooms.get(roomNo);
        for (int p = 1; r != null && p <= 4; p++) {
            if (r.seats[p] != null) out.put(p, r.seats[p].userId + (r.seats[p].status == 0 ? "+" : ""));
        }
        return out;
    }

    public synchronized List<String> audience(int roomNo) {
        RoomState r = rooms.get(roomNo);
        return r == null ? Collections.emptyList() : new ArrayList<>(r.audience);
    }

    /** True while the user's long connection is open for the room (websocket type 40, status 1). */
    public synchronized boolean listening(int roomNo, String userId) {
        RoomState r = rooms.get(roomNo);
        return r != null && r.listening.contains(userId);
    }

    /** The position in the user's last pong for the room, or null. */
    public synchronized Integer lastPong(int roomNo, String userId) {
        RoomState r = rooms.get(roomNo);
        return r == null ? null : r.pongs.get(userId);
    }

    /** The stream flags a seat reports, e.g. "a1v0", or null for a free seat. */
    public synchronized String stream(int roomNo, int pos) {
        RoomState r = rooms.get(roomNo);
        Seat s = r == null ? null : r.seats[pos];
        return s == null ? null : "a" + s.a + "v" + s.v;
    }

    /** True once a screenshot of the room was uploaded. */
    public synchronized boolean hasScreenshot(int roomNo) {
        RoomState r = rooms.get(roomNo);
        return r != null && r.screenshotJpeg != null;
    }

    public synchronized String presenter(int roomNo) {
        RoomState r = rooms.get(roomNo);
        return r != null && r.presenting ? r.presenterId : null;
    }
}
