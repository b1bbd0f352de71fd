package com.baidu.duer.chatroom.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.activity.MainActivity;
import com.baidu.duer.chatroom.home.viewholder.SquareLiveViewHolder;
import com.baidu.duer.chatroom.home.viewholder.SquareViewHolder;
import com.baidu.duer.chatroom.service.account.AppAccountService;
import com.baidu.duer.chatroom.user.UserManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import om.baidu.duer.chatroom.home.R;

/** The room list from the home service, its cards, and a tap that enters the room. */
public class HomeFragmentTest extends ServerTestBase {

    /** Runs the main looper and waits for background answers until the condition holds. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 200 && !met; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            met = condition.getAsBoolean();
        }
        assertTrue(met);
    }

    /** Signs in as the app does after the agreement, and waits for the chat account. */
    static ChatAccount signIn() throws InterruptedException {
        UserManager.INSTANCE.login();
        AppAccountService account = (AppAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        await(() -> account.getChatAccountLiveData().getValue() != null);
        return account.getChatAccountLiveData().getValue();
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void roomListShowsTabsAndRoomsAndATapEntersTheRoom() throws Exception {
        int quiet = server.createRoom("100001", "Quiet corner", 2, 1, 0); // nobody live: a plain card
        ChatAccount me = signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
        ViewPager pager = home.requireView().findViewById(R.id.home_view_page);
        await(() -> pager.getAdapter().getCount() == 3);
        List<String> titles = new ArrayList<>();
        texts(home.requireView().findViewById(R.id.tab_indicator), titles);
        assertEquals(Arrays.asList("Hot", "Chat", "Study"), titles);

        // tab 1 of mode 2: two seeded rooms with people live, and the new one
        Fragment page = ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        RecyclerView recycler = page.requireView().findViewById(R.id.recycler);
        await(() -> recycler.getAdapter() != null && recycler.getAdapter().getItemCount() == 3);
        await(() -> recycler.findViewHolderForAdapterPosition(0) != null);
        assertTrue(recycler.findViewHolderForAdapterPosition(0) instanceof SquareLiveViewHolder);
        int last = recycler.getAdapter().getItemCount() - 1;
        recycler.scrollToPosition(last);
        await(() -> recycler.findViewHolderForAdapterPosition(last) != null);
        RecyclerView.ViewHolder card = recycler.findViewHolderForAdapterPosition(last);
        assertTrue(card instanceof SquareViewHolder);

        card.itemView.findViewById(R.id.room_card).performClick();
        Intent enter = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.baidu.chatroom.live_activity", enter.getAction());
        assertEquals(String.valueOf(quiet), enter.getStringExtra("_room"));
        assertEquals(me.userId, enter.getStringExtra("user_id"));
        assertEquals(2, enter.getIntExtra("_mode", 0));
        assertEquals(1, enter.getIntExtra("tab_id", 0));
    }
}
