package com.baidu.duer.chatroom.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr;
import com.baidu.duer.chatroom.R;
import com.baidu.duer.chatroom.ServerTestBase;
import com.baidu.duer.chatroom.core.base.BaseWebActivity;
import com.baidu.duer.chatroom.service.ServiceNames;
import com.baidu.duer.chatroom.service.account.AppAccountService;
import com.baidu.duer.chatroom.user.UserManager;
import com.baidu.duer.chatroom.utils.SharedPreferencesUtil;
import com.baidu.duer.chatroom.webview.utils.WebConstant;
import com.baidu.sapi2.SapiAccountManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


/** The agreement screen gates sign-in, signs in to the main screen, and opens the protocol pages. */
public class LoginProtocolActivityTest extends ServerTestBase {


    private static LoginProtocolActivity agreementFromSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginProtocolActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginProtocolActivity.class, next).setup().get();
    }

    @Test
    public void checkboxGatesButtonAndSignInOpensMainScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        LoginProtocolActivity agreement = agreementFromSplash();
        Button login = agreement.findViewById(R.id.btn_login);
        CheckBox box = agreement.findViewById(R.id.cb_protocol);
        assertFalse(login.isEnabled());
        assertEquals(0.3f, login.getAlpha(), 0.001f);

        box.performClick();
        assertTrue(login.isEnabled());
        assertEquals(1.0f, login.getAlpha(), 0.001f);
        box.performClick();
        assertFalse(login.isEnabled());
        assertEquals(0.3f, login.getAlpha(), 0.001f);

        box.performClick();
        login.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SharedPreferencesUtil.get(app, "key_user_protocol_agreed", false));
        assertTrue(SapiAccountManager.getInstance().getConfignation().agreeDangerousProtocol);
        assertTrue(UserManager.INSTANCE.isLogin());
        assertEquals(app.getString(R.string.user_login_success), ShadowToast.getTextOfLatestToast());
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(agreement.isFinishing());

        // The account plugin signs the chat account in at the server with the new passport session.
        AppAccountService account = (AppAccountService) ChatRoomServiceMgr.getIns().getService(ServiceNames.CHAT_ACCOUNT);
        for (int i = 0; i < 100 && account.getChatAccount() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(account.getChatAccount());
        assertEquals(server.userOf(UserManager.INSTANCE.getBduss()), account.getChatAccount().userId);
    }

    @Test
    public void protocolLinksOpenWebPageWithAddressAndTitle() {
        Application app = RuntimeEnvironment.getApplication();
        LoginProtocolActivity agreement = agreementFromSplash();
        TextView text = agreement.findViewById(R.id.tvProtocol);
        Spanned spanned = (Spanned) text.getText();
        ClickableSpan[] links = spanned.getSpans(0, spanned.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals(2, spanned.getSpanStart(links[0]));
        assertEquals(11, spanned.getSpanEnd(links[1]));

        links[1].onClick(text);
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(app.getString(R.string.settings_private_protocol_title), privacy.getStringExtra(WebConstant.WEBVIEW_TITLE));
        assertTrue(privacy.getStringExtra(WebConstant.WEB_URL).contains("privacy_policy"));

        links[0].onClick(text);
        Intent user = shadowOf(app).getNextStartedActivity();
        assertEquals(BaseWebActivity.class.getName(), user.getComponent().getClassName());
        String url = user.getStringExtra(WebConstant.WEB_URL);
        assertTrue(url.contains("user_protocol"));
        BaseWebActivity web = Robolectric.buildActivity(BaseWebActivity.class, user).setup().get();
        TextView title = web.findViewById(R.id.tv_setting_common_title);
        assertEquals(app.getString(R.string.settings_user_protocol_title), title.getText().toString());
        android.webkit.WebView page = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.fl_content)).getChildAt(0);
        assertEquals(url, shadowOf(page).getLastLoadedUrl());
    }
}
