package com.baidu.duer.chatroom.core.base;

import com.baidu.duer.chatroom.commonui.base.BaseFragment;

/**
 * Base of the app shell's tab pages; BaseFragment turns show, hide and resume into
 * onFragmentResume / onFragmentPause.
 */
public class AppBaseFragment extends BaseFragment {
}
