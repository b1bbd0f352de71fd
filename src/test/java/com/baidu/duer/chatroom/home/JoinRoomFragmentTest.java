package com.baidu.duer.chatroom.home;

import static com.baidu.duer.chatroom.home.HomeFragmentTest.await;
import static com.baidu.duer.chatroom.home.HomeFragmentTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import om.baidu.duer.chatroom.home.R;

/** Join a room by its number on the room tab's keypad. */
public class JoinRoomFragmentTest extends ServerTestBase {

    private Fragment joinTab;

    private Fragment openJoinTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabHost) main.findViewById(com.baidu.duer.chatroom.R.id.tab_host)).setCurrentTab(2);
        shadowOf(Looper.getMainLooper()).idle();
        joinTab = main.getSupportFragmentManager().findFragmentByTag("room");
        assertTrue(joinTab instanceof JoinRoomFragment && joinTab.isVisible());
        // the sign-in opened the main screen; only what the join starts matters below
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        return joinTab;
    }

    /** Types on the keypad (1..9 at positions 0..8, 0 at 10, delete at 11), then taps join. */
    private void typeAndJoin(int roomNo) throws InterruptedException {
        RecyclerView keypad = joinTab.requireView().findViewById(R.id.keyboard);
        await(() -> keypad.findViewHolderForAdapterPosition(11) != null);
        EditText field = joinTab.requireView().findViewById(R.id.et_room_number);
        while (field.length() > 0) keypad.findViewHolderForAdapterPosition(11).itemView.performClick();
        for (char c : String.valueOf(roomNo).toCharArray()) {
            int digit = c - '0';
            keypad.findViewHolderForAdapterPosition(digit == 0 ? 10 : digit - 1).itemView.performClick();
        }
        assertEquals(String.valueOf(roomNo), field.getText().toString());
        Button join = joinTab.requireView().findViewById(R.id.btn_join);
        assertTrue(join.isEnabled());
        join.performClick();
    }

    @Test
    public void joinIsOffWhileEmptyAndAKnownNumberEntersTheRoom() throws Exception {
        int room = server.createRoom("100001", "Open room", 2, 1, 0);
        ChatAccount me = signIn();
        openJoinTab();
        assertFalse(joinTab.requireView().findViewById(R.id.btn_join).isEnabled());

        typeAndJoin(room);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent[] enter = new Intent[1];
        await(() -> (enter[0] = app.getNextStartedActivity()) != null);
        assertEquals("com.baidu.chatroom.live_activity", enter[0].getAction());
        assertEquals(String.valueOf(room), enter[0].getStringExtra("_room"));
        assertEquals(me.userId, enter[0].getStringExtra("user_id"));
        assertEquals(2, enter[0].getIntExtra("_mode", 0));
        // the cleared field turns the button off again
        assertEquals(0, ((EditText) joinTab.requireView().findViewById(R.id.et_room_number)).length());
        assertFalse(joinTab.requireView().findViewById(R.id.btn_join).isEnabled());
    }

    @Test
    public void anUnknownNumberAndAVipRoomWithoutVipAreRefused() throws Exception {
        int vipRoom = server.createRoom("100001", "VIP room", 2, 1, 1);
        ChatAccount me = signIn();
        openJoinTab();
        String notExists = RuntimeEnvironment.getApplication().getString(R.string.home_join_room_number_not_exists);

        typeAndJoin(99999);
        await(() -> notExists.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();

        typeAndJoin(vipRoom);
        await(() -> notExists.equals(ShadowToast.getTextOfLatestToast()));
        // the number was found (the search let the account in on the server), yet the room is not opened
        assertTrue(server.audience(vipRoom).contains(me.userId));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
