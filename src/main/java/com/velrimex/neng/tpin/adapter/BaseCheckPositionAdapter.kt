package com.velrimex.neng.tpin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder

/** A list with one checked row (the first at start). */
abstract class BaseCheckPositionAdapter<T, VH : BaseViewHolder>(layoutResId: Int, data: MutableList<T>) :
    BaseQuickAdapter<T, VH>(layoutResId, data) {

    var baseCheckPosition = 0

    /** Checks [position]; false when it was already checked, else both rows are redrawn. */
    fun updateCheckPosition(position: Int): Boolean {
        if (position == baseCheckPosition) return false
        notifyItemChanged(baseCheckPosition)
        baseCheckPosition = position
        notifyItemChanged(position)
        return true
    }
}
