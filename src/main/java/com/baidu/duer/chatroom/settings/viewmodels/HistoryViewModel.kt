/*
 * Exposes recent-room history to the settings list through the repository singleton's LiveData.
 * historyInfoList maps each list the repository emits into a new list of HistoryBeanInfo wrappers,
 * all tagged for the room-history view holder. loadingState hands back the repository's own
 * mutable loading state.
 */
package com.baidu.duer.chatroom.settings.viewmodels

import androidx.arch.core.util.Function
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.baidu.chatroom.common.database.history.HistoryModel
import com.baidu.duer.chatroom.commonui.recycler.ViewHolderFactory
import com.baidu.duer.chatroom.commonui.recycler.loading.CommonLoadingWidget
import com.baidu.duer.chatroom.settings.data.bean.HistoryBeanInfo
import com.baidu.duer.chatroom.settings.data.repository.HistoryRepository
import com.baidu.duer.superapp.audio.factory.bean.BaseData

class HistoryViewModel : ViewModel() {

    /**
     * The getter reads the singleton on every access, so writes through this property change the
     * repository's shared state.
     */
    val loadingState: MutableLiveData<CommonLoadingWidget.State>
        get() = HistoryRepository.getInstance().mLoadingState

    val historyInfoList: LiveData<java.util.ArrayList<BaseData>>
        get() = historyListInfoData

    /**
     * Transformations.map runs only while the result has active observers. A null emission becomes
     * an empty list. Three models in give three beans out, in the same order, each holding one
     * model.
     */
    private val historyListInfoData: LiveData<java.util.ArrayList<BaseData>> =
            Transformations.map(HistoryRepository.getInstance().historyListData,
                    Function<List<HistoryModel>?, java.util.ArrayList<BaseData>> { historyModels ->
                        val list = java.util.ArrayList<BaseData>()
                        if (historyModels != null) {
                            for (historyModel in historyModels) {
                                val infoBean = HistoryBeanInfo()
                                infoBean.historyModel = historyModel
                                // Every item gets the room history view type.
                                infoBean.viewType = ViewHolderFactory.TYPE_ITEM_VIEW_ROOM_HISTORY
                                list.add(infoBean)
                            }
                        }

                        list
                    })


}
