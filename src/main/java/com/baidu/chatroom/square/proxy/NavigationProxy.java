/*
 * Turns an entry navigation string into either a query navigation (JSON after the dueros intent
 * prefix) or a link navigation (base64 text that decodes to JSON, with or without the
 * goto_chatroom prefix). It then exposes mode, tab, room, operation and source from whichever one
 * was parsed. preseNavigation must run first: it clears earlier results and picks the branch by
 * looking for the dueros prefix. On empty input or an exception it installs a default link. The
 * getters prefer the link over the query object and map a missing or -1 value to the defaults
 * below.
 */
package com.baidu.chatroom.square.proxy;

import android.text.TextUtils;
import android.util.Base64;

import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.interfaces.service.navigation.link.LinkNavigation;
import com.baidu.chatroom.interfaces.service.navigation.link.ParamItem;
import com.baidu.chatroom.interfaces.service.navigation.query.QueryNavigation;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * 解析入口传入的跳转参数，支持 dueros://apk/intent?request= 形式和 base64 编码形式
 */
public class NavigationProxy {

    private final Logger LOGGER = Logger.getLogger("NavigationProxy:");

    /**
     * Fallbacks the getters use when nothing was parsed or the parsed value is -1; the tab and
     * room defaults are themselves -1, so only mode is really replaced, becoming 1.
     */
    private final int DEFAULT_MODE = 1;

    private final int DEFAULT_TABID = -1;

    private final int DEFAULT_ROOID = -1;

    private final String DEFAULT_OPERATION = "";

    private LinkNavigation linkNavigation;

    private QueryNavigation queryNavigation;

    /**
     * Each parse starts from both objects null, so nothing from an earlier parse leaks into the
     * getters.
     */
    private void init() {
        linkNavigation = null;
        queryNavigation = null;
    }

    /**
     * 解析 dueros://apk/intent?request= 形式的navigationUrl
     *
     * @param navigationUrl
     */
    private void preseQueryNavigation(String navigationUrl) {
        // The prefix is stripped only when it leads the string; the remainder is parsed as
        // QueryNavigation JSON.
        if (navigationUrl.startsWith("dueros://apk/intent?request=")) {
            navigationUrl = navigationUrl.replace("dueros://apk/intent?request=", "");
        }
        if (!TextUtils.isEmpty(navigationUrl)) {
            queryNavigation = JsonUtil.toObject(navigationUrl, QueryNavigation.class);
        }
        // If nothing follows the prefix, queryNavigation stays null and this call throws;
        // preseNavigation catches that and installs the default link instead.
        LOGGER.info("preseQueryNavigation = " + queryNavigation.toString());
    }

    /**
     * 解析 base64 编码的 chatroom://goto_chatroom?request= 链接
     *
     * @param base64Url
     */
    private void preseLinkNavigation(String base64Url) {

        try {
            if (!TextUtils.isEmpty(base64Url)) {
                LOGGER.info("base64Url = " + base64Url);
                // Decodes with NO_WRAP and reads the bytes as UTF-8; malformed base64 makes
                // Base64.decode throw IllegalArgumentException, which the catch below turns into
                // the default link.
                String newUrl = new String(Base64.decode(base64Url, Base64.NO_WRAP), StandardCharsets.UTF_8);
                // The decoded text may or may not carry this prefix; either way the rest is parsed
                // as LinkNavigation JSON.
                if (newUrl.startsWith("chatroom://goto_chatroom?request=")) {
                    newUrl = newUrl.replace("chatroom://goto_chatroom?request=", "");
                }
                if (!TextUtils.isEmpty(newUrl)) {
                    linkNavigation = JsonUtil.toObject(newUrl, LinkNavigation.class);
                }
                LOGGER.info("preseLinkNavigation = " + linkNavigation.toString());
            } else {
                setDefaultNavigationLink();
            }
        } catch (Exception e) {
            e.printStackTrace();
            setDefaultNavigationLink();
            LOGGER.info("preseSquareParam 解析参数出错");
        }
    }

    /**
     * 解析入口传入的参数
     */
    public void preseNavigation(String navigationUrl) {
        init();
        try {
            //非 dueros 形式的参数按 base64 方式解析
            if (!TextUtils.isEmpty(navigationUrl)) {
                LOGGER.info("navigationUrl = " + navigationUrl);
                // The dueros prefix anywhere in the string selects the JSON query branch; every
                // other non-empty input is treated as base64.
                if (navigationUrl.indexOf("dueros://apk/intent?request=") != -1) {
                    preseQueryNavigation(navigationUrl);
                } else {
                    preseLinkNavigation(navigationUrl);
                }
            } else {
                setDefaultNavigationLink();
            }

        } catch (Exception e) {
            e.printStackTrace();
            setDefaultNavigationLink();
            LOGGER.info("preseSquareParam 解析参数出错");
        }

    }

    /**
     * Fallback link: operation "open_page" with a single param named "mode" whose value is "1".
     */
    private void setDefaultNavigationLink() {
        LinkNavigation link = new LinkNavigation();
        link.operation = "open_page";
        List<ParamItem> list = new ArrayList<>();
        ParamItem item = new ParamItem();
        item.name = "mode";
        item.value = "1";
        list.add(item);
        link.params = list;
        linkNavigation = link;
    }

    /**
     * The link navigation wins over the query navigation. Example: nothing parsed, or the object
     * returns -1, gives 1; a returned 3 gives 3. Exceptions from the navigation object are
     * swallowed, leaving -1 and so the default.
     */
    public int getMode() {
        int mode = -1;
        try {
            if (linkNavigation != null) {
                mode = linkNavigation.getMode();
            } else if (queryNavigation != null) {
                mode = queryNavigation.getMode();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mode == -1 ? DEFAULT_MODE : mode;
    }

    /**
     * Same precedence as getMode; since DEFAULT_TABID is -1, a missing tab id comes back as -1.
     */
    public int getTabId() {
        int tabId = -1;
        try {
            if (linkNavigation != null) {
                tabId = linkNavigation.getTabId();
            } else if (queryNavigation != null) {
                tabId = queryNavigation.getTabId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return tabId == -1 ? DEFAULT_TABID : tabId;
    }

    public int getRoomId() {
        int roomId = -1;
        try {
            if (linkNavigation != null) {
                roomId = linkNavigation.getRoomId();
            } else if (queryNavigation != null) {
                roomId = queryNavigation.getRoomId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return roomId == -1 ? DEFAULT_ROOID : roomId;
    }

    /**
     * A null or empty operation from either object is returned as the empty DEFAULT_OPERATION.
     */
    public String getOperation() {
        String operation = "";
        try {
            if (linkNavigation != null) {
                operation = linkNavigation.getOperation();
            } else if (queryNavigation != null) {
                operation = queryNavigation.getOperation();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return !TextUtils.isEmpty(operation) ? operation : DEFAULT_OPERATION;
    }

    //获取source
    public String getSourceId() {
        // Only the link navigation supplies a source id; after a query parse, or before any parse,
        // this returns null.
        String sourceId = null;
        try {
            if (linkNavigation != null) {
                sourceId = linkNavigation.getSourceId();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sourceId;
    }
}
