// Stand-in for the MagicShow sticker library (com.zero.magicshow.stickers): only the members this app calls.
package com.zero.magicshow.stickers

import android.graphics.*
import android.util.TypedValue

object StickerUtils {
    /** An image sticker from a drawable/mipmap, a third of the view wide. */
    fun addSticker(view: StickerView, resId: Int) {
        view.addSticker(BitmapFactory.decodeResource(view.resources, resId), view.width / 3f)
    }

    /** A text sticker drawn with the preview's colour, typeface and alpha (0..1). */
    fun addTextSticker(view: StickerView, text: String, color: Int, typeface: Typeface?, alpha: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = color
        paint.alpha = (alpha * 255).toInt()
        paint.typeface = typeface
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, view.resources.displayMetrics)
        val lines = text.split("\n")
        val w = lines.maxOf { paint.measureText(it) }.toInt() + 1
        val bitmap = Bitmap.createBitmap(w, (paint.fontSpacing * lines.size).toInt() + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, i * paint.fontSpacing - paint.ascent(), paint) }
        view.addSticker(bitmap, w.toFloat())
    }
}
