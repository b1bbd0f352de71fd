package com.baidu.duer.botsdk;

import java.util.HashMap;

/**
 * Interface fields are implicitly public static final. The NAV_* values match
 * BotMessageProtocol.NAV_*, and the REGISTER_STATUS_* codes are all negative.
 */
public interface IBotMessageListener {
    /**
     * Master注册成功，SDK与Masker链接成功。
     * <p>Master服务器和SDK已处于正常的链接和注册状态。包括Socket和注册状态。</p>
     */
    void onRegisterSucceed();

    /**
     * 注册失败回调
     *
     * @param errorCode 错误码
     */
    void onRegisterFailed(int errorCode);

    /**
     * 收到Master状态回调
     */
    void onConnect();

    /**
     * Master的onDisconnect.
     */
    void onDisconnect();

    /**
     * 使用者点击了App或者通过技能唤醒应用,Master Server回调该函数。
     * <p>处理业务逻辑。</p>
     */
    void onHandleIntent(String requestToken, BotIdentity botIdentity, BotIntent botIntent, String source);

    /**
     * 点击事件触发回调
     * 注意:回调可能在另外的线程进行调用，小心UI相关操作。
     *
     * @param url    URL地址
     * @param params 扩展参数
     */
    void onClickLink(String url, HashMap<String, String> params);

    /**
     * 界面导航事件的回调
     * 注意:回调可能在另外的线程进行调用，小心UI相关操作。
     */
    void onHandleScreenNavigatorEvent(int event);

    /**
     * 技能通知退出
     */
    void onCloseRequested();

    /**
     * 界面导航事件
     */
    int NAV_SCROLL_LEFT = 1;
    /**
     * Keep these equal to BotMessageProtocol.NAV_SCROLL_LEFT..NAV_GO_HOMEPAGE (1 to 8).
     */
    int NAV_SCROLL_RIGHT = 2;
    int NAV_SCROLL_UP = 3;
    int NAV_SCROLL_DOWN = 4;
    int NAV_NEXT_PAGE = 5;
    int NAV_PREVIOUS_PAGE = 6;
    int NAV_GO_BACK = 7;
    int NAV_GO_HOMEPAGE = 8;

    /**
     * 注册错误回调代码
     */
    int REGISTER_STATUS_VERIFY_FAILED = -1;               // verify failed
    int REGISTER_STATUS_MASTER_DOES_NOT_EXIST = -2;      // register error
    int REGISTER_STATUS_CONNECTION_REFUSE = -3;           //bot connection refuse
}
