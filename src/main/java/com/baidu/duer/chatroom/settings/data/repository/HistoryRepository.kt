/*
 * Loads the signed-in user's room history from the local database, asks the server for current
 * briefs of those rooms, and publishes the result through two LiveData fields. getHistoryList
 * reads the user id from the account service, queries the history table on an IO thread and passes
 * the room numbers to checkRoomInfo. checkRoomInfo posts them as a JSON array, parses the response
 * with parseHistoryData, and posts at most ten rooms along with a loading state. Callers share one
 * instance through getInstance, so every observer sees the same LiveData.
 */
package com.baidu.duer.chatroom.settings.data.repository

import android.annotation.SuppressLint
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.baidu.chatroom.common.api.ApiFactory
import com.baidu.chatroom.common.database.AppDatabaseMgr
import com.baidu.chatroom.common.database.history.HistoryModel
import com.baidu.chatroom.interfaces.service.ChatRoomServiceMgr
import com.baidu.chatroom.interfaces.service.account.IAccountService
import com.baidu.duer.chatroom.commonui.recycler.loading.CommonLoadingWidget.State
import com.orhanobut.logger.Logger
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

class HistoryRepository {


    companion object {

        const val TAG = "HistoryRepository"

        @Volatile
        private var historyRepository: HistoryRepository? = null
            get() {
                if (field == null) {
                    synchronized(this) {
                        if (field == null) {
                            field = HistoryRepository()
                        }
                    }
                }
                return field as HistoryRepository
            }


        /**
         * Reading the property runs the getter, so the first call creates the instance.
         */
        fun getInstance(): HistoryRepository {
            return historyRepository!!
        }
    }


    /**
     * Posted from background threads; postValue delivers the value to observers on the main
     * thread.
     */
    var historyListData = MutableLiveData<List<HistoryModel>>()

    var mLoadingState: MutableLiveData<State> = MutableLiveData()


    @SuppressLint("CheckResult")
    fun getHistoryList() {
        val service = ChatRoomServiceMgr.getIns().getService("chat_account") as IAccountService?

        var userId: String? = null
        if (service != null) {
            val chatAccount = service.chatAccount
            if (chatAccount != null) {
                userId = chatAccount.userId
            }
        }
        // If there is no account service, no account or no user id, nothing is loaded and no state
        // is posted.
        if (userId != null) {
        }else {
            return
        }
        Logger.t(TAG).d("userId= " + userId + " ")

        // If the query returns null, nothing is emitted and checkRoomInfo is not called.
        Single.create<List<HistoryModel>> { emitter ->
            val db = AppDatabaseMgr.getInstance()
            val appDatabase = db.appDatabase
            val allHistoryInfo = appDatabase.historyDao.getAllHistoryList(userId, 1)
            if (allHistoryInfo != null) {
                emitter.onSuccess(allHistoryInfo)
            }
        }
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                { historyModels ->
                    val roomIds = mutableListOf<String>()

                    historyModels.forEach {
                        roomIds.add(it.room_no.toString())
                    }
                    // Room numbers go out as strings in history order; an empty history makes
                    // checkRoomInfo post EMPTY.
                    checkRoomInfo(roomIds)
                }, { })

    }


    @SuppressLint("CheckResult")
    fun checkRoomInfo(roomIds: List<String>?) {
        // A null list returns silently, while an empty list posts EMPTY.
        if (roomIds == null) {
            return
        }
        if (roomIds.isEmpty()) {
            mLoadingState.postValue(State.EMPTY)
            return
        }
        Logger.t(TAG).d("jsonObject= " + roomIds.size)
        val api = ApiFactory.create(HistoryRoomApi::class.java)

        // The body has the shape {"room_nos": [...]}; for example, rooms 12 and 34 become
        // {"room_nos":["12","34"]}.
        val params = JSONObject()
        val jsonArray = JSONArray()
        jsonArray.addAll(roomIds)
        params["room_nos"] = jsonArray
        val requestBody =
            RequestBody.create(MediaType.parse("application/json"), params.toJSONString())

        val apiObservable = api.checkRoomInfo(requestBody)
        // Uses RxJava 1 schedulers because the API returns an rx.Observable, not an RxJava 3 type.
        apiObservable?.subscribeOn(rx.schedulers.Schedulers.io())!!
            .observeOn(rx.schedulers.Schedulers.io())
            .subscribe(
                { jsonObject ->
                    Logger.t(TAG).d("checkRoomInfo jsonObject= $jsonObject")
                    val parseHistoryData = parseHistoryData(jsonObject)
                    // An empty rooms list posts EMPTY and leaves historyListData unchanged.
                    if (parseHistoryData.size == 0) {
                        mLoadingState.postValue(State.EMPTY)
                        return@subscribe
                    }
                    // Only the first ten rooms are published; for 13 rooms, subList(0, 10) posts
                    // indices 0 through 9.
                    if (parseHistoryData.size <= 10) {
                        mLoadingState.postValue(State.NONE)
                        historyListData.postValue(parseHistoryData)
                    } else {
                        mLoadingState.postValue(State.NONE)
                        historyListData.postValue(parseHistoryData.subList(0, 10))
                    }
                }, { throwable ->
                    Logger.t(TAG).e(throwable, "checkRoomInfo failed")
                    // Network or parse errors only set FAIL; historyListData keeps its previous
                    // value.
                    mLoadingState.postValue(State.FAIL)
                })
    }

    /**
     * Returns an empty list for a null response; entries keep server order, and null entries are
     * skipped.
     */
    private fun parseHistoryData(roomsObject: JSONObject?): ArrayList<HistoryModel> {
        val list = ArrayList<HistoryModel>()
        roomsObject?.let {
            val rooms = it.getJSONArray("rooms")
            val count: Int = rooms.size
            for (i in 0 until count) {
                val curObject = rooms.getJSONObject(i)
                curObject?.let {
                    val historyInfo = HistoryModel()
                    historyInfo.room_no = curObject.getInteger("room_no")
                    historyInfo.title = (curObject.getString("title"))
                    historyInfo.remain = curObject.getInteger("remain")
                    historyInfo.screenshot = (curObject.getString("screenshot"))
                    list.add(historyInfo)
                }
            }
        }
        return list
    }


}
