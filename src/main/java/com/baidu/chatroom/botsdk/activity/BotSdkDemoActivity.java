/*
 * Debug screen for the bot SDK integration. Each button either reads one device or user value
 * through DeviceInfoUtil or triggers a DuerOS capability or link event through BotSdk, then writes
 * a result to a single text view. While alive, the activity sits in BotService's static callback
 * list: it is added in onCreate and removed in onDestroy. Intents that BotService receives in that
 * time are printed into the same view.
 */
package com.baidu.chatroom.botsdk.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.chatroom.botsdk.IBotIntentCallback;
import com.baidu.chatroom.botsdk.R;
import com.baidu.chatroom.botsdk.service.BotService;
import com.baidu.chatroom.common.utils.DeviceInfoUtil;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.interfaces.base.BaseActivity;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.baidu.duer.bot.BotMessageProtocol;
import com.baidu.duer.bot.event.payload.LinkClickedEventPayload;
import com.baidu.duer.botsdk.BotIntent;
import com.baidu.duer.botsdk.BotSdk;

import java.util.HashMap;

/**
 * bot sdk 联调界面
 */

public class BotSdkDemoActivity extends BaseActivity implements View.OnClickListener,
        IBotService.ICameraStatusChangeListener, IBotIntentCallback {

    private static final String TAG = "MainActivity";
    /**
     * Shared output view; every button branch and handleIntent replace its text rather than
     * append, so only the latest result is visible.
     */
    TextView result;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.botsdk_demo_activity);
        result = findViewById(R.id.result_tv);
        findViewById(R.id.get_budss).setOnClickListener(this);
        findViewById(R.id.get_device_bduss).setOnClickListener(this);
        findViewById(R.id.get_family_number).setOnClickListener(this);
        findViewById(R.id.get_serial_number).setOnClickListener(this);
        findViewById(R.id.get_client_id).setOnClickListener(this);
        findViewById(R.id.get_dumi_user_device_id).setOnClickListener(this);
        findViewById(R.id.switch_weakup_state).setOnClickListener(this);
        findViewById(R.id.get_rtc_init_params).setOnClickListener(this);
        findViewById(R.id.get_location_info).setOnClickListener(this);
        findViewById(R.id.buy_duer_vip).setOnClickListener(this);
        findViewById(R.id.get_camera_state).setOnClickListener(this);
        findViewById(R.id.get_cuid).setOnClickListener(this);

        // Registering here makes BotService.onHandleIntent and onClickLink call back into this
        // activity, and the static list holds it until onDestroy removes it.
        BotService.addCallback(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id, with each branch mapping one button to one
        // DeviceInfoUtil key or one BotSdk call; an unmatched id leaves the text unchanged.
        int i = v.getId();
        if (i == R.id.get_budss) {
            result.setText(DeviceInfoUtil.getUserInfo("bduss"));

        } else if (i == R.id.get_device_bduss) {
            result.setText(DeviceInfoUtil.getUserInfo("device_bduss"));

        } else if (i == R.id.get_dumi_user_device_id) {
            result.setText(DeviceInfoUtil.getUserInfo("dumi_user_device_id"));

        } else if (i == R.id.get_client_id) {
            result.setText(DeviceInfoUtil.getUserInfo("device_client_id"));

        } else if (i == R.id.get_family_number) {
            result.setText(DeviceInfoUtil.getUserInfo("family_number"));

        } else if (i == R.id.get_serial_number) {
            result.setText(DeviceInfoUtil.getSerialNumber());

        } else if (i == R.id.switch_weakup_state) {
            // The text is set right after the request is sent, without waiting for any reply from
            // the SDK.
            BotSdk.getInstance().triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_DISABLE_WAKEUP, null);
            result.setText("唤醒已经关闭");
        } else if (i == R.id.get_rtc_init_params) {
            result.setText(DeviceInfoUtil.getDeviceInfo("rtc_init_params_info"));
        } else if (i == R.id.get_location_info) {
            result.setText(DeviceInfoUtil.getDeviceInfo("location_info"));
        } else if (i == R.id.buy_duer_vip) {
            LinkClickedEventPayload linkClickedEventPayload = new LinkClickedEventPayload();
            // Same link that BotService.gotoBuyXiaoduVIP uploads, differing only in the from query
            // parameter.
            linkClickedEventPayload.url = "dueros://cc33b657-eacb-2b9e-4f7c-e2fe002b1327/buyXiaoduVip?from=cloudGame";
            BotSdk.getInstance().uploadLinkClickedEvent(linkClickedEventPayload);
            result.setText("上报小度vip购买事件");
        } else if (i == R.id.get_camera_state) {
            // The camera state comes back later as an intent through BotService, which forwards it
            // to handleIntent here for printing.
            BotSdk.getInstance().triggerDuerOSCapacity(BotMessageProtocol.DuerOSCapacity.AI_DUER_SHOW_GET_CAMERA_STATE, null);
            result.setText("获取camera状态");
        } else if (i == R.id.get_cuid) {
            result.setText("读取cuid");
            result.setText(DeviceInfoUtil.getUserInfo("dumi_cuid"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addCallback in onCreate; without it the static list in BotService would keep
        // calling this destroyed activity.
        BotService.removeCallback(this);
    }

    @Override
    public void handleIntent(BotIntent intent, String customData) {
        // Serializes the whole intent to JSON so every delivered field is visible, with the raw
        // custom data string after a line break.
        result.setText("intent is:" + JsonUtil.toJson(intent) + " \n customData:" + customData);
    }

    /**
     * Screen navigator events, link clicks and camera changes are accepted but ignored on this
     * screen.
     */
    @Override
    public void onHandleScreenNavigatorEvent(int opCode) {

    }

    @Override
    public void onClickLink(String url, HashMap<String, String> payLoad) {

    }

    @Override
    public void onCameraStatusChanged(boolean enable) {

    }
}
