// Stand-in for the MagicShow sticker library (com.zero.magicshow.stickers): only the members this app calls.
package com.zero.magicshow.stickers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Draws image and text stickers over the picture below it; a sticker moves by dragging. */
class StickerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private class Sticker(val bitmap: Bitmap, val rect: RectF)

    private val stickers = arrayListOf<Sticker>()
    private var locked = false
    private var dragging: Sticker? = null
    private var lastX = 0f
    private var lastY = 0f

    /** Adds [bitmap] centred, [stickerWidth] px wide (at most the view's width). */
    fun addSticker(bitmap: Bitmap, stickerWidth: Float) {
        val w = minOf(stickerWidth, width.toFloat())
        val h = w * bitmap.height / bitmap.width
        stickers.add(Sticker(bitmap, RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)))
        invalidate()
    }

    fun isNoneSticker() = stickers.isEmpty()

    fun setLocked(locked: Boolean) {
        this.locked = locked
    }

    fun removeAllStickers() {
        stickers.clear()
        invalidate()
    }

    /** The stickers alone on a transparent bitmap of the view's size. */
    fun createBitmap(): Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    override fun onDraw(canvas: Canvas) {
        for (s in stickers) canvas.drawBitmap(s.bitmap, null, s.rect, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                dragging = stickers.lastOrNull { it.rect.contains(event.x, event.y) } ?: return false
            }
            MotionEvent.ACTION_MOVE -> {
                dragging?.rect?.offset(event.x - lastX, event.y - lastY)
                invalidate()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> dragging = null
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
