/*
 * Shows a pager of square tabs whose list comes from TabListViewModel, in either chat or learn
 * mode. onCreateView builds the pager, adapter, loading widget and indicator. onViewCreated then
 * runs initData before initViewModel, because initData reads the mode that the first tab request
 * uses. Each observed tab list rebuilds the indicator titles and one SquareFragment per tab.
 * Resume and pause are forwarded to the current page, and they open and close a duration event
 * chosen by mode.
 */
package com.baidu.duer.chatroom.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.baidu.chatroom.interfaces.square.SquareTab
import com.baidu.duer.chatroom.commonui.adapter.SimpleViewPagerAdapter
import com.baidu.duer.chatroom.commonui.base.BaseFragment
import com.baidu.duer.chatroom.commonui.recycler.loading.CommonLoadingWidget
import com.baidu.duer.chatroom.core.base.AppBaseFragment
import com.baidu.duer.chatroom.core.statistics.StatisticsIds
import com.baidu.duer.chatroom.core.statistics.StatisticsUtil
import com.baidu.duer.chatroom.home.view.CustomMagicIndicator
import com.baidu.duer.chatroom.home.viewmodels.TabListViewModel

import net.lucode.hackware.magicindicator.MagicIndicator

import om.baidu.duer.chatroom.home.R

/**
 * Values of the MODE argument; these two select which statistics ids are logged.
 */
private const val MODE_CHAT = 1
private const val MODE_LEARN = 2

class HomeFragment : AppBaseFragment() {

    private var mode = MODE_LEARN
    private lateinit var mTabListViewModel: TabListViewModel
    private lateinit var mViewPager: ViewPager
    private lateinit var mAdapter: SimpleViewPagerAdapter
    private lateinit var loadingWidget: CommonLoadingWidget
    private lateinit var customMagicIndicator: CustomMagicIndicator

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_app_home, container, false)
        mViewPager = view.findViewById(R.id.home_view_page)
        // Keeps two pages on each side of the current one alive, so nearby tabs are not rebuilt
        // while swiping.
        mViewPager.offscreenPageLimit = 2
        mAdapter = SimpleViewPagerAdapter(childFragmentManager)
        mViewPager.adapter = mAdapter
        val magicIndicator = view.findViewById<MagicIndicator>(R.id.tab_indicator)
        loadingWidget = view.findViewById(R.id.loading_view)
        customMagicIndicator = CustomMagicIndicator(activity, magicIndicator, mViewPager)
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initData()
        initViewModel()
    }

    private fun initViewModel() {
        mTabListViewModel = ViewModelProvider(this).get(TabListViewModel::class.java)
        // The first request passes the activity itself, while the retry listeners pass its
        // application context.
        activity?.let {
            mTabListViewModel.requestTabList(it, mode)
        }
        // Each emission replaces all tabs; titles and fragments come from the same list, so title
        // i always labels page i.
        mTabListViewModel.squareTabListData.observe(viewLifecycleOwner, Observer { data ->
            val indicator = data.map {
                it.title
            }
            customMagicIndicator.initializeIndicator(indicator)
            mAdapter.setData(getFragments(data))
        })
        mTabListViewModel.loadingState.observe(viewLifecycleOwner, Observer {
            loadingWidget.setState(it)
        })
    }

    private fun initData() {
        arguments?.let {
            // Without a MODE key, mode stays learn. A value other than 1 or 2 matches no branch
            // below, so no tab or duration event is logged.
            mode = it.getInt("MODE", MODE_LEARN)
        }
        // Both callbacks repeat the tab request with the current mode; mTabListViewModel is set
        // later in initViewModel, before either callback can run.
        loadingWidget.setLoadClickListener(object : CommonLoadingWidget.OnLoadClickListener {
            override fun onErrorClick() {
                activity?.let {
                    mTabListViewModel.requestTabList(it.applicationContext, mode)
                }
            }

            override fun onNetErrorClick() {
                activity?.let {
                    mTabListViewModel.requestTabList(it.applicationContext, mode)
                }
            }
        })
        customMagicIndicator.setTabChangedListener(object : CustomMagicIndicator.TabChangedListener {
            override fun onChanged(index: Int) {
                if (mode == MODE_CHAT) {
                    // The label is the zero-based tab index, so selecting the third tab logs "2".
                    StatisticsUtil.onEventWithLabel(StatisticsIds.ID_CHAT_PAGE_CLICK, index.toString())
                } else if (mode == MODE_LEARN) {
                    StatisticsUtil.onEventWithLabel(StatisticsIds.ID_LEARN_TAB_CLICK, index.toString())
                }
            }
        })
    }

    /**
     * For example, two tabs give two SquareFragments with TAB_INDEX 0 and 1.
     */
    private fun getFragments(squareTabs: List<SquareTab>): List<Fragment> = squareTabs.mapIndexed { index, squareTab ->
        createFragment(squareTab.title, squareTab.id, mode, index)
    }

    private fun createFragment(tabName: String, id: Int, mode: Int, tabIndex: Int): Fragment =
        SquareFragment().apply {
            // The arguments carry the tab title, tab id, mode and position for the page.
            arguments = Bundle().apply {
                putString("TAB_NAME", tabName)
                putInt("TAB_ID", id)
                putInt("MODE", mode)
                putInt("TAB_INDEX", tabIndex)
            }
        }


    override fun onFragmentResume() {
        super.onFragmentResume()
        // Skips forwarding when the current page has no fragment yet, for example when the adapter
        // holds no tabs and the count is 0.
        if (mViewPager.currentItem < mAdapter.count) {
            (mAdapter?.getItem(mViewPager.currentItem) as? BaseFragment)?.onFragmentResume()
        }
        if (mode == MODE_CHAT) {
            // The id and label match the ones passed to onEventEnd in onFragmentPause, so each
            // start pairs with its end.
            StatisticsUtil.onEventStart(StatisticsIds.ID_CHAT_PAGE_DURATION, "一起聊")
        } else if (mode == MODE_LEARN) {
            StatisticsUtil.onEventStart(StatisticsIds.ID_LEARN_PAGE_DURATION, "一起学")
        }
    }

    override fun onFragmentPause() {
        super.onFragmentPause()
        // Uses the same guard as onFragmentResume, so the page that was resumed is the one that is
        // paused.
        if (mViewPager.currentItem < mAdapter.count) {
            (mAdapter?.getItem(mViewPager.currentItem) as? BaseFragment)?.onFragmentPause()
        }
        if (mode == MODE_CHAT) {
            StatisticsUtil.onEventEnd(StatisticsIds.ID_CHAT_PAGE_DURATION, "一起聊")
        } else if (mode == MODE_LEARN) {
            StatisticsUtil.onEventEnd(StatisticsIds.ID_LEARN_PAGE_DURATION, "一起学")
        }
    }
}
