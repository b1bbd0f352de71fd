/*
 * Runs the chat room square home screen: a tab bar and pager whose tabs come from the home
 * service, with a camera preview and a translucent overlay behind them. Tab data is polled on the
 * main handler. The first fetch is posted from initView, and each run of getTabRunnable re-posts
 * itself using the service's refresh interval. The first result to arrive also selects the default
 * tab and may enter a room named by the navigation link. Bot service camera events, device policy,
 * and pause/resume decide whether the preview runs. RxBus events and connectivity broadcasts
 * update the avatar, show the kick-login dialog and tell cached square fragments about network
 * changes.
 */
package com.baidu.chatroom.square.activity;

import android.app.admin.DevicePolicyManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.chatroom.baseui.utils.glide.GlideMemoryDiskMgr;
import com.baidu.chatroom.baseui.widget.BgSurfaceView;
import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.NetWorkUtil;
import com.baidu.chatroom.handler.ThreadedHandler;
import com.baidu.chatroom.interfaces.base.BaseActivity;
import com.baidu.chatroom.interfaces.base.BaseFragment;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.botsdk.IBotService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.master.activity.ActivityMgr;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.adapter.SquareFragmentStateAdapter;
import com.baidu.chatroom.square.fragment.HistoryFragment;
import com.baidu.chatroom.square.fragment.MyProfileFragment;
import com.baidu.chatroom.square.fragment.SearchRoomFragment;
import com.baidu.chatroom.square.fragment.SquareHomeFragment;
import com.baidu.chatroom.square.utils.DialogUtil;
import com.baidu.chatroom.square.utils.TabsUtils;
import com.bumptech.glide.Glide;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

public class SquareHomeActivity extends BaseActivity implements SquareHomeFragment.OnListFragmentInteractionListener,
        IBotService.ICameraStatusChangeListener,
        View.OnClickListener {
    private final Logger LOGGER = Logger.getLogger("HomeActivity:");

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Shown and hidden together with bgSurfaceView in updateBg.
     */
    private ImageView iVmengceng; //半透明覆盖
    private BgSurfaceView bgSurfaceView;
    /**
     * True when device policy disables the camera or the bot service reports it closed; while
     * true, onResume does not post recoverBgRunnable.
     */
    private boolean duershowCameraDisable = false;
    private DevicePolicyManager devicePolicyManager;
    private CircleImageView mAvatarImageView;
    /**
     * Created on the thread that builds the activity; carries getTabRunnable, displayPunnable and
     * recoverBgRunnable.
     */
    private Handler handler = new Handler();
    private RelativeLayout searchBg;
    /**
     * True until the first tab list reaches refreshAdapter. It gates the one-time default-tab
     * selection and navigation room entry. It also keeps onResume from posting a second fetch
     * while the one from initView is still pending.
     */
    private boolean homeFistEnter = true;

    /**
     * Background thread used for Glide cache clearing and the tab TTS check, so neither runs on
     * the main thread.
     */
    private ThreadedHandler threadedHandler =
            ThreadedHandler.create("Thread_SquareHomeActivity", 10, null);
    private IHomeService homeService;
    /**
     * Stays null until the first successful tab fetch, so code that reads it outside the pager
     * callbacks checks for null first.
     */
    private SquareFragmentStateAdapter fragmentStateAdapter;
    /**
     * Set in onPause and cleared in onResume; onCameraStatusChanged reads it so the preview is not
     * restored while the activity is in the background.
     */
    private boolean activityPause = false;
    private NetworkChangedReceiver networkChangedReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers the @Subscribe methods kickLogin and onUpdateSuccess; onDestroy unregisters
        // them.
        RxBus.get().register(this);
        homeFistEnter = true;

        setContentView(R.layout.activity_square_home);
        // Looked up before initView because the tab polling that initView starts calls
        // homeService; onResume also uses it without a null check.
        homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService(
                "home_service");
        initView();

        IBotService botService = (IBotService) ChatRoomServiceMgr.getIns().getService(
                "bot_service");
        if (botService != null) {
            // Paired with removeCameraStatusChangeListener in onDestroy so the service does not
            // keep a reference to a destroyed activity.
            botService.addCameraStatusChangeListener(this);
        }
        CESStatUtil.statChatRoomEvent(
                CESStatData.HomePage.CHATROOM_ENTER_SQUARE, null);

        // Registers for connectivity changes at once; onDestroy calls setListening(false) to
        // unregister.
        networkChangedReceiver = new NetworkChangedReceiver(this);
        networkChangedReceiver.setListening(true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityPause = false;
        // The extra may be absent, in which case null is passed on.
        String uris = getIntent().getStringExtra("url");
        LOGGER.info("myf--:urlExtra:" + uris);
        // The link (none gives mode 1) picks the mode, the tab, and a room entered on the first tabs.
        homeService.preseNavigation(uris);

        // Must run before the check below so that a policy-disabled camera stops the delayed
        // preview recovery.
        updateCameraState();

        if (!duershowCameraDisable) {
            // After one second this shows the overlay and surface and recovers the preview;
            // onPause removes it so it cannot fire after the activity is paused.
            handler.postDelayed(recoverBgRunnable, 1000);
        }
        // On later resumes this restarts polling with an immediate fetch, replacing any pending
        // delayed run.
        if (!homeFistEnter) {
            getDataInterval(0);
        }

        // Clears Glide's memory and disk caches, using threadedHandler for the clearing thread.
        GlideMemoryDiskMgr.getInstance().setClearThread(threadedHandler).clearMemoryDiskCache();
        LOGGER.info("onResume:myf--");
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityPause = true;
        handler.removeCallbacks(recoverBgRunnable);
        // Frees the camera whenever the activity leaves the foreground; updateBg(true) recovers
        // the preview later.
        getBgSurfaceView().releaseCamera();
        LOGGER.info("onPause:");
    }

    public void updateCameraState() {
        if (devicePolicyManager == null) {
            // Fetched lazily and cached for later calls.
            devicePolicyManager = (DevicePolicyManager) getSystemService(DEVICE_POLICY_SERVICE);
        }

        if (devicePolicyManager != null) {
            // With a null admin, the policy manager reports whether any active admin has disabled
            // the camera.
            duershowCameraDisable = devicePolicyManager.getCameraDisabled(null);
            LOGGER.info("the duershowCameraDisable is:" + duershowCameraDisable);
            // Only hides the surface; making it visible again is left to updateBg(true).
            if (duershowCameraDisable) {
                getBgSurfaceView().setVisibility(View.INVISIBLE);
            }
        }
    }

    private void initView() {
        bgSurfaceView = findViewById(R.id.bg_surfaceview);
        iVmengceng = findViewById(R.id.iv_mengceng);
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewPager);
        searchBg = findViewById(R.id.search_bg);

        //获取当前在哪个页面
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int pageSelect) {
                LOGGER.info("the pageSelect is:" + pageSelect);
                // Shared index that onScrollStateChanged later uses to look up the current tab.
                TabsUtils.getIns().currentTabIndex = pageSelect;

                // Only fragments the adapter has cached are notified. Every SquareHomeFragment
                // hears each page change, and HistoryFragment is refreshed only when page 0 is
                // selected.
                Set<BaseFragment> fragmentList = fragmentStateAdapter.getCacheFragments();
                for (BaseFragment baseFragment : fragmentList) {
                    if (baseFragment instanceof SquareHomeFragment) {
                        SquareHomeFragment fragment = (SquareHomeFragment) baseFragment;
                        fragment.onPageSelectChanged(pageSelect);
                    }
                    if (baseFragment instanceof HistoryFragment && pageSelect == 0) {
                        HistoryFragment fragment = (HistoryFragment) baseFragment;
                        fragment.updateData();
                    }
                }

                // Page 0 is reported as the "my" entry with no tab id; other pages report the id
                // of their SquareTab.
                if (0 == pageSelect) {
                    CESStatUtil.statChatRoomEvent(
                            CESStatData.HomePage.CHATROOM_SQUARE_CLICKED_MY, null);
                } else {
                    if (fragmentStateAdapter.getTabList() != null
                            && fragmentStateAdapter.getTabList().get(pageSelect) != null) {
                        SquareTab tab = fragmentStateAdapter.getTabList().get(pageSelect);
                        JsonObject jsonObj = new JsonObject();
                        jsonObj.addProperty(CESStatData.DataKey.HOME_TAB_ID, tab.id);
                        CESStatUtil.statChatRoomEvent(
                                CESStatData.HomePage.CHATROOM_SQUARE_CLICKED_TAB, jsonObj);
                    }
                }

                // Runs on every page change, including the one caused by selectedDefaultTab on
                // first load.
                playTabTTS(pageSelect);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mAvatarImageView = (CircleImageView) findViewById(R.id.image_avatar);
        updateAvatarImageView();
        findViewById(R.id.btn_search).setOnClickListener(this);
        findViewById(R.id.btn_avatar).setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Posts RxBusNull on the tag "websocketcontent1"; this activity itself does not
                // subscribe to that tag.
                RxBus.get().post("websocketcontent1", RxBusNull.INSTANCE);
            }
        });

        // Starts polling with an immediate fetch once the views exist.
        getDataInterval(0);
    }

    /**
     * Polling step on the main handler. It requests tabs for the service's current mode and passes
     * a successful result to refreshAdapter; a failure is only logged.
     */
    private Runnable getTabRunnable = new Runnable() {
        @Override
        public void run() {
            LOGGER.info("getTabRunnable:= start getSquareTabs");
            int mode = homeService.getMode();
            homeService.getSquareTabs(mode, new IHomeService.CallBack<List<SquareTab>>() {
                @Override
                public void success(List<SquareTab> request) {
                    LOGGER.info("getTabRunnable:= the tablist is:= " + request.toString());
                    refreshAdapter(request);
                }

                @Override
                public void fail() {
                    LOGGER.info("request=: fail");
                }
            });

            // Rescheduling happens right after the request is issued, not after its callback, so
            // polling continues even when requests fail. For example, a 30000 ms interval gives a
            // fetch every 30 seconds until onDestroy removes the runnable.
            long updateDuration = homeService.getRefreshDataInternalMill();
            getDataInterval(updateDuration);
        }
    };

    private void initViewPager(List<SquareTab> homePageDatas) {
        fragmentStateAdapter = new SquareFragmentStateAdapter(getSupportFragmentManager(), homePageDatas);
        viewPager.setAdapter(fragmentStateAdapter);
        // Rebuilds the tab bar from the adapter's pages and keeps tab selection and pager position
        // linked.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void refreshAdapter(List<SquareTab> homePageDatas) {
        LOGGER.info("refreshAdapter request=:" + homePageDatas.toString());
        LOGGER.info("refreshAdapter =:" + fragmentStateAdapter);
        // The first list always counts as changed; later lists are compared with the current tab
        // list by the service.
        boolean tabChange = fragmentStateAdapter == null || homeService.checkDataDiff(fragmentStateAdapter.getTabList(), homePageDatas, 1);
        if (tabChange) {
            LOGGER.info("the tablist is changed");
            if (fragmentStateAdapter == null) {
                initViewPager(homePageDatas);
            } else {
                // Reuses the existing adapter so the pager keeps its fragments instead of being
                // reattached.
                fragmentStateAdapter.updateData(homePageDatas);
            }
            // Reapplied after every rebuild because the tab views are recreated along with the
            // tabs.
            setTabSingleLine();
        } else {
            LOGGER.info("the tablist is the same as the old");
        }

        // Runs once, on the first list, and only after the adapter exists, because both calls
        // below read its tab list.
        if (homeFistEnter) {
            homeFistEnter = false;
            selectedDefaultTab();
            gotoRoomByNavigationRoomId();
        }
    }

    private void setTabSingleLine() {
        // Assumes the TabLayout's first child is the LinearLayout strip that holds one view per
        // tab.
        final LinearLayout tabStrip = (LinearLayout) tabLayout.getChildAt(0);
        for (int j = 0; j < tabStrip.getChildCount(); j++) {
            View tabView = tabStrip.getChildAt(j);
            //通过反射让标签文字只显示一行
            try {
                // If the tab view class has no such field, the exception is printed and that tab
                // keeps its default line count.
                Field tpf = tabView.getClass().getDeclaredField("defaultMaxLines");
                tpf.setAccessible(true);
                tpf.set(tabView, 1);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void selectedDefaultTab() {
        //从服务里面获取默认指定的Tab
        int defaultSelectTabId = homeService.getNavigationTabId();
        // Index 1 is used when no tab is requested (-1) or no tab id matches. For example, tab ids
        // [5, 8, 12] with a requested id of 12 select index 2, and a requested id of 40 leaves
        // index 1.
        int defaultTabIndex = 1;
        if (defaultSelectTabId != -1) {
            for (int j = 0; j < fragmentStateAdapter.getTabList().size(); j++) {
                SquareTab squareTab = fragmentStateAdapter.getTabList().get(j);
                if (defaultSelectTabId == squareTab.id) {
                    defaultTabIndex = j;
                    break;
                }
            }
        }
        LOGGER.info("selectedDefaultTab:= the tabindex is:" + defaultTabIndex);
        tabLayout.getTabAt(defaultTabIndex).select();
    }

    private void gotoRoomByNavigationRoomId() {
        //从服务获取导航进入直播房间的操作
        String operation = homeService.getNavigationOperation();
        // Only the "enter_room" operation opens a room; any other value, or null, does nothing.
        if ("enter_room".equals(operation)) {
            //判断是否房间正确
            int roomId = homeService.getNavigationRoomId();
            int tabId = homeService.getNavigationTabId();
            LOGGER.info("gotoRoomByNavigationRoomId:= the roomId is:" + roomId);
            LOGGER.info("gotoRoomByNavigationRoomId:= the tabid is:" + tabId);
            // Both ids must be set, and the tab id is passed so the room opens in that tab's
            // context.
            if (tabId != -1 && roomId != -1) {
                int mode = homeService.getMode();
                gotoRoom(String.valueOf(roomId), mode, tabId);
            }
        }
    }

    private void getDataInterval(long millis) {
        // Removing before posting keeps at most one pending fetch, so repeated calls reset the
        // delay instead of stacking fetches.
        handler.removeCallbacks(getTabRunnable);
        handler.postDelayed(getTabRunnable, millis);
    }

    private BgSurfaceView getBgSurfaceView() {
        LOGGER.info("getBgSurfaceView:");
        return bgSurfaceView;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LOGGER.info("onDestroy--");

        if (networkChangedReceiver != null) {
            networkChangedReceiver.setListening(false);
        }
        RxBus.get().unregister(this);

        if (handler != null) {
            // Drops the pending fetch and tab-bar reveal so they cannot touch views after
            // destruction.
            handler.removeCallbacks(getTabRunnable);
            handler.removeCallbacks(displayPunnable);
        }

        IBotService botService = (IBotService) ChatRoomServiceMgr.getIns().getService(
                "bot_service");
        if (botService != null) {
            botService.removeCameraStatusChangeListener(this);
        }
    }

    @Override
    public void onListFragmentInteraction(SquareTab item, Room room, int pos) {
        int mode = homeService.getMode();
        // Enters the clicked room using its room_no and the id of the tab it was listed under,
        // then reports tab, room and list position.
        gotoRoom(String.valueOf(room.room_no), mode, item.id);

        LOGGER.info("onListFragmentInteraction:tab=" + item.toString());
        LOGGER.info("onListFragmentInteraction:room=" + room.toString());
        LOGGER.info("onListFragmentInteraction:position=" + pos);

        JsonObject jsonObj = new JsonObject();
        jsonObj.addProperty(CESStatData.DataKey.HOME_TAB_ID, item.id);
        jsonObj.addProperty(CESStatData.DataKey.ROOM_NO, room.room_no);
        jsonObj.addProperty(CESStatData.DataKey.HOME_UI_POSITION, pos);
        CESStatUtil.statChatRoomEvent(
                CESStatData.HomePage.CHATROOM_SQUARE_CLICKED_ROOM, jsonObj);
    }

    private void gotoRoom(String roomId, int mode, int tabId) {
        // Both services are looked up on each call; the current account's userId identifies who
        // enters the room.
        IChatVideoService chatVideoService = (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
        IAccountService accountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        chatVideoService.enterRoom(roomId, accountService.getChatAccount().userId, mode, tabId);
        Log.i("LiveRoomActivity-", "gotoRoom:  "+"format: "+ String.format("roomNo %s, accountService.getChatAccount().user_id %s, mode %s, tabId %s",roomId,accountService.getChatAccount().userId,mode,tabId));
    }

    @Override
    public void onScrollStateChanged(int newState, boolean userScroll) {
        LOGGER.info("onScrollStateChanged: newState:" + newState);
        // Hides the tab bar and search background while the list moves so content can use the
        // whole screen.
        if (newState != RecyclerView.SCROLL_STATE_IDLE) {
            tabLayout.setVisibility(View.GONE);
            searchBg.setVisibility(View.GONE);
        } else {
            handler.removeCallbacks(displayPunnable);
            // Shows the bars again 400 ms after scrolling stops; removing the previous post means
            // idle events within 400 ms restart the delay.
            handler.postDelayed(displayPunnable, 400);
            // Only scrolls the fragment marks as user-initiated are reported, tagged with the
            // current tab's id.
            if (userScroll) {
                //上报向下滑动事件
                JsonObject jsonObj = new JsonObject();
                if (fragmentStateAdapter.getTabList() == null
                        || fragmentStateAdapter.getTabList().get(TabsUtils.getIns().currentTabIndex) == null) {
                    return;
                }
                SquareTab tab = fragmentStateAdapter.getTabList().get(TabsUtils.getIns().currentTabIndex);
                jsonObj.addProperty(CESStatData.DataKey.HOME_TAB_ID, tab.id);
                CESStatUtil.statChatRoomEvent(
                        CESStatData.HomePage.CHATROOM_SQUARE_SCROLL_DOWN, jsonObj);
            }
        }
    }

    /**
     * Reveals the tab bar and search background after scrolling settles.
     */
    private Runnable displayPunnable = new Runnable() {
        @Override
        public void run() {
            tabLayout.setVisibility(View.VISIBLE);
            searchBg.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Posted one second after resume to restart the preview when the camera is allowed.
     */
    private final Runnable recoverBgRunnable = new Runnable() {
        @Override
        public void run() {
            updateBg(true);
        }
    };

    @Override
    public void onCameraStatusChanged(boolean isOpen) {
        LOGGER.info("onCameraStatusChanged:duershowCameraDisable=" + duershowCameraDisable);
        // A closed camera counts as disabled, so the next onResume will not post
        // recoverBgRunnable.
        duershowCameraDisable = !isOpen;
        // Shows the preview only if the camera opened while the activity is in the foreground;
        // every other case hides it and releases the camera.
        if (isOpen && !activityPause) {
            updateBg(true);
        } else {
            updateBg(false);
        }
    }

    /**
     * True makes the overlay and surface visible and recovers the preview; false removes both from
     * layout with GONE and releases the camera.
     */
    private void updateBg(boolean visibility) {
        if (visibility) {
            iVmengceng.setVisibility(View.VISIBLE);
            getBgSurfaceView().setVisibility(View.VISIBLE);
            getBgSurfaceView().recoverPreview();
        } else {
            iVmengceng.setVisibility(View.GONE);
            getBgSurfaceView().setVisibility(View.GONE);
            getBgSurfaceView().releaseCamera();
        }
    }

    /**
     * Receives WebSocket messages on the main thread; only the "kicklogin" type shows a dialog
     * whose button exits the whole app via ActivityMgr.
     */
    @Subscribe(tags = {
            @Tag("websocketcontent")
    }, thread = EventThread.MAIN_THREAD)
    public void kickLogin(WebSocketContent msg) {
        if ("kicklogin".equals(msg.msgType)) {
            DialogUtil.liveSkillOpenFailCloseDialog(SquareHomeActivity.this, null, new DialogUtil.ClickCallBack() {
                @Override
                public void onClick() {
                    ActivityMgr.getInstance().exitApp();
                }
            });
            LOGGER.info("show liveSkillOpenFailCloseDialog");
        }
    }

    /**
     * Reloads the avatar whenever the "update_success" event is posted.
     */
    @Subscribe(tags = {
            @Tag("update_success")
    }, thread = EventThread.MAIN_THREAD)
    public void onUpdateSuccess(RxBusNull none) {
        LOGGER.info("onUpdateSuccess");
        updateAvatarImageView();
    }

    /**
     * Loads the account's avatar through Glide tied to this activity, and does nothing if the
     * account service is missing.
     */
    private void updateAvatarImageView() {
        IAccountService service =
                (IAccountService) ChatRoomServiceMgr.getIns().getService(
                        "chat_account");
        if (service != null) {
            ChatAccount account = service.getChatAccount();
            Glide.with(this)
                    .load(account.avatar)
                    .into(mAvatarImageView);
        }
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // Search and avatar buttons each open one fragment kept under a fixed tag. An existing
        // instance is reused, and isAdded stops a second add. commitAllowingStateLoss lets the
        // transaction commit even after the activity state is saved.
        if (viewId == R.id.btn_search) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("search");
            if (fragment == null) {
                fragment = new SearchRoomFragment();
            }

            if (!fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, "search");
                transaction.commitAllowingStateLoss();
            }
        } else if (viewId == R.id.btn_avatar) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            Fragment fragment = fragmentManager.findFragmentByTag("my_profile");
            if (fragment == null) {
                fragment = new MyProfileFragment();
            }

            if (!fragment.isAdded()) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                transaction.add(fragment, "my_profile");
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Fragments are told the current connectivity, not the broadcast details, so every cached
     * SquareHomeFragment gets the same true/false state.
     */
    private void refreshViewByNetWrok(Context context) {
        boolean connectedState = NetWorkUtil.isNetworkConnected(context);
        //fragmentStateAdapter 为null 说明数据拉取回来有异常
        if (fragmentStateAdapter == null) {
            return;
        }

        /*遍历刷新fragment*/
        try {
            Set<BaseFragment> fragmentList = fragmentStateAdapter.getCacheFragments();
            for (BaseFragment baseFragment : fragmentList) {
                if (baseFragment instanceof SquareHomeFragment) {
                    SquareHomeFragment fragment = (SquareHomeFragment) baseFragment;
                    fragment.netWorkChange(connectedState);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        LOGGER.info("the network state is:" + connectedState);
    }

    /**
     * Connectivity receiver bound to the activity context; setListening(true) and
     * setListening(false) must be called in pairs, as onCreate and onDestroy do.
     */
    private class NetworkChangedReceiver extends BroadcastReceiver {
        private final Context mContext;
        private final IntentFilter mFilter;

        public NetworkChangedReceiver(Context context) {
            mContext = context;
            mFilter = new IntentFilter();
            mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        }

        public void setListening(boolean listening) {
            if (listening) {
                mContext.registerReceiver(this, mFilter);
            } else {
                mContext.unregisterReceiver(this);
            }
        }

        @Override
        public void onReceive(final Context context, Intent intent) {
            LOGGER.info("the network onReceive ");
            // Runs on the main thread, where broadcasts registered without a handler are
            // delivered.
            refreshViewByNetWrok(context);
        }
    }

    /**
     * The tab is read on the caller's thread, and the check runs on threadedHandler. A tab's
     * prompt plays only if it has TTS text and TabsUtils has no played record for it. The record
     * is written even when the bot service is missing, so the prompt is not retried later.
     */
    private void playTabTTS(int tabIndex) {
        final SquareTab currentTab =
                fragmentStateAdapter.getTabList().get(tabIndex);

        threadedHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(currentTab.tts)
                        && TextUtils.isEmpty(
                        TabsUtils.getIns()
                                .getTabTTSPlayed(currentTab, SquareHomeActivity.this))) {
                    IBotService botService = (IBotService) ChatRoomServiceMgr.getIns()
                            .getService("bot_service");
                    if (botService != null) {
                        botService.playTTS(currentTab.tts);
                    }
                    TabsUtils.getIns()
                            .updateTabTTSPlayed(currentTab, SquareHomeActivity.this);
                }
            }
        });
    }
}
