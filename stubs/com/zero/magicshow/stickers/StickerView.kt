// Stand-in for the MagicShow sticker library (com.zero.magicshow.stickers): only the members this app calls.
package com.zero.magicshow.stickers

import android.content.Context
import android.graphics.*
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View

/** Image and text stickers over the picture below; a sticker moves by dragging. */
class StickerView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val stickers = arrayListOf<Pair<Bitmap, RectF>>()
    private var locked = false
    private var dragging: RectF? = null
    private var lastX = 0f
    private var lastY = 0f

    /** Adds [bitmap] centred, [stickerWidth] px wide (at most the view's). */
    fun addSticker(bitmap: Bitmap, stickerWidth: Float) {
        val w = minOf(stickerWidth, width.toFloat())
        val h = w * bitmap.height / bitmap.width
        stickers.add(bitmap to RectF((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2))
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
        for ((bitmap, rect) in stickers) canvas.drawBitmap(bitmap, null, rect, null)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (locked) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> dragging = stickers.lastOrNull { it.second.contains(event.x, event.y) }?.second ?: return false
            MotionEvent.ACTION_MOVE -> {
                dragging?.offset(event.x - lastX, event.y - lastY)
                invalidate()
            }
        }
        lastX = event.x
        lastY = event.y
        return true
    }
}
