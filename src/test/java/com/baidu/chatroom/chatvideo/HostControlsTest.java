package com.baidu.chatroom.chatvideo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.chatroom.chatvideo.activitys.LiveRoomActivity;
import com.baidu.chatroom.chatvideo.fragment.ProfileFragment;
import com.baidu.chatroom.chatvideo.ui.LiveViewItemGroup;

import org.junit.Test;

/** The host's controls over another member on seat 1. */
public class HostControlsTest extends SeatTestBase {
    private static final String LILY = "100001";

    private LiveRoomActivity hostWithSpeaker(int room) throws Exception {
        server.takeSeat(room, LILY, 1);
        LiveRoomActivity activity = enter(room);
        LiveViewItemGroup first = (LiveViewItemGroup) seat(activity, 1);
        await("seat 1 plays", first::isInMic);
        return activity;
    }

    @Test
    public void askingASpeakerToLeaveTheMicTakesThemOff() throws Exception {
        signIn();
        int room = server.createRoom(account.userId, "Host room", 1, 1, 0);
        LiveRoomActivity activity = hostWithSpeaker(room);

        seat(activity, 1).performClick();
        await("profile card", () -> activity.getSupportFragmentManager().findFragmentByTag("profile") != null);
        ProfileFragment profile = (ProfileFragment) activity.getSupportFragmentManager().findFragmentByTag("profile");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(server.nickname(LILY), ((TextView) profile.getDialog().findViewById(R.id.tv_name)).getText().toString());
        profile.getDialog().findViewById(R.id.btn_silent).performClick();

        await("seat freed at the server", () -> server.seats(room).isEmpty());
        LiveViewItemGroup first = (LiveViewItemGroup) seat(activity, 1);
        await("seat 1 free again", () -> first.getPlayStatus() == LiveViewItemGroup.PLAY_STATUS_NORMAL_CAN_REQUILE);
    }

    @Test
    public void presenterModeSwitchesTheLayout() throws Exception {
        signIn();
        int room = server.createRoom(account.userId, "Host room", 1, 1, 0);
        LiveRoomActivity activity = hostWithSpeaker(room);
        View layoutButton = activity.findViewById(R.id.btn_room_layout);
        assertEquals(View.VISIBLE, layoutButton.getVisibility());
        int gridWidth = seat(activity, 1).getLayoutParams().width;

        layoutButton.performClick();
        await("presenter at the server", () -> LILY.equals(server.presenter(room)));
        await("seat 1 large", () -> seat(activity, 1).getLayoutParams().width > gridWidth);
        assertTrue(layoutButton.isSelected());
        assertTrue(seat(activity, 2).getLayoutParams().width < gridWidth);

        Thread.sleep(1100); // the buttons take one click a second (wall clock)
        layoutButton.performClick();
        await("presentation off", () -> server.presenter(room) == null);
        await("grid again", () -> seat(activity, 1).getLayoutParams().width == gridWidth);
        assertFalse(layoutButton.isSelected());
    }
}
