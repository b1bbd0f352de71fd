/*
 * Builds the flat list behind a history grid. Header rows and room cards share one list of Room
 * objects: a negative room_no marks a header or the empty placeholder, and that value also serves
 * as the view type. updateData lays out joined rooms, watched rooms, an empty marker when both are
 * empty, then recommended rooms, and records the first two list sizes. Binding uses those sizes to
 * show a header's more button and to turn adapter positions into in-section positions for stat
 * events. Tapping a card enters the room through the chat video service; tapping a more button
 * opens HistoryMoreActivity with a type code.
 */
package com.baidu.chatroom.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.ces.CESStatData;
import com.baidu.chatroom.common.ces.CESStatUtil;
import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.activity.HistoryMoreActivity;
import com.baidu.chatroom.square.utils.Constants;
import com.baidu.chatroom.square.view.RoomCardView;
import com.baidu.chatroom.square.viewholder.HistoryItemViewHolder;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
        implements View.OnClickListener {
    /**
     * Single backing list for every row; each header is a synthetic Room whose room_no is a marker
     * constant and whose title is the header text.
     */
    private List<Room> mAllData = new ArrayList<>();
    private Context context;
    /**
     * Sizes of the join and view lists from the last updateData call, not counting headers; they
     * drive the more buttons and the stat position offset.
     */
    private int mJoinHistorySize;
    private int mViewHistorySize;


    private int screenWidth;        // 屏幕宽度
    private float cardWidth;         // 直播间卡片宽度

    public HistoryAdapter(Context context) {
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
        // Four cards per row: subtract 46dp padding on each side and three 20dp gaps, then split
        // the rest by four. With a 1000px screen and one px per dp, (1000 - 92 - 60) / 4 gives
        // 212px.
        cardWidth = (screenWidth - ScreenUtil.dp2px(context, 46) * 2
                - ScreenUtil.dp2px(context, 20) * 3) / 4f;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == Constants.HISTORY_ITEM) {
            RoomCardView roomCardView = (RoomCardView) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.room_card_item2, parent, false);
            // Inflating against the parent gives the layout manager's params, so this cast relies
            // on the list using a GridLayoutManager.
            GridLayoutManager.LayoutParams params =
                    (GridLayoutManager.LayoutParams) roomCardView.getLayoutParams();
            params.width = (int) cardWidth;
            // Fixed 122dp height and 20dp top margin space the rows; only the width depends on the
            // screen.
            params.height = (int) ScreenUtil.dp2px(context, 122);
            params.topMargin = (int) ScreenUtil.dp2px(context, 20);
            roomCardView.setLayoutParams(params);
            return new HistoryItemViewHolder(roomCardView);
        } else if (viewType == Constants.HISTORY_JOIN_HEADER || viewType == Constants.HISTORY_VIEW_HEADER || viewType == Constants.HISTORY_HOT_HEADER) {
            // All three header kinds share one layout; the title text and the more button are set
            // at bind time.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.history_header, parent, false);
            return new VHHeader(view);
        } else if (viewType == Constants.HISTORY_EMPTY_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.hitsory_empty, parent, false);
            return new VHEmpty(view);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof HistoryItemViewHolder) {
            // position is captured by the click lambda below, so the stat reports the row's index
            // as it was at bind time.
            final Room room = getItem(position);
            HistoryItemViewHolder itemHolder = (HistoryItemViewHolder) holder;
            itemHolder.cardView.setData(room);
            itemHolder.cardView.setOnClickListener(view -> {
                IChatVideoService iChatVideoService =
                        (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
                IAccountService iAccountService =
                        (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
                IHomeService iHomeService =
                        (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
                // Services are looked up at click time, not bind time; the room number is passed
                // as a string and the last argument is 0 here.
                iChatVideoService.enterRoom(
                        String.valueOf(room.room_no),
                        iAccountService.getChatAccount().userId,
                        iHomeService.getMode(),
                        0);

                JsonObject jsonObject = new JsonObject();
                jsonObject.addProperty(CESStatData.DataKey.ROOM_NO, room.room_no);
                if (room.dataForm != null) {
                    // dataForm picks which section the stat is for; recommended rooms and rooms
                    // with any other dataForm send no event. A join room's position is raw: the
                    // join header sits at 0, so the first join room reports 1.
                    if (room.dataForm.equals("joinHistory")) {
                        jsonObject.addProperty(CESStatData.DataKey.HOME_UI_POSITION, position);
                        CESStatUtil.statChatRoomEvent(CESStatData.HomePage.CHATROOM_MY_JOIN_HISTORY, jsonObject);
                    } else if (room.dataForm.equals("viewHistory")) {
                        // Subtracts the join rooms and their header, if any. With 3 join rooms, the view
                        // header sits at 4 and the first watched room at 5 reports 1.
                        jsonObject.addProperty(CESStatData.DataKey.HOME_UI_POSITION,
                                position - (mJoinHistorySize > 0 ? mJoinHistorySize + 1 : 0));
                        CESStatUtil.statChatRoomEvent(CESStatData.HomePage.CHATROOM_MY_WATCH_HISTORY, jsonObject);
                    }
                }
            });
        } else if (holder instanceof VHHeader) {
            // Headers are synthetic Rooms, so room_no here is the marker constant rather than a
            // real room number.
            final Room room = mAllData.get(position);
            VHHeader vhHeader = (VHHeader) holder;
            vhHeader.title.setText(room.title);
            Log.i("historyadapter", "no:" + room.room_no
                    + ", size:" + mJoinHistorySize + ",ss" + mViewHistorySize);
            // Only the join and view headers can offer more, and only past three rooms; with
            // exactly 3 joined rooms the button stays hidden. INVISIBLE rather than GONE keeps the
            // header's layout unchanged.
            if ((room.room_no == Constants.HISTORY_JOIN_HEADER && mJoinHistorySize > 3)
                    || (room.room_no == Constants.HISTORY_VIEW_HEADER && mViewHistorySize > 3)) {
                // The tag carries the header marker so the shared onClick knows which history to
                // open.
                vhHeader.moreBtn.setTag(room.room_no);
                vhHeader.moreBtn.setOnClickListener(this);
                vhHeader.moreBtn.setVisibility(View.VISIBLE);
            } else {
                vhHeader.moreBtn.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return mAllData.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Negative room_no values are header or empty markers and become their own view type; any
        // other value is a room card, so marker constants have to stay negative.
        int no = mAllData.get(position).room_no;
        if (no < 0) {
            return no;
        }
        return Constants.HISTORY_ITEM;
    }

    private Room getItem(int position) {
        return mAllData.get(position);
    }

    /**
     * Returns the backing list itself; changes made through it are not announced to the
     * RecyclerView.
     */
    public List<Room> getAllData() {
        return mAllData;
    }

    @Override
    public void onClick(View v) {
        // The tag is set only on visible more buttons, as the room_no of a join or view header.
        int room_no = (int) v.getTag();
        if (room_no == Constants.HISTORY_JOIN_HEADER || room_no == Constants.HISTORY_VIEW_HEADER) {
            Log.i("HistoryAdapter", "onclick");
            Intent intent = new Intent(context, HistoryMoreActivity.class);
            // Join history opens with type 2 and view history with type 1; HistoryMoreAdapter
            // passes the same code to its history query.
            intent.putExtra("type", room_no == Constants.HISTORY_JOIN_HEADER ? 2 : 1);
            context.startActivity(intent);
        }
    }

    /**
     * list1 holds joined rooms, list2 watched rooms and allList recommendations; each non-empty
     * list gets its header in that order. For 2 joined, 0 watched and 5 recommended rooms the rows
     * are: join header, 2 rooms, hot header, 5 rooms.
     */
    public void updateData(List<Room> list1, List<Room> list2, List<Room> allList) {
        mAllData.clear();
        // Sizes are taken before the rows are built and stay in use until the next call.
        mViewHistorySize = list2.size();
        mJoinHistorySize = list1.size();
        if (!list1.isEmpty()) {
            Room room = new Room();
            room.title = "上麦历史";
            room.room_no = Constants.HISTORY_JOIN_HEADER;
            mAllData.add(room);
            mAllData.addAll(list1);
        }
        if (!list2.isEmpty()) {
            Room room = new Room();
            room.title = "围观历史";
            room.room_no = Constants.HISTORY_VIEW_HEADER;
            mAllData.add(room);
            mAllData.addAll(list2);
        }
        // The empty placeholder stands in for both history sections, but recommendations still
        // follow it.
        if (list1.isEmpty() && list2.isEmpty()) {
            Room room = new Room();
            room.room_no = Constants.HISTORY_EMPTY_HEADER;
            mAllData.add(room);
        }
        if (!allList.isEmpty()) {
            Room room = new Room();
            room.title = "为你推荐";
            room.room_no = Constants.HISTORY_HOT_HEADER;
            mAllData.add(room);
            mAllData.addAll(allList);
        }
        // The whole list is replaced, so a full refresh is sent instead of item-level changes.
        notifyDataSetChanged();
    }

    /**
     * Holder shared by every header kind; moreBtn is a LinearLayout acting as the clickable more
     * control.
     */
    class VHHeader extends RecyclerView.ViewHolder {
        TextView title;
        LinearLayout moreBtn;

        public VHHeader(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            moreBtn = (LinearLayout) view.findViewById(R.id.btn_more);
        }
    }

    /**
     * The empty placeholder binds nothing; its layout is static.
     */
    class VHEmpty extends RecyclerView.ViewHolder {

        public VHEmpty(View view) {
            super(view);
        }
    }


}
