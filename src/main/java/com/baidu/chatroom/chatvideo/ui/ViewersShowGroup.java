/*
 * Shows a room's online count and up to three round avatars chosen from a local list of known
 * viewers. setData seeds the count and replaces the list from the chat_video service, while
 * addUser and removeUser apply enter and exit messages. When the list runs short, a
 * recent-audience fetch tops it up. Every change goes through refreshViewAvatar, which caps the
 * candidates by the online count, picks indices with getRandom and rebuilds the avatar row. List
 * order matters: index 0 holds the latest entrant and is pinned whenever addViewers is true.
 */
package com.baidu.chatroom.chatvideo.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.chatroom.chatvideo.R;
import com.baidu.chatroom.common.utils.ClickIntervalUtils;
import com.baidu.chatroom.common.utils.JsonUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.chatvideo.Audience;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.chatvideo.RecentAudienceResp;
import com.baidu.chatroom.interfaces.service.chatvideo.RoomInfo;
import com.baidu.chatroom.interfaces.service.chatvideo.UserBean;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.EnterRoomMsg;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.ExitRoomMsg;
import com.bumptech.glide.Glide;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Logger;

/**
 * 观众展示
 */
public class ViewersShowGroup
        extends RelativeLayout {

    /**
     * Row that refreshViewAvatar clears and refills with avatar views; the TextView below shows
     * the online count.
     */
    private LinearLayout llViewContainers;
    private TextView viewersNums;

    /**
     * Context kept from construction and used by createAvater to build each image view.
     */
    private Context context;

    /**
     * 最大展示的数量
     */
    private int displayViewerNums = 3;

    private Logger LOGGER = Logger.getLogger("ViewersShowGroup:");
    /**
     * Known viewers, newest entrant first. addUser inserts at 0, recent-audience results append at
     * the end, and getAudiences replaces the whole list.
     */
    private List<UserBean> userBeanList = new ArrayList<>();
    /**
     * True while no recent-audience request is pending; both callbacks of getRecentAudience set it
     * back to true.
     */
    private boolean getRecentAudienceState = true;
    private RoomInfo roomInfo;
    /**
     * Last shown online count; refreshViewAvatar never draws from more list entries than this.
     */
    private int onlines;
    private ClickIntervalUtils clickIntervalUtils = new ClickIntervalUtils(10000L);

    public ViewersShowGroup(Context context) {
        super(context);
        initView(context);
    }

    public ViewersShowGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ViewersShowGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Inflates with this view as the attached parent, so the looked-up children live inside it;
     * every constructor calls this.
     */
    public void initView(Context context) {
        this.context = context;

        View view = LayoutInflater.from(context)
                .inflate(R.layout.views_show_group, this, true);

        llViewContainers = view.findViewById(R.id.ll_views);
        viewersNums = view.findViewById(R.id.viewers_nums);
    }

    /**
     * Sets the count before the asynchronous audience request, so when its callback redraws, the
     * cap in refreshViewAvatar already uses roomInfo.online.
     */
    public void setData(RoomInfo roomInfo) {
        this.roomInfo = roomInfo;
        updataOnlines(roomInfo.online);
        getAudiences(roomInfo);
    }

    private void updataOnlines(int onlines) {
        LOGGER.info("the updataOnlines onlines is:" + onlines);
        this.onlines = onlines;
        viewersNums.setText(String.valueOf(onlines));
    }

    /**
     * 获取当前直播间观众列表
     */
    private void getAudiences(RoomInfo roomInfo) {
        // A null room leaves the current list and avatars untouched.
        if (roomInfo != null) {
            IChatVideoService iChatVideoService =
                    (IChatVideoService)ChatRoomServiceMgr.getIns().getService("chat_video");
            iChatVideoService.getUsers(roomInfo.audience,
                    new IChatVideoService.CallBack<List<UserBean>>() {
                        @Override
                        public void onSuccess(List<UserBean> data) {
                            LOGGER.info("the userBeanList is:" + data.toString());
                            // The service result replaces the whole list, dropping any entries
                            // that addUser or a recent fetch had added.
                            userBeanList.clear();
                            userBeanList.addAll(data);
                            refreshViewAvatar(true);
                        }

                        @Override
                        public void onFail() {
                            LOGGER.info("the userBeanList get error");
                        }
                    });
        }
    }

    /**
     * 获取最近观众列表
     *
     * @param room_id 房间id
     */
    private void getRecentAudience(String room_id) {
        LOGGER.info("getRecentAudience -- start");
        if (!TextUtils.isEmpty(room_id)) {
            IChatVideoService iChatVideoService =
                    (IChatVideoService)ChatRoomServiceMgr.getIns().getService("chat_video");
            iChatVideoService.getRecentAudience(roomInfo.room,
                    new IChatVideoService.CallBack<RecentAudienceResp>() {
                        @Override
                        public void onSuccess(RecentAudienceResp data) {
                            LOGGER.info("the RecentAudienceResp is:" + JsonUtil.toJson(data));
                            // An empty or missing audience skips the redraw, but the pending flag
                            // is still reset below.
                            if (data != null && data.audience != null && data.audience.size() > 0) {
                                List<UserBean> tmpList = new ArrayList<>();
                                // The label lets a match in the inner loop skip straight to the
                                // next member, so members whose userId is already in userBeanList
                                // are dropped; matches are checked only against userBeanList, not
                                // tmpList.
                                audienceLoop:
                                for (Audience audience : data.audience) {
                                    UserBean userBean = new UserBean();
                                    recentAudientce2UserBean(userBean, audience);

                                    for (UserBean userBean1: userBeanList) {
                                        if (TextUtils.equals(userBean.userId, userBean1.userId)) {
                                            LOGGER.info("the RecentAudienceResp has the:"
                                                    + userBean.userId);
                                            continue audienceLoop;
                                        }
                                    }
                                    LOGGER.info("the RecentAudienceResp add:"
                                            + userBean.userId);
                                    tmpList.add(userBean);
                                }
                                LOGGER.info("the RecentAudienceResp tmpList=:" + JsonUtil.toJson(tmpList));
                                // New members go to the end, keeping index 0 for the latest
                                // entrant.
                                userBeanList.addAll(tmpList);
                                LOGGER.info("the RecentAudienceResp userBeanList=:" +
                                        JsonUtil.toJson(userBeanList));

                                refreshViewAvatar(true);
                            }
                            getRecentAudienceState = true;
                        }

                        @Override
                        public void onFail() {
                            getRecentAudienceState = true;
                            LOGGER.info("the userBeanList get error");
                        }
                    });
        }
    }

    private synchronized void refreshViewAvatar(boolean addViewers) {
        if (llViewContainers == null) {
            return;
        }

        try {
            // Only the first min(list size, onlines) entries are candidates: with 5 known viewers
            // and onlines 2, picks come only from indices 0 and 1.
            int listSize = userBeanList.size();
            if (onlines < listSize) {
                listSize = onlines;
            }

            // With no candidates the row is left as it was; the listSize > 0 check also keeps
            // getRandom's nextInt from receiving zero.
            if (userBeanList != null && listSize > 0 && llViewContainers != null) {
                llViewContainers.removeAllViews();
                List<Integer> indexs = getRandom(listSize, addViewers);

                // 最多展示 displayViewerNums 个头像
                for (int i = 0; i < indexs.size() && i < displayViewerNums; i++) {
                    createAvater(userBeanList.get(indexs.get(i)));
                }
            }
        } catch (Exception e) {
            // Any failure while rebuilding is printed and dropped, leaving whatever views had
            // already been added.
            e.printStackTrace();
        }
    }

    private void createAvater(UserBean userBean) {
        if (userBean == null) {
            return;
        }
        LOGGER.info("createAvater, the userbean is:" + userBean.toString());
        // Users without an avatar add no view, so fewer than three avatars can show even when
        // three indices were picked.
        if (!TextUtils.isEmpty(userBean.avatar)) {
            CircleImageView imageView = new CircleImageView(context);
            int size = getContext().getResources().getDimensionPixelSize(R.dimen.room_viewers_avatar_size);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(size, size);
            layoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.room_viewers_avatar_margin);
            imageView.setLayoutParams(layoutParams);
            llViewContainers.addView(imageView);

            // Glide loads asynchronously into the view already placed in the row; with(this) ties
            // the request to this view.
            Glide.with(this)
                    .load(userBean.avatar)
                    .into(imageView);
        }
    }

    private void enterRoomMsg2UserBean(UserBean userBean, EnterRoomMsg roomMsg) {
        if (userBean == null || roomMsg == null) {
            return;
        }

        userBean.userId = roomMsg.user_id;
        userBean.avatar = roomMsg.avatar;
    }

    private void recentAudientce2UserBean(UserBean userBean, Audience audience) {
        if (userBean == null || audience == null) {
            return;
        }

        // Appending "" turns user_id into a string for the TextUtils.equals checks; a null avatar
        // stays null, so createAvater skips that user.
        userBean.userId = audience.user_id + "";
        userBean.avatar = audience.avatar == null ? null : audience.avatar + "";
    }

    public void addUser(EnterRoomMsg roomMsg) {
        if (roomMsg == null) {
            return;
        }

        LOGGER.info("addUser, the userBeanList is:" + JsonUtil.toJson(userBeanList));
        LOGGER.info("addUser, start, roomMsg=" + JsonUtil.toJson(roomMsg));

        // A returning user is moved to the front and given the message's avatar; an unknown user
        // is inserted at the front, so the pinned index 0 is the latest entrant.
        boolean hit = false;
        for (int i = 0; i < userBeanList.size(); i++) {
            UserBean userBean = userBeanList.get(i);
            if (TextUtils.equals(userBean.userId, roomMsg.user_id)) {
                // The loop breaks right after removing, so it never walks on over the shifted
                // list.
                userBeanList.remove(userBean);
                userBeanList.add(0, userBean);
                enterRoomMsg2UserBean(userBean, roomMsg);

                hit = true;
                break;
            }
        }

        if (!hit) {
            UserBean userBean = new UserBean();
            enterRoomMsg2UserBean(userBean, roomMsg);
            userBeanList.add(0, userBean);
            LOGGER.info("addUser, the userbean is:" + userBean.toString());
        }

        // The online count is taken from the message rather than incremented locally.
        updataOnlines(roomMsg.online);
        refreshViewAvatar(true);
    }

    public void removeUser(ExitRoomMsg roomMsg) {
        if (roomMsg == null) {
            return;
        }

        LOGGER.info("removeUser, the userBeanList is:" + JsonUtil.toJson(userBeanList));
        LOGGER.info("removeUser, start, roomMsg=" + JsonUtil.toJson(roomMsg));

        for (int i = 0; i < userBeanList.size(); i++) {
            UserBean userBean = userBeanList.get(i);
            if (TextUtils.equals(userBean.userId, roomMsg.user_id)) {
                LOGGER.info("removeUser, the userbean is:" + userBean.toString());
                userBeanList.remove(userBean);
                break;
            }
        }
        // The count drops by one even when no matching userId was found in the list.
        updataOnlines(this.onlines-1);
        // false pins no index, so every pick follows the random start.
        refreshViewAvatar(false);

        // 在线人数多于已知观众且已知观众不足时，拉取最近观众列表
        if (getRecentAudienceState && onlines > userBeanList.size()
                && userBeanList.size() < 3 && roomInfo != null) {
            // The flag is cleared before the request, so removeUser calls that arrive before the
            // response do not start another fetch.
            clickIntervalUtils.onClick(() -> {
                getRecentAudienceState = false;
                getRecentAudience(roomInfo.room);
            });
        }
    }

    /**
     * 随机取数
     */
    private List<Integer> getRandom(int listSize, boolean addViewers) {
        // Precondition: listSize > 0, since nextInt throws otherwise. Walks displayViewerNums
        // consecutive indices from a random start, wrapping to 0 and skipping indices already
        // taken; with listSize 2, at most two indices come back.
        List<Integer> indexs = new ArrayList<>();

        Random rd = new Random();
        int randomIndex = rd.nextInt(listSize);

        LOGGER.info("the viewers listSize：" + listSize +
                ",randomIndex is:" + "---------" + randomIndex);

        if (addViewers) {
            indexs.add(0);
        }

        // Example: listSize 5, addViewers true, randomIndex 4 gives start [0], then adds 4; 5
        // wraps to 0, which is taken; then 1 is added, giving [0, 4, 1].
        for (int i = 0; i < displayViewerNums; i++) {
            if (randomIndex >= listSize) {
                randomIndex = 0;
            }
            if (!indexs.contains(randomIndex) &&
                    indexs.size() < displayViewerNums) {
                indexs.add(randomIndex);
            }
            randomIndex++;
        }

        LOGGER.info("the viewers index is:" + indexs.toString());
        return indexs;
    }
}
