/*
 * Each item is a drawable resource id from ThisUtils.getWatermark2(), set straight into
 * R.id.iv_watermark; the list is taken once when the adapter is built.
 */
package com.velrimex.neng.tpin.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.util.ThisUtils

/** Thumbnails of the watermark stickers, in ThisUtils.getWatermark2() order. */
class WatermarkAdapter : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_watermark, ThisUtils.getWatermark2()) {
    override fun convert(holder: BaseViewHolder, item: Int) {
        holder.setImageResource(R.id.iv_watermark, item)
    }
}
