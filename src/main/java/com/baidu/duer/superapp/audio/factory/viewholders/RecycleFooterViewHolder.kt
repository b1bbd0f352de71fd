/*
 * Shows the paging footer's state by reading a FooterData status and making one of the spinner,
 * error text or done text visible. The spinner's rotation animation is loaded once per holder and
 * reused on every bind. Data that is not FooterData, or a status outside the three codes, leaves
 * the views as they were.
 */
package com.baidu.duer.superapp.audio.factory.viewholders

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.TextView

import com.baidu.duer.chatroom.commonui.R
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.superapp.audio.factory.bean.BaseData
import com.baidu.duer.superapp.audio.factory.bean.FooterData

/**
 * footer viewHolder
 * 用于分页
 */
class RecycleFooterViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private val mLoadingIV: ImageView = itemView.findViewById(R.id.iv_loading)
    private val mErrorTV: TextView = itemView.findViewById(R.id.load_error_view)
    private val mDoneTV: TextView = itemView.findViewById(R.id.load_done_view)
    private val mAnimation: Animation = AnimationUtils.loadAnimation(itemView.context, R.anim.rotation_repeat_anim)

    override fun bindView(baseData: BaseData, position: Int) {
        if (baseData is FooterData) {
            if (baseData.status == FooterData.STATUS_LOADING) {
                // This guard keeps a rebind while already loading from restarting the spinner;
                // views switch only when coming from another state.
                if (mLoadingIV.visibility != View.VISIBLE) {
                    mLoadingIV.visibility = View.VISIBLE
                    mErrorTV.visibility = View.GONE
                    mDoneTV.visibility = View.GONE
                    mLoadingIV.startAnimation(mAnimation)
                }
            } else if (baseData.status == FooterData.STATUS_FAILED) {
                // INVISIBLE, unlike GONE, still reserves the spinner's space in the layout.
                mLoadingIV.visibility = View.INVISIBLE
                mErrorTV.visibility = View.VISIBLE
                mDoneTV.visibility = View.GONE
            } else if (baseData.status == FooterData.STATUS_DONE) {
                mLoadingIV.visibility = View.INVISIBLE
                mErrorTV.visibility = View.GONE
                mDoneTV.visibility = View.VISIBLE
            }
        }
    }
}
