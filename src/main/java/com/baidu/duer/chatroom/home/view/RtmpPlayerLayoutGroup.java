/*
 * Grid of four frame slots, each of which can hold a live stream player. setBigCardRtmpPlayer
 * first releases and clears every existing player. It then places a new player for each stream
 * entry in the slot named by its pos, starts loading that entry's address and adds the player to a
 * list that pausePlayers, restartPlayers, switchMuteState and releasePlayers walk. Slots left
 * empty, and slots whose player reports an error, show a placeholder drawable. currentTab should
 * be set before players are built, since each new player is given it.
 */
package com.baidu.duer.chatroom.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.baidu.chatroom.baseui.player.RtmpPlayer;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.RoomRtmp;
import com.baidu.chatroom.interfaces.square.SquareTab;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import om.baidu.duer.chatroom.home.R;

public class RtmpPlayerLayoutGroup extends FrameLayout {

    private FrameLayout frameLayout1;
    private FrameLayout frameLayout2;
    private FrameLayout frameLayout3;
    private FrameLayout frameLayout4;
    private Context context;
    /**
     * Holds the live players: entries are added as players are built, removed on error and cleared
     * on release.
     */
    private List<SquareRtmpPlyer> mSquareRtmpPlyers = new ArrayList<>();
    private Logger LOOGER = Logger.getLogger("RtmpPlayerLayoutGroup");
    /**
     * Each player receives this value when it is constructed, so a change affects only players
     * built afterwards.
     */
    public SquareTab currentTab;

    public void setCurrentTab(SquareTab currentTab) {
        this.currentTab = currentTab;
    }

    public RtmpPlayerLayoutGroup(Context context) {
        super(context);
        initView(context);
    }

    public RtmpPlayerLayoutGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RtmpPlayerLayoutGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        View inflate = LayoutInflater.from(context).inflate(R.layout.app_rtmp_player_live_layout, this);
        frameLayout1 = inflate.findViewById(R.id.rl_live_play_1);
        frameLayout2 = inflate.findViewById(R.id.rl_live_play_2);
        frameLayout3 = inflate.findViewById(R.id.rl_live_play_3);
        frameLayout4 = inflate.findViewById(R.id.rl_live_play_4);
    }

    /**
     * An empty path is skipped and the player is left without a source; an IOException from
     * setPath is logged, and the player stays in its slot and in the list.
     */
    private void setPlayerPath(SquareRtmpPlyer player, String path) {
        try {
            if (!TextUtils.isEmpty(path)) {
                player.setPath(path);
            }
        } catch (IOException e) {
            LOOGER.info("the setBigCardRtmpPlayer setPath e=" + e.toString());
        }
    }

    public void setBigCardRtmpPlayer(List<RoomRtmp> rtmpList) {
        LOOGER.info("RtmpPlayerLayoutGroup setBigCardRtmpPlayer");
        // Releasing first empties all four slots, so a repeated call does not stack new players on
        // top of the old ones.
        releasePlayers();
        if (rtmpList != null && rtmpList.size() > 0) {
            for (int i = 0; i < rtmpList.size(); i++) {
                RoomRtmp roomRtmp = rtmpList.get(i);
                // An entry needs a non-empty address and a pos from 1 to 4, so pos 0 or 5 gets no
                // player. Two entries with the same pos both end up in that one slot.
                if (!TextUtils.isEmpty(roomRtmp.addr) && roomRtmp.pos > 0 && roomRtmp.pos <= 4) {
                    LOOGER.info("RtmpPlayerLayoutGroup pos=" + roomRtmp.pos + " addr=" + roomRtmp.addr);
                    SquareRtmpPlyer mSquareRtmp = new SquareRtmpPlyer(context, roomRtmp, currentTab);
                    if (roomRtmp.pos == 1) {
                        frameLayout1.addView(mSquareRtmp);
                    } else if (roomRtmp.pos == 2) {
                        frameLayout2.addView(mSquareRtmp);
                    } else if (roomRtmp.pos == 3) {
                        frameLayout3.addView(mSquareRtmp);
                    } else if (roomRtmp.pos == 4) {
                        frameLayout4.addView(mSquareRtmp);
                    } else {
                        continue;
                    }
                    setPlayerPath(mSquareRtmp, roomRtmp.addr);
                    // Each listener holds its own entry and player, so an error resets the correct
                    // slot.
                    mSquareRtmp.setOnErrorListener(new PlayerErrorListener(roomRtmp, mSquareRtmp));
                    mSquareRtmpPlyers.add(mSquareRtmp);
                }
            }
        }
        // Runs even for a null or empty list, in which case all four slots show the placeholder.
        fillFrameLayout();
    }

    // Shows the placeholder in every slot that got no player
    private void fillFrameLayout() {
        // A child count of zero means the loop above placed no player in this slot.
        if (frameLayout1 != null && frameLayout1.getChildCount() <= 0) {
            setEmptyFrameLayout(1);
        }
        if (frameLayout2 != null && frameLayout2.getChildCount() <= 0) {
            setEmptyFrameLayout(2);
        }
        if (frameLayout3 != null && frameLayout3.getChildCount() <= 0) {
            setEmptyFrameLayout(3);
        }
        if (frameLayout4 != null && frameLayout4.getChildCount() <= 0) {
            setEmptyFrameLayout(4);
        }
    }

    /**
     * Positions other than 1 to 4 do nothing.
     */
    private void setEmptyFrameLayout(int pos) {
        LOOGER.info("RtmpPlayerLayoutGroup setEmptyFrameLayout position =" + pos);
        switch (pos) {
            case 1:
                if (frameLayout1 != null) {
                    frameLayout1.setBackgroundResource(R.drawable.common_live_placeholder_icon);
                }
                break;
            case 2:
                if (frameLayout2 != null) {
                    frameLayout2.setBackgroundResource(R.drawable.common_live_placeholder_icon);
                }
                break;
            case 3:
                if (frameLayout3 != null) {
                    frameLayout3.setBackgroundResource(R.drawable.common_live_placeholder_icon);
                }
                break;
            case 4:
                if (frameLayout4 != null) {
                    frameLayout4.setBackgroundResource(R.drawable.common_live_placeholder_icon);
                }
                break;
        }
    }

    /**
     * As an inner class it can reach the outer player list and the slot helper.
     */
    class PlayerErrorListener implements RtmpPlayer.OnErrorListener {
        private RoomRtmp roomRtmp;
        private SquareRtmpPlyer squareRtmpPlyer;

        public PlayerErrorListener(RoomRtmp roomRtmp, SquareRtmpPlyer squareRtmpPlyer) {
            this.roomRtmp = roomRtmp;
            this.squareRtmpPlyer = squareRtmpPlyer;
        }

        @Override
        public boolean onError(int what, int extra) {
            // After the first error the player reference is null, so any later call only reapplies
            // the placeholder.
            if (roomRtmp != null) {
                LOOGER.info("RtmpPlayerLayoutGroup PlayerErrorListener===pos:" + roomRtmp.pos);
                setEmptyFrameLayout(roomRtmp.pos);
                if (squareRtmpPlyer != null) {
                    // Removing the player from the list keeps pause, restart, mute and release
                    // from acting on a player that has already been released.
                    mSquareRtmpPlyers.remove(squareRtmpPlyer);
                    squareRtmpPlyer.release();
                    squareRtmpPlyer = null;
                }
            }
            return false;
        }
    }

    public void pausePlayers() {
        for (SquareRtmpPlyer mSquareRtmpPlyer : mSquareRtmpPlyers) {
            if (mSquareRtmpPlyer != null) {
                mSquareRtmpPlyer.pause();
            }
        }
    }

    public void restartPlayers() {
        for (SquareRtmpPlyer mSquareRtmpPlyer : mSquareRtmpPlyers) {
            if (mSquareRtmpPlyer != null) {
                mSquareRtmpPlyer.start();
            }
        }
    }


    private void setMute(boolean isMute) {
        for (SquareRtmpPlyer mSquareRtmpPlyer : mSquareRtmpPlyers) {
            if (mSquareRtmpPlyer != null) {
                mSquareRtmpPlyer.setMute(isMute);
            }
        }
    }

    /**
     * Applies only to the players in the list when it is called.
     */
    public void switchMuteState(boolean isMute) {
        LOOGER.info("myf:the muteState is:" + isMute);
        setMute(isMute);
    }

    public void releasePlayers() {
        LOOGER.info("RtmpPlayerLayoutGroup releasePlayers");
        // Slots are emptied and set to the placeholder color before the players are released;
        // fillFrameLayout later replaces that color with the placeholder drawable on any slot that
        // stays empty.
        resetFramelayout();
        for (SquareRtmpPlyer mSquareRtmpPlyer : mSquareRtmpPlyers) {
            if (mSquareRtmpPlyer != null) {
                mSquareRtmpPlyer.release();
            }
        }
        // Clearing the list lets the next setBigCardRtmpPlayer start with no tracked players.
        mSquareRtmpPlyers.clear();
    }


    private void resetFramelayout() {
        frameLayout1.removeAllViews();
        frameLayout1.setBackgroundColor(context.getResources().getColor(R.color.common_placeholder_color));
        frameLayout2.removeAllViews();
        frameLayout2.setBackgroundColor(context.getResources().getColor(R.color.common_placeholder_color));
        frameLayout3.removeAllViews();
        frameLayout3.setBackgroundColor(context.getResources().getColor(R.color.common_placeholder_color));
        frameLayout4.removeAllViews();
        frameLayout4.setBackgroundColor(context.getResources().getColor(R.color.common_placeholder_color));
    }

    public void recorverPlayers(Room mLiveGet) {
        LOOGER.info("RtmpPlayerLayoutGroup the recorverPlayers start");
        // A null room or an empty stream list leaves the current players as they are; otherwise
        // every slot is rebuilt from the room's streams.
        if (mLiveGet != null && mLiveGet.rtmp != null && mLiveGet.rtmp.size() > 0) {
            setBigCardRtmpPlayer(mLiveGet.rtmp);
        }
    }
}
