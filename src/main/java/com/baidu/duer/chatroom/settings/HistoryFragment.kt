/*
 * Shows the history list in a vertical RecyclerView. Data comes from an activity-scoped
 * HistoryViewModel: its item list is passed to loadData, and its loading state drives the loading
 * widget, which has empty-state title and tip strings set in initView. Each resume that
 * isFastExcute() does not block asks the HistoryRepository singleton for the list again.
 * updateData is called only from the observer, so results reach the screen only through the
 * ViewModel.
 */
package com.baidu.duer.chatroom.settings

import android.os.Bundle
import android.view.View

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.chatroom.commonui.recycler.RecyclerFragment
import com.baidu.duer.chatroom.commonui.recycler.loading.CommonLoadingWidget
import com.baidu.duer.chatroom.settings.data.repository.HistoryRepository
import com.baidu.duer.chatroom.settings.viewmodels.HistoryViewModel
import com.baidu.duer.superapp.audio.factory.bean.BaseData

import java.util.ArrayList

class HistoryFragment : RecyclerFragment() {
    private lateinit var mHistoryViewModel: HistoryViewModel
    private lateinit var loadingWidget: CommonLoadingWidget

    override fun initView(rootView: View?) {
        super.initView(rootView)
        rootView?.run {
            loadingWidget = findViewById(R.id.loading_widget)
            loadingWidget.setEmptyView(-1, getString(R.string.settings_setting_history_empty_title), getString(R.string.settings_setting_history_empty_tip))
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initData()
    }

    private fun initData() {
        activity?.let {
            // Scoped to the activity, so the instance and its data outlive this fragment's view
            // while the activity lives, and other users of the same activity share it.
            mHistoryViewModel = ViewModelProvider(it).get(HistoryViewModel::class.java)
            // Observers are tied to the fragment's view lifecycle and are added on every
            // onActivityCreated.
            mHistoryViewModel.historyInfoList.observe(viewLifecycleOwner, Observer { songList ->
                updateData(songList)
            })
            mHistoryViewModel.loadingState.observe(viewLifecycleOwner, Observer { state ->
                loadingWidget.setState(state)
            })
        }
    }

    override fun initailLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }


    private fun updateData(data: ArrayList<BaseData>) {
        loadData(data)
    }

    override fun getFragmentLayoutId(): Int {
        return R.layout.settings_history_layout
    }

    override fun onFragmentResume() {
        // When isFastExcute() is true the resume is skipped entirely, including the super call and
        // the refresh.
        if(isFastExcute()){
            return
        }
        super.onFragmentResume()
        HistoryRepository.getInstance().getHistoryList()
    }
}
