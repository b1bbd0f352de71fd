package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.AutoPollRecyclerView;
import com.baidu.chatroom.chatvideo.ui.LinesAutoPollAdapter;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;
import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.common.utils.SharedPreferencesUtil;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.chatvideo.IChatVideoService;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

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
        assertEquals(LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE, seat3.getPlayStatus());

        TextView count = activity.findViewById(R.id.viewers_nums);
        LinearLayout avatars = activity.findViewById(R.id.ll_views);
        waitFor("viewer avatars", () -> avatars.getChildCount() == 1);
        assertEquals("1", count.getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.tv_announce_text)).getText().toString().startsWith("Room 1001"));

        List<HistoryModel> history = AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao()
                .getAllHistoryList(userId, 1);
        assertEquals(1, history.size());
        assertEquals(1001, history.get(0).room_no);
    }

    @Test
    public void arrivalsAndDeparturesUpdateTheViewers() {
        LiveRoomActivity activity = enter(1002);
        TextView count = activity.findViewById(R.id.viewers_nums);
        View banner = (View) activity.findViewById(R.id.tv_user_name).getParent();
        waitFor("own avatar", () -> ((LinearLayout) activity.findViewById(R.id.ll_views)).getChildCount() == 1);
        server.enterAs(1002, "100004");
        waitFor("arrival shown", () -> "2".equals(count.getText().toString()) && banner.getVisibility() == View.VISIBLE);
        idle(3100);
        assertEquals(View.INVISIBLE, banner.getVisibility());
        server.exitAs(1002, "100004");
        waitFor("departure counted", () -> "1".equals(count.getText().toString()));
    }

    @Test
    public void unknownRoomToastsAndCloses() {
        IChatVideoService video = (IChatVideoService) ChatRoomServiceMgr.getIns().getService("chat_video");
        assertTrue(video.enterRoom("9999", userId, 1, 0));
        LiveRoomActivity activity = startNext();
        waitFor("screen closed", activity::isFinishing);
        assertEquals("房间加载失败，请稍后重试", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipRoomKeepsFreeSeatsFromUnpaidUser() {
        LiveRoomActivity activity = enter(1004);
        LiveViewItemGroup free = activity.findViewById(R.id.lv_item_2);
        waitFor("free seat locked", () -> free.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_NOT_REQUILE);
    }

    @Test
    public void announcementKeepsItsLines() {
        waitFor("global announcement", () -> SharedPreferencesUtil.INSTANCE.getStringValue("globalAnnouncement", "").contains("Welcome"));
        SharedPreferencesUtil.INSTANCE.putString("globalAnnouncement",
                "{\"content\":\"Line one\\nLine two\",\"show_seconds\":10,\"show_interval_seconds\":60}").commit();
        ViewGroup room = enter(1002).findViewById(R.id.root);
        waitFor("announcement split", () -> {
            for (int i = 0; i < room.getChildCount(); i++) {
                View child = room.getChildAt(i);
                Object adapter = child instanceof AutoPollRecyclerView ? ((AutoPollRecyclerView) child).getAdapter() : null;
                if (adapter instanceof LinesAutoPollAdapter) {
                    return ((LinesAutoPollAdapter) adapter).getRealDataSize() == 2;
                }
            }
            return false;
        });
    }
}
