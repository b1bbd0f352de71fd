package com.baidu.duer.chatroom.core.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app shell's screens. ActivityLifecycleManager tracks them for the whole app.
 */
public class AppBaseActivity extends FragmentActivity {
}
