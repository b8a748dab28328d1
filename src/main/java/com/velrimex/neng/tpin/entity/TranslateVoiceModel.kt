package com.velrimex.neng.tpin.entity

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * One chat bubble: the item type is the bubble's layout (item_translate_voice_left or _right).
 */
class TranslateVoiceModel(override val itemType: Int, var content: String? = null, var translation: String? = null) : MultiItemEntity
