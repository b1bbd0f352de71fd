package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.chatroom.interfaces.service.account.ChatAccount;
import com.baidu.duer.chatroom.commonui.CommonSettingItemView;
import com.baidu.duer.chatroom.service.account.AppAccountService;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Nickname: 2 to 20 characters, the configured change interval, then PUT account/profile. */
public class EditNickNameActivityTest extends SettingsServerTestBase {
    private ChatAccount account;
    private UserInfoActivity info;

    @Before
    public void signInAndOpenUserInfo() throws Exception {
        account = SettingsServerTestBase.signIn();
        AppAccountService accounts = (AppAccountService) ChatRoomServiceMgr.getIns().getService("chat_account");
        SettingsServerTestBase.until("the account config", () -> accounts.getAccountConfig().getValue() != null);
        info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
    }

    private EditNickNameActivity openEditor() {
        info.findViewById(R.id.item_nickname).performClick();
        Intent next = shadowOf(info).getNextStartedActivity();
        assertEquals(EditNickNameActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(EditNickNameActivity.class, next).setup().get();
    }

    private static void save(EditNickNameActivity editor, String name) {
        ((EditText) editor.findViewById(R.id.input)).setText(name);
        editor.findViewById(R.id.tv_setting_common_right_btn).performClick();
    }

    @Test
    public void editedNicknameIsSavedOnServer() throws Exception {
        EditNickNameActivity editor = openEditor();
        assertEquals(account.nickName, ((EditText) editor.findViewById(R.id.input)).getText().toString());
        save(editor, "Quiet River");

        SettingsServerTestBase.until("the saved nickname", editor::isFinishing);
        assertEquals("Quiet River", server.nickname(chatUser()));
        assertEquals(editor.getString(R.string.settings_edit_nick_name_success), ShadowToast.getTextOfLatestToast());
        assertEquals("Quiet River", ((CommonSettingItemView) info.findViewById(R.id.item_nickname)).getContent());
    }

    @Test
    public void oneCharacterIsRefusedAndTwentyOneAreCut() {
        EditNickNameActivity editor = openEditor();
        EditText input = editor.findViewById(R.id.input);
        TextView saveButton = editor.findViewById(R.id.tv_setting_common_right_btn);
        input.setText("A");
        assertFalse(saveButton.isEnabled());
        input.setText("ABCDEFGHIJKLMNOPQRSTU");
        assertEquals("ABCDEFGHIJKLMNOPQRST", input.getText().toString());
        assertEquals("0", ((TextView) editor.findViewById(R.id.remaining_count)).getText().toString());
        assertTrue(saveButton.isEnabled());
    }

    @Test
    public void changeIntervalIsTheConfiguredOne() throws Exception {
        // The stand-in's configured interval is one day; its own check of the account's last change
        // is left out of this test.
        server.setNicknameIntervalSeconds(0);
        long now = System.currentTimeMillis();
        SharedPreferencesUtil.put(info, "nickname_last_upload_time_millis", now - 3600_000L);
        EditNickNameActivity editor = openEditor();
        save(editor, "Too Soon");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(editor.getString(R.string.settings_edit_nick_name_time_duration_hint, 1),
                ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());

        SharedPreferencesUtil.put(info, "nickname_last_upload_time_millis", now - 2 * 86400_000L);
        save(editor, "Two Days Later");
        SettingsServerTestBase.until("the saved nickname", editor::isFinishing);
        assertEquals("Two Days Later", server.nickname(chatUser()));
    }
}
