// Stand-in for the assistant host app's bot master service (another app on the device, not
// served): answers the Messenger protocol com.baidu.duer.botsdk.BotSdkImpl speaks. It signs the
// register reply with the bot's secret (BotSDKUtils, the same setting the bot signs with), keeps
// what the bot sent (texts to speak, capacity triggers, events), keeps the wake-word and camera
// state the triggers change, answers a camera query or request with the camera-state intent, and
// sends intents back (sendIntent, the operator call for tests). Nothing leaves the process.
package com.baidu.duer.botmasersdk;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.baidu.chatroom.botsdk.BotSDKUtils;
import com.baidu.duer.bot.BotMessageProtocol;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class BotMasterService extends Service {

    public final List<String> spokenTexts = new ArrayList<>();
    public final List<String> capacities = new ArrayList<>();
    public final List<String> events = new ArrayList<>();
    public volatile boolean wakeUpEnabled = true;
    public volatile boolean cameraEnabled = false;
    public volatile String registeredBotId;
    public volatile String botPackageName;
    private Messenger client;

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onMessage(msg);
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        if (intent != null) {
            botPackageName = intent.getStringExtra(BotMessageProtocol.KEY_BOT_PACKAGE_NAME);
        }
        return messenger.getBinder();
    }

    private void onMessage(Message msg) {
        Bundle data = msg.getData();
        switch (msg.what) {
            case BotMessageProtocol.VERIFY: {
                client = msg.replyTo;
                registeredBotId = data.getString(BotMessageProtocol.KEY_VERIFY_BOT_ID);
                Bundle answer = new Bundle();
                answer.putString(BotMessageProtocol.KEY_VERIFY_SIGNATURE2,
                        BotSDKUtils.sign(data.getString(BotMessageProtocol.KEY_VERIFY_RANDOM2)));
                send(BotMessageProtocol.VERIFY_FINISH, answer);
                break;
            }
            case BotMessageProtocol.REQUEST_SPEAK:
            case BotMessageProtocol.REQUEST_SPEAK_NO_TTS:
                spokenTexts.add(data.getString(BotMessageProtocol.KEY_SPEAK_TEXT));
                break;
            case BotMessageProtocol.EMIT_EVENT:
                events.add(data.getString(BotMessageProtocol.KEY_EVENT));
                break;
            case BotMessageProtocol.TRIGGER_DUEROS_CAPACITY:
                onCapacity(data.getString(BotMessageProtocol.KEY_TRIGGER_DUEROS_CAPACITY_NAME));
                break;
            default:
                break;
        }
    }

    private void onCapacity(String name) {
        capacities.add(name);
        if (BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_ENABLE_WAKEUP.name().equals(name)) {
            wakeUpEnabled = true;
        } else if (BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_DISABLE_WAKEUP.name().equals(name)) {
            wakeUpEnabled = false;
        } else if (BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_REQUEST_ENABLE_CAMERA.name().equals(name)) {
            cameraEnabled = true;
            sendCameraState();
        } else if (BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_GET_CAMERA_STATE.name().equals(name)) {
            sendCameraState();
        }
    }

    private void sendCameraState() {
        sendIntent(BotMessageProtocol.DUER_CAMERA_STATE_CHANGED_INTENT_NAME,
                (cameraEnabled ? BotMessageProtocol.DuerOSCapacityState.ENABLED
                        : BotMessageProtocol.DuerOSCapacityState.DISABLED).name());
    }

    /** Sends an intent to the registered bot, as the host does when the user's speech matches one. */
    public boolean sendIntent(String intentName, String customData) {
        try {
            JSONObject payload = new JSONObject()
                    .put(BotMessageProtocol.KEY_TOKEN, "")
                    .put("app", new JSONObject().put("packageName", botPackageName))
                    .put("intent", new JSONObject().put(BotMessageProtocol.KEY_NAME, intentName))
                    .put(BotMessageProtocol.KEY_CUSTOM_DATA, customData);
            Bundle bundle = new Bundle();
            bundle.putString(BotMessageProtocol.KEY_PAYLOAD, payload.toString());
            return send(BotMessageProtocol.HANDLE_INTENT, bundle);
        } catch (JSONException e) {
            return false;
        }
    }

    private boolean send(int what, Bundle data) {
        if (client == null) {
            return false;
        }
        Message message = Message.obtain(null, what);
        message.setData(data);
        try {
            client.send(message);
            return true;
        } catch (RemoteException e) {
            return false;
        }
    }
}
