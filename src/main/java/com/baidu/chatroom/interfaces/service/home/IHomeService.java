/*
 * Declares the home service contract on top of IBaseService. It covers cached and asynchronous
 * lookups of SquareTab lists and of Room lists for each tab, and navigation values read back after
 * preseNavigation receives a navigation string. It also holds a refresh interval in milliseconds
 * and mute and pause flags for each tab. Asynchronous lookups report their result through
 * CallBack.
 */
package com.baidu.chatroom.interfaces.service.home;

import com.baidu.chatroom.interfaces.service.IBaseService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.SquareTab;

import java.util.List;

/**
 * @describe 主页信息处理
 */

public interface IHomeService extends IBaseService {
    /**
     * 获取缓存的标签列表
     */
    List<SquareTab> getCacheTabList();

    int getMode();

    String getNavigationOperation();

    int getNavigationRoomId();

    int getNavigationTabId();

    String getNavigationSourceId();

    long getRefreshDataInternalMill();

    void preseNavigation(String navigation);

    void getSquareTabs(int mode, CallBack<List<SquareTab>> callBack);

    void getSquareRoomsByTabId(int mode, int tabId, String city, CallBack<List<Room>> callBack);

    List<Room> getFirstTabRoomList();

    void setRefreshDataInternalMill(long millis);

    void setMuteState(int tabId, boolean state);

    boolean getMuteState(int tabId);

    void setPauseState(int tabId, boolean state);

    boolean getPauseState(int tabId);

    <T> boolean checkDataDiff(List<T> listOld, List<T> listNew, int offset);

    /**
     * Result hook for getSquareTabs and getSquareRoomsByTabId: success carries the data, and fail
     * carries no reason.
     */
    interface CallBack<T> {
        void success(T data);

        void fail();
    }
}
