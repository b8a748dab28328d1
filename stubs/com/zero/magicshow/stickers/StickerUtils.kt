// Stand-in for the MagicShow sticker library (com.zero.magicshow.stickers): only the members this app calls.
package com.zero.magicshow.stickers

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Typeface
import android.util.TypedValue

object StickerUtils {
    /** An image sticker from a drawable/mipmap, a third of the view wide. */
    fun addSticker(view: StickerView, resId: Int) {
        view.addSticker(BitmapFactory.decodeResource(view.resources, resId), view.width / 3f)
    }

    /** A text sticker drawn with the preview's colour, typeface and alpha (0..1). */
    fun addTextSticker(view: StickerView, text: String, color: Int, typeface: Typeface?, alpha: Float) {
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.alpha = (alpha * 255).toInt()
            this.typeface = typeface
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28f, view.resources.displayMetrics)
        }
        val lines = text.split("\n")
        val lineHeight = paint.fontSpacing
        val w = maxOf(1, lines.maxOf { paint.measureText(it) }.toInt() + 1)
        val bitmap = Bitmap.createBitmap(w, (lineHeight * lines.size).toInt() + 1, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        lines.forEachIndexed { i, line -> canvas.drawText(line, 0f, i * lineHeight - paint.ascent(), paint) }
        view.addSticker(bitmap, w.toFloat())
    }
}
