/*
 * Loads the square tab list for a mode and exposes both the tabs and a loading state as LiveData.
 * requestTabList checks the network, logs in through the account service inside a Single, and
 * fetches tabs from the home service only after a successful login. All results and state changes
 * use postValue, so they may come from any thread.
 */
package com.baidu.duer.chatroom.home.viewmodels

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.home.IHomeService
import com.baidu.chatroom.interfaces.square.SquareTab
import com.baidu.duer.chatroom.commonui.recycler.loading.CommonLoadingWidget
import com.baidu.duer.chatroom.service.account.AppAccountService
import com.baidu.duer.chatroom.utils.SystemUtils
import com.orhanobut.logger.Logger

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleOnSubscribe
import io.reactivex.rxjava3.schedulers.Schedulers

class TabListViewModel : ViewModel() {

    /**
     * requestTabList stores this value and fetchSquareTabs reads it later, so the fetch always
     * uses the mode of the latest request.
     */
    private var mode = 1
    private var mSquareTabList = MutableLiveData<List<SquareTab>>()

    val loadingState: MutableLiveData<CommonLoadingWidget.State>
        get() = mLoadingState

    private var mLoadingState = MutableLiveData<CommonLoadingWidget.State>()

    val squareTabListData: MutableLiveData<List<SquareTab>>
        get() = mSquareTabList

    fun requestTabList(context: Context, mode: Int) {
        this.mode = mode
        // When offline, NET_ERROR is posted and neither login nor fetch happens.
        if (!SystemUtils.isConnected(context)) {
            mLoadingState.postValue(CommonLoadingWidget.State.NET_ERROR)
            return
        }
        Single.create(SingleOnSubscribe<Boolean> { emitter ->
            val accountService = ChatRoomServiceMgr.getIns().getService("chat_account")
                    as AppAccountService
            accountService.login { success ->
                Logger.t(TAG).d("requestTabList request login $success")
                // LOADING is posted only after login answers, whatever the outcome; a failed login
                // replaces it with FAIL right after.
                mLoadingState.postValue(CommonLoadingWidget.State.LOADING)
                emitter.onSuccess(success)
            }
        }).observeOn(Schedulers.io())
            .subscribe({ success ->
                if (success) {
                    // This runs on an IO scheduler thread because of the observeOn above.
                    fetchSquareTabs()
                } else {
                    mLoadingState.postValue(CommonLoadingWidget.State.FAIL)
                }
            })
    }

    /**
     * 拉取tab列表
     */
    private fun fetchSquareTabs() {
        val homeService = ChatRoomServiceMgr.getIns()
            .getService("home_service") as IHomeService
        homeService.getSquareTabs(mode, object : IHomeService.CallBack<List<SquareTab>> {
            override fun success(resp: List<SquareTab>?) {
                // A null response posts nothing, so the loading state stays at LOADING.
                if (resp != null) {
                    Logger.t(TAG).d("request success size= ${resp.size} mode${mode}")
                    mLoadingState.postValue(CommonLoadingWidget.State.NONE)
                    mSquareTabList.postValue(resp)
                }
            }

            override fun fail() {
                // On failure the tab list keeps whatever value it held before.
                mLoadingState.postValue(CommonLoadingWidget.State.FAIL)
                Logger.t(TAG).d("request=: fail")
            }
        })
    }

    companion object {
        const val TAG: String = "TabListViewModel"
    }
}
