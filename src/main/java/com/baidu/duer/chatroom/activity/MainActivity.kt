/*
 * Builds the main tab screen on a NoStateFragmentTabHost with four tabs and starts a location
 * request. Each tab is described by a Tab, wrapped in a TabCreator that inflates its indicator
 * view, and added to the host under its key with optional fragment arguments. Tab changes are
 * logged and some are reported to statistics.
 */
package com.baidu.duer.chatroom.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.widget.TabHost
import com.baidu.duer.chatroom.R
import com.baidu.duer.chatroom.core.base.AppBaseActivity
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.home.HomeFragment
import com.baidu.duer.chatroom.home.JoinRoomFragment
import com.baidu.duer.chatroom.home.utils.LocationUtils
import com.baidu.duer.chatroom.settings.UserFragment
import com.baidu.duer.chatroom.tab.NoStateFragmentTabHost
import com.baidu.duer.chatroom.tab.Tab
import com.baidu.duer.chatroom.tab.TabCreator
import com.orhanobut.logger.Logger
import java.util.HashMap

class MainActivity : AppBaseActivity() {

    companion object {
        private const val TAG = "MainActivity"
    }

    private lateinit var mTabHost: NoStateFragmentTabHost

    /**
     * Maps each tab key to the TabCreator that built its indicator; buildIndicator fills it.
     */
    private lateinit var mTabs: HashMap<String, TabCreator>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.app_main_activity)
        initView()
    }

    private fun initView() {
        mTabHost = findViewById(R.id.tab_host)
        mTabHost.setOnTabChangedListener(object : TabHost.OnTabChangeListener {
            override fun onTabChanged(s: String?) {
                Logger.t(TAG).d("mTabHost onTabChange:: $s")
                statisticsTabClick(s!!)
            }
        })
        // setup runs before the tabs are added in buildIndicator, attaching the host to this
        // activity's fragment manager and the tabcontent container.
        mTabHost.setup(this, getSupportFragmentManager(), android.R.id.tabcontent)
        val inflater = LayoutInflater.from(this)
        mTabs = HashMap<String, TabCreator>(5)

        val tabHome = Tab(HomeFragment::class.java, "home", R.string.app_home, R.drawable.app_tab_home_selector, false, 0L)

        // The home and chat tabs share HomeFragment and differ only in the MODE argument, 2 for
        // home and 1 for chat.
        val tabChat = Tab(HomeFragment::class.java, "chat", R.string.app_chat, R.drawable.app_tab_chat_selector, false, 0L)
        val tabRoom = Tab(JoinRoomFragment::class.java, "room", R.string.app_join_room, R.drawable.app_tab_room_selector, true, 0L)
        val tabMine = Tab(UserFragment::class.java, "mine", R.string.app_mine, R.drawable.app_tab_mine_selector, false, 0L)

        val homeArgs = Bundle()
        homeArgs.putInt("MODE", 2)
        val chatArgs = Bundle()
        chatArgs.putInt("MODE", 1)

        buildIndicator(inflater, tabHome, homeArgs)
        buildIndicator(inflater, tabChat, chatArgs)
        // The room and mine tabs are added without arguments.
        buildIndicator(inflater, tabRoom, null)
        buildIndicator(inflater, tabMine, null)

        //开始定位
        LocationUtils.requestLocation(this)
    }

    private fun buildIndicator(inflater: LayoutInflater, tab: Tab, args: Bundle?) {
        val tabCreator = TabCreator(inflater, tab)
        mTabs[tab.key] = tabCreator
        val tabSpec = mTabHost.newTabSpec(tab.key)
        tabSpec.setIndicator(tabCreator.createView())
        mTabHost.addTab(tabSpec, tab.mFragment, args, tab.preload, 0L)
    }

    /**
     * Only the room, mine and chat tabs send a statistics event; selecting home, or any other key,
     * records nothing.
     */
    private fun statisticsTabClick(tabKey: String) {
        when (tabKey) {
            "room" -> StatisticsUtil.onEventWithLabel("a0000000012", "加入房间")
            "mine" -> StatisticsUtil.onEventWithLabel("a0000000016", "我的")
            "chat" -> StatisticsUtil.onEventWithLabel("a0000000006", "一起聊")
        }
    }
}
