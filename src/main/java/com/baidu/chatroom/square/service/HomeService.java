/*
 * Fetches tab and room lists through HomeApi and stores the latest tab list in shared preferences.
 * Room results for the first cached tab are also kept in memory, with a one-time RxBus event when
 * they first arrive. Tab responses also set the refresh interval that getRefreshDataInternalMill
 * reports. A room response is matched to the first tab only when a tab list has been cached. The
 * class also holds in-memory mute and pause flags, compares lists for changes, and forwards
 * navigation parsing and lookups to a NavigationProxy.
 */
package com.baidu.chatroom.square.service;

import android.util.Log;

import com.baidu.chatroom.common.ContextUtil;
import com.baidu.chatroom.common.api.ApiFactory;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.RoomResp;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.interfaces.square.SquareTabResp;
import com.baidu.chatroom.square.proxy.NavigationProxy;
import com.google.gson.reflect.TypeToken;
import com.hwangjr.rxbus.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.logging.Logger;

import rx.Subscriber;

public class HomeService implements IHomeService {

    private static final Logger LOGGER = Logger.getLogger("HomeService");
    /**
     * Set on the first room response for the first cached tab; it keeps the RxBus event to one
     * post per instance.
     */
    private boolean isFirstTabRoomListLoaded;
    /**
     * Starts at 3 minutes (180000 ms) and is overwritten by every non-null tab response.
     */
    private long REFRESH_DATA_INTERVAL_MILLS = 60 * 1000 * 3;
    private final String CACHE_TABLIST = "cache_tab_list";
    private final HomeApi mHomeApi;
    /**
     * Only the "ALLTAB" key is ever written, so one mute flag is shared by all tabs.
     */
    private final HashMap<String, Boolean> muteHP = new HashMap<>();//判断静音状态
    private HashMap<String, Boolean> bigCardPauseHP = new HashMap<>();//大卡的暂停播放状态
    /**
     * The same list instance is returned by getFirstTabRoomList and refilled in place, so holders
     * of it see later updates.
     */
    private List<Room> mFirstTabRoomList = new ArrayList<>();//第一个tab的房间列表
    private NavigationProxy navigationProxy;

    /**
     * The preferences helper is initialised here, before any cacheTabList or getCacheTabList call
     * relies on it.
     */
    public HomeService() {
        RxBus.get().register(this);
        mHomeApi = ApiFactory.create(HomeApi.class);
        SharedPreferencesUtil.INSTANCE.init(ContextUtil.getInstance().getContext());
        navigationProxy = new NavigationProxy();
    }

    @Override
    public void getSquareTabs(int mode, CallBack<List<SquareTab>> callBack) {
        try {
            ApiFactory.makeThread(mHomeApi.getSquareTabs(mode))
                    .subscribe(new Subscriber<SquareTabResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callBack != null) {
                        callBack.fail();
                    }
                    LOGGER.info("the SquareTabResp is e=" + e.toString());
                }

                @Override
                public void onNext(SquareTabResp squareTabResp) {
                    if (squareTabResp != null) {
                        // refresh_interval is scaled by 1000 into milliseconds, e.g. 30 becomes
                        // 30000. The tabs are cached before callback.success, so a callback that
                        // reads getCacheTabList sees the new list.
                        setRefreshDataInternalMill(squareTabResp.refresh_interval * 1000);
                        cacheTabList(squareTabResp.tabs);
                        if (callBack != null) {
                            callBack.success(squareTabResp.tabs);
                        }
                    } else {
                        LOGGER.info("the SquareTabResp is null");

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void getSquareRoomsByTabId(int mode, int tab_id, String city, CallBack<List<Room>> callBack) {
        try {
            ApiFactory.makeThread(mHomeApi.getSquareRoomsByTabId(mode, tab_id, city))
                    .subscribe(new Subscriber<RoomResp>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    if (callBack != null) {
                        callBack.fail();
                    }
                    Log.e("HomeService", "e=" + e.toString());
                }

                @Override
                public void onNext(RoomResp roomResp) {
                    if (roomResp != null) {
                        // The first tab is entry 0 of the persisted list. With no cache, rooms
                        // still reach the callback but mFirstTabRoomList is left unchanged.
                        List<SquareTab> cacheTabList = getCacheTabList();
                        if (cacheTabList != null && !cacheTabList.isEmpty()) {
                            SquareTab squareTab = cacheTabList.get(0);
                            if (tab_id == squareTab.id) {
                                mFirstTabRoomList.clear();
                                mFirstTabRoomList.addAll(roomResp.rooms);
                                LOGGER.info("squareTab: " + squareTab + ", rooms: " + roomResp.rooms);
                                // Later refreshes of the first tab only replace the list contents
                                // without posting again.
                                if (!isFirstTabRoomListLoaded) {
                                    isFirstTabRoomListLoaded = true;
                                    RxBus.get().post("get_first_tab_room_list_success", RxBusNull.INSTANCE);
                                }
                            }
                        }
                        if (callBack != null) {
                            callBack.success(roomResp.rooms);
                        }
                    } else {
                        LOGGER.info("the roomResp is null");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Serialises the tabs to JSON under CACHE_TABLIST, overwriting any earlier list; this is what
     * getCacheTabList and the first-tab check read back.
     */
    private void cacheTabList(List<SquareTab> tabs) {
        String s = JsonUtil.toJson(tabs);
        LOGGER.info("the cacheTabList is:=" + s);
        SharedPreferencesUtil.INSTANCE.putString(CACHE_TABLIST, s).commit();
    }

    /**
     * Parses the stored JSON back into SquareTab objects; callers in this class treat a null or
     * empty result as no cache.
     */
    @Override
    //获取缓存的数据
    public List<SquareTab> getCacheTabList() {
        List<SquareTab> squareTabs = JsonUtil.toObject(SharedPreferencesUtil.INSTANCE.getStringValue(CACHE_TABLIST,
                null), new TypeToken<List<SquareTab>>() {
        }.getType());

        LOGGER.info("the getCacheTabList is:=" + squareTabs);
        return squareTabs;

    }

    /**
     * 比较列表数据
     */
    @Override
    public <T> boolean checkDataDiff(List<T> listOld, List<T> listNew, int offset) {
        // Returns true when listNew differs from listOld with the first offset items of listOld
        // skipped. Example: old [a,b,c], offset 1, new [b,c] gives equal sizes, compares b/b and
        // c/c, and returns false. New [b,d] returns true, and new [b] returns true on size alone.
        if (listNew == null) {
            return true;
        }
        Boolean resultState = false;
        try {
            // A null old list against a non-null new one counts as changed.
            if (listOld == null) {
                LOGGER.info("checkDataDiff: the listOld is null");
                return true;
            }

            if (listOld.size() - offset == listNew.size()) {
                for (int i = offset; i < listOld.size(); i++) {
                    if (!Objects.equals(listOld.get(i), listNew.get(i - offset))) {
                        resultState = true;
                        LOGGER.info("checkDataDiff: the tabListNew -- changed--");
                        break;
                    }
                }
            } else {
                resultState = true;
                LOGGER.info("checkDataDiff: the listNew --size changed--");
            }
        } catch (Exception e) {
            // Any exception from element access or equals is swallowed, and the result reached so
            // far is returned.
            e.printStackTrace();
        }
        LOGGER.info("The childTabDiff -- resultState-" + resultState);
        return resultState;
    }

    @Override
    public boolean getMuteState(int tabId) {
        // tabId is ignored; the result is false until setMuteState has been called once.
        if (muteHP.containsKey("ALLTAB")) {
            return muteHP.get("ALLTAB");
        }
        return false;
    }

    @Override
    public void setMuteState(int tabId, boolean b) {
        LOGGER.info("setMuteState, the tabId is:" + tabId + ", mute:" + b);
        muteHP.put("ALLTAB", b);
    }

    @Override
    public boolean getPauseState(int tabId) {
        // Pause flags are kept per tab, keyed by the tab id as a string; a tab never set reads as
        // not paused.
        String key = String.valueOf(tabId);
        LOGGER.info("getPauseState, onPrepare:: tabid=" + tabId + ",the bigCardPauseHP=" + bigCardPauseHP.toString());
        if (bigCardPauseHP.containsKey(key)) {
            return bigCardPauseHP.get(key);
        }
        return false;
    }

    @Override
    public void setPauseState(int tabId, boolean b) {
        LOGGER.info("setPauseState,onPrepare:, the tabId is:" + tabId + ", pause:" + b);
        bigCardPauseHP.put(String.valueOf(tabId), b);
    }

    @Override
    public long getRefreshDataInternalMill() {
        return REFRESH_DATA_INTERVAL_MILLS;
    }

    @Override
    public void setRefreshDataInternalMill(long mills) {
        REFRESH_DATA_INTERVAL_MILLS = mills;
    }

    /**
     * The navigation methods below all delegate to the single NavigationProxy, so preseNavigation
     * must run before their values reflect an entry URL.
     */
    @Override
    public void preseNavigation(String navigationUrl) {
        navigationProxy.preseNavigation(navigationUrl);
    }

    @Override
    public int getMode() {
        return navigationProxy.getMode();
    }

    @Override
    public int getNavigationTabId() {
        return navigationProxy.getTabId();
    }

    @Override
    public int getNavigationRoomId() {
        return navigationProxy.getRoomId();
    }

    @Override
    public String getNavigationOperation() {
        return navigationProxy.getOperation();
    }

    @Override
    public String getNavigationSourceId() {
        return navigationProxy.getSourceId();
    }

    @Override
    public List<Room> getFirstTabRoomList() {
        // Returns the live list, not a copy; it is empty until the first tab's rooms have loaded.
        return mFirstTabRoomList;
    }

    @Override
    public String getServiceName() {
        return "home_service";
    }

}
