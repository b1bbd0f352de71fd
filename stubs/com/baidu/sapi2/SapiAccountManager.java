// Stand-in for the vendor's passport (sign-in) SDK com.baidu.sapi2 (not served): the
// account manager. One local account lives in SharedPreferences ("sapi_account"): its uid, name
// and portrait stay across sessions; a sign-in gives it a new session (bduss), logout ends it.
package com.baidu.sapi2;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Random;
import java.util.UUID;

public final class SapiAccountManager {

    static final String KEY_UID = "uid";
    static final String KEY_NAME = "displayname";
    static final String KEY_PORTRAIT = "portrait";
    static final String KEY_BDUSS = "bduss";

    private static final SapiAccountManager INSTANCE = new SapiAccountManager();

    private volatile SapiConfiguration mConfiguration;
    private final SapiAccountService mAccountService = new SapiAccountService(this);

    private SapiAccountManager() {
    }

    public static SapiAccountManager getInstance() {
        return INSTANCE;
    }

    public void init(SapiConfiguration configuration) {
        mConfiguration = configuration;
    }

    public SapiConfiguration getConfignation() {
        SapiConfiguration configuration = mConfiguration;
        if (configuration == null) {
            throw new IllegalStateException("SapiAccountManager not initialised: call init first");
        }
        return configuration;
    }

    public SapiAccountService getAccountService() {
        return mAccountService;
    }

    public boolean isLogin() {
        return getSession() != null;
    }

    /** The signed-in account, or null when there is no session. */
    public SapiAccount getSession() {
        SharedPreferences sp = prefs();
        String bduss = sp.getString(KEY_BDUSS, null);
        if (TextUtils.isEmpty(bduss)) {
            return null;
        }
        SapiAccount account = new SapiAccount();
        account.uid = sp.getString(KEY_UID, null);
        account.displayname = sp.getString(KEY_NAME, null);
        account.bduss = bduss;
        return account;
    }

    public void logout() {
        prefs().edit().remove(KEY_BDUSS).commit();
    }

    /** True when bduss is the current session's. */
    boolean isCurrentSession(String bduss) {
        SapiAccount session = getSession();
        return session != null && session.bduss.equals(bduss);
    }

    /** Signs the local account in (making it on first use) with a new session. */
    synchronized SapiAccount signIn() {
        SharedPreferences sp = prefs();
        SharedPreferences.Editor editor = sp.edit();
        if (sp.getString(KEY_UID, null) == null) {
            String uid = String.valueOf(100000000L + new Random().nextInt(900000000));
            editor.putString(KEY_UID, uid).putString(KEY_NAME, "user" + uid.substring(uid.length() - 4));
        }
        editor.putString(KEY_BDUSS, UUID.randomUUID().toString().replace("-", "")
                + UUID.randomUUID().toString().replace("-", "")).commit();
        return getSession();
    }

    SharedPreferences prefs() {
        return getConfignation().context.getSharedPreferences("sapi_account", Context.MODE_PRIVATE);
    }

    // Login sharing between apps: no other app shares a login with the stand-in, so the
    // listeners are kept and never called.

    private static SilentShareListener sSilentShareListener;
    private static ReceiveShareListener sReceiveShareListener;

    public static void registerSilentShareListener(SilentShareListener listener) {
        sSilentShareListener = listener;
    }

    public static void unregisterSilentShareListener() {
        sSilentShareListener = null;
    }

    public static void registerReceiveShareListener(ReceiveShareListener listener) {
        sReceiveShareListener = listener;
    }

    public interface SilentShareListener {
        void onSilentShare();
    }

    public interface ReceiveShareListener {
        void onReceiveShare();
    }
}
