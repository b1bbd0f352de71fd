/*
 * Shows up to four live streams of a room as a two-by-two grid inside the inflated rl_live_play
 * container, with a default image covering each grid slot that has no playing stream.
 * setBigCardRtmpPlayer is the entry point: it releases the previous players, empties the
 * container, builds one SquareRtmpPlayer per stream of the first room, places each by its pos, and
 * puts placeholders on the remaining slots. Later, each player's prepared callback removes the
 * placeholder over its slot, and its error callback puts one back, so errorImageHP records which
 * slots are covered. pausePlayers, restartPlayers, setMute and releasePlayers act on the players
 * cached by the last build.
 */
package com.baidu.chatroom.square.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.RoomRtmp;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.utils.TabsUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * 检阅大视图Card上创建播放器布局组合类
 */

public class RtmpPlayerLayoutGroup extends RelativeLayout {

    private Logger LOOGER = Logger.getLogger("RtmpPlayerLayoutGroup");

    /**
     * Used with cardWidth to size the grid cells and set only through setScreenWidthAndHeight, so
     * that call must come before setBigCardRtmpPlayer or the cells are computed from zero.
     */
    private int screenWidth;

    /**
     * 屏幕的高度
     */
    private int screenHeight;

    /**
     * Subtracted from the screen width in setViewXY, so it must be set before players are built.
     */
    private float cardWidth;

    private Context context;

    /**
     * Handed to every new SquareRtmpPlayer, which reads this tab's pause and mute state when its
     * stream is prepared.
     */
    public SquareTab currentTab;

    /**
     * 关联布局中的view，动态添加播放器到层级中。
     */
    public RelativeLayout rlLivePlay;

    /**
     * Keyed by grid slot; there is at most one placeholder per slot because addErrorImage skips
     * slots already present.
     */
    public Map<Integer, ImageView> errorImageHP = new HashMap<>();

    /**
     * Compared with the current tab index from TabsUtils: players are created and restarted only
     * when this group belongs to the tab being shown.
     */
    private int fragmentIndex;

    /**
     * Players from the most recent build, including ones whose address was empty and which were
     * never attached; emptied by releasePlayers.
     */
    private List<SquareRtmpPlayer> cacheRtmpPlayers = new ArrayList<>();

    public RtmpPlayerLayoutGroup(final Context context) {
        super(context);
        initView(context);
    }

    public RtmpPlayerLayoutGroup(final Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public RtmpPlayerLayoutGroup(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    public void setFragmentIndex(int fragmentIndex_) {
        this.fragmentIndex = fragmentIndex_;
    }

    public void setScreenWidthAndHeight(int screen_width, int screen_height) {
        this.screenWidth = screen_width;
        this.screenHeight = screen_height;
    }

    /**
     * 设置大视频Card的宽度。
     *
     * @param cardWidth_ 大视频card的宽度。
     */
    public void setCardWidth(final float cardWidth_) {
        this.cardWidth = cardWidth_;
    }

    /**
     * 更新tab对象。
     *
     * @param newTab 新Tab对象。
     */
    public void setCurrentTab(SquareTab newTab) {
        this.currentTab = newTab;
    }

    private void initView(final Context context_) {
        this.context = context_;
        final View view = LayoutInflater.from(this.context).inflate(R.layout.rtmp_player_layoutgroup_view,
                this);
        rlLivePlay = view.findViewById(R.id.rl_live_play);
    }

    /**
     * The player joins the container only when the address is non-empty and setPath does not
     * throw; inserting at index 0 puts it beneath placeholders added afterwards, which therefore
     * cover it.
     */
    private void setPath(SquareRtmpPlayer rtmpPlayer, final String rtmpUrl) {
        try {
            if (!TextUtils.isEmpty(rtmpUrl)) {
                rtmpPlayer.setPath(rtmpUrl);
                rlLivePlay.addView(rtmpPlayer, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置播放器位置。
     *
     * @param rtmpPlayer 播放器。
     * @param pos        播放器位置。
     */
    private void setViewXY(View rtmpPlayer, int pos) {
        // The free width is the screen minus two 46dp gaps, a 20dp gap and the card; each cell is
        // half of that wide and half of 406dp tall. The int cast applies before the division, e.g.
        // a free width of 801.6 px becomes 801 and then a 400 px cell.
        final float hpLeft = screenWidth - ScreenUtil.dp2px(context, 46)
                - ScreenUtil.dp2px(context, 46)
                - ScreenUtil.dp2px(context, 20) - cardWidth;
        final int hpHeight = (int) ScreenUtil.dp2px(context, 406);
        int hpWidth = (int) hpLeft / 2;
        int hpHeigh = hpHeight / 2;
        LayoutParams rlparams = new LayoutParams(hpWidth, hpHeigh);
        rlparams.width = hpWidth;
        rlparams.height = hpHeigh;
        try {
            // Slot 1 is top left, 2 top right, 3 bottom left and 4 bottom right; any other pos
            // keeps zero margins and overlaps slot 1.
            switch (pos) {
                case 1:
                    break;
                case 2:
                    rlparams.leftMargin = hpWidth;
                    break;
                case 3:
                    rlparams.topMargin = hpHeigh;
                    break;
                case 4:
                    rlparams.leftMargin = hpWidth;
                    rlparams.topMargin = hpHeigh;
                    break;
                default:
                    break;
            }
            rtmpPlayer.setLayoutParams(rlparams);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据视频播放器index，添加默认图片。
     *
     * @param pos 视频播放器index。
     */
    private void addErrorImage(int pos) {
        if (!errorImageHP.containsKey(pos)) {
            ImageView errorImage = new ImageView(context);
            // FIT_XY stretches the default image to fill the whole cell.
            errorImage.setImageResource(R.mipmap.home_default_daka_new);
            errorImage.setScaleType(ImageView.ScaleType.FIT_XY);
            setViewXY(errorImage, pos);
            errorImageHP.put(pos, errorImage);
            rlLivePlay.addView(errorImage);
        }
    }

    /**
     * 设置大视频卡片中的MVP视频播放器。
     *
     * @param roomInfos 检阅直播间信息。
     */
    public void setBigCardRtmpPlayer(List<Room> roomInfos) {
        LOOGER.info("the setBigCardRtmpPlayer start");
        // Everything from the previous build is discarded first, so calling this again rebuilds
        // the grid instead of adding to it.
        releasePlayers();
        errorImageHP.clear();
        rlLivePlay.removeAllViews();
        // Every slot starts out needing a placeholder. A slot is dropped only when a stream whose
        // player was added to the layout claims it, and a position outside 1 to 4 removes nothing.
        Set<Integer> pList = new HashSet<Integer>() {{
            add(1);
            add(2);
            add(3);
            add(4);
        }};
        if (roomInfos != null && roomInfos.size() > 0) {
            List<RoomRtmp> roomRtmps = roomInfos.get(0).rtmp;
            // Players are built only when this group's tab is the current one; otherwise all four
            // slots get placeholders.
            boolean isCurrentFragment = (TabsUtils.getIns().currentTabIndex == fragmentIndex);

            if (isCurrentFragment && roomRtmps != null && roomRtmps.size() > 0) {
                // Only the first room's streams are used; further rooms in the list are ignored.
                for (int index = 0; index < roomInfos.get(0).rtmp.size(); index++) {
                    RoomRtmp rtmp = roomInfos.get(0).rtmp.get(index);
                    SquareRtmpPlayer rtmpPlayer = new SquareRtmpPlayer(context, rtmp, currentTab);
                    setPath(rtmpPlayer, rtmp.addr);
                    setViewXY(rtmpPlayer, rtmp.pos);
                    // SquareRtmpPlayer stores these listeners in fields and reads them only when
                    // its own callbacks fire.
                    rtmpPlayer.setOnPreparedListener(new PlayerPreparedListener(rtmpPlayer, rtmp));
                    rtmpPlayer.setOnErrorListener(new PlayerErrorListener(rtmpPlayer, rtmp));
                    cacheRtmpPlayers.add(rtmpPlayer);
                    if (rtmpPlayer.getParent() != null) {
                        pList.remove(rtmp.pos);
                    }
                }
            }
        }

        // Example: streams at pos 1 and 3, both with non-empty addresses, leave placeholders on
        // slots 2 and 4.
        for (Integer i : pList) {
            addErrorImage(i);
        }
    }

    /**
     * 暂停播放。
     */
    public void pausePlayers() {
        for (SquareRtmpPlayer player : cacheRtmpPlayers) {
            if (player != null) {
                player.pause();
            }
        }
    }

    /**
     * 恢复播放。
     */
    public void restartPlayers() {
        for (SquareRtmpPlayer player : cacheRtmpPlayers) {
            // The tab check runs for each player, so when this group's tab is not the current one,
            // no player starts.
            boolean isCurrentFragment = (TabsUtils.getIns().currentTabIndex == fragmentIndex);
            if (player != null && isCurrentFragment) {
                player.start();
            }
        }
    }

    /**
     * 切换是否静音。
     */
    public void setMute(boolean mute) {
        for (SquareRtmpPlayer player : cacheRtmpPlayers) {
            if (player != null) {
                player.setMute(mute);
            }
        }
    }

    /**
     * 释放视频资源。
     */
    public void releasePlayers() {
        try {
            errorImageHP.clear();
            for (SquareRtmpPlayer player : cacheRtmpPlayers) {
                if (player != null) {
                    player.release();
                }
            }
            // With the cache empty, later pause, restart and mute calls do nothing until the next
            // build.
            cacheRtmpPlayers.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 切换视频播放器布局添加。
     *
     * @param roomInfos 直播间信息。
     */
    public void recorverPlayers(List<Room> roomInfos) {
        LOOGER.info("the recorverPlayers start");
        // Performs the same full rebuild as setBigCardRtmpPlayer, including releasing the current
        // players.
        setBigCardRtmpPlayer(roomInfos);
    }


    class PlayerPreparedListener implements RtmpPlayer.OnPreparedListener {
        private SquareRtmpPlayer rtmpPlayer;

        private RoomRtmp roomRtmp;

        public PlayerPreparedListener(SquareRtmpPlayer rtmpPlayer, RoomRtmp roomRtmp) {
            this.rtmpPlayer = rtmpPlayer;
            this.roomRtmp = roomRtmp;
        }

        @Override
        public void onPrepared() {
            // There is nothing to do when no placeholder covers this slot, e.g. on a second
            // prepared callback for the same stream.
            if (rlLivePlay == null || errorImageHP == null ||
                    !errorImageHP.containsKey(roomRtmp.pos)) {
                return;
            }
            // The view and its map entry are removed together. A later error at this position will
            // therefore show a placeholder again.
            rlLivePlay.removeView(errorImageHP.remove(roomRtmp.pos));
        }
    }

    class PlayerErrorListener implements RtmpPlayer.OnErrorListener {
        private RoomRtmp roomRtmp;

        private SquareRtmpPlayer rtmpPlayer;

        public PlayerErrorListener(SquareRtmpPlayer rtmpPlayer, RoomRtmp roomRtmp) {
            this.roomRtmp = roomRtmp;
            this.rtmpPlayer = rtmpPlayer;
        }

        @Override
        public boolean onError(int extra, int errorType) {
            LOOGER.info("PlayerErrorListener===pos:" + roomRtmp.pos);
            if (rtmpPlayer != null) {
                // Puts the default image back over this stream's slot; a repeated error for one
                // slot adds no second image. SquareRtmpPlayer also reports its ten-second load
                // timeout through this path, so a slow stream gets a placeholder that a later
                // prepared callback removes.
                addErrorImage(roomRtmp.pos);
            }
            return false;
        }
    }
}
