package com.baidu.chatroom.interfaces.base;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of the plugin screens. ActivityMgr tracks instances of this type so the app can be exited.
 */
public class BaseActivity extends FragmentActivity {
}
