/*
 * Shows the current user's room history plus a sample of square rooms in a four-column grid. It
 * queries the local history table twice for the signed-in user, once with 1 (tagged "viewHistory")
 * and once with 2 (tagged "joinHistory"). It takes up to 20 rooms from the home service's first
 * tab list and passes the three lists to the adapter in join, view, square order. The data is
 * rebuilt on every resume and whenever the bus posts "get_first_tab_room_list_success". The span
 * lookup reads the adapter's combined list, so a room with a negative room_no fills a whole row.
 */
package com.baidu.chatroom.square.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryDao;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.interfaces.base.BaseFragment;
import com.baidu.chatroom.interfaces.event.RxBusNull;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.home.IHomeService;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.adapter.HistoryAdapter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

public class HistoryFragment extends BaseFragment {

    private static final Logger LOGGER = Logger.getLogger(HistoryFragment.class.getName());

    /**
     * Created in onCreateView; updateData fills it and the span lookup indexes its combined list
     * by grid position.
     */
    private HistoryAdapter mHistoryAdapter;

    /**
     * Registering here and unregistering in onDestroy lets onGetFirstTabRoomListSuccess receive
     * bus events for the whole life of the fragment.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 监听拉取房间列表的结果
        RxBus.get().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate so the bus stops delivering events to this
        // destroyed fragment.
        RxBus.get().unregister(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_history, container, false);

        RecyclerView historyList = view.findViewById(R.id.history_list);
        mHistoryAdapter = new HistoryAdapter(getContext());
        historyList.setAdapter(mHistoryAdapter);

        // 设置4列显示
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        // The position is used directly as an index into getAllData, so that list must match
        // adapter positions one to one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // 房间号为负的条目占满一行，其余占1格
                Room room = mHistoryAdapter.getAllData().get(position);
                // Example: room_no -1 returns 4 and fills the full row of 4 columns, while room_no
                // 123 returns 1 and takes a single column.
                return room.room_no < 0 ? 4 : 1;
            }
        });
        historyList.setLayoutManager(layoutManager);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Rebuilding on each resume makes the grid pick up history rows written while the fragment
        // was paused.
        updateData();
    }

    /**
     * Runs on the main thread (from onResume and the MAIN_THREAD subscriber), including both
     * database queries, and replaces all three adapter lists at once.
     */
    public void updateData() {
        LOGGER.info("updateData");
        // 数据库
        String curUserId = ((IAccountService) ChatRoomServiceMgr.getIns().getService(
                "chat_account")).getChatAccount().userId;
        HistoryDao historyDao = AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao();
        // Rows from the query with 1 become the viewHistory list, and rows from the query with 2
        // become the joinHistory list.
        List<HistoryModel> historyModelsView =
                historyDao.getFirstFortHistories(curUserId, 1);
        List<HistoryModel> historyModelsJoin =
                historyDao.getFirstFortHistories(curUserId, 2);

        List<Room> joinRoomHistories = new ArrayList<>();
        // Copies room_no, title, remain and screenshot into a fresh Room and marks its source in
        // dataForm; any other Room field keeps its default.
        for (HistoryModel historyModel : historyModelsJoin) {
            Room room = new Room();
            room.room_no = historyModel.room_no;
            room.title = historyModel.title;
            room.remain = historyModel.remain;
            room.screenshot = historyModel.screenshot;
            room.dataForm = "joinHistory";
            joinRoomHistories.add(room);
        }

        List<Room> viewRoomHistories = new ArrayList<>();
        for (HistoryModel historyModel : historyModelsView) {
            Room room = new Room();
            room.room_no = historyModel.room_no;
            room.title = historyModel.title;
            room.remain = historyModel.remain;
            room.screenshot = historyModel.screenshot;
            room.dataForm = "viewHistory";
            viewRoomHistories.add(room);
        }

        // 广场 数据最多20条
        List<Room> squareRoomsList = new ArrayList<>();

        IHomeService homeService = (IHomeService) ChatRoomServiceMgr.getIns().getService(
                "home_service");
        // If the home service is absent, the square list stays empty and only the two histories
        // are shown.
        if (homeService != null) {
            List<Room> roomList = homeService.getFirstTabRoomList();
            // Caps the copy at 20 rooms: a list of 35 copies indices 0 to 19, and a list of 7
            // copies all 7.
            int limit = roomList.size() > 20 ? 20 : roomList.size();
            for (int i = 0; i < limit; i++) {
                squareRoomsList.add(roomList.get(i));
            }
        }

        // 填充到界面
        mHistoryAdapter.updateData(joinRoomHistories, viewRoomHistories, squareRoomsList);
    }

    /**
     * 拉取到广场的房间列表
     *
     * @param event event对象
     */
    @Subscribe(tags = {
            @Tag("get_first_tab_room_list_success")
    }, thread = EventThread.MAIN_THREAD)
    public void onGetFirstTabRoomListSuccess(RxBusNull event) {
        LOGGER.info("onGetFirstTabRoomListSuccess");

        // Reloads the histories as well as the square rooms, because updateData always rebuilds
        // every list.
        updateData();
    }
}
