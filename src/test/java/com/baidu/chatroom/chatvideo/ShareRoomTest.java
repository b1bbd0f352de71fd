package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;

import org.junit.Test;

import androidx.fragment.app.Fragment;

public class ShareRoomTest extends LiveRoomTestBase {

    @Test
    public void shareShowsHostRoomNameAndNumber() {
        LiveRoomActivity activity = enter(1003);
        activity.findViewById(R.id.btn_share).performClick();
        waitFor("share card", () -> {
            Fragment f = activity.getSupportFragmentManager().findFragmentByTag("share");
            return f != null && f.getView() != null;
        });
        View card = activity.getSupportFragmentManager().findFragmentByTag("share").getView();
        assertEquals("Mia", ((TextView) card.findViewById(R.id.tv_room_owner)).getText().toString());
        assertEquals("Study together", ((TextView) card.findViewById(R.id.tv_room_name)).getText().toString());
        assertEquals("1003", ((TextView) card.findViewById(R.id.tv_room_id)).getText().toString());
    }
}
