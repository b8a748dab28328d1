package com.velrimex.neng.tpin.entity

/**
 * A language of the translation APIs: its code (e.g. "en") and the title shown in the pickers.
 */
class LanguageModel(val code: String, val title: String)
