package com.baidu.duer.chatroom.core.network

import android.os.Build
import com.baidu.android.common.util.DeviceId
import com.baidu.chatroom.account.service.MyRetrofitInterceptor
import com.baidu.chatroom.common.ContextUtil
import com.baidu.chatroom.common.api.RetrofitFactory
import com.baidu.chatroom.interfaces.base.ChatRoomConstants
import com.baidu.duer.chatroom.core.BuildConfig
import com.baidu.duer.chatroom.user.UserManager
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * The app's HTTP setup, made on first touch: one OkHttp client through the shared API
 * interceptor, and the Retrofit every ApiFactory.create uses. Addresses come from
 * ChatRoomConstants.
 */
object NetworkHelper {

    val retrofitInterceptor: MyRetrofitInterceptor = MyRetrofitInterceptor().apply {
        setUrl(ChatRoomConstants.getApiServer())
    }

    /** Headers of the calls to the Duer server: who the user, the device and the client are. */
    val appServerHeader: Map<String, String>
        get() {
            val headers = HashMap<String, String>()
            headers["User-Agent"] = "chatroom/${BuildConfig.VERSION_NAME} model/${Build.MODEL} os/android_${Build.VERSION.RELEASE}"
            val bduss = UserManager.getBduss()
            if (!bduss.isNullOrEmpty()) {
                headers["cookie"] = "BDUSS=$bduss"
            }
            headers["device-id"] = DeviceId.getCUID(ContextUtil.getInstance().context)
            headers["client-id"] = BuildConfig.CLIENT_ID
            return headers
        }

    init {
        val client = OkHttpClient.Builder()
                .addInterceptor(retrofitInterceptor)
                .build()
        RetrofitFactory.setRetrofitForApi(Retrofit.Builder()
                .baseUrl(ChatRoomConstants.getApiServer())
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build())
    }

    fun getLbsServer(): String = ChatRoomConstants.getLbsServer()

    fun getDuerServer(): String = ChatRoomConstants.getDuerServer()
}
