package com.baidu.chatroom.interfaces.base;

import androidx.fragment.app.Fragment;

/**
 * Base of the plugin fragments.
 */
public class BaseFragment extends Fragment {
}
