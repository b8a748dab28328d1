/*
 * Shows a swipeable pager of image paths passed in the intent, opening at a given index, with a
 * blurred copy of the current image as the screen background. Each page change sends the page's
 * path to showImage, which loads it with Glide, blurs it off the main thread and posts the result
 * back to the background view. The download button goes through the permission helper, then hands
 * the adapter's current path to download, which saves it with RxHttp and refreshes the system
 * media store. The companion show() writes the intent extras that init reads back under the same
 * keys.
 */
package com.velrimex.neng.tpin.activity

import android.Manifest
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.doris.media.picker.utils.MediaUtils
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.velrimex.neng.tpin.App
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.adapter.ImageDetailsAdapter
import com.velrimex.neng.tpin.util.ImageUtils
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.view.wallpaper.SlidingRecyclerView
import com.rxjava.rxlife.RxLife

import java.io.File

import kotlin.concurrent.thread

import org.jetbrains.anko.startActivity

import rxhttp.wrapper.param.RxHttp

class ImageDetailsActivity : AdActivity() {
    override fun isStatusTextBlack(): Boolean {
        return false
    }

    /**
     * Assigned in init only after the data check passes; the download click and the page listener
     * both depend on it.
     */
    private lateinit var adapter : ImageDetailsAdapter

    override fun init() {
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            finish()
        }

        val data : ArrayList<String>? = intent.getStringArrayListExtra(paramsData)
        val position : Int = intent.getIntExtra(paramsPosition, 0)
        // A missing or empty list closes the screen before the adapter is created, so no later
        // code touches an uninitialized adapter; the position defaults to 0 when absent.
        if (data == null || data.isEmpty()){
            finish()
            return
        }
        adapter = ImageDetailsAdapter(this)
        findViewById<SlidingRecyclerView>(R.id.recycler_image).adapter = adapter

        adapter.data = data
        // Each page change passes that page's path here, which replaces the blurred background.
        adapter.setOnPageChangeListener {
            showImage(it)
        }
        findViewById<SlidingRecyclerView>(R.id.recycler_image).scrollToPosition(position)


        findViewById<QMUIAlphaImageButton>(R.id.qib_download).setOnClickListener {
            // The callback body runs inside the permission helper's listener, so nothing is saved
            // unless that listener is invoked.
            MyPermissionsUtils.requestPermissionsTurn(mActivity, object : MyPermissionsUtils.HavePermissionListener {
                override fun havePermission() {
                    val path = adapter.currentData
                    val savePath = "${App.getContext().downloadPath}/${ImageUtils.getJpgName()}"
                    // If a file already sits at the target path, only a tip is shown and no second
                    // download starts.
                    if (File(savePath).exists()) {
                        showSuccessTip(findViewById(R.id.qib_back), "已下载！")
                    } else {
                        download(path, savePath)
                    }
                }
            }, Manifest.permission.MANAGE_EXTERNAL_STORAGE)
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun showImage(path : String){
        Glide.with(this).asBitmap().load(path).into(object : CustomTarget<Bitmap?>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap?>?) {
                // Glide delivers the bitmap on the main thread, so blurring runs on a new thread;
                // the view update is posted back with runOnUiThread because views may only be
                // touched on the main thread.
                thread {
                    val image = ImageUtils.blur(mContext, resource)
                    runOnUiThread {
                        findViewById<ImageView>(R.id.iv_bg).setImageBitmap(image)
                    }
                }
            }
            // Nothing is cleared here, so the background keeps the last blurred bitmap.
            override fun onLoadCleared(placeholder: Drawable?) {
            }
        })
    }


    fun download(path: String, savePath:String){
        showLoading("正在下载...")
        // RxLife.toMain delivers both callbacks on the main thread and ties the subscription to
        // this activity; each branch hides the loading view first, and success also registers the
        // file with the media store.
        RxHttp.get(path).asDownload(savePath).to(RxLife.toMain<String>(this)).subscribe({s ->
            hideLoading()
            showSuccessTip(findViewById(R.id.qib_back), "下载成功~")
            MediaUtils.refreshSystemMedia(mActivity, savePath)
        }, { throwable: Throwable ->
            hideLoading()
            throwable.printStackTrace()
            showErrorTip(findViewById(R.id.qib_back), "下载失败！")
        })
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_image_details
    }

    companion object {

        private const val paramsPosition = "position"
        private const val paramsData = "data"

        fun show(context: Context?, position: Int, data : List<String>) {
            // A null context does nothing; otherwise the context is the receiver for starting the
            // activity with both extras.
            context?.apply {
                startActivity<ImageDetailsActivity>(paramsData to data, paramsPosition to position)
            }
        }
    }
}
