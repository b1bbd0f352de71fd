/*
 * Runs one live video chat room screen. It joins a room through the request API, keeps a per-user
 * seat table in step with server snapshots, and switches the local user between watching (rtmp
 * playback) and holding a seat (an RTC live session). Snapshots arrive from enterRoom,
 * getRoomDetail, seat report replies and websocket events posted on the RxBus, and each goes
 * through the timestamp-checked updateSort, which then redraws the LiveViewGroup. Taking a seat
 * runs in a fixed order: throttled click, camera or permission check, one-time agreement, seat
 * request, countdown, joinLive, then onLiveStatusChanged reports the seat and starts periodic
 * screenshot uploads. Loading-window dismissal and VIP info form a two-event gate before the VIP
 * prompts, and websocket reconnects resend the room credential and refresh room details.
 */
package com.baidu.chatroom.chatvideo.activitys;

import android.Manifest;
import android.app.admin.DevicePolicyManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.chatroom.baseui.widget.CustomDialog;
import com.baidu.chatroom.chatvideo.ChatRoomVideoLayout;
import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.chatvideo.api.IRequest;
import com.baidu.chatroom.chatvideo.api.Request;
import com.baidu.chatroom.chatvideo.fragment.AgreementFragment;
import com.baidu.chatroom.chatvideo.ui.CompetitiveMicListener;
import com.baidu.chatroom.chatvideo.ui.CountDownDialogWindow;
import com.baidu.chatroom.chatvideo.ui.LiveViewGroup;
import com.baidu.chatroom.chatvideo.ui.LoadingDialogWindow;
import com.baidu.chatroom.chatvideo.ui.ViewersShowGroup;
import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.common.utils.ClickIntervalUtils;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.interfaces.base.BaseActivity;
import com.baidu.chatroom.interfaces.base.ErrorCode;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.AccountVipInfo;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.baidu.chatroom.interfaces.service.chatvideo.Announcement;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomSwitchResp;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketConnectionListener;
import com.baidu.chatroom.interfaces.service.websocket.IWebsocketService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.AdminKickMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.CloseRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.EnterRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.ExitRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.GrapMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.KickoutRoom;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.LiveControlMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.LowerWheatMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.PingMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.RtmpBeanX;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.SetSpeakerMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.StreamTypeChangeMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.UpperWheatMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent;
import com.baidu.duer.chatroom.core.permission.PermissionUtil;
import com.baidu.duer.chatroom.core.permission.SuperPermissionCallback;
import com.baidu.duer.chatroom.utils.SystemUtils;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.jakewharton.rxbinding3.view.RxView;
import com.obvovik.chatroom.websocket.plugin.rtc.config.XYConfig;
import com.obvovik.chatroom.websocket.plugin.rtc.meida.CameraViewHelper;
import com.obvovik.open.RtcContext;
import com.obvovik.open.RtcContextCache;
import com.obvovik.open.RtcUri;
import com.obvovik.open.call.RtcReason;
import com.obvovik.open.live.RtcLiveService;
import com.obvovik.open.live.RtcLiveStatusListener;
import com.obvovik.open.uri.RtcConferenceUri;
import com.obvovik.open.video.RtcConfereeLayout;
import com.obvovik.open.video.RtcVideoService;
import com.obvovik.open.video.RtcVideoStatus;
import com.obvovik.open.video.RtcVideoView;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import kotlin.Unit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

/**
 * Live room
 */
public class LiveRoomActivity extends BaseActivity implements RtcLiveStatusListener, View.OnClickListener
        , CompetitiveMicListener, IBotService.ICameraStatusChangeListener {

    /**
     * Intent extra keys read in onCreate: ROOM and USER_ID as strings, MODE and TAB_ID as ints.
     */
    public static final String ROOM = "_room";
    public static final String MODE = "_mode";
    public static final String USER_ID = "user_id";
    public static final String TAB_ID = "tab_id";
    final static private Logger LOGGER = Logger.getLogger("LiveRoomActivity-");
    private static final String KEY_ROLE = "_live_role_";
    private static final String KEY_URI = "_live_uri_";
    /**
     * Combined with the user id to form a per-user preference key, so the agreement is accepted
     * once for each account on the device.
     */
    private static final String SPF_KEY_AGREEMENT_SHOWED = "agreement_showed";
    /**
     * Conference address built from the room's confNo just before joinLive; assigned only when the
     * seat countdown ends.
     */
    private RtcConferenceUri mCurrentUri;
    private String mRoom;
    private String mUserId;
    /**
     * Fetched lazily by checkoutService from RtcContextCache, so they stay null until a path that
     * calls it has run.
     */
    private RtcLiveService mLiveService;
    private RtcVideoService mVideoService;
    /**
     * Seat the local user requested or holds; 0 means no seat. It is reset to 0 on a failed seat
     * request and when a viewer answers a ping.
     */
    private int mInMicPos = 0;
    private int mMode;
    private int mTabId;
    /**
     * Set when the countdown ends; updateLocalVideoViewLayout renders the camera preview into it
     * once the live session connects.
     */
    private RtcVideoView mLocalVideoView; // contain local video
    /**
     * Copied from the video service's filter state the first time checkoutService fetches the
     * services; when true the custom camera preview is skipped.
     */
    private boolean isEnableVideoFilter = false;

    private LoadingDialogWindow mLoadingDialogWindow;
    /**
     * Static, so the viewer flag is shared by every instance of this activity; true while the
     * local user only watches rtmp playback, false while holding a seat.
     */
    public static boolean mIsViewer;
    /**
     * Layout template for the local participant, wrapped in a new ChatRoomVideoLayout each time
     * the live session connects.
     */
    private RtcConfereeLayout mLayout = RtcConfereeLayout.getLocalLayout();
    private RoomInfo mRoomInfo;
    private IRequest mRequest = new Request();
    /**
     * Video tiles for the participant view: the local tile first (see onAnchorLayoutChanged),
     * followed by remote tiles whose uid has a seat in mMicSort.
     */
    List<ChatRoomVideoLayout> mVideoLayouts = new ArrayList<>();
    private ChatRoomVideoLayout mLocalLayout;
    /**
     * User id to seat position from the latest accepted snapshot plus the local user's own entry;
     * it is the lookup for presenter seats, tile positions and whether the local user is seated.
     */
    private Map<String, Integer> mMicSort = new HashMap<>();
    /**
     * User id to nickname and to seat status, filled alongside mMicSort; unlike mMicSort these two
     * maps are not pruned when a user leaves the snapshot.
     */
    private Map<String, String> mNameMap = new HashMap<>();
    private Map<String, Integer> mMicStatus = new HashMap<>();
    /**
     * Latest accepted seat snapshot; its ts decides whether a later snapshot is newer.
     */
    private RtmpBeanX mRtmpBeanX = null;
    private LiveViewGroup mGroup;
    /**
     * Holds the announcement and enter-banner subscriptions so onDestroy can cancel them together.
     */
    private CompositeSubscription compositeSubscription = new CompositeSubscription();
    private Subscription subscriptionRoomAnnounce;
    private Subscription subscriptionAnnounce;
    private SerializedSubject enterRoomMsgSubject;
    /**
     * Timer that hides the enter banner; replaced on each new arrival so only the latest timer
     * runs.
     */
    private volatile Subscription subscriptionEnterRoomTimer;
    /**
     * Handler bound to the looper of the thread that builds the activity; it runs the screenshot
     * loop.
     */
    private Handler mHandler = new Handler();
    /**
     * Set true when the live session connects and false by stopUploadScreenShot.
     */
    private boolean mShouldUpload = false;
    private IBotService mBotService;
    private boolean isCameraEnabled;
    /**
     * Built in onCreate with the value 2000 and used to throttle seat clicks in onClick.
     */
    private ClickIntervalUtils clickIntervalUtils;
    /**
     * Two halves of the gate in updateRoomUI: loading window dismissed and VIP info received. Both
     * are cleared once the gate opens.
     */
    private boolean isLoadingDismissed;
    private boolean isVipUser;
    /**
     * Derived from each RoomInfo: liveType 1 marks a VIP room, the owner flag compares hostId with
     * mUserId, and remain > 0 means free seats.
     */
    private boolean isVipRoom;
    private boolean isRoomOwner;
    private boolean isRoomRemain;
    private boolean isVipInfoGeted;
    private RelativeLayout mContentView;
    private boolean mIsHost;
    /**
     * Guards getRoomDetail against overlapping requests; every callback path clears it.
     */
    private volatile boolean roomDetailRequesting = false;

    /**
     * Repeating screenshot task: uploads one local frame, then reposts itself while room info
     * exists, until stopUploadScreenShot removes the pending post.
     */
    private Runnable uploadScreenShotRunnable = new Runnable() {
        @Override
        public void run() {
            if (!mShouldUpload) {
                LOGGER.info("upload run stop");
            }
            startUploadScreenShot();
            if (mRoomInfo != null) {
                // Delay is the room's take_screenshot_interval in seconds converted to ms, but
                // never below 120000: a value of 90 gives 120000, a value of 300 gives 300000.
                int interval = 120 * 1000;
                if (mRoomInfo.take_screenshot_interval * 1000 > 120 * 1000) {
                    interval = mRoomInfo.take_screenshot_interval * 1000;
                }
                LOGGER.info("delay interval =" + interval);
                mHandler.postDelayed(uploadScreenShotRunnable, interval);
            }
        }
    };

    /**
     * Users in the current snapshot with status 0, rebuilt by each accepted snapshot and handed to
     * the view group's ready-to-mic display.
     */
    private List<RtmpBean> mReadyToMicPersonList = new ArrayList<>();
    /**
     * Blocks a second seat request while one is in flight; re-enabled when the request fails and
     * on any live status change.
     */
    private boolean mIsMicCanClick = true;

    /**
     * Reuses one loading window across calls and announces the entry by TTS when the bot service
     * is present.
     */
    private void enterRoomLoading() {
        if (mLoadingDialogWindow == null) {
            mLoadingDialogWindow = new LoadingDialogWindow(LiveRoomActivity.this);
        }
        mLoadingDialogWindow.show();

        IBotService botService = (IBotService) ChatRoomServiceMgr.getIns().getService("bot_service");
        if (botService != null) {
            botService.playTTS("正在进入房间");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LOGGER.info("onCreate");
        // Keeps the screen on for the whole room session; the flag is added before super.onCreate.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_live);

        this.clickIntervalUtils = new ClickIntervalUtils(2000);

        // for playing TTS
        mBotService = (IBotService) ChatRoomServiceMgr.getIns().getService("bot_service");
        // Registered here and removed in onDestroy, so camera switches reach onCameraStatusChanged
        // while the screen exists.
        if (mBotService != null) {
            mBotService.addCameraStatusChangeListener(this);
        }
        findViewById(R.id.ui_get).setOnClickListener(v -> {
            // Switches the view group into presenter layout at seat 1.
            mGroup.buildAnchorMode(1);
        });

        // throttleFirst passes the first click and drops the rest for two seconds, so one burst of
        // taps sends at most one room switch request.
        RxView.clicks(findViewById(R.id.btn_switch_room))
                .throttleFirst(2, TimeUnit.SECONDS)
                .safeSubscribe(new Observer<Unit>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Unit unit) {
                        JsonObject desObject = getDesParam();

                        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_CHANGED_ROOM, desObject);

                        IAccountService accountService = (IAccountService)
                                ChatRoomServiceMgr.getIns().getService("chat_account");
                        ChatAccount accountInfo = accountService.getChatAccount();
                        // Asks the server for another room with the current mode and tab; the
                        // account is read again inside the success callback.
                        mRequest.changeRoom(mMode, mRoom, accountInfo.userId,
                                mTabId, accountInfo.nickName, accountInfo.avatar,
                                new IRequest.CallBack<RoomSwitchResp>() {
                                    @Override
                                    public void success(RoomSwitchResp roomSwitch) {
                                        // Clears a muted speaker before handing off to the next
                                        // room.
                                        if (mGroup.isSpeakerMuted()) {
                                            mGroup.muteSpeaker(false);
                                        }
                                        IChatVideoService chatVideoService = (IChatVideoService)
                                                ChatRoomServiceMgr.getIns().getService("chat_video");
                                        boolean successJumpRoom = chatVideoService.enterRoom(String.valueOf(roomSwitch.room),
                                                accountService.getChatAccount().userId,
                                                roomSwitch.mode, roomSwitch.tabId);
                                        // This screen finishes only when the chat video service
                                        // accepted the new room; otherwise the user stays here
                                        // with no message.
                                        if (successJumpRoom) {
                                            finish();
                                        }
                                    }

                                    @Override
                                    public void fail() {
                                        SystemUtils.showToast(getApplicationContext(), "进入房间失败，请稍后重试");
                                    }
                                });
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });

        // The bus is registered before the loading window is shown below, so this activity's own
        // onLoadingDialogWindowDismiss receives the event it posts when it closes.
        RxBus.get().register(this);

        // The launching intent must carry extras. ROOM is kept as a string and later parsed as an
        // int by getDesParam and saveHistoryRecord.
        Bundle bundle = getIntent().getExtras();
        mRoom = bundle.getString(ROOM);
        mUserId = bundle.getString(USER_ID);
        LOGGER.info("get user id is " + mUserId);
        mMode = bundle.getInt(MODE);
        mTabId = bundle.getInt(TAB_ID);
        enterRoomLoading();

        // The room request is issued before mGroup is assigned below, so its callback, which uses
        // mGroup, has to arrive after onCreate finishes.
        enterRoom();

        mGroup = (LiveViewGroup) findViewById(R.id.root);
        mGroup.setRequest(mRequest);
        mGroup.setCompetitiveMicListener(this);
        mGroup.setStream(mStream);
        mGroup.setSort(mMicSort);

        mGroup.setmMode(mMode);
        mGroup.setmTabId(mTabId);
        // set play rtmp related property
        mGroup.setPlayRtmpFast();

        // Creates enterRoomMsgSubject; webSocketContent skips the banner step while it is still
        // null.
        onEnterRoomMsgListener();

        // Starting stream flags later reported by cameraStatusChange: a starts at 1 and v follows
        // the device policy camera state.
        mStream.a = 1;
        DevicePolicyManager devicePolicyManager =
                (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
        // getCameraDisabled(null) reports whether any device admin has turned the camera off.
        isCameraEnabled =
                !devicePolicyManager.getCameraDisabled(null);
        mStream.v = isCameraEnabled ? 1 : 0;

        // Paired with unRegistWsConnListener in onDestroy.
        registWsConnListener();
    }

    /**
     * Records one seat entry in the three maps; called for snapshot entries and for the local
     * user's own seat before the server confirms it.
     */
    private void updateSort(String userId, RtmpBean bean) {
        mMicSort.put(userId, bean.pos);
        mNameMap.put(userId, bean.nickname);
        mMicStatus.put(userId, bean.status);
    }

    /**
     * Accepts a seat snapshot only when it is not older than the last accepted one, then rebuilds
     * the ready list, prunes mMicSort and redraws. Synchronized so two snapshots cannot interleave
     * their table updates.
     */
    private synchronized void updateSort(RtmpBeanX rtmpBeanX) {
        LOGGER.info("updateSort 1");
        // Equal ts counts as new: with a stored ts of 100, a snapshot with 100 is applied and one
        // with 99 is dropped.
        if (mRtmpBeanX != null && rtmpBeanX.ts < mRtmpBeanX.ts) {
            LOGGER.info("updateSort 3");
            return;
        }
        LOGGER.info("updateSort 2");
        mRtmpBeanX = rtmpBeanX;
        mReadyToMicPersonList.clear();
        for (int i = 0; i < rtmpBeanX.rtmp.size(); i++) {
            RtmpBean bean = rtmpBeanX.rtmp.get(i);
            updateSort(bean.user_id, bean);
            if (bean.status == 0) {
                mReadyToMicPersonList.add(bean);
            }
        }
        // Drops every mMicSort key absent from the new snapshot; while watching, the local user's
        // key survives as long as the snapshot has at least one entry. With A and B in the
        // snapshot, a table holding A, B and C loses C. An empty snapshot empties the table, since
        // the inner loop never runs.
        Iterator<Map.Entry<String, Integer>> iterator = mMicSort.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Integer> entry = iterator.next();
            boolean up = false;
            for (int i = 0; i < rtmpBeanX.rtmp.size(); i++) {
                if (mIsViewer && entry.getKey().equals(mUserId)) {
                    up = true;
                    break;
                }
                if (entry.getKey().equals(rtmpBeanX.rtmp.get(i).user_id)) {
                    up = true;
                    break;
                }
            }
            if (!up) {
                iterator.remove();
            }
        }
        LOGGER.info("RtmpX receiver ::: " + rtmpBeanX.toString());
        // The view group gets the whole name map, including names of users no longer seated.
        mGroup.setNewestNameMap(mNameMap);
        updateChatRoomLayout();
        requirePlayLayout();
    }

    /**
     * Participants get the video tile list plus the ready list; viewers get the snapshot's rtmp
     * streams. The participant path reads mRtmpBeanX.rtmp for logging, so a snapshot must have
     * been accepted before it runs.
     */
    private void requirePlayLayout() {
        if (!mIsViewer) {
            LOGGER.info(" change to video video size " + mVideoLayouts.size());
            StringBuilder build = new StringBuilder();
            for (int i = 0; i < mVideoLayouts.size(); i++) {
                build.append(" ").append(mVideoLayouts.get(i).mUid);
            }
            LOGGER.info("match check is video " + build);

            build = new StringBuilder();
            for (int i = 0; i < mRtmpBeanX.rtmp.size(); i++) {
                build.append(" ").append(mRtmpBeanX.rtmp.get(i).user_id);
            }
            LOGGER.info("match check rtmp userid is " + build);

            mGroup.changeToVideo(mVideoLayouts);
            mGroup.updateReadyToMicPersonStatus(mReadyToMicPersonList);
        } else {
            // A viewer with no accepted snapshot yet has nothing to play.
            if (mRtmpBeanX == null) {
                return;
            }
            LOGGER.info(" change to rtmp");
            mGroup.changeToRtmp(mRtmpBeanX.rtmp);
        }
    }

    /**
     * Prevents the location of the video window from changing after a service arrangement
     */
    private void updateChatRoomLayout() {
        // Stops at the first null tile, leaving later tiles' positions unchanged; a tile whose uid
        // has no seat keeps its earlier position.
        if (mVideoLayouts != null && !mVideoLayouts.isEmpty()) {
            for (int i = 0; i < mVideoLayouts.size(); i++) {
                ChatRoomVideoLayout layout = mVideoLayouts.get(i);
                if (layout == null) {
                    LOGGER.info("layout is null");
                    return;
                }
                String key = layout.mUid;
                Integer position = mMicSort.get(key);
                if (position != null) {
                    layout.pos = position;
                } else {
                    // should never be here!
                    LOGGER.info("error found updateChatRoomLayout: video layout not found in sort");
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the listeners and subscriptions taken in onCreate and on seat connection, stops
        // the screenshot loop and resets the view group before super.onDestroy.
        unRegistWsConnListener();
        RxBus.get().unregister(this);
        compositeSubscription.unsubscribe();
        stopUploadScreenShot();
        mGroup.reset();
        // remove listener
        IBotService botService = (IBotService) ChatRoomServiceMgr.getIns().getService("bot_service");
        if (botService != null) {
            botService.removeCameraStatusChangeListener(this);
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back is routed to the view group's quit flow instead of finishing here.
        mGroup.quitClick();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Seat click: throttled, then camera check, then the agreement, then the seat request. With
     * the camera allowed by policy, CAMERA and RECORD_AUDIO are requested at runtime; otherwise
     * the bot service is asked to turn the camera on.
     */
    @Override
    public void onClick(int position, RtcVideoView local, View clickView) {
        // 频率控制
        this.clickIntervalUtils.onClick(() -> {
            // 上麦
            JsonObject desObject = getDesParam();
            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CLICKED_JOIN, desObject);

            if (isCameraEnabled) {
                // android系统权限 允许
                PermissionUtil.checkAndRequestPermissions(LiveRoomActivity.this, new String[]{
                                Manifest.permission.CAMERA,
                                Manifest.permission.RECORD_AUDIO},
                        new SuperPermissionCallback(this) {
                            @Override
                            public void onGranted(String[] permissions) {
                                super.onGranted(permissions);
                                showAgreementFragment(position, local, clickView);
                            }

                            @Override
                            public void onDenied(String[] permissions, boolean never) {
                                super.onDenied(permissions, never);
                                SystemUtils.showToast(LiveRoomActivity.this, R.string.chatvideo_app_permission_denied);
                            }
                        });
            } else {
                // Without a bot service a click with the camera disabled does nothing.
                if (mBotService != null) {
                    final DevicePolicyManager dpm = (DevicePolicyManager)
                            getSystemService(Context.DEVICE_POLICY_SERVICE);
                    // Captured before the request so the dialog stats below are sent only when the
                    // camera was off at the moment of asking.
                    final boolean oldCameraDisable = dpm.getCameraDisabled(null);
                    LOGGER.info("the oldCameraDisable is:" + oldCameraDisable);
                    mBotService.requestOpenCamera((boolean allowCameraOn) -> {
                        if (oldCameraDisable) {
                            JsonObject cameraDialogParams = new JsonObject();
                            cameraDialogParams.addProperty(CESStatData.DataKey.WHERE_CAMERA_DIALOG_APPEAR, "Join");
                            CESStatUtil.statChatRoomEvent(CESStatData.Camera
                                    .CHATROOM_CAMERA_DIALOG_APPEAR, cameraDialogParams);

                            if (allowCameraOn) {
                                CESStatUtil.statChatRoomEvent(CESStatData.Camera
                                        .CHATROOM_CAMERA_DIALOG_CONFIRM, cameraDialogParams);
                            } else {
                                CESStatUtil.statChatRoomEvent(CESStatData.Camera
                                        .CHATROOM_CAMERA_DIALOG_CANCEL, cameraDialogParams);
                            }
                        }
                        if (allowCameraOn) {
                            showAgreementFragment(position, local, clickView);
                        } else {
                            SystemUtils.showToast(this, "已取消上麦");
                        }
                    });
                }
            }
        });
    }

    /**
     * Shows AgreementFragment until the user accepts it once; acceptance is stored under the
     * per-user key and the seat request goes on. A fragment already found under the agreement tag
     * is reused and keeps the callback it was created with.
     */
    final void showAgreementFragment(int position, RtcVideoView local, View clickView) {
        final boolean shouldShowAgreement = !SharedPreferencesUtil.INSTANCE
                .getBooleanValue(SPF_KEY_AGREEMENT_SHOWED + mUserId, false);
        if (shouldShowAgreement) {
            FragmentManager manager = getSupportFragmentManager();
            AgreementFragment fragment = (AgreementFragment) manager
                    .findFragmentByTag("agreement");
            if (null == fragment) {
                fragment = new AgreementFragment();
                fragment.setAgreementResultCallback(agreed -> {
                    if (agreed) {
                        SharedPreferencesUtil.INSTANCE
                                .putBoolean(SPF_KEY_AGREEMENT_SHOWED + mUserId, true)
                                .commit();
                        competitiveMicReq(position, local, clickView);
                    } else {
                        SystemUtils.showToast(this, "已取消上麦");
                    }
                });
            }
            if (!fragment.isAdded()) {
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(fragment, "agreement");
                // commitAllowingStateLoss lets the fragment be added even if the activity state
                // has already been saved.
                transaction.commitAllowingStateLoss();
            }
        } else {
            competitiveMicReq(position, local, clickView);
        }
    }

    /**
     * Sends the seat request and on success shows a countdown over the clicked tile, joining the
     * live session when it ends. The flag and item clicks stay off until the request fails or
     * onLiveStatusChanged fires.
     */
    private void competitiveMicReq(int position, RtcVideoView local, View clickView) {
        if (!this.mIsMicCanClick) {
            return;
        }
        mGroup.setItemIsCanClick(false);
        mIsMicCanClick = false;

        mRequest.competitiveMicReq(mRoom, mUserId, position, new IRequest.CallBack<ErrorCode>() {
            @Override
            public void fail() {
                mIsMicCanClick = true;
                mGroup.setItemIsCanClick(true);
                // On failure the user goes back to viewer mode with no seat.
                setViewerTag(true);
                mInMicPos = 0;
                SystemUtils.showToast(LiveRoomActivity.this, "上麦失败, 稍后再试");
                if (mBotService != null) {
                    mBotService.playTTS("上麦失败, 稍后再试");
                }
            }

            @Override
            public void success(ErrorCode errorCode) {
                // The countdown window is placed at the clicked tile's position and size.
                float x = clickView.getX();
                float y = clickView.getY();
                int width = clickView.getWidth();
                int height = clickView.getHeight();

                CountDownDialogWindow countDownDialogWindow = new CountDownDialogWindow(
                        position, x, y, width, height, LiveRoomActivity.this
                );
                countDownDialogWindow.setDismissListener(() -> {
                    // do remote req
                    setViewerTag(false);
                    // Leaves viewer mode first; setViewerTag(false) does not touch the live
                    // session, so the join below is the only session step.
                    checkoutService();
                    LOGGER.info("onCreate: " + mCurrentUri);
                    if (mRoomInfo == null) {
                        LOGGER.severe("mRoomInfo is null");
                        SystemUtils.showToast(LiveRoomActivity.this, "网络异常，请稍后再试");
                        return;
                    }
                    mCurrentUri = (RtcConferenceUri) RtcUri.buildWithConference(mRoomInfo.confNo);
                    LOGGER.info("call ::: start make call: " + String.valueOf(mCurrentUri));
                    // Records the seat and a provisional local entry in mMicSort before the server
                    // confirms it, so tile and stream-control lookups find the local user.
                    mInMicPos = position;
                    RtmpBean rtmpBean = new RtmpBean();
                    rtmpBean.pos = position;
                    rtmpBean.user_id = mUserId;
                    updateSort(mUserId, rtmpBean);
                    mGroup.startLoading();
                    // This activity is the status listener, so the outcome arrives in
                    // onLiveStatusChanged.
                    mLiveService.joinLive(mCurrentUri, RtcLiveService.LiveMode.AudioVideo, LiveRoomActivity.this);
                    LOGGER.info("call ::: start make call: get rtc video ");
                    mLocalVideoView = local;
                }).show();

                // History is written as soon as the request succeeds, before the countdown ends;
                // type 2 also refreshes the view record.
                saveHistoryRecord(mRoomInfo, 2);
            }
        });
    }

    /**
     * Becoming a viewer exits any live session; becoming a participant only updates the flag. In
     * both cases a muted speaker is muted again so the new mode keeps it.
     */
    public void setViewerTag(boolean viewer) {
        mIsViewer = viewer;
        mGroup.setViewerTag(viewer);
        if (mIsViewer) {
            checkoutService();
            if (mLiveService != null) {
                mLiveService.exitLive();
            }
        }

        if (mGroup.isSpeakerMuted()) {
            mGroup.muteSpeaker(true);
        }
    }

    /**
     * Loads room info, seeds the seat table and views, and closes the screen on failure. Every
     * successful entry starts in viewer mode.
     */
    private void enterRoom() {
        mRequest.enterRoom(mRoom, mUserId, mMode, mTabId, new IRequest.CallBack<RoomInfo>() {
            @Override
            public void success(RoomInfo roomInfo) {
                setViewerTag(true);
                // A null body still leaves the user in viewer mode but skips all set-up below.
                if (roomInfo == null) {
                    LOGGER.severe("room info is null , server give roominfo is error ");
                    return;
                }
                LOGGER.info("进入房间成功 " + roomInfo);

                // VIP info is requested alongside; updateRoomUI waits for it and for the loading
                // dismissal.
                getVipInfo();

                mRoomInfo = roomInfo;
                isVipRoom = (roomInfo.liveType == 1);
                isRoomOwner = mUserId.equals(roomInfo.hostId);
                isRoomRemain = roomInfo.remain > 0;
                mGroup.setmIsRoomOwner(isRoomOwner);

                RtmpBeanX rtmpBeanX = new RtmpBeanX();
                rtmpBeanX.rtmp = roomInfo.rtmp.rtmp;
                rtmpBeanX.ts = roomInfo.rtmp.ts;
                // Seeds mMicSort from the room's embedded snapshot; the presenter lookup below
                // depends on it.
                updateSort(rtmpBeanX);
                mGroup.setRoomId(roomInfo.room);
                mGroup.setRoomName(roomInfo.title);
                mGroup.setRoomNumberCount(String.valueOf(roomInfo.online));

                mGroup.setHostId(roomInfo.hostId);
                mGroup.setHostName(roomInfo.hostNickname);
                mIsHost = roomInfo.hostId.equals(mUserId);
                mGroup.setmIsHost(mIsHost);
                // add to room history
                saveHistoryRecord(roomInfo, 1);
                showRoomAnnounce();
                showAnnounce();
                if (mLoadingDialogWindow != null) {
                    mLoadingDialogWindow.setData(roomInfo.room, roomInfo.title);
                }

                setViewsShowGroupData(roomInfo);

                //2 秒后重新获取直播间信息
                WeakHandler weakHandler = new WeakHandler(LiveRoomActivity.this);
                weakHandler.sendEmptyMessageDelayed(0, 2000);

                if (mRoomInfo.presentation != null && mRoomInfo.presentation.presenterId != null) {
                    // 进入房间时候 是演讲模式
                    LOGGER.info("presentation is ok");
                    // If the presenter has no seat in the table the callback stops here and
                    // neither layout mode is built.
                    Integer pos = mMicSort.get(mRoomInfo.presentation.presenterId);
                    if (pos == null) {
                        LOGGER.info("get presenterId pos is fail please check");
                        return;
                    }
                    mGroup.buildAnchorMode(pos);
                } else {
                    // 进入房间
                    mGroup.buildNormalMode();
                }
                LOGGER.info("enter room is send ");
            }

            @Override
            public void fail() {
                SystemUtils.showToast(getApplicationContext(), "房间加载失败，请稍后重试");
                finish();
            }
        });
    }

    /**
     * Fills the viewer display; each null step (room info, group, display) ends quietly.
     */
    private void setViewsShowGroupData(RoomInfo roomInfo) {
        if (roomInfo == null) {
            return;
        }

        if (mGroup == null) {
            return;
        }

        ViewersShowGroup viewersShowGroup =
                mGroup.getViewShowGroup();
        if (viewersShowGroup == null) {
            return;
        }
        viewersShowGroup.setData(roomInfo);

        viewersShowGroup.setOnClickListener(
                v -> {
                    LOGGER.info("viewersShowGroup click");
                }
        );
    }

    /**
     * Either outcome marks VIP info as received; on failure isVipUser keeps its earlier value,
     * false on first entry.
     */
    private void getVipInfo() {
        IAccountService accountService = (IAccountService)
                ChatRoomServiceMgr.getIns().getService("chat_account");
        accountService.getAccountVipInfo(new IAccountService.CallBack<AccountVipInfo>() {
            @Override
            public void onSuccess(AccountVipInfo accountVipInfo) {
                isVipUser = accountVipInfo.isVip;
                isVipInfoGeted = true;
                updateRoomUI();
            }

            @Override
            public void onFail() {
                LOGGER.info("getVipInfo >>> onFail");
                isVipInfoGeted = true;
                updateRoomUI();
            }
        });
    }

    /**
     * The weak reference lets the activity be collected while a delayed message is pending; any
     * message triggers getRoomDetail if the activity is still reachable.
     */
    public static class WeakHandler extends Handler {

        WeakReference<LiveRoomActivity> reference;

        private WeakHandler(LiveRoomActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LOGGER.info("enter room msg receiver 1");
            if (reference.get() != null) {
                LOGGER.info("enter room msg receiver 2");
                reference.get().getRoomDetail();
            }
        }
    }

    /**
     * Runs the VIP prompts once both events have arrived, in either order: loading dismisses first
     * and returns, VIP info arrives and runs. Clearing both flags means one further event alone
     * does not rerun it; a new pair does.
     */
    private void updateRoomUI() {
        if (!isLoadingDismissed || !isVipInfoGeted) {
            return;
        }

        isLoadingDismissed = false;
        isVipInfoGeted = false;

        LOGGER.info("isVipUser: " + isVipUser + ", isVipRoom: " + isVipRoom
                + ", isRoomOwner: " + isRoomOwner + ", isRoomRemain: " + isRoomRemain);

        if (isVipRoom) {
            // vip 房间
            if (!isVipUser) {
                // A non-VIP user in a VIP room loses permission to request a seat.
                mGroup.setHasRequireMicPermission(false);
            }
        }

        playTTSAndShowBuyVipDialog();
    }

    /**
     * Picks the voice prompt. VIP room with a non-VIP user gets the VIP prompt and the buy dialog
     * whether or not seats remain; otherwise free seats choose between the two room prompts.
     * Example: VIP room, VIP user, remain 0 gives the no-seats prompt.
     */
    private void playTTSAndShowBuyVipDialog() {
        if (mBotService == null) {
            return;
        }
        if (isVipRoom) {
            // vip 房间
            if (isRoomRemain) {
                // 房间剩有坑位
                if (isVipUser) {
                    // 用户是vip
                    mBotService.playTTS(getString(R.string.tts_room_remain));
                } else {
                    // 用户不是vip
                    mBotService.playTTS(getString(R.string.tts_vip_room));
                    showBuyVipDialog();
                }
            } else {
                // 房间坑位已满
                if (!isVipUser) {
                    mBotService.playTTS(getString(R.string.tts_vip_room));
                    showBuyVipDialog();
                } else {
                    mBotService.playTTS(getString(R.string.tts_room_no_remain));
                }
            }
        } else {
            // 非 vip 房间
            if (isRoomRemain) {
                // 房间剩有坑位
                mBotService.playTTS(getString(R.string.tts_room_remain));
            } else {
                // 房间坑位已满
                mBotService.playTTS(getString(R.string.tts_room_no_remain));
            }
        }
    }

    /**
     * The stat payload is built once and reused for the appear, confirm and cancel events.
     */
    private void showBuyVipDialog() {
        JsonObject desObject = getDesParam();
        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_PAY_DIALOG_APPEAR, desObject);

        final CustomDialog dialog = new CustomDialog(this);
        dialog.setTitle("欢迎进入专享聊天室，开通小度白金会员即可上麦哦")
                .setNegtive("暂不开通")
                .setPositive("去开通")
                .setOnClickBottomListener(new CustomDialog
                        .OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CONFIRM_PAY, desObject);
                        dialog.dismiss();
                        // 跳转购买会员
                        if (mBotService != null) {
                            mBotService.gotoBuyXiaoduVIP();
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_CANCEL_PAY, desObject);
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Handles live session changes. Disconnected undoes the seat and reports it; every other state
     * is treated as connected. Both paths end by applying the room's stream flags to the session.
     */
    @Override
    public void onLiveStatusChanged(RtcConferenceUri uri, LiveState state, RtcReason reason) {
        LOGGER.info("call ::: onLiveStatusChanged");
        LOGGER.info("onLiveStatusChanged: uri=" + uri + ", state=" + state + ", reason=" + reason);

        // 通话状态发生改变的时候，设置可点击
        mGroup.setItemIsCanClick(true);
        this.mIsMicCanClick = true;

        if (LiveState.Disconnected.equals(state)) {
            // Clears mute flags on the local tile so the next join starts unmuted.
            if (mLocalLayout != null && mLocalLayout.mLayout != null) {
                mLocalLayout.mLayout.isVideoMute = false;
                mLocalLayout.mLayout.isAudioMute = false;
            }

            // An existing call is exited and then handled like any other disconnect below.
            if (reason.equals(RtcReason.EXCEPTION_CALL_EXIST)) {
                checkoutService();
                mLiveService.exitLive();
            } else if (reason.equals(RtcReason.LOCAL_NET_DISCONNECT)) {
                // 掉线：关闭直播间和推流
                IAccountService accountService = (IAccountService)
                        ChatRoomServiceMgr.getIns().getService("chat_account");
                // Network loss sends a leave request and closes the screen, returning early so the
                // seat report, wake-up and stream flags below are skipped. Without an account
                // service it returns without closing.
                if (accountService != null) {
                    ChatAccount accountInfo = accountService.getChatAccount();
                    if (accountInfo != null) {
                        mRequest.leaveRoomRequest(mRoom, accountInfo.userId,
                                accountInfo.nickName, accountInfo.avatar, null);
                    }
                    SystemUtils.showToast(getApplicationContext(), "网络断开，您已退出房间");
                    finish();
                }
                return;
            }
            mGroup.dissMissLoading();
            // Removes the local seat and all tiles, then returns to viewer mode.
            mMicSort.remove(mUserId);
            LOGGER.info("call ::: is dis Connected");
            mVideoLayouts.clear();
            setViewerTag(true);

            // STATUS_OK is handled as a normal leave and reported as lowering the mic; any other
            // reason reports the seat with a 0 flag. Both replies feed updateSort.
            if (reason.equals(RtcReason.STATUS_OK)) {
                mRequest.reportLowerWheat(mRoom, mUserId, mInMicPos, new IRequest.CallBack<RtmpBeanX>() {
                    @Override
                    public void success(RtmpBeanX rtmpBeanX) {
                        LOGGER.info("LowerWheat success");
                        updateSort(rtmpBeanX);
                        JsonObject desObject = getDesParam();
                        CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_LEAVE_JOIN_SUCCESS, desObject);
                    }

                    @Override
                    public void fail() {
                        LOGGER.info("LowerWheat fail");
                        // On failure the layout is redrawn from the last accepted snapshot.
                        requirePlayLayout();
                    }
                });
            } else {
                mRequest.reportUpperWheat(mInMicPos, mUserId, mRoom, 0, new IRequest.CallBack<RtmpBeanX>() {
                    @Override
                    public void success(RtmpBeanX rtmpBeanX) {
                        updateSort(rtmpBeanX);
                    }

                    @Override
                    public void fail() {
                    }
                });
            }

            // Stops screenshot uploads and restores wake-up, both changed when the seat connected.
            stopUploadScreenShot();
            // enable wake up
            IBotService botService = (IBotService)
                    ChatRoomServiceMgr.getIns().getService("bot_service");
            if (botService != null) {
                botService.enableWakeUp();
            }
        } else {
            // Connected: leave viewer mode, show the local preview, add the local entry with its
            // nickname, and report the seat with flag 1 through mCallBack.
            setViewerTag(false);
            LOGGER.info("call ::: is " + " Connected");
            updateLocalVideoViewLayout();
            RtmpBean rtmpBean = new RtmpBean();
            IAccountService accountService = (IAccountService)
                    ChatRoomServiceMgr.getIns().getService("chat_account");
            if (accountService != null) {
                rtmpBean.nickname = accountService.getChatAccount().nickName;
            }
            rtmpBean.pos = mInMicPos;
            updateSort(mUserId, rtmpBean);
            mRequest.reportUpperWheat(mInMicPos, mUserId, mRoom, 1, mCallBack);
            LOGGER.info("uploadScreenShotRunnable beging");
            mShouldUpload = true;
            // First screenshot three seconds after connecting; the runnable schedules the rest.
            mHandler.postDelayed(uploadScreenShotRunnable, 3000);
            // disable wake up
            IBotService botService = (IBotService)
                    ChatRoomServiceMgr.getIns().getService("bot_service");
            if (botService != null) {
                botService.disableWakeUp();
            }
        }
        // Stream flag 1 unmutes, any other value mutes; v 0 with a 1 gives muted video and live
        // audio.
        if (mRoomInfo != null && mRoomInfo.stream != null) {
            checkoutService();
            if (mRoomInfo.stream.v == 1) {
                LOGGER.info("muteVideo vo 3");
                mLiveService.muteVideo(false);
            } else {
                LOGGER.info("muteVideo vo 4");
                mLiveService.muteVideo(true);
            }

            if (mRoomInfo.stream.a == 1) {
                mLiveService.muteAudio(false);
            } else {
                mLiveService.muteAudio(true);
            }
        }
    }

    /**
     * When the camera is off, pushes the muted video state for the local seat; does nothing if the
     * camera is on or the local user has no seat.
     */
    private void checkCameraState() {
        if (!isCameraEnabled) {
            Integer pos = mMicSort.get(mUserId);
            if (pos == null) {
                LOGGER.info("pos is null a");
                return;
            }
            LOGGER.info("camraStatusChange -- is ok");
            cameraStatusChange(isCameraEnabled, pos);
        }
    }

    @Override
    public void onVideoStatusChange(RtcVideoStatus status) {
        LOGGER.info("onVideoStatusChange: " + status);
        if (RtcVideoStatus.VIDEO_STATUS_LOCAL_WIFI_ISSUE == status
                || RtcVideoStatus.VIDEO_STATUS_NETWORK_ERROR == status) {
        }
    }

    /**
     * Reply to the seat report sent on connection. Success applies the snapshot and confirms;
     * failure exits the live session, which leads back to onLiveStatusChanged. Both push the
     * camera state when it is off.
     */
    IRequest.CallBack<RtmpBeanX> mCallBack = new IRequest.CallBack<RtmpBeanX>() {
        @Override
        public void success(RtmpBeanX rtmpBeanX) {
            updateSort(rtmpBeanX);

            JsonObject desObject = getDesParam();
            CESStatUtil.statChatRoomEvent(CESStatData.ChatVideo.CHATROOM_ROOM_JOIN_SUCCESS, desObject);
            SystemUtils.showToast(LiveRoomActivity.this, "上麦成功");
            checkCameraState();
        }

        @Override
        public void fail() {
            checkoutService();
            mLiveService.exitLive();
            // The failure message is shown only when a seat was recorded.
            if (mInMicPos > 0) {
                SystemUtils.showToast(LiveRoomActivity.this, "上麦失败, 稍后再试");
                if (mBotService != null) {
                    mBotService.playTTS("上麦失败, 稍后再试");
                }
            }
            checkCameraState();
        }
    };

    /**
     * Builds the single local tile at the current seat, replacing any earlier one, then redraws.
     * mLocalVideoView must already be set, as it is when the countdown ends.
     */
    private void updateLocalVideoViewLayout() {
        checkoutService();

        // custom camera preview gl
        if (!XYConfig.WorkMode.APP.equals(XYConfig.workMode)) {
            if (!isEnableVideoFilter) {
                mLocalVideoView.enableCustomRenderMode();
                CameraViewHelper.previewCamera(mLocalVideoView.getTextureView(), true);
            }
        }

        ChatRoomVideoLayout videoLayout = new ChatRoomVideoLayout(mLayout);
        videoLayout.mUid = mUserId;
        mVideoService.updatePreviewOrientation(0);
        videoLayout.pos = mInMicPos;
        if (mLocalLayout != null) {
            mVideoLayouts.remove(mLocalLayout);
        }
        mLocalLayout = videoLayout;
        mVideoLayouts.add(videoLayout);
        updateChatRoomLayout();
        requirePlayLayout();
    }

    /**
     * Rebuilds tiles from the RTC layout: local tile first, then remote peers with a seat in
     * mMicSort. Peers not in the table are left out until this runs again. If mLocalLayout is
     * null, the null entry makes updateChatRoomLayout stop at once.
     */
    @Override
    public void onAnchorLayoutChanged(List<RtcConfereeLayout> layouts, int version) {
        LOGGER.info("onAnchorLayoutChanged: " + layouts);
        mVideoLayouts.clear();
        mVideoLayouts.add(mLocalLayout);

        for (int i = 0; i < layouts.size(); i++) {
            RtcConfereeLayout layout = layouts.get(i);
            ChatRoomVideoLayout chatRoomVideoLayout = new ChatRoomVideoLayout(layout);
            chatRoomVideoLayout.mUid = layout.peerUri.getUid();
            Integer pos = mMicSort.get(chatRoomVideoLayout.mUid);
            if (pos != null) {
                LOGGER.info("change is get layout");
                mVideoLayouts.add(chatRoomVideoLayout);
            }
        }

        updateChatRoomLayout();
        requirePlayLayout();
    }

    /**
     * Websocket events delivered over RxBus on the main thread and dispatched by msgType; messages
     * for another room are dropped first.
     */
    @Subscribe(tags = @Tag("websocketcontent"), thread = EventThread.MAIN_THREAD)
    public void webSocketContent(WebSocketContent content) {
        LOGGER.info(String.format("receiver web socket content %s", content.msgType));
        // Reads the payload's private room field by reflection. If the payload has no such field,
        // the exception is logged and the message is processed anyway.
        Class clazz = content.data.getClass();
        try {
            Field field = clazz.getDeclaredField("room");
            field.setAccessible(true);
            String room = (String) field.get(content.data);
            LOGGER.info("can get room" + room);
            if (!mRoom.equals(room)) {
                LOGGER.info("message roomid not match now roomId , please check");
                return;
            }
        } catch (Exception e) {
            LOGGER.info("get message room id fail  exception is " + e.toString());
            e.printStackTrace();
        }

        // An enter event feeds the banner pipeline and adds the user to the viewer display.
        if (content.msgType.equals("enter")) {
            EnterRoomMsg enterRoomMsg = (EnterRoomMsg) content.data;
            LOGGER.info(String.format("receiver web socket content %s", 1));

            if (enterRoomMsgSubject != null) {
                enterRoomMsgSubject.onNext(enterRoomMsg);
            }
            if (mGroup == null) {
                return;
            }
            if (mGroup.getViewShowGroup() != null) {
                mGroup.getViewShowGroup().addUser(enterRoomMsg);
            }
        } else if (content.msgType.equals("exit")) {
            LOGGER.info(String.format("receiver web socket content %s", 2));
            ExitRoomMsg exitRoomMsg = (ExitRoomMsg) content.data;
            if (mGroup == null) {
                return;
            }
            if (mGroup.getViewShowGroup() != null) {
                mGroup.getViewShowGroup().removeUser(exitRoomMsg);
            }
        } else if (content.msgType.equals("live")) {
            LOGGER.info(String.format("receiver web socket content %s", 3));
            UpperWheatMsg upperWheatMsg = (UpperWheatMsg) content.data;
            updateSort(upperWheatMsg.rtmp);
            if (mGroup.isSpeakerMuted()) {
                mGroup.muteSpeaker(true);
            }
        } else if (content.msgType.equals("silent")) {
            LOGGER.info(String.format("receiver web socket content %s", 4));
            LowerWheatMsg lowerWheatMsg = (LowerWheatMsg) content.data;
            updateSort(lowerWheatMsg.rtmp);

            if (mGroup.isSpeakerMuted()) {
                mGroup.muteSpeaker(true);
            }
        } else if (content.msgType.equals("besilent")) {
            LOGGER.info(String.format("receiver web socket content %s", 5));
            // 强制下麦
            AdminKickMsg forceLowerWheatMsg = (AdminKickMsg) content.data;
            updateSort(forceLowerWheatMsg.rtmp);
            if (forceLowerWheatMsg.user.other_id != null && forceLowerWheatMsg.user.other_id.equals(mUserId)) {
                // 被房主下麦
                checkoutService();
                mLiveService.exitLive();
                SystemUtils.showToast(this, "您已被房主强制下麦");
            }
        } else if (content.msgType.equals("presentation")) {
            LOGGER.info(String.format("receiver web socket content %s", 6));
            SetSpeakerMsg setSpeakerMsg = (SetSpeakerMsg) content.data;
            // set a speaker
            if (mUserId.equals(setSpeakerMsg.presenter_id)) {
                if (!isRoomOwner) {
                    SystemUtils.showToast(LiveRoomActivity.this, "房主将您切换为演讲者");
                } else {
                    SystemUtils.showToast(LiveRoomActivity.this, "您已成为演讲者");
                }
            }

            // on switches to presenter layout at the presenter's seat, skipped if the presenter
            // has no seat; any other value returns to normal layout.
            if ("on".equals(setSpeakerMsg.switchX)) {
                LOGGER.info("anchor is get is : okd set on");
                Integer pos = mMicSort.get(setSpeakerMsg.presenter_id);
                if (pos != null) {
                    LOGGER.info("anchor is get is : okd set " + pos);
                    mGroup.buildAnchorMode(pos);
                }
            } else {
                LOGGER.info("anchor is get is : nor mal");
                mGroup.buildNormalMode();
            }

        } else if (content.msgType.equals("ping")) {
            LOGGER.info(String.format("receiver web socket content %s", 7));
            PingMsg pingMsg = (PingMsg) content.data;
            // Viewers answer pings with seat 0, which also resets mInMicPos.
            if (mIsViewer) {
                mInMicPos = 0;
            }
            mRequest.respPong(mRoom, pingMsg.user_id, mInMicPos, new IRequest.CallBack<ErrorCode>() {
                @Override
                public void success(ErrorCode errorCode) {
                }

                @Override
                public void fail() {
                }
            });
        } else if (content.msgType.equals("set_stream_type")) {
            LOGGER.info(String.format("receiver web socket content %s", 8));
            LiveControlMsg liveControlMsg = (LiveControlMsg) content.data;
            if (liveControlMsg == null) {
                return;
            }
            // Server stream flags are applied only when the local user has a seat; 1 unmutes,
            // anything else mutes.
            if (mRoom.equals(liveControlMsg.room) && liveControlMsg.stream != null) {
                Integer pos = mMicSort.get(mUserId);
                LOGGER.info("get mMicSort pos:" + pos);
                if (pos != null) {
                    checkoutService();
                    if (liveControlMsg.stream.a == 1) {
                        mLiveService.muteAudio(false);
                    } else {
                        mLiveService.muteAudio(true);
                    }

                    if (liveControlMsg.stream.v == 1) {
                        LOGGER.info("muteVideo vo 1");
                        mLiveService.muteVideo(false);
                    } else {
                        LOGGER.info("muteVideo vo 2");
                        mLiveService.muteVideo(true);
                    }
                }
            }
        } else if (content.msgType.equals("stream_type_change")) {
            LOGGER.info(String.format("receiver web socket content %s", 9));
            StreamTypeChangeMsg streamTypeChangeMsg = (StreamTypeChangeMsg) content.data;
            updateSort(streamTypeChangeMsg.rtmp);
        } else if (content.msgType.equals("kickmic")) {
            LOGGER.info(String.format("receiver web socket content %s", 10));
            LowerWheatMsg lowerWheatMsg = (LowerWheatMsg) content.data;
            updateSort(lowerWheatMsg.rtmp);
            // Seat removal touches the local session only while participating.
            if (!mIsViewer && lowerWheatMsg.user.other_id.equals(mUserId)) {
                checkoutService();
                mLiveService.exitLive();
                SystemUtils.showToast(this, "你已被房主请下麦");
            }

        } else if (content.msgType.equals("kickoutroom")) {
            LOGGER.info(String.format("receiver web socket content %s", 11));
            KickoutRoom kickoutRoom = (KickoutRoom) content.data;
            if (kickoutRoom == null) {
                return;
            }
            // Only a kick for this user in this room closes the screen, after sending the
            // credential with a 0 flag.
            if (kickoutRoom.room.equals(mRoom)
                    && kickoutRoom.user_id.equals(mUserId)) {
                // 房主踢出房间 关闭房间业务断开websocket
                mRequest.sendRoomWsMessage(mRoomInfo.credential, 0);
                finish();
            }
        } else if (content.msgType.equals("closeroom")) {
            LOGGER.info(String.format("receiver web socket content %s", 12));
            CloseRoomMsg closeRoomMsg = (CloseRoomMsg) content.data;
            if (closeRoomMsg == null) {
                return;
            }
            // Any close of the current room ends the screen, with the same 0-flag credential
            // message.
            if (closeRoomMsg.room.equals(mRoom)) {
                // 房主关闭房间 断开websocket
                mRequest.sendRoomWsMessage(mRoomInfo.credential, 0);
                finish();
            }
        } else if (content.msgType.equals("grab")) {
            LOGGER.info(String.format("receiver web socket content %s", 13));
            GrapMsg grapMsg = (GrapMsg) content.data;
            LOGGER.info("com data is " + grapMsg.toString());
            updateSort(grapMsg.rtmp);
        } else if (content.msgType.equals("grab_timeout")) {
            LOGGER.info(String.format("receiver web socket content %s", 14));
            GrapMsg grapMsg = (GrapMsg) content.data;
            updateSort(grapMsg.rtmp);
        }
    }

    /**
     * Lazily fetches both services from RtcContextCache; if either is missing both are fetched
     * again, and the filter flag is read only at that moment.
     */
    private void checkoutService() {
        if (mLiveService == null || mVideoService == null) {
            RtcContext rtcContext = RtcContextCache.get();
            mLiveService = rtcContext.getLiveService();
            mVideoService = rtcContext.getVideoService();
            isEnableVideoFilter = mVideoService.getVideoFilter().isEnable();
        }
    }

    /**
     * Common stat payload: room number (0 when mRoom is empty), owner flag and viewer flag. A
     * non-numeric mRoom throws NumberFormatException from Integer.valueOf.
     */
    private JsonObject getDesParam() {
        JsonObject desObject = new JsonObject();
        int roomNumber = !TextUtils.isEmpty(mRoom) ? Integer.valueOf(mRoom) : 0;
        desObject.addProperty(CESStatData.DataKey.ROOM_NO, roomNumber);
        desObject.addProperty(CESStatData.DataKey.IS_ROOM_OWNER, isRoomOwner);
        desObject.addProperty(CESStatData.DataKey.IS_VIEWER, mIsViewer);
        return desObject;
    }

    /**
     * Shared with the view group through setStream in onCreate; v is rewritten on every camera
     * change and sent with streamTypeChange.
     */
    RtmpBean.Stream mStream = new RtmpBean.Stream();

    /**
     * Inserts a history row for the current account and returns quietly without one; roomInfo.room
     * must parse as an int.
     */
    private void saveHistoryRecord(RoomInfo roomInfo, int historyType) {
        IAccountService accountService = (IAccountService)
                ChatRoomServiceMgr.getIns().getService("chat_account");
        if (accountService == null || accountService.getChatAccount() == null) {
            return;
        }
        HistoryModel historyModel = new HistoryModel();
        historyModel.userId = accountService.getChatAccount().userId;
        historyModel.room_no = Integer.valueOf(roomInfo.room);
        historyModel.title = roomInfo.title;
        historyModel.remain = roomInfo.remain;
        historyModel.screenshot = roomInfo.screenshot;
        historyModel.historyType = historyType;
        historyModel.timestamp = System.currentTimeMillis();
        AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao().insert(historyModel);
        if (historyType == 2) {
            // Taking the mic also refreshes the room's view record.
            historyModel.historyType = 1;
            AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao().insert(historyModel);
        }
    }

    /**
     * Repeats the global announcement from preferences: shown at once and every
     * showIntervalSeconds, each time hidden showSeconds later. With interval 60 and show 10 it is
     * visible at 0-10 s, 60-70 s and so on. Bad JSON, empty content or showSeconds <= 0 hides the
     * view; a missing preference leaves it untouched.
     */
    private void showAnnounce() {
        String globalAnnouncement = SharedPreferencesUtil.INSTANCE
                .getStringValue("globalAnnouncement", null);
        if (!TextUtils.isEmpty(globalAnnouncement)) {
            Announcement announcement = JsonUtil.toObject(globalAnnouncement,
                    Announcement.class);
            if (announcement == null || TextUtils.isEmpty(announcement.content) || announcement.showSeconds <= 0) {
                if (mGroup != null) {
                    mGroup.setAutoSplitTextViewVisibility(View.INVISIBLE);
                }
            } else {
                // Cancels any earlier loop so only one runs.
                if (subscriptionAnnounce != null && !subscriptionAnnounce.isUnsubscribed()) {
                    subscriptionAnnounce.unsubscribe();
                }
                subscriptionAnnounce = Observable.interval(0, announcement.showIntervalSeconds,
                        TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .doOnNext((Long aLong) -> {
                            if (mGroup != null) {
                                mGroup.setAutoSplitTextViewText(announcement.content);
                                mGroup.setAutoSplitTextViewVisibility(View.VISIBLE);
                            }
                            LOGGER.info("showIntervalSeconds:" + aLong);
                        })
                        .delay(announcement.showSeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                        .subscribe((Long aLong) -> {
                            if (mGroup != null) {
                                mGroup.setAutoSplitTextViewVisibility(View.INVISIBLE);
                            }
                            LOGGER.info("showSeconds:" + aLong);
                        });
                compositeSubscription.add(subscriptionAnnounce);
            }
        }
    }

    /**
     * Same show and hide loop for the room's own announcement from mRoomInfo, with its own view
     * and subscription.
     */
    private void showRoomAnnounce() {
        final Announcement announcement = (mRoomInfo == null) ? null : mRoomInfo.announcement;
        if (announcement == null || TextUtils.isEmpty(announcement.content)
                || announcement.showSeconds <= 0) {
            if (mGroup != null) {
                mGroup.setRoomAnnounceViewVisibility(View.INVISIBLE);
            }
        } else {
            if (subscriptionRoomAnnounce != null && !subscriptionRoomAnnounce.isUnsubscribed()) {
                subscriptionRoomAnnounce.unsubscribe();
            }
            subscriptionRoomAnnounce = Observable.interval(0, announcement.showIntervalSeconds,
                    TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .doOnNext((Long aLong) -> {
                        if (mGroup != null) {
                            mGroup.setRoomAnnounceViewText(announcement.content);
                            mGroup.setRoomAnnounceViewVisibility(View.VISIBLE);
                        }
                        LOGGER.info("showIntervalSeconds:" + aLong);
                    })
                    .delay(announcement.showSeconds, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
                    .subscribe((Long aLong) -> {
                        if (mGroup != null) {
                            mGroup.setRoomAnnounceViewVisibility(View.INVISIBLE);
                        }
                        LOGGER.info("showSeconds:" + aLong);
                    });
            compositeSubscription.add(subscriptionRoomAnnounce);
        }
    }


    /**
     * Builds the enter banner pipeline: entries with a nickname show the banner, and a
     * three-second hide timer restarts on each arrival, so arrivals at 0 s and 2 s hide it at 5 s.
     * The SerializedSubject lets onNext be called from any thread.
     */
    private void onEnterRoomMsgListener() {
        PublishSubject<EnterRoomMsg> subject = PublishSubject.create();
        enterRoomMsgSubject = new SerializedSubject(subject);
        final Observable<Long> timerObservable = Observable.timer(3, TimeUnit.SECONDS, AndroidSchedulers.mainThread());
        Subscription subscription = subject
                .filter((EnterRoomMsg enterRoomMsg) -> enterRoomMsg != null && !TextUtils.isEmpty(enterRoomMsg.nickname))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((EnterRoomMsg enterRoomMsg) -> {
                    mGroup.setEnterRoomViewText(enterRoomMsg.nickname + "来了");
                    mGroup.setEnterRoomViewVisibility(View.VISIBLE);
                    // CompositeSubscription.remove also unsubscribes the old timer, which is what
                    // restarts the countdown.
                    compositeSubscription.remove(subscriptionEnterRoomTimer);
                    subscriptionEnterRoomTimer = timerObservable.subscribe((Long aLong) -> {
                        LOGGER.info("timerObservable:" + aLong);
                        if (mGroup != null) {
                            mGroup.setEnterRoomViewText("");
                            mGroup.setEnterRoomViewVisibility(View.INVISIBLE);
                        }
                    });
                    compositeSubscription.add(subscriptionEnterRoomTimer);
                });
        compositeSubscription.add(subscription);
    }

    /**
     * Needs both the live service and room info; a null picture is only logged.
     */
    private void startUploadScreenShot() {
        LOGGER.info("startUploadScreenShot");
        if (mLiveService != null && mRoomInfo != null) {
            byte[] picData = mLiveService.takeLocalPicture();
            if (picData != null) {
                IChatVideoService chatVideoService
                        = (IChatVideoService) ChatRoomServiceMgr.getIns()
                        .getService("chat_video");
                if (chatVideoService != null) {
                    chatVideoService.uploadScreenShot(mRoomInfo.room, picData);
                }
            } else {
                LOGGER.info("startUploadScreenShot fail");
            }
        }
    }

    /**
     * Removing the pending post ends the loop, since the runnable only reposts itself when it
     * runs.
     */
    private void stopUploadScreenShot() {
        mShouldUpload = false;
        mHandler.removeCallbacks(uploadScreenShotRunnable);
    }

    /**
     * Tracks the camera switch in the flag and mStream; only a seated participant pushes the
     * change to the session and the server.
     */
    @Override
    public void onCameraStatusChanged(boolean isOn) {
        LOGGER.info("get onCameraStatusChanged is " + isOn);
        isCameraEnabled = isOn;
        mStream.v = isCameraEnabled ? 1 : 0;
        if (!mIsViewer) {
            Integer pos = mMicSort.get(mUserId);
            if (pos == null) {
                return;
            }
            checkoutService();
            cameraStatusChange(isOn, pos);
        }
    }

    /**
     * Applies the camera state to the session, the local tile flag and mStream, redraws, and
     * reports it with the seat; the server reply is ignored. Without a local tile nothing changes.
     */
    private void cameraStatusChange(boolean isOn, Integer pos) {
        if (mLocalLayout != null && mLocalLayout.mLayout != null) {
            if (isOn) {
                mStream.v = 1;
                LOGGER.info("muteVideo vo 5");
                mLiveService.muteVideo(false);
                mLocalLayout.mLayout.isVideoMute = false;
            } else {
                LOGGER.info("muteVideo vo 6");
                mStream.v = 0;
                mLiveService.muteVideo(true);
                mLocalLayout.mLayout.isVideoMute = true;
            }
            requirePlayLayout();
            mRequest.streamTypeChange(mRoom, mUserId, pos, mStream,
                    new IRequest.CallBack<RtmpBeanX>() {
                        @Override
                        public void success(RtmpBeanX data) {

                        }

                        @Override
                        public void fail() {

                        }
                    });
        } else {
            LOGGER.info("cameraStatusChange can not be null");
        }
    }

    /**
     * Posted by the loading window when it closes and by other screens. Part of the two-event
     * gate in updateRoomUI, and switches rtmp playback out of the fast mode set in onCreate.
     */
    @Subscribe(tags = {
            @Tag(value = "loading_enter_room_dismiss")
    }, thread = EventThread.MAIN_THREAD)
    public void onLoadingDialogWindowDismiss(RxBusNull rxBusNull) {
        isLoadingDismissed = true;
        updateRoomUI();
        mGroup.setPlayRtmpNormal();
        LOGGER.info("loading_entre_room_dismiss");
    }

    /**
     * Refreshes room state like enterRoom, without history, announcements, VIP info or the delayed
     * refresh. Called by WeakHandler and on websocket reconnect; a call while a request is running
     * is dropped.
     */
    private void getRoomDetail() {
        if (roomDetailRequesting) {
            return;
        }
        roomDetailRequesting = true;
        mRequest.getRoomDetail(mRoom, mUserId, new IRequest.CallBack<RoomInfo>() {
            @Override
            public void success(RoomInfo roomInfo) {
                mRoomInfo = roomInfo;
                isVipRoom = (roomInfo.liveType == 1);
                isRoomOwner = mUserId.equals(roomInfo.hostId);
                isRoomRemain = roomInfo.remain > 0;
                mGroup.setmIsRoomOwner(isRoomOwner);

                RtmpBeanX rtmpBeanX = new RtmpBeanX();
                rtmpBeanX.rtmp = roomInfo.rtmp.rtmp;
                rtmpBeanX.ts = roomInfo.rtmp.ts;
                updateSort(rtmpBeanX);
                mGroup.setRoomId(roomInfo.room);
                mGroup.setRoomName(roomInfo.title);
                mGroup.setRoomNumberCount(String.valueOf(roomInfo.online));

                mGroup.setHostId(roomInfo.hostId);
                mGroup.setHostName(roomInfo.hostNickname);
                mIsHost = roomInfo.hostId.equals(mUserId);
                mGroup.setmIsHost(mIsHost);

                setViewsShowGroupData(roomInfo);
                if (mRoomInfo.presentation != null && mRoomInfo.presentation.presenterId != null) {
                    // 进入房间时候 是演讲模式
                    LOGGER.info("presentation is ok");
                    Integer pos = mMicSort.get(mRoomInfo.presentation.presenterId);
                    if (pos == null) {
                        LOGGER.info("get presenterId pos is fail please check");
                        roomDetailRequesting = false;
                        return;
                    }
                    mGroup.buildAnchorMode(pos);
                } else {
                    // 进入房间
                    mGroup.buildNormalMode();
                }
                roomDetailRequesting = false;
            }

            @Override
            public void fail() {
                roomDetailRequesting = false;
            }
        });
    }

    private void registWsConnListener() {
        IWebsocketService websocketService = (IWebsocketService)
                ChatRoomServiceMgr.getIns().getService("websocket_service");
        if (websocketService != null) {
            websocketService.registWebsocketConnectionListener(websocketConnectionListener);
        }
    }

    private void unRegistWsConnListener() {
        IWebsocketService websocketService = (IWebsocketService)
                ChatRoomServiceMgr.getIns().getService("websocket_service");
        if (websocketService != null) {
            websocketService.unRegistWebsocketConnectonListener(websocketConnectionListener);
        }
    }

    /**
     * On reconnect, once room info with a credential exists, resends the credential with flag 1
     * and refreshes room details; the other connection events are ignored.
     */
    private IWebsocketConnectionListener websocketConnectionListener = new IWebsocketConnectionListener() {
        @Override
        public void onConnecting() {

        }

        @Override
        public void onConnected() {
            if (mRoomInfo != null && !TextUtils.isEmpty(mRoomInfo.credential) && mRequest != null) {
                mRequest.sendRoomWsMessage(mRoomInfo.credential, 1);
                getRoomDetail();
            }
        }

        @Override
        public void onDisconnected(String s) {

        }
    };
}
