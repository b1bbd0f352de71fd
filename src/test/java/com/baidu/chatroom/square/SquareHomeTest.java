package com.baidu.chatroom.square;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.chatroom.common.database.AppDatabaseMgr;
import com.baidu.chatroom.common.database.history.HistoryModel;
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.chatroom.interfaces.service.account.IAccountService;
import com.baidu.chatroom.interfaces.service.websocket.recmodel.WebSocketContent;
import com.baidu.chatroom.interfaces.square.Room;
import com.baidu.chatroom.interfaces.square.SquareTab;
import com.baidu.chatroom.plugin_home.R;
import com.baidu.chatroom.square.activity.HistoryMoreActivity;
import com.baidu.chatroom.square.activity.SquareHomeActivity;
import com.baidu.chatroom.square.adapter.HistoryAdapter;
import com.baidu.chatroom.square.fragment.HistoryFragment;
import com.baidu.chatroom.square.fragment.SquareHomeFragment;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;
import com.google.android.material.tabs.TabLayout;
import com.hwangjr.rxbus.RxBus;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

/** The square home screen on the stand-in server. */
public class SquareHomeTest extends ServerTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    private ChatAccount signIn() throws InterruptedException {
        SharedPreferencesUtil.put(app, "key_user_protocol_agreed", true);
        UserManager.INSTANCE.login();
        shadowOf(Looper.getMainLooper()).idle();
        IAccountService account = ChatRoomServiceMgr.getIns().getService("chat_account");
        await(() -> account.getChatAccount() != null);
        shadowOf(app).clearNextStartedActivities();
        return account.getChatAccount();
    }

    private SquareHomeActivity square(Intent intent) throws InterruptedException {
        SquareHomeActivity activity = Robolectric.buildActivity(SquareHomeActivity.class, intent).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        await(() -> tabs.getTabCount() > 1);
        return activity;
    }

    private static Fragment page(SquareHomeActivity activity, int tabId) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof SquareHomeFragment && ((SquareTab) f.getArguments().getSerializable("tab")).id == tabId) {
                return f;
            }
        }
        return null;
    }

    /** The intent that entered a room (ChatVideoService.enterRoom), or fails. */
    private Intent enteredRoom() throws InterruptedException {
        await(() -> shadowOf(app).peekNextStartedActivity() != null
                && "com.baidu.chatroom.live_activity".equals(shadowOf(app).peekNextStartedActivity().getAction()));
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void squareShowsServerTabsAndRoomsAndTapEntersRoom() throws Exception {
        signIn();
        SquareHomeActivity activity = square(new Intent());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);

        assertEquals(4, tabs.getTabCount());
        assertEquals("Hot", tabs.getTabAt(1).getText().toString());
        assertEquals("Study", tabs.getTabAt(3).getText().toString());
        assertEquals(1, tabs.getSelectedTabPosition());
        // Tab 1 of mode 1 holds "Morning chat" (1001) and "VIP lounge" (1004): one big card.
        await(() -> page(activity, 1) != null && page(activity, 1).getView() != null
                && ((RecyclerView) page(activity, 1).getView().findViewById(R.id.list)).getChildCount() == 1);
        View bigCard = ((RecyclerView) page(activity, 1).getView().findViewById(R.id.list)).getChildAt(0);
        assertEquals("Morning chat", ((TextView) bigCard.findViewById(R.id.tv_big_card_title)).getText().toString());
        assertEquals("VIP lounge", ((TextView) bigCard.findViewById(R.id.room_card1).findViewById(R.id.tv_title)).getText().toString());

        bigCard.findViewById(R.id.ll_live_container).performClick();

        Intent enter = enteredRoom();
        assertEquals("1001", enter.getStringExtra("_room"));
        assertEquals(1, enter.getIntExtra("_mode", -1));
        assertEquals(1, enter.getIntExtra("tab_id", -1));
    }

    @Test
    public void searchEntersKnownRoomAndRefusesUnknown() throws Exception {
        signIn();
        SquareHomeActivity activity = square(new Intent());
        activity.findViewById(R.id.btn_search).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment search = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("search");
        EditText roomId = search.getDialog().findViewById(R.id.et_room_id);
        View enter = search.getDialog().findViewById(R.id.btn_enter);

        roomId.setText("4711");
        enter.performClick();
        await(() -> enter.isEnabled());
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(com.baidu.chatroom.baseui.R.id.info);
        assertEquals("未找到房间，请检查房间号是否正确", toast.getText().toString());
        assertTrue(search.isAdded());

        roomId.setText("1002");
        enter.performClick();
        Intent entered = enteredRoom();
        assertEquals("1002", entered.getStringExtra("_room"));
        assertEquals(0, entered.getIntExtra("tab_id", -1));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(search.isAdded());
    }

    @Test
    public void myProfileSavesNewAvatarAndNickname() throws Exception {
        ChatAccount me = signIn();
        String oldAvatar = me.avatar, oldName = server.nickname(me.userId);
        SquareHomeActivity activity = square(new Intent());
        activity.findViewById(R.id.btn_avatar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog profile = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("my_profile")).getDialog();
        View switchAvatar = profile.findViewById(R.id.btn_switch_avatar), switchName = profile.findViewById(R.id.btn_switch_name);
        await(() -> switchAvatar.isEnabled() && switchName.isEnabled());

        switchAvatar.performClick();
        switchName.performClick();
        String name = ((TextView) profile.findViewById(R.id.tv_name)).getText().toString();
        assertNotEquals(oldName, name);
        profile.findViewById(R.id.btn_done).performClick();

        await(() -> name.equals(server.nickname(me.userId)));
        await(() -> name.equals(me.nickName));
        assertNotEquals(oldAvatar, me.avatar);
        assertTrue(me.avatar.startsWith(server.url() + "static/avatar/"));
    }

    private void history(String userId, int type, int count) {
        for (int i = 1; i <= count; i++) {
            HistoryModel h = new HistoryModel();
            h.userId = userId; h.historyType = type; h.room_no = 2000 + i; h.title = "room " + i;
            h.timestamp = 1000L * i;
            AppDatabaseMgr.getInstance().getAppDatabase().getHistoryDao().insert(h);
        }
    }

    @Test
    public void historyListsViewedAndJoinedAndMoreShowsAllOfAType() throws Exception {
        ChatAccount me = signIn();
        history(me.userId, 2, 5);
        history(me.userId, 1, 22);
        SquareHomeActivity activity = square(new Intent());
        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(0).select();
        shadowOf(Looper.getMainLooper()).idle();
        HistoryFragment page = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HistoryFragment) page = (HistoryFragment) f;
        }
        RecyclerView list = page.getView().findViewById(R.id.history_list);
        HistoryAdapter adapter = (HistoryAdapter) list.getAdapter();
        // Square rooms of the first tab follow once they are loaded.
        await(() -> adapter.getAllData().size() > 10);
        int joined = 0, viewed = 0;
        for (Room r : adapter.getAllData()) {
            if ("joinHistory".equals(r.dataForm)) joined++;
            if ("viewHistory".equals(r.dataForm)) viewed++;
        }
        assertEquals(4, joined);
        assertEquals(4, viewed);
        assertEquals("room 5", adapter.getAllData().get(1).title);
        assertEquals(-3, adapter.getAllData().get(10).room_no);
        assertEquals(1001, adapter.getAllData().get(11).room_no);

        View joinMore = list.getChildAt(0).findViewById(R.id.btn_more);
        assertEquals(View.VISIBLE, joinMore.getVisibility());
        joinMore.performClick();
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(HistoryMoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(2, more.getIntExtra("type", 0));
        HistoryMoreActivity joinedAll = Robolectric.buildActivity(HistoryMoreActivity.class, more).setup().get();
        assertEquals(5, ((RecyclerView) joinedAll.findViewById(R.id.history_list)).getAdapter().getItemCount());

        // Viewed: the rows beyond the newest 20 are dropped first.
        Intent viewedMore = new Intent(app, HistoryMoreActivity.class).putExtra("type", 1);
        HistoryMoreActivity viewedAll = Robolectric.buildActivity(HistoryMoreActivity.class, viewedMore).setup().get();
        assertEquals(20, ((RecyclerView) viewedAll.findViewById(R.id.history_list)).getAdapter().getItemCount());
    }

    @Test
    public void linkHandedToActivityOpensTheRoomItNames() throws Exception {
        assertTrue(app.getPackageManager().getActivityInfo(new ComponentName(app, SquareHomeActivity.class), 0).exported);
        signIn();
        String link = "chatroom://goto_chatroom?request={\"operation\":\"enter_room\",\"params\":["
                + "{\"name\":\"mode\",\"value\":\"2\"},{\"name\":\"tabId\",\"value\":\"3\"},"
                + "{\"name\":\"roomId\",\"value\":\"1007\"}]}";
        Intent intent = new Intent().putExtra("url",
                Base64.encodeToString(link.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        SquareHomeActivity activity = square(intent);

        Intent enter = enteredRoom();
        assertEquals("1007", enter.getStringExtra("_room"));
        assertEquals(2, enter.getIntExtra("_mode", -1));
        assertEquals(3, enter.getIntExtra("tab_id", -1));
        assertEquals(3, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
    }

    @Test
    public void kickLoginDialogExitsTheApp() throws Exception {
        signIn();
        SquareHomeActivity activity = square(new Intent());
        WebSocketContent<Object> kick = new WebSocketContent<>();
        kick.msgType = "kicklogin";
        RxBus.get().post("websocketcontent", kick);
        shadowOf(Looper.getMainLooper()).idle();

        ShadowDialog.getLatestDialog().findViewById(com.baidu.duer.chatroom.commonui.R.id.tv_cancel).performClick();
        assertTrue(activity.isFinishing());
    }
}
