/*
 * Pager tab title that grows to 20sp bold when selected and returns to 16sp regular when
 * deselected, after letting SimplePagerTitleView run its own selection handling first.
 */
package com.baidu.duer.chatroom.home.view

import android.content.Context
import android.graphics.Typeface
import android.util.TypedValue

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView

class TextSizePagerTitleView(context: Context?) : SimplePagerTitleView(context) {

    override fun onSelected(index: Int, totalCount: Int) {
        super.onSelected(index, totalCount)
        // SP units scale with the user's font size setting.
        setTextSize(TypedValue.COMPLEX_UNIT_SP,20f)
        typeface = Typeface.defaultFromStyle(Typeface.BOLD)
    }


    override fun onDeselected(index: Int, totalCount: Int) {
        super.onDeselected(index, totalCount)
        setTextSize(TypedValue.COMPLEX_UNIT_SP,16f)
        typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
    }
}
