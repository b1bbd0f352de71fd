/*
 * Shows the signed-in user's portrait and nickname in a tab, with a button to the settings screen
 * and a tappable user area that opens the user-info screen. Both services are looked up in
 * onCreate, the layout is inflated and wired in onCreateView, and LiveData observers are attached
 * in onViewCreated so they are tied to the view lifecycle. Resume and pause forward to an embedded
 * history child fragment and bracket a timed statistics event, and resume also redraws the
 * portrait from the latest cached user info. Portraits load through Glide with caching turned off,
 * and the previous image stays as the placeholder while the next one loads.
 */
package com.baidu.duer.chatroom.settings

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.lifecycle.Observer

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.duer.chatroom.commonui.base.BaseFragment
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.service.user.PassportUserInfo
import com.baidu.duer.chatroom.service.user.UserService
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions

class UserFragment : BaseFragment(), View.OnClickListener {

    /**
     * Nullable because the service manager's result is cast to a nullable type; every use is a
     * safe call, so a missing service just leaves its part of the view unfilled.
     */
    private var mUserService: UserService? = null
    private var mAccountService: AppAccountService? = null

    private lateinit var mRootLayout: ViewGroup
    private lateinit var mSettingIv: ImageView
    private lateinit var mUserLayout: ViewGroup
    private lateinit var mUserPortraitIv: ImageView
    private lateinit var mUserNameTv: TextView
    /**
     * Null when the child fragment manager finds no fragment with that id, in which case resume
     * and pause are not forwarded to it.
     */
    private var historyFragment: HistoryFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        mUserService = ChatRoomServiceMgr.getIns().getService("app_user") as UserService?
        mAccountService = ChatRoomServiceMgr.getIns().getService("chat_account") as AppAccountService?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mRootLayout = inflater.inflate(R.layout.settings_fragment_layout, container, false) as ViewGroup
        initView()

        return mRootLayout
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Registered here rather than in onCreate because viewLifecycleOwner exists only once the
        // view does; it drops the observers when the view is destroyed, so a recreated view does
        // not collect duplicates.
        registerLiveDataObservers()
    }

    override fun onFragmentResume() {
        super.onFragmentResume()

        // Starts a timed statistics event that onFragmentPause ends with the same id and label, so
        // the two calls must stay matched.
        StatisticsUtil.onEventStart("a0000000019", "我的")

        historyFragment?.onFragmentResume()

        // Reloads the portrait from the value the LiveData already holds each time the tab
        // resumes; with Glide caches disabled, this fetches the image again.
        mUserService?.run {
            passportUserInfo?.value?.run {
                updatePortraitView(this)
            }
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()

        StatisticsUtil.onEventEnd("a0000000019", "我的")

        historyFragment?.onFragmentPause()
    }

    override fun onClick(v: View?) {
        // Compares by identity against the two wired views; clicks from any other view are
        // ignored.
        if (v === mSettingIv) {
            gotoSettingActivity()
        } else if (v === mUserLayout) {
            gotoUserInfoActivity()
        }
    }

    private fun initView() {
        mSettingIv = mRootLayout.findViewById(R.id.iv_setting)
        mUserLayout = mRootLayout.findViewById(R.id.user_layout)
        mUserPortraitIv = mUserLayout.findViewById(R.id.iv_portrait)
        mUserNameTv = mUserLayout.findViewById(R.id.tv_user_name)
        historyFragment = childFragmentManager.findFragmentById(R.id.history_fragment) as HistoryFragment?

        mSettingIv.setOnClickListener(this)
        mUserLayout.setOnClickListener(this)
    }

    private fun registerLiveDataObservers() {
        mUserService?.run {
            passportUserInfo?.observe(this@UserFragment.viewLifecycleOwner, Observer {
                if (it != null) {
                    updatePortraitView(it)
                }
            })
        }

        mAccountService?.run {
            chatAccountLiveData?.observe(this@UserFragment.viewLifecycleOwner, Observer {
                if (it != null) {
                    mUserNameTv.text = it.nickName
                }
            })
        }
    }

    private fun updatePortraitView(userInfo: PassportUserInfo) {
        // Skips loading when the portrait URL is null or empty, leaving whatever image is already
        // shown.
        userInfo.portrait?.takeIf { it.isNotEmpty() }?.let {
            // Both memory and disk caches are skipped, so each call fetches the image again
            // instead of reusing a cached copy.
            Glide.with(this)
                    .load(userInfo.portrait)
                    .apply(RequestOptions.skipMemoryCacheOf(true))
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE))
                    .run {
                        // Keep the current portrait as placeholder while the new one loads
                        if (mUserPortraitIv.drawable == null) {
                            // Nothing has been drawn yet, so the default icon is the placeholder.
                            this.apply(RequestOptions().circleCrop().placeholder(R.drawable.common_portrait_default_icon))
                        } else {
                            this.apply(RequestOptions().circleCrop().placeholder(mUserPortraitIv.drawable))
                        }
                    }
                    .into(mUserPortraitIv)
        }
    }

    private fun gotoSettingActivity() {
        // activity is null once the fragment is detached, and then the click does nothing.
        activity?.run {
            startActivity(Intent(this, SettingActivity::class.java))
        }
    }

    private fun gotoUserInfoActivity() {
        activity?.run {
            startActivity(Intent(this, UserInfoActivity::class.java))
        }
    }

}
