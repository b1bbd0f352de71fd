/*
 * View holder for rows that show no content; binding leaves the view unchanged whatever data or
 * position it receives.
 */
package com.baidu.duer.superapp.audio.factory.viewholders

import android.view.View

import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.superapp.audio.factory.bean.BaseData

/**
 * 空 viewHolder，不绑定任何数据
 */
class EmptyViewHolder(itemView: View) : BaseViewHolder(itemView) {
    override fun bindView(baseData: BaseData, position: Int) {

    }
}
