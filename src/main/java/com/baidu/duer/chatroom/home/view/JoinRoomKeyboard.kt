/*
 * Renders a fixed 3-column numeric keypad as a RecyclerView whose adapter always reports 12 cells:
 * digits 1 to 9, a blank cell, 0, and a delete key. getItemViewType maps each position to a cell
 * kind, onCreateViewHolder builds a plain styled view for that kind, and onBindViewHolder labels
 * the digit cells and attaches click handlers that forward to the two public callbacks. The host
 * sets mNumberListener and mDeleteListener, and until it does, taps do nothing.
 */
package com.baidu.duer.chatroom.home.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.baidu.duer.chatroom.utils.ScreenUtils

import om.baidu.duer.chatroom.home.R

/**
 * 0~9数字键盘加删除按键
 */
class JoinRoomKeyboard : RecyclerView {
    /**
     * Receives the digit of the tapped key, 0 to 9. It can be set at any time, because each click
     * handler reads it when the tap happens.
     */
    var mNumberListener: ((Int) -> Unit)? = null
    var mDeleteListener: (() -> Unit)? = null

    /**
     * All three constructors repeat the same setup, a 3-span grid plus a fresh Adapter, so a
     * change to one must be made in each.
     */
    constructor(context: Context) : super(context) {
        layoutManager = GridLayoutManager(context, 3)
        adapter = Adapter()
        (adapter as Adapter).notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        layoutManager = GridLayoutManager(context, 3)
        adapter = Adapter()
        (adapter as Adapter).notifyDataSetChanged()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        layoutManager = GridLayoutManager(context, 3)
        adapter = Adapter()
        (adapter as Adapter).notifyDataSetChanged()
    }

    inner class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return when (viewType) {
                TYPE_NUMBER -> NumberViewHolder(getNumberView())
                TYPE_DELETE -> DeleteViewHolder(getDeleteView())
                else -> BlankViewHolder(getBlankView())
            }
        }

        override fun getItemCount(): Int {
            // Twelve cells fill exactly 4 rows of the 3-column grid.
            return 3 * 4
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is NumberViewHolder) {
                // Positions 0 to 8 show position + 1, so position 4 shows 5, while position 10, in
                // the middle of the bottom row, shows 0.
                val number = if (position == 10) {
                    0
                } else {
                    position + 1
                }
                (holder.itemView as TextView).text = number.toString()
                holder.itemView.setOnClickListener { mNumberListener?.invoke(number) }
            } else if (holder is DeleteViewHolder) {
                holder.itemView.setOnClickListener { mDeleteListener?.invoke() }
            }
        }

        override fun getItemViewType(position: Int): Int {
            return when (position) {
                in 0..8, 10 -> TYPE_NUMBER
                11 -> TYPE_DELETE
                else -> TYPE_BLANK
            }
        }

        private fun getNumberView(): TextView {
            return TextView(context).also {
                it.setBackgroundResource(R.drawable.home_join_room_keyboard_item_bg)
                it.layoutParams = getItemLayoutParams()
                it.gravity = Gravity.CENTER
                it.includeFontPadding = false
                // DIP units keep the digit size fixed regardless of the system font scale.
                it.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 32f)
                it.setTextColor(Color.parseColor("#000000"))
            }
        }

        private fun getBlankView(): View {
            return View(context).also {
                it.layoutParams = getItemLayoutParams()
            }
        }

        private fun getDeleteView(): ImageView {
            return ImageView(context).also {
                it.setBackgroundResource(R.drawable.home_join_room_keyboard_item_bg)
                it.layoutParams = getItemLayoutParams()
                // The 24-unit top and bottom padding shrinks the area that FIT_CENTER scales the
                // delete icon into.
                ScreenUtils.dip2px(it.context, 24f).let { padding ->
                    it.setPadding(0, padding, 0, padding)
                }
                it.scaleType = ImageView.ScaleType.FIT_CENTER
                it.setImageResource(R.drawable.home_join_room_keyboard_delete)
            }
        }

        /**
         * Width matches the column and height is fixed, so every row has the same height whatever
         * the cell holds.
         */
        private fun getItemLayoutParams(): RecyclerView.LayoutParams {
            return RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(context, 74f))
        }
    }

    private inner class NumberViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    private inner class DeleteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    private inner class BlankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    companion object {
        const val TYPE_BLANK = 0
        const val TYPE_NUMBER = 1
        const val TYPE_DELETE = 2
    }
}
