// Stand-in for the RTC native engine (libnemosdk), which cannot be had. It answers
// NemoCallBridge's command protocol in plain Java and calls EventDispatcher back as the engine
// would: connection and auth status, call state, conferee layout, live messages. It carries the
// room websocket to the stand-in server when ServerEnvManager.getOnlineEnv().wsUrl is a loopback
// ws:// URL (query uid and token added); frames in are {"msgType":N,"message":"..."} (or
// {"statusCode":N} for an auth change such as 5400, signed in elsewhere), frames out are the
// sendWsMessage parameters {"msgType":N,"message":"...","msgHeaderType":"..."}. It also loads
// the C stand-in for SurfaceTextureHandler's native methods (library "rtcstandin").
package com.obvovik;

import android.graphics.Bitmap;
import android.util.Base64;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obvovik.jni.EventDispatcher;
import com.obvovik.media.DataSourceNativeManager;
import com.obvovik.network.ServerEnvManager;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public final class NemoSdk {
    private static final Logger LOGGER = Logger.getLogger("NemoSdk");
    public static final String NATIVE_LIBRARY = "rtcstandin";

    static {
        try {
            System.loadLibrary(NATIVE_LIBRARY);
        } catch (UnsatisfiedLinkError e) {
            LOGGER.severe("native stand-in not loaded: " + e.getMessage());
        }
    }

    private static final class Call {
        final int index;
        final String uri;
        final String callMode;
        boolean audioMute;
        boolean videoMute;

        Call(int index, String uri, String callMode) {
            this.index = index;
            this.uri = uri;
            this.callMode = callMode;
        }
    }

    private static EventDispatcher dispatcher;
    private static JsonObject config = new JsonObject();
    private static final Map<Integer, Call> calls = new LinkedHashMap<>();
    private static int nextCallIndex = 1;
    private static long nextTaskId = 1;
    private static boolean connected;
    private static WebSocket webSocket;
    private static String webSocketUrl;
    private static OkHttpClient client;

    private NemoSdk() {
    }

    public static synchronized void setEventDispatcher(EventDispatcher eventDispatcher) {
        dispatcher = eventDispatcher;
    }

    public static synchronized String sendCommand(String cmd, String json) {
        JsonObject p = parse(json);
        switch (cmd) {
            case "setConfig":
                JsonObject c = parse(str(p, "config"));
                for (Map.Entry<String, JsonElement> e : c.entrySet()) {
                    config.add(e.getKey(), e.getValue());
                }
                return "0";
            case "openConnection":
                openConnection();
                return null;
            case "closeConnection":
                closeConnection("closed by client");
                return null;
            case "reset":
                closeConnection("reset");
                calls.clear();
                config = new JsonObject();
                return null;
            case "prepareCall": {
                JsonObject r = new JsonObject();
                r.addProperty("callIndex", nextCallIndex++);
                return r.toString();
            }
            case "makeCall":
                makeCall(p);
                return null;
            case "dropCall":
                dropCall(intOf(p, "callIndex"), str(p, "reason"));
                return null;
            case "mute": {
                Call call = calls.get(intOf(p, "callIndex"));
                if (call != null) {
                    boolean mute = p.has("isMute") && p.get("isMute").getAsBoolean();
                    if (String.valueOf(str(p, "mediaType")).contains("Audio")) {
                        call.audioMute = mute;
                    } else {
                        call.videoMute = mute;
                    }
                    sendLayout(call);
                }
                return null;
            }
            case "requestLayoutInfo":
                for (Call call : calls.values()) {
                    sendLayout(call);
                }
                return null;
            case "sendWsMessage":
                if (webSocket != null) {
                    webSocket.send(p.toString());
                } else {
                    LOGGER.warning("sendWsMessage: no websocket, dropped " + p);
                }
                return null;
            case "getStatistics": {
                JsonObject r = new JsonObject();
                r.addProperty("connected", connected);
                r.addProperty("calls", calls.size());
                r.addProperty("uri", str(config, "uri"));
                r.addProperty("resourceStatistics", "cpu 0%");
                return r.toString();
            }
            case "uploadLog": {
                JsonObject r = new JsonObject();
                r.addProperty("taskId", nextTaskId++);
                return r.toString();
            }
            default:
                LOGGER.fine("command " + cmd + " " + json);
                return null;
        }
    }

    /** JPEG of the source's latest frame; a grey placeholder picture when it has none. */
    public static byte[] takePicture(String path) {
        byte[] jpeg = DataSourceNativeManager.takeJpeg(path);
        if (jpeg != null) {
            return jpeg;
        }
        Bitmap bmp = Bitmap.createBitmap(64, 36, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(0xFF808080);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        bmp.recycle();
        return out.toByteArray();
    }

    private static void openConnection() {
        sendConnect(0, "connecting");
        String url = webSocketUrl();
        if (url == null) {
            connected = true;
            sendConnect(1, "connected");
            sendAuth(authCode());
            return;
        }
        if (webSocket != null && url.equals(webSocketUrl)) {
            // The same account asks again (a second sign-in success): the connection it has stays.
            if (connected) {
                sendConnect(1, "connected");
                sendAuth(authCode());
            }
            return;
        }
        if (client == null) {
            client = new OkHttpClient.Builder().readTimeout(0, TimeUnit.MILLISECONDS).build();
        }
        if (webSocket != null) {
            webSocket.close(1000, "reconnect");
        }
        webSocketUrl = url;
        webSocket = client.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (NemoSdk.class) {
                    if (ws != webSocket) return;
                    connected = true;
                    sendConnect(1, "connected");
                    sendAuth(authCode());
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (NemoSdk.class) {
                    if (ws != webSocket || dispatcher == null) return;
                    JsonObject frame = parse(text);
                    if (frame.has("statusCode")) {
                        dispatcher.onOauthChange(frame.toString());
                    } else if (frame.has("msgType")) {
                        dispatcher.onReceiveMessage(frame.toString());
                    } else {
                        JsonObject m = new JsonObject();
                        m.addProperty("msgType", 0);
                        m.addProperty("message", text);
                        dispatcher.onReceiveMessage(m.toString());
                    }
                }
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                lost(ws, "closed: " + code + " " + reason);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                lost(ws, "failure: " + t);
            }
        });
    }

    private static synchronized void lost(WebSocket ws, String reason) {
        if (ws != webSocket) return;
        webSocket = null;
        connected = false;
        sendConnect(2, reason);
    }

    private static void closeConnection(String reason) {
        WebSocket ws = webSocket;
        webSocket = null;
        if (ws != null) {
            ws.close(1000, reason);
        }
        if (connected) {
            connected = false;
            sendConnect(2, reason);
        }
    }

    /** The stand-in server's websocket, only on loopback so nothing leaves the machine. */
    private static String webSocketUrl() {
        String ws = ServerEnvManager.getOnlineEnv() == null ? null : ServerEnvManager.getOnlineEnv().wsUrl;
        if (ws == null || !(ws.startsWith("ws://") || ws.startsWith("wss://"))) {
            return null;
        }
        try {
            if (!InetAddress.getByName(URI.create(ws).getHost()).isLoopbackAddress()) {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        HttpUrl http = HttpUrl.parse(ws.replaceFirst("^ws", "http"));
        if (http == null) {
            return null;
        }
        HttpUrl.Builder b = http.newBuilder();
        String uid = str(config, "userId");
        if (uid != null) b.addQueryParameter("uid", uid);
        String token = str(config, "rtcToken");
        if (token != null) b.addQueryParameter("token", token);
        return b.build().toString().replaceFirst("^http", "ws");
    }

    private static int authCode() {
        String token = str(config, "rtcToken");
        return token == null || token.isEmpty() ? 5300 : 5000;
    }

    private static void makeCall(JsonObject p) {
        int index = intOf(p, "callIndex");
        Call call = new Call(index, str(p, "uri"), str(p, "callmode"));
        calls.put(index, call);
        if (dispatcher == null) return;
        JsonObject state = new JsonObject();
        state.addProperty("callIndex", index);
        state.addProperty("remoteURI", call.uri);
        state.addProperty("state", "CALL_STATE_CONNECTED");
        state.addProperty("reason", "STATUS_OK");
        dispatcher.onCallStateChanged(state.toString());
        sendLayout(call);
    }

    private static void dropCall(int index, String reason) {
        Call call = calls.remove(index);
        if (call == null || dispatcher == null) return;
        JsonObject state = new JsonObject();
        state.addProperty("callIndex", index);
        state.addProperty("remoteURI", call.uri);
        state.addProperty("state", "CALL_STATE_DISCONNECTED");
        state.addProperty("reason", reason == null ? "STATUS_OK" : reason);
        dispatcher.onCallStateChanged(state.toString());
        JsonObject layout = new JsonObject();
        layout.addProperty("participantsCount", 0);
        layout.add("layoutInfos", new JsonArray());
        dispatcher.onLayoutChanged(layout.toString());
    }

    /** The local participant's tile, with its mute flags. */
    private static void sendLayout(Call call) {
        if (dispatcher == null) return;
        JsonObject info = new JsonObject();
        info.addProperty("participantId", 1);
        info.addProperty("remoteID", str(config, "uri"));
        info.addProperty("isAudioMute", call.audioMute);
        info.addProperty("isVideoMute", call.videoMute);
        info.addProperty("dataSourceID", "LocalPreviewID");
        info.addProperty("isActiveSpeaker", true);
        JsonObject res = new JsonObject();
        res.addProperty("viewId", 0);
        info.add("layoutUIResources", res);
        info.addProperty("layoutVideoState", call.videoMute ? "kLayoutStateMute" : "kLayoutStateReceived");
        String name = str(config, "displayName");
        if (name != null && !name.isEmpty()) {
            info.addProperty("remoteName",
                    Base64.encodeToString(name.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        info.addProperty("width", 1280);
        info.addProperty("height", 720);
        JsonArray list = new JsonArray();
        list.add(info);
        JsonObject layout = new JsonObject();
        layout.addProperty("participantsCount", 1);
        layout.add("layoutInfos", list);
        dispatcher.onLayoutChanged(layout.toString());
    }

    private static void sendConnect(int status, String msg) {
        if (dispatcher == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("connectStatus", status);
        o.addProperty("statusMsg", msg);
        dispatcher.onConnectChange(o.toString());
    }

    private static void sendAuth(int code) {
        if (dispatcher == null) return;
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        dispatcher.onOauthChange(o.toString());
    }

    private static JsonObject parse(String json) {
        if (json == null || json.isEmpty()) return new JsonObject();
        try {
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static int intOf(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? -1 : e.getAsInt();
    }
}
