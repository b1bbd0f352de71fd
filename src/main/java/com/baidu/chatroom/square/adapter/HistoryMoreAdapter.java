/*
 * Shows the full list of one history kind as room cards, four to a row. The constructor does all
 * the loading: it reads the current user id, queries the history DAO by that user and the type
 * code, and copies each record into a Room. When the type is 1 it first calls cleanViewHistory.
 * Binding only sets card data and a click that enters the room, with no headers and no stat
 * events.
 */
package com.baidu.chatroom.square.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryDao;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.common.utils.ScreenUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.view.RoomCardView;
import com.baidu.chatroom.square.viewholder.HistoryItemViewHolder;

import java.util.ArrayList;
import java.util.List;

public class HistoryMoreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Filled once in the constructor and not changed afterwards, so the item count is fixed for
     * the adapter's life.
     */
    private List<Room> mRoomList = new ArrayList<>();
    private Context context;

    private int screenWidth;        // 屏幕宽度
    private float cardWidth;         // 直播间卡片宽度

    public HistoryMoreAdapter(Context context, int type) {
        this.context = context;
        screenWidth = ScreenUtil.getScreenWidth(context);
        // Same four-column width formula as HistoryAdapter, so cards match between the two
        // screens.
        cardWidth = (screenWidth - ScreenUtil.dp2px(context, 46) * 2
                - ScreenUtil.dp2px(context, 20) * 3) / 4f;
        IAccountService iAccountService = (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        String userId = iAccountService.getChatAccount().userId;
        // Database reads run synchronously in the constructor, on whatever thread creates the
        // adapter.
        HistoryDao historyDao = AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao();
        // Type 1 is view history and 2 is join history, as sent by HistoryAdapter.onClick; only
        // view history calls cleanViewHistory before the query.
        if (type == 1) {
            historyDao.cleanViewHistory();
        }
        List<HistoryModel> modelList = historyDao.getAllHistoryList(userId, type);
        // Only room_no, title, remain and screenshot are copied; other Room fields keep their
        // defaults, so dataForm stays unset.
        for (HistoryModel model : modelList) {
            Room room = new Room();
            room.room_no = model.room_no;
            room.title = model.title;
            room.remain = model.remain;
            room.screenshot = model.screenshot;
            mRoomList.add(room);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row is a card, so viewType is ignored.
        RoomCardView roomCardView = (RoomCardView) LayoutInflater.from(parent.getContext())
                .inflate(R.layout.room_card_item2, parent, false);
        GridLayoutManager.LayoutParams params =
                (GridLayoutManager.LayoutParams) roomCardView.getLayoutParams();
        params.width = (int) cardWidth;
        params.height = (int) ScreenUtil.dp2px(context, 122);
        params.topMargin = (int) ScreenUtil.dp2px(context, 20);
        roomCardView.setLayoutParams(params);
        return new HistoryItemViewHolder(roomCardView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        Room room = mRoomList.get(position);
        HistoryItemViewHolder itemHolder = (HistoryItemViewHolder) holder;
        itemHolder.cardView.setData(room);
        itemHolder.cardView.setOnClickListener(view -> {
            IChatVideoService iChatVideoService =
                    (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
            IAccountService iAccountService =
                    (IAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
            IHomeService iHomeService =
                    (IHomeService) ChatRoomServiceMgr.getIns().getService("home_service");
            // Same room entry call as HistoryAdapter, without the stat event that follows it
            // there.
            iChatVideoService.enterRoom(
                    String.valueOf(room.room_no),
                    iAccountService.getChatAccount().userId,
                    iHomeService.getMode(),
                    0);
        });
    }

    @Override
    public int getItemCount() {
        return mRoomList.size();
    }

}
