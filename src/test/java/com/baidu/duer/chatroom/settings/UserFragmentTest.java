package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.duer.chatroom.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The mine tab shows the signed-in user's nickname and the rooms of the local history. */
public class UserFragmentTest extends SettingsServerTestBase {

    private static void history(String userId, int roomNo, long timestamp) {
        HistoryModel h = new HistoryModel();
        h.userId = userId;
        h.room_no = roomNo;
        h.title = "stale title";
        h.historyType = 1;
        h.timestamp = timestamp;
        AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao().insert(h);
    }

    @Test
    public void mineTabShowsNicknameAndHistoryRoomsFromServer() throws Exception {
        ChatAccount account = SettingsServerTestBase.signIn();
        int older = server.createRoom(account.userId, "Tea corner", 2, 0, 0);
        int newer = server.createRoom(account.userId, "Night owls", 2, 0, 0);
        history(account.userId, older, 1000L);
        history(account.userId, newer, 2000L);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(R.id.tab_host);
        tabs.setCurrentTabByTag("mine");
        shadowOf(Looper.getMainLooper()).idle();

        TextView name = main.findViewById(R.id.tv_user_name);
        RecyclerView list = main.findViewById(R.id.history_fragment).findViewById(R.id.recycler);
        SettingsServerTestBase.until("the history rooms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        assertEquals(server.nickname(account.userId), name.getText().toString());
        assertEquals("Night owls", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        assertEquals("4", ((TextView) list.getChildAt(0).findViewById(R.id.chair_num)).getText().toString());
        assertEquals("Tea corner", ((TextView) list.getChildAt(1).findViewById(R.id.title)).getText().toString());

        list.getChildAt(0).performClick();
        Intent enter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.chatroom.live_activity", enter.getAction());
        assertEquals(String.valueOf(newer), enter.getStringExtra("_room"));
    }

    private RecyclerView openMineTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(R.id.tab_host)).setCurrentTabByTag("mine");
        shadowOf(Looper.getMainLooper()).idle();
        return main.findViewById(R.id.history_fragment).findViewById(R.id.recycler);
    }

    @Test
    public void historyShowsAtMostTenRooms() throws Exception {
        ChatAccount account = SettingsServerTestBase.signIn();
        for (int i = 0; i < 12; i++) {
            history(account.userId, server.createRoom(account.userId, "Room " + i, 2, 0, 0), 1000L + i);
        }
        RecyclerView list = openMineTab();
        SettingsServerTestBase.until("the history rooms", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 10);
        assertEquals(10, list.getAdapter().getItemCount());
    }
}
