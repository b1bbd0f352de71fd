package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;

import org.junit.Test;

/** The host of a room with another member live on seat 2 (the seeded user 100002). */
public class HostControlsTest extends LiveRoomTestBase {
    private static final String OTHER = "100002";

    private LiveRoomActivity enterOwnRoomWithOtherLive(int[] roomOut) {
        int room = server.createRoom(userId, "My room", 1, 1, 0);
        server.goLive(room, OTHER, 2);
        roomOut[0] = room;
        LiveRoomActivity activity = enter(room);
        LiveViewItemGroup seat2 = activity.findViewById(R.id.lv_item_2);
        waitFor("other member playing", seat2::isRtmpVisible);
        return activity;
    }

    @Test
    public void askingSpeakerToLeaveTakesThemOff() {
        int[] room = new int[1];
        LiveRoomActivity activity = enterOwnRoomWithOtherLive(room);
        LiveViewItemGroup seat2 = activity.findViewById(R.id.lv_item_2);
        seat2.performClick();
        waitFor("profile card", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("profile");
            return f != null && f.getView() != null;
        });
        View profile = activity.getSupportFragmentManager().findFragmentByTag("profile").getView();
        profile.findViewById(R.id.btn_silent).performClick();
        waitFor("seat freed at the server", () -> server.seats(room[0]).isEmpty());
        waitFor("seat free on screen", () -> seat2.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
    }

    @Test
    public void presenterModeMakesFirstSpeakerPresenter() {
        int[] room = new int[1];
        LiveRoomActivity activity = enterOwnRoomWithOtherLive(room);
        View layout = activity.findViewById(R.id.btn_room_layout);
        assertEquals(View.VISIBLE, layout.getVisibility());
        layout.performClick();
        waitFor("presenter at the server", () -> OTHER.equals(server.presenter(room[0])));
        waitFor("presenter layout", layout::isSelected);
        View presenter = activity.findViewById(R.id.lv_item_2);
        assertTrue(presenter.getLayoutParams().width > activity.findViewById(R.id.lv_item_1).getLayoutParams().width);
    }
}
