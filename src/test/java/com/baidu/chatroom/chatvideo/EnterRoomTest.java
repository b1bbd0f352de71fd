package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;

import org.junit.Test;

import java.util.List;

public class EnterRoomTest extends LiveRoomTestBase {

    @Test
    public void enterShowsSeatsAndViewersAndWritesHistory() {
        LiveRoomActivity activity = enter(1001);
        LiveViewItemGroup seat1 = activity.findViewById(R.id.lv_item_1);
        LiveViewItemGroup seat3 = activity.findViewById(R.id.lv_item_3);
        waitFor("seats playing", seat1::isRtmpVisible);
        assertTrue(((LiveViewItemGroup) activity.findViewById(R.id.lv_item_2)).isRtmpVisible());
        assertFalse(seat3.isRtmpVisible());

        TextView count = activity.findViewById(R.id.viewers_nums);
        LinearLayout avatars = activity.findViewById(R.id.ll_views);
        waitFor("viewer avatars", () -> avatars.getChildCount() == 1);
        assertEquals("1", count.getText().toString());

        List<HistoryModel> history = AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(userId, 1);
        assertEquals(1, history.size());
        assertEquals(1001, history.get(0).room_no);
    }
}
