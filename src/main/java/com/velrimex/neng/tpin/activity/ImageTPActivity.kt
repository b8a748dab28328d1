/*
 * Previews a list of picked images one at a time and lets the user place watermark and text
 * stickers over the current one. The user can merge those stickers into a saved PNG that replaces
 * that image's path, then pass the whole list to TPActivity with a chosen auto-play option. init
 * reads the list from the intent and wires the controls. setImage loads the image at imagePosition
 * with Glide and, once the bitmap arrives, sizes the image and sticker layers and rebuilds the
 * watermark and text panels. Navigation, casting and adding images first check the sticker view
 * and route to applySticker while any sticker is pending.
 */
package com.velrimex.neng.tpin.activity

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.contract.MediaPickerContract
import com.qmuiteam.qmui.util.QMUIDirection
import com.qmuiteam.qmui.util.QMUIKeyboardHelper
import com.qmuiteam.qmui.util.QMUIViewHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.adapter.BaseCheckPositionAdapter
import com.velrimex.neng.tpin.adapter.ColorAdapter
import com.velrimex.neng.tpin.adapter.WatermarkAdapter
import com.velrimex.neng.tpin.util.BigDecimalUtil
import com.velrimex.neng.tpin.util.ImageUtils
import com.velrimex.neng.tpin.util.ThisUtils
import com.zero.magicshow.stickers.StickerUtils
import kotlinx.android.synthetic.main.activity_image_tp.*
import org.jetbrains.anko.startActivity

class ImageTPActivity : AdActivity() {

    /**
     * Assigned in initAdapter and launched only from the first edit item; the callback replaces
     * modelList with the picker's result.
     */
    private var pickerMedia: ActivityResultLauncher<MediaPickerParameter>? = null

    /**
     * Index into modelList of the shown image, kept within 0..size-1 by the previous/next guards
     * and reset to 0 when a new selection arrives.
     */
    private var imagePosition: Int = 0
    private var modelList: ArrayList<MediaModel> = arrayListOf()
    /**
     * Index into the auto-play label list, sent unchanged as the AUTO_PLAY extra; for example 2
     * selects the third label, "5S", and 0 the "关闭" entry.
     */
    private var autoPlayPosition: Int = 0

    override fun getContentViewId(): Int {
        return R.layout.activity_image_tp
    }

    override fun init() {
        topBar.setTitle("图片投屏")

        topBar.addLeftBackImageButton().setOnClickListener {
            finish()
        }

        // Pending stickers block casting until they are applied or discarded, so the list sent to
        // TPActivity carries any paths rewritten by applySticker.
        topBar.addRightTextButton("投屏", R.id.top_bar_right_image).setOnClickListener {
            if (!sticker_view.isNoneSticker()) {
                // 应用当前图片
                applySticker()
            } else {
                // 投屏
                startActivity<TPActivity>(
                    "MODEL_LIST" to modelList,
                    "TYPE" to 1,
                    "AUTO_PLAY" to autoPlayPosition
                )
            }
        }

        // A missing extra becomes an empty list, which the check below turns into a toast and
        // finish; the return keeps setImage from indexing an empty list.
        modelList = intent.getParcelableArrayListExtra("MODEL_LIST") ?: arrayListOf()

        if (modelList.size == 0) {
            ToastUtils.showLong("请选择图片")
            finish()
            return
        }

        // The arrows only make sense with two or more images; the same rule is reapplied after a
        // new selection.
        iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
        iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE

        setImage()

        iv_up.setOnClickListener {
            if (!sticker_view.isNoneSticker()) {
                // 应用当前图片
                applySticker()
            } else {
                // Already at the first image, so the index is left unchanged and only a toast is
                // shown.
                if (imagePosition == 0) {
                    ToastUtils.showLong("没有上一张了")
                } else {
                    imagePosition--
                    setImage()
                }
            }
        }

        iv_next.setOnClickListener {
            if (!sticker_view.isNoneSticker()) {
                // 应用当前图片
                applySticker()
            } else {
                // At the last index (size - 1) a further step would leave the list, so only a
                // toast is shown.
                if (imagePosition == modelList.size - 1) {
                    ToastUtils.showLong("没有下一张了")
                } else {
                    imagePosition++
                    setImage()
                }
            }
        }

        // The auto-play tab starts selected; each tab returns early when already selected,
        // otherwise swaps the selected flags and shows only its own grid.
        tv_auto_play.isSelected = true

        tv_auto_play.setOnClickListener {
            if (tv_auto_play.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = true
            tv_edit.isSelected = false

            recycler_view_auto_play.visibility = View.VISIBLE
            recycler_view_edit.visibility = View.GONE
        }

        tv_edit.setOnClickListener {
            if (tv_edit.isSelected) return@setOnClickListener
            tv_auto_play.isSelected = false
            tv_edit.isSelected = true

            recycler_view_auto_play.visibility = View.GONE
            recycler_view_edit.visibility = View.VISIBLE
        }

        initAdapter()

        showSecondPageAd_TwoBanner(bannerView, bannerView2)

    }

    /**
     * Loading is asynchronous, so sizing and panel setup happen in onResourceReady rather than
     * after this call returns.
     */
    private fun setImage() {
        Glide.with(this)
            .asBitmap()
            .load(modelList[imagePosition].path)
            .into(object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    bitmap: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    hideLoading()
                    iv_image.setImageBitmap(bitmap)
                    // Posting defers sizing until the editor container has been laid out, so its
                    // width and height are measured values rather than zero.
                    fl_picture_editor.post {
                        updateImgSize(bitmap.width, bitmap.height)
                    }

                    // 初始化水印
                    initWatermark()

                    // 初始化文本
                    initText()

                }

                override fun onLoadCleared(placeholder: Drawable?) {

                }
            })
    }

    private fun initAdapter() {
        // 自动播放
        val autoPlayList = arrayListOf("关闭", "3S", "5S", "8S", "10S", "15S")

        // The highlighted cell is the one whose adapter position equals baseCheckPosition;
        // autoPlayPosition only changes when updateCheckPosition reports true.
        val autoPlayAdapter = object :BaseCheckPositionAdapter<String, BaseViewHolder>(R.layout.item_image_tp, autoPlayList) {
            override fun convert(holder: BaseViewHolder, item: String) {
                holder.getView<TextView>(R.id.tv_auto_play).apply {
                    text = item
                    isSelected = baseCheckPosition == holder.adapterPosition
                }
            }
        }
        autoPlayAdapter.setOnItemClickListener { adapter, view, position ->
            if (autoPlayAdapter.updateCheckPosition(position)) {
                autoPlayPosition = position
            }
        }
        recycler_view_auto_play.adapter = autoPlayAdapter
        recycler_view_auto_play.layoutManager = GridLayoutManager(mContext, 3)

        // 编辑适配器
        val editList = arrayListOf(R.mipmap.ic_image_icon_add, R.mipmap.ic_image_icon_stickers, R.mipmap.ic_image_icon_text)
        val imageEditAdapter = object : BaseQuickAdapter<Int, BaseViewHolder>(R.layout.item_image_edit, editList) {
            override fun convert(holder: BaseViewHolder, item: Int) {
                holder.setImageResource(R.id.iv_icon, item)
            }
        }
        imageEditAdapter.setOnItemClickListener { adapter, view, position ->
            when(position) {
                // Adding images reopens the picker with the current list preselected and a cap of
                // 20.
                0 -> {
                    if (!sticker_view.isNoneSticker()) {
                        // 应用当前图片
                        applySticker()
                    } else {
                        pickerMedia?.launch(MediaPickerParameter().max(20).pickerData(modelList))
                    }
                }
                1 -> {
                    slideIn(findViewById<ConstraintLayout>(R.id.rl_watermark))
                }
                // The keyboard is hidden before the text panel slides up.
                2 -> {
                    QMUIKeyboardHelper.hideKeyboard(et_text)
                    slideIn(rl_text)
                }
            }
        }
        recycler_view_edit.adapter = imageEditAdapter
        recycler_view_edit.layoutManager = GridLayoutManager(mContext, 3)

        // 图片选择器
        pickerMedia  = registerForActivityResult(MediaPickerContract()) {
            // A cancelled pick leaves the current list and index as they were.
            if (it.isPicker) {
                modelList = it.data
                imagePosition = 0
                iv_up.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                iv_next.visibility = if (modelList.size > 1) View.VISIBLE else View.GONE
                setImage()
            }
        }

    }

    fun initWatermark() {
        qib_cancel_watermark.setOnClickListener {
            slideOut(findViewById<ConstraintLayout>(R.id.rl_watermark))
        }

        qib_sure_watermark.setOnClickListener {
            slideOut(findViewById<ConstraintLayout>(R.id.rl_watermark))
        }

        // The clicked cell's position picks the watermark at the same index in
        // ThisUtils.getWatermark2() and adds it as a sticker.
        val watermarkAdapter = WatermarkAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                StickerUtils.addSticker(sticker_view, ThisUtils.getWatermark2()[position])
            }
        }

        recycler_watermark.layoutManager = GridLayoutManager(this, 5)
        recycler_watermark.adapter = watermarkAdapter
    }

    fun initText() {
        qib_cancel_text.setOnClickListener {
            QMUIKeyboardHelper.hideKeyboard(et_text)
            slideOut(rl_text)
        }

        qib_sure_text.setOnClickListener {
            // 先判断当前文字是否为空
            val mText = et_text.text.toString()
            // An empty text shows the field's hint as the error tip and keeps the panel open.
            if (mText.isEmpty()) {
                showErrorTip(topBar, et_text.hint.toString())
            } else {
                QMUIKeyboardHelper.hideKeyboard(et_text)
                slideOut(rl_text)
                // 添加
                StickerUtils.addTextSticker(sticker_view, mText, tv_text.currentTextColor, tv_text.typeface, tv_text.alpha)
            }
        }

        val colorAdapter = ColorAdapter().apply {
            setOnItemClickListener { adapter, view, position ->
                if (updateCheckPosition(position)) {
                    tv_text.setTextColor(getItem(position))
                }
            }
        }

        recycler_text.layoutManager = GridLayoutManager(mContext, 10)
        recycler_text.adapter = colorAdapter
        (recycler_text.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        et_text.addTextChangedListener(object :TextWatcher{
            override fun afterTextChanged(s: Editable) {
                // Mirrors the typed text into the preview so the chosen color and alpha can be
                // seen on it.
                tv_text.text = et_text.text
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        seek_bar_text.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener{
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // 设置透明度
                val mAlpha = BigDecimalUtil.div(progress, 255, 1).toFloat()
                tv_alpha.text = "透明度:$mAlpha"
                // 设置文字透明度
                tv_text.alpha = mAlpha
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {

            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {

            }
        })

    }

    /**
     * Fits the bitmap inside the editor container while keeping its aspect ratio, and gives the
     * sticker layer the same size so stickers line up with the image when merged. Example: a
     * 2000x1000 bitmap (scale 2.0) in a 1080x1440 container (0.75) is wider, so it becomes 1080
     * wide and 1080 / 2.0 = 540 tall.
     */
    fun updateImgSize(width: Int, height: Int) {
        val params: ViewGroup.LayoutParams = iv_image.layoutParams
        val scale = width.toFloat() / height.toFloat()
        val expectScale = fl_picture_editor.width.toFloat() / fl_picture_editor.height.toFloat()
        if (scale > expectScale) {
            params.width = fl_picture_editor.width
            params.height = (fl_picture_editor.width.toFloat() / scale).toInt()
        } else {
            params.width = (scale * fl_picture_editor.height).toInt()
            params.height = fl_picture_editor.height
        }
        iv_image.layoutParams = params

        val params2 = sticker_view.layoutParams
        params2.width = params.width
        params2.height = params.height
        sticker_view.layoutParams = params2
    }

    private fun slideIn(view: View) {
        // Panels slide up from the bottom over 200 ms; slideOut reverses this downward.
        QMUIViewHelper.slideIn(view, 200, null, true, QMUIDirection.BOTTOM_TO_TOP)
    }

    private fun slideOut(view: View) {
        QMUIViewHelper.slideOut(view, 200, null, true, QMUIDirection.TOP_TO_BOTTOM)
    }

    private fun applySticker() {
        // Cancel discards every pending sticker. Confirm locks the sticker view, renders the image
        // view and the sticker layer to bitmaps, merges them, and saves the result as a PNG.
        QMUIDialog.MessageDialogBuilder(this)
            .setMessage("是否应用当前修改？")
            .addAction("取消") { dialog, index ->
                dialog.dismiss()
                sticker_view.removeAllStickers()
            }
            .addAction("确定") { dialog, index ->
                showLoading("正在保存")
                dialog.dismiss()
                // 锁定和解锁
                sticker_view.setLocked(true)
                val resultBitmap = ImageUtils.combineBitmap(ImageUtils.getViewBitmap(iv_image), sticker_view.createBitmap())
                val path = ImageUtils.saveBitmapPNG(mContext, resultBitmap)
                // Swapping in the saved path means later casting and returning to this index both
                // use the edited file.
                modelList[imagePosition].path = path
                iv_image.setImageBitmap(resultBitmap)
                sticker_view.setLocked(false)
                // Clearing the stickers makes isNoneSticker true again, so the blocked navigation
                // and casting actions go through on the next tap.
                sticker_view.removeAllStickers()
                hideLoading()
            }
            .show()
    }

}
