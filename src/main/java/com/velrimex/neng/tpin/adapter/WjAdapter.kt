/*
 * Lists documents with an extension badge, name, time and size. Setting pos redraws all rows, and
 * each row compares its own position with pos to pick the check icon and whether the action bar
 * shows.
 */
package com.velrimex.neng.tpin.adapter

import android.text.format.Formatter
import com.blankj.utilcode.util.TimeUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.entity.FileBean

/**
 * Document rows. The checked row (pos, -1 for none) shows the copy/move/delete/details buttons.
 */
class WjAdapter(data: MutableList<FileBean>) :
    BaseQuickAdapter<FileBean, BaseViewHolder>(R.layout.item_wj, data) {
    var pos = -1
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun convert(holder: BaseViewHolder, item: FileBean) {
        // A name with no dot yields the whole name, so "readme" gets the badge README in grey.
        val ext = item.name.substringAfterLast('.').lowercase()
        val checked = getItemPosition(item) == pos
        holder.setText(R.id.tv_type, ext.uppercase())
            .setBackgroundColor(R.id.tv_type, color(ext))
            .setText(R.id.tv_name, item.name)
            .setText(R.id.tv_info, TimeUtils.millis2String(item.time) + "  " + Formatter.formatFileSize(context, item.size))
            // Only document management (type 1) registers the row buttons.
            .setGone(R.id.iv_item_home_file_check, getChildClickViewIds().isEmpty())
            .setImageResource(R.id.iv_item_home_file_check, if (checked) R.mipmap.ic_file_check else R.mipmap.ic_file_uncheck)
            .setGone(R.id.ll_action, !checked)
    }

    /**
     * doc/docx, xls/xlsx, ppt/pptx and pdf each get their own colour; any other extension,
     * including an empty one, gets grey.
     */
    private fun color(ext: String): Int = when (ext) {
        "doc", "docx" -> 0xFF2B579A.toInt()
        "xls", "xlsx" -> 0xFF217346.toInt()
        "ppt", "pptx" -> 0xFFD24726.toInt()
        "pdf" -> 0xFFE53935.toInt()
        else -> 0xFF757575.toInt()
    }
}
