/*
 * A list adapter that stores header items inside mDataList at its front and shows an optional
 * footer as one extra row at position mDataList.size. mHeaderList remembers the headers so that
 * setData can insert them again and the grid and staggered layouts can give header and footer rows
 * the full width. When mDataList is null or empty the adapter reports no rows, even if a footer is
 * set. isRecyclerVisible decides whether holders get resume and pause calls as they attach and
 * detach.
 */
package com.baidu.duer.superapp.audio.activity

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.baidu.duer.chatroom.commonui.recycler.ViewHolderFactory
import com.baidu.duer.chatroom.commonui.recycler.viewholders.BaseViewHolder
import com.baidu.duer.superapp.audio.factory.bean.BaseData
import com.baidu.duer.superapp.audio.factory.bean.FooterData

/**
 * 长列表adapter
 */
class RecyclerListAdapter(context: Context) : RecyclerView.Adapter<BaseViewHolder>() {
    /**
     * Headers first, then content. Lists passed to setData, and to addData or addHeadData while
     * this is null, are kept by reference and changed in place.
     */
    private var mDataList: ArrayList<BaseData>? = null
    private var mFooterData: FooterData? = null
    private val mHeaderList = ArrayList<BaseData>()
    private var isRecyclerVisible = true

    private val mLayoutInflater: LayoutInflater = LayoutInflater.from(context)

    /**
     * Each header is inserted at index 0, so their order ends up reversed. With headers [A, B], A
     * goes in first and B then goes in front of it, so the list starts B, A.
     */
    fun setData(dataList: ArrayList<BaseData>?) {
        this.mDataList = dataList
        if (mHeaderList.size > 0) {
            mDataList?.let { dataList ->
                for (baseData in mHeaderList) {
                    dataList.add(0, baseData)
                }
            }
        }
        notifyDataSetChanged()
    }

    /**
     * positionStart is taken before the append. Example with a footer: when 3 items arrive for an
     * empty list, the range 0..3 (4 rows) is inserted because the footer row also appears. When
     * nothing arrives for a list that has rows, only the footer row is refreshed.
     */
    fun addData(newDatas: ArrayList<BaseData>) {
        val positionStart = mDataList?.size ?: 0

        if (mDataList == null) {
            mDataList = newDatas
        } else {
            mDataList?.addAll(newDatas)
        }
        val itemCount = newDatas.size
        if (mFooterData != null && itemCount == 0 && positionStart > 0) {
            notifyItemChanged(this.itemCount - 1)
        } else if (mFooterData != null && positionStart == 0 && itemCount > 0) {
            notifyItemRangeInserted(0, itemCount + 1)
        } else {
            notifyItemRangeInserted(positionStart, itemCount)
        }
    }

    /**
     * New items go in after the existing headers. With 2 headers, 3 new items land at indexes 2 to
     * 4.
     */
    fun addHeadData(newDatas: ArrayList<BaseData>) {
        if (mDataList == null) {
            mDataList = newDatas
        } else {
            mDataList?.addAll(mHeaderList.size, newDatas)
        }
        notifyDataSetChanged()
    }


    /**
     * The status is set on the footer before the rows are inserted, so a newly bound footer
     * already shows it. The footer row is refreshed again only when new items arrived.
     */
    fun addData(newDatas: ArrayList<BaseData>, status: Int) {
        mFooterData?.let { footerData ->
            footerData.status = status
        }
        addData(newDatas)
        if (newDatas.isNotEmpty()) {
            updateFooterStatus(status)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return ViewHolderFactory.getInstance().onCreateViewHolder(mLayoutInflater, parent,
                viewType)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        val layoutManager = recyclerView.layoutManager
        if (layoutManager is GridLayoutManager) {
            // Header positions and the footer position take all spans. Every other position takes
            // one span.
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return when {
                        mHeaderList.size > 0 && position < mHeaderList.size -> layoutManager.spanCount

                        mFooterData != null && mDataList != null &&
                                position == (mDataList as ArrayList<BaseData>).size -> layoutManager.spanCount

                        else -> 1
                    }
                }
            }
        }
    }

    override fun onViewAttachedToWindow(holder: BaseViewHolder) {
        if (isRecyclerVisible) {
            holder.onViewResumed()
        }
        super.onViewAttachedToWindow(holder)
        val lp = holder.itemView.layoutParams
        if (lp != null && lp is StaggeredGridLayoutManager.LayoutParams) {
            when {
                // This is the staggered-grid version of the span lookup above.
                mHeaderList.size > 0 && holder.layoutPosition < mHeaderList.size -> {
                    lp.isFullSpan = true
                }
                mFooterData != null && mDataList != null -> {
                    if (holder.layoutPosition == (mDataList as ArrayList<BaseData>).size) {
                        lp.isFullSpan = true
                    }
                }
            }
        }
    }

    override fun onViewDetachedFromWindow(holder: BaseViewHolder) {
        if (isRecyclerVisible) {
            holder.onViewPaused()
        }
        super.onViewDetachedFromWindow(holder)
    }

    /**
     * Any position past the data binds the footer. When mDataList is null, nothing is bound.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        mDataList?.let { datas ->
            if (position < datas.size) {
                holder.bindView(datas[position], position)
            } else {
                holder.bindView(mFooterData as BaseData?, position)
            }
        }
    }

    override fun onViewRecycled(holder: BaseViewHolder) {
        super.onViewRecycled(holder)
        holder.onViewRecycled()
    }

    override fun getItemViewType(position: Int): Int {
        return if (mDataList != null && mDataList!!.size > position) {
            mDataList!![position].viewType
        } else if (mFooterData != null && mDataList != null && position == mDataList!!.size) {
            mFooterData!!.viewType
        } else {
            // The default adapter view type is 0.
            super.getItemViewType(position)
        }
    }

    /**
     * Example: 5 items with a footer give 6 rows. An empty list with a footer gives 0.
     */
    override fun getItemCount(): Int {
        return if (mDataList != null && mDataList!!.size > 0) {
            if (mFooterData != null) mDataList!!.size + 1 else mDataList!!.size
        } else 0
    }

    /**
     * When there is no list yet, the header is only remembered and gets inserted by the next
     * setData.
     */
    fun addHeader(baseData: BaseData) {
        mHeaderList.add(baseData)
        mDataList?.let { datas ->
            datas.add(0, baseData)
            notifyDataSetChanged()
        }
    }

    /**
     * Headers already in mDataList stay there, but the layouts stop giving their positions the
     * full width.
     */
    fun removeHeader() {
        mHeaderList.clear()
        notifyDataSetChanged()
    }

    /**
     * The list object is emptied, not replaced, so a list the caller handed in is cleared too.
     */
    fun clear() {
        mDataList?.clear()
        mHeaderList?.clear()
        mFooterData = null
        notifyDataSetChanged()
    }

    /**
     * Nothing is notified here, so the change shows up only at the next notification.
     */
    fun setFooter(baseData: FooterData?) {
        mFooterData = baseData
    }

    /**
     * The footer row is refreshed only when it exists, that is when itemCount is greater than the
     * list size.
     */
    fun updateFooterStatus(status: Int) {
        mFooterData?.let { footerData ->
            footerData.status = status
        }
        mDataList?.let { dataList ->
            if (itemCount > dataList.size) {
                notifyItemChanged(dataList.size)
            }
        }
    }

    /**
     * This only gates later attach and detach callbacks. It does not itself resume or pause the
     * holders already shown.
     */
    fun updateRecyclerViewState(visible: Boolean) {
        isRecyclerVisible = visible
    }
}
