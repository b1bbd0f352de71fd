/*
 * Feeds a grid RecyclerView of chat rooms in which item 0 is a big card and every later item is
 * one ordinary room card. The big card shows the first four rooms: an RTMP player plus title,
 * remain count and tags for room 0, and three small cards for rooms 1 to 3. parseRoomListFistFour
 * copies those four rooms aside and removes rooms 1 to 3 from roomList, so each adapter position
 * is the same index into roomList, and getRoomList rebuilds the full order. The last bound
 * BigCardViewHolder is kept so the fragment can pause, restart, release or recover its players.
 * Mute and pause states are stored in the home service, keyed by the current tab id.
 */
package com.baidu.chatroom.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.ClickIntervalUtils;
import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.fragment.SquareHomeFragment;
import com.baidu.chatroom.square.utils.TabsUtils;
import com.baidu.chatroom.square.view.RoomCardView;
import com.baidu.chatroom.square.view.RoomTagView;
import com.baidu.chatroom.square.view.RtmpPlayerLayoutGroup;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class RoomRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types chosen by getItemViewType: position 0 is always TYPE_LIVE, every other position
     * is TYPE_NORMAL.
     */
    private final int TYPE_LIVE = 0;  //BigCardViewHolder
    private final int TYPE_NORMAL = 1;  //RoomCardViewHolder
    private String TAG = "RoomRecyclerAdapter";
    private final Logger LOGGER;
    private IHomeService homeService;
    private Context context;
    private int screenWidth;
    private int screenHeight;
    private float cardWidth;
    private int fragmentIndex;
    private SquareTab currentTab;
    private ClickIntervalUtils clickIntervalUtils;
    private ClickIntervalUtils muteClickInterval;

    /**
     * Holds the caller's list object itself, so parseRoomListFistFour removes rooms 1 to 3 from
     * the caller's list as well.
     */
    private final List<Room> roomList;
    /**
     * Up to four rooms from the head of the list. The big card holder is handed this same list
     * object, so the clear-and-refill in updateData reaches it without rebinding.
     */
    private final List<Room> roomListFistFour = new ArrayList<>();
    private final SquareHomeFragment.OnListFragmentInteractionListener mListener;
    /**
     * The most recently bound big card. It stays null until position 0 is first bound, which is
     * why every player-control method checks it first.
     */
    private BigCardViewHolder currentBigCardHolder;

    public RoomRecyclerViewAdapter(SquareTab currentTab, List<Room> items, SquareHomeFragment.OnListFragmentInteractionListener listener, int fragmentIndex, Context context) {
        LOGGER = Logger.getLogger(TAG + fragmentIndex);
        LOGGER.info("RoomRecyclerViewAdapter --");
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
        screenHeight = ScreenUtil.getScreenHeight(context);
        // Width of one of four cards per row, after 46dp of padding on each side and three 20dp
        // gaps. For example, with 1920px width and 1px per dp: (1920 - 92 - 60) / 4 = 442.
        cardWidth = (float) (screenWidth - ScreenUtil.dp2px(context, 46) * 2 - ScreenUtil.dp2px(context, 20) * 3) / 4;
        this.fragmentIndex = fragmentIndex;
        homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
        this.currentTab = currentTab;
        roomList = items;
        parseRoomListFistFour(roomList);
        mListener = listener;
        // Room-card clicks go through a limiter built with 6000L, and mute clicks through one
        // built with 500L.
        clickIntervalUtils = new ClickIntervalUtils(6000L);
        muteClickInterval = new ClickIntervalUtils(500L);
    }


    /**
     * Replaces the contents of roomList rather than the reference. The list the constructor was
     * given therefore keeps receiving the stripped list.
     */
    public void updateData(List<Room> items) {
        LOGGER.info("updateData --");
        roomList.clear();
        roomList.addAll(items);
        parseRoomListFistFour(roomList);
        notifyDataSetChanged();
    }

    /**
     * 解析数据，取出前四个房间，并从列表中剔除第二到第四个房间
     *
     * @param items 房间列表
     */
    private void parseRoomListFistFour(List<Room> items) {
        roomListFistFour.clear();
        if (items == null || items.size() == 0) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            if (i < 4) {
                roomListFistFour.add(items.get(i));
            } else {
                break;
            }
        }

        // Starts at 1 so room 0 stays at index 0 of items and is bound as the big card. For
        // example, [A,B,C,D,E,F] gives roomListFistFour [A,B,C,D] and items [A,E,F].
        // remove(Object) drops the first element equal to each room.
        for (int i = 1; i < roomListFistFour.size(); i++) {
            items.remove(roomListFistFour.get(i));
        }
    }


    /**
     * 获取完整的房间列表
     *
     * @return 房间列表
     */
    public List<Room> getRoomList() {
        // Rebuilds the original order by inserting rooms 1 to 3 back after room 0. For example,
        // roomList [A,E,F] with first four [A,B,C,D] returns [A,B,C,D,E,F]. The returned list is a
        // new copy, so changing it does not touch the adapter.
        List<Room> list = new ArrayList<>();
        list.addAll(roomList);
        // 将前四个房间添加到列表
        for (int i = 1; i < roomListFistFour.size(); i++) {
            list.add(i, roomListFistFour.get(i));
        }
        return list;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIVE) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_card_item1, parent, false);
            return new BigCardViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.room_card_item2, parent, false);
            return new RoomCardViewHolder(view);

        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        LOGGER.info("onBindViewHolder");
        if (holder instanceof BigCardViewHolder) {
            final BigCardViewHolder cardHolder = ((BigCardViewHolder) holder);
            // Stored so releasePlayers, pausePlayers and the other control methods act on the card
            // currently on screen.
            currentBigCardHolder = cardHolder;
            cardHolder.roomListFistFour = roomListFistFour;
            //设置大卡片的RtmpPlayer数据
            cardHolder.setRtmpPlayerViewData(cardHolder.ll_live_container, 0);
            //设置房间数据
            cardHolder.setRoomCardData(cardHolder.roomCardView1, 1);
            //设置房间数据
            cardHolder.setRoomCardData(cardHolder.roomCardView2, 2);
            //设置房间数据
            cardHolder.setRoomCardData(cardHolder.roomCardView3, 3);
            //声音的控制
            cardHolder.ivLaba.setOnClickListener(v -> muteClickInterval.onClick(() -> {
                LOGGER.info("setOnClickListener MuteState");
                // Reads the stored mute state rather than the icon, then flips it. switchMuteState
                // applies the new value to the player, the home service and the icon together.
                boolean muteState = homeService.getMuteState(currentTab.id);
                cardHolder.switchMuteState(!muteState);

                // 围观率-控制声音事件
                JsonObject jobj = new JsonObject();
                // roomList index 0 is the same room the big card plays, so the statistics event
                // reports the room being heard.
                Room room = roomList.get(0);
                jobj.addProperty(CESStatData.DataKey.HOME_TAB_ID, currentTab.id);
                jobj.addProperty(CESStatData.DataKey.ROOM_NO, room.room_no);
                jobj.addProperty(CESStatData.DataKey.MUTE_STATUS, !muteState);
                CESStatUtil.statChatRoomEvent(CESStatData.HomePage.CHATROOM_SQUARE_CLICKED_MUTE, jobj);
            }));
        } else if (holder instanceof RoomCardViewHolder) {
            final RoomCardViewHolder cardHolder = ((RoomCardViewHolder) holder);
            // roomList index equals the adapter position, because rooms 1 to 3 were removed and
            // position 0 is the big card.
            cardHolder.room = roomList.get(position);
            cardHolder.roomCardView.setData(roomList.get(position));
            //设置卡片的大小和margin
            GridLayoutManager.LayoutParams layoutParams = (GridLayoutManager.LayoutParams) cardHolder.roomCardView.getLayoutParams();
            layoutParams.width = (int) cardWidth;
            layoutParams.bottomMargin = (int) ScreenUtil.dp2px(context, 20);
            // Column within the row of four, offset by one for the big card at position 0. For
            // example, position 5 gives (5-1)%4 = 0, a left margin of 0dp, and position 3 gives
            // column 2, a left margin of 10dp.
            int i = (position - 1) % 4;
            if (i == 0) {
                layoutParams.leftMargin = (int) ScreenUtil.dp2px(context, 0);
            } else if (i == 1) {
                layoutParams.leftMargin = (int) ScreenUtil.dp2px(context, 5);
            } else if (i == 2) {
                layoutParams.leftMargin = (int) ScreenUtil.dp2px(context, 10);
            } else if (i == 3) {
                layoutParams.leftMargin = (int) ScreenUtil.dp2px(context, 15);
            }
            cardHolder.roomCardView.setLayoutParams(layoutParams);

            cardHolder.roomCardView.setOnClickListener(v -> clickIntervalUtils.onClick(() -> {
                // Reports position + 3 because each stripped position p >= 1 held original index p
                // + 3. For example, position 1 is the room originally at index 4.
                if (null != mListener) {
                    // 当点击列表项的时候，可以使用OnListFragmentInteractionListener接口将相关信息传递进来
                    mListener.onListFragmentInteraction(currentTab, cardHolder.room, position + 3);
                }
            }));
        }
    }

    public class RoomCardViewHolder extends RecyclerView.ViewHolder {
        public final RoomCardView roomCardView;
        public Room room;

        public RoomCardViewHolder(View view) {
            super(view);
            roomCardView = view.findViewById(R.id.room_card);
        }

        @Override
        public String toString() {
            return super.toString() + " room:" + room.toString();
        }

    }

    public class BigCardViewHolder extends RecyclerView.ViewHolder {
        public final RoomCardView roomCardView1;
        public final RoomCardView roomCardView2;
        public final RoomCardView roomCardView3;
        public RelativeLayout ll_live_container;
        public RtmpPlayerLayoutGroup rtmpPlayerLayoutGroup;
        /**
         * Set in onBindViewHolder before any setter here runs. setRoomCardData,
         * setRtmpPlayerViewData and setItemClick all index into it.
         */
        public List<Room> roomListFistFour;
        private TextView roomRetain;
        private TextView roomTitle;

        private ImageView ivGoroom;
        private ImageView ivLaba;
        private TextView tvLaba;
        private RoomTagView roomTagVIew;

        public BigCardViewHolder(View view) {
            super(view);
            ll_live_container = view.findViewById(R.id.ll_live_container);
            rtmpPlayerLayoutGroup = view.findViewById(R.id.rtmp_player_group);
            roomCardView1 = view.findViewById(R.id.room_card1);
            roomCardView2 = view.findViewById(R.id.room_card2);
            roomCardView3 = view.findViewById(R.id.room_card3);
            roomRetain = view.findViewById(R.id.tv_big_card_retain);
            roomTitle = view.findViewById(R.id.tv_big_card_title);
            ivGoroom = view.findViewById(R.id.iv_goroom);
            ivLaba = view.findViewById(R.id.iv_laba);
            tvLaba = view.findViewById(R.id.tv_laba);
            roomTagVIew = view.findViewById(R.id.roomTagVIew);
            // Hands the player group the adapter's sizes and tab, fixed once per holder when it is
            // created.
            rtmpPlayerLayoutGroup.setScreenWidthAndHeight(screenWidth, screenHeight);
            rtmpPlayerLayoutGroup.setCardWidth(cardWidth);
            rtmpPlayerLayoutGroup.setFragmentIndex(fragmentIndex);
            rtmpPlayerLayoutGroup.setCurrentTab(currentTab);
        }

        /**
         * 设置卡片信息
         *
         * @param roomCardView 卡片
         */
        public void setRoomCardData(RoomCardView roomCardView, int position) {
            // The click listener is attached even when the slot has no room. Index 1 to 3 past the
            // list size, for example fewer than four rooms, hides the card with INVISIBLE so the
            // row keeps its layout.
            setItemClick(roomCardView, position);
            //如果该卡片对应的position超出房间数，那么卡片隐藏
            if (position >= roomListFistFour.size()) {
                roomCardView.setVisibility(View.INVISIBLE);
            } else {
                roomCardView.setData(roomListFistFour.get(position));
                roomCardView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * 设置RtmpPlayerView数据
         *
         * @param itemView 大卡片容器
         */
        public void setRtmpPlayerViewData(View itemView, int position) {
            //提前播放
            if (TabsUtils.getIns().currentTabIndex == fragmentIndex) {
                // Starts playback only when this fragment's index is the current tab index, so
                // pages that are not selected do not start their players.
                rtmpPlayerLayoutGroup.setBigCardRtmpPlayer(roomListFistFour);
            }

            // Index 0 exists here, because the big card is only bound when roomList has an item 0,
            // and then parseRoomListFistFour has put it into this list.
            roomRetain.setText(roomListFistFour.get(position).remain + "");
            roomTitle.setText(roomListFistFour.get(position).title);
            setItemClick(itemView, position);

            //是否静音
            LOGGER.info("setRtmpPlayerViewData MuteState");
            // Only the icon follows the stored mute state here. The player's mute is applied
            // through switchMuteState or updateMuteByCurrentMuteStaet.
            boolean muteState = homeService.getMuteState(currentTab.id);
            switchMuteView(muteState);
            roomTagVIew.setTagData(roomListFistFour.get(position));
        }

        private void switchMuteState(boolean muted) {
            // Order of effects: player first, then the per-tab persisted state, then the icon, so
            // all three agree after any toggle.
            rtmpPlayerLayoutGroup.setMute(muted);
            homeService.setMuteState(currentTab.id, muted);
            switchMuteView(muted);

        }

        private void switchMuteView(boolean muted) {
            LOGGER.info("myf:the muteState is:" + muted);
            if (muted) {
                ivLaba.setImageResource(R.mipmap.big_card_laba_no);
            } else {
                ivLaba.setImageResource(R.mipmap.big_card_laba);
            }
        }

        /**
         * 卡片点击事件
         *
         * @param itemView 卡片
         */
        private void setItemClick(View itemView, int positon) {
            // Reports the index within roomListFistFour, 0 to 3, which for these rooms equals
            // their original list index.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (null != mListener) {
                        // 当点击列表项的时候，可以使用OnListFragmentInteractionListener接口将相关信息传递进来
                        mListener.onListFragmentInteraction(currentTab, roomListFistFour.get(positon), positon);
                    }
                }
            });
        }

        @Override
        public String toString() {
            return super.toString() + "roomListFistFour:" + roomListFistFour.toString();
        }

    }

    @Override
    public int getItemCount() {
        // Equals the total number of rooms minus up to three folded into the big card. For
        // example, six rooms give three items.
        return roomList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_LIVE;
        } else {
            return TYPE_NORMAL;
        }
    }

    public void releasePlayers() {
        // Does nothing before the first big card bind, because currentBigCardHolder stays null
        // until then.
        if (currentBigCardHolder != null && currentBigCardHolder.rtmpPlayerLayoutGroup != null) {
            currentBigCardHolder.rtmpPlayerLayoutGroup.releasePlayers();
        }
    }

    public void recorverPlayers() {
        LOGGER.info("the recorverPlayers start");
        if (currentBigCardHolder != null && currentBigCardHolder.rtmpPlayerLayoutGroup != null) {
            // Pushes the stored mute state to the player before recovery, so the recovered players
            // do not keep a stale mute setting.
            updateMuteByCurrentMuteStaet();
            currentBigCardHolder.rtmpPlayerLayoutGroup.recorverPlayers(roomListFistFour);
        }
    }

    public void pausePlayers() {
        LOGGER.info("the pausePlayers start");
        //设置暂停状态
        homeService.setPauseState(currentTab.id,true);
        // The pause flag is written to the home service even when no big card has been bound yet.
        if (currentBigCardHolder != null && currentBigCardHolder.rtmpPlayerLayoutGroup != null) {
            currentBigCardHolder.rtmpPlayerLayoutGroup.pausePlayers();
        }
    }

    public void restartPlayers() {
        LOGGER.info("the restartPlayers start");
        //设置暂停状态
        homeService.setPauseState(currentTab.id,false);
        if (currentBigCardHolder != null && currentBigCardHolder.rtmpPlayerLayoutGroup != null) {
            currentBigCardHolder.rtmpPlayerLayoutGroup.restartPlayers();
        }
    }


    public void updateMuteByCurrentMuteStaet() {
        LOGGER.info("the updateMuteByCurrent start");
        if (currentBigCardHolder != null && currentBigCardHolder.rtmpPlayerLayoutGroup != null) {
            //是否静音
            boolean muteState = homeService.getMuteState(currentTab.id);
            // Applies the stored value as is, without toggling, to the player, the home service
            // and the icon.
            currentBigCardHolder.switchMuteState(muteState);
        }
    }


}
