/*
 * Ten fixed swatches; black, the first, is checked at start through baseCheckPosition 0, and the
 * view's selected state marks the checked one.
 */
package com.velrimex.neng.tpin.adapter

import android.graphics.Color
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velrimex.neng.tpin.R

/** Text sticker colours; the checked one has a frame. */
class ColorAdapter : BaseCheckPositionAdapter<Int, BaseViewHolder>(R.layout.item_color, arrayListOf(
    Color.BLACK, Color.WHITE, Color.RED, 0xFFFF9800.toInt(), Color.YELLOW,
    Color.GREEN, Color.CYAN, Color.BLUE, 0xFF9C27B0.toInt(), 0xFFE91E63.toInt())) {

    override fun convert(holder: BaseViewHolder, item: Int) {
        // Values such as 0xFFFF9800 exceed Int in Kotlin, so they are Long literals narrowed by
        // toInt, which keeps the ARGB bits.
        holder.setBackgroundColor(R.id.v_color, item)
        holder.itemView.isSelected = baseCheckPosition == holder.adapterPosition
    }
}
