/*
 * Two-sided list of spoken text with its translation.
 */
package com.velrimex.neng.tpin.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.entity.TranslateVoiceModel

class TranslateVoiceAdapter(data: MutableList<TranslateVoiceModel>) :
    BaseMultiItemQuickAdapter<TranslateVoiceModel, BaseViewHolder>(data) {

    init {
        // Each layout id also serves as its item type, so a model picks the left or right layout
        // by reporting that layout id as its itemType.
        addItemType(R.layout.item_translate_voice_left, R.layout.item_translate_voice_left)
        addItemType(R.layout.item_translate_voice_right, R.layout.item_translate_voice_right)
    }

    override fun convert(holder: BaseViewHolder, item: TranslateVoiceModel) {
        holder.setText(R.id.tv_content, item.content)
            .setText(R.id.tv_translation, item.translation)
    }
}
