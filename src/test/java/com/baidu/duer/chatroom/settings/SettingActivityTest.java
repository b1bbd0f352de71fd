package com.baidu.duer.chatroom.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.baidu.duer.chatroom.AppTestBase;
import com.baidu.duer.chatroom.commonui.CommonSettingItemView;
import com.baidu.duer.chatroom.core.BuildConfig;
import com.baidu.duer.chatroom.core.base.BaseWebActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The settings screen opens each protocol page and shows the version (logout: LogoutTest). */
public class SettingActivityTest extends AppTestBase {

    private static void opensPage(SettingActivity settings, int item, int title, String document) {
        settings.findViewById(item).performClick();
        Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("web_url"), page.getStringExtra("web_url").contains(document));
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, page).setup().get();
        assertEquals(settings.getString(title),
                ((TextView) web.findViewById(R.id.tv_setting_common_title)).getText().toString());
    }

    @Test
    public void protocolPagesAndVersion() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        opensPage(settings, R.id.item_user_protocol, R.string.settings_user_protocol_title, "user_protocol");
        opensPage(settings, R.id.item_privacy_law, R.string.settings_private_protocol_title, "privacy_policy");

        assertEquals(BuildConfig.VERSION_NAME, ((CommonSettingItemView) settings.findViewById(R.id.item_version)).getContent());
    }

}
