/*
 * Shows a translated version of a picture. The caller passes an image path and source and target
 * language values through show(). init() reads them back from the intent, rejects missing ones and
 * starts translate(). translate() checks a counter stored in shared preferences, shows a loading
 * dialog and sends the request to TranslateUtils.getPicResult. Its callback parses the JSON reply
 * with Gson and puts the returned image into photo_view_translate. Only then does it reveal an
 * export button, which saves that bitmap as a JPG once the permission check passes.
 */
package com.velrimex.neng.tpin.activity

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.Toast

import com.google.gson.Gson
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.entity.PictureTranslateModel
import com.velrimex.neng.tpin.util.ImageUtils
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.util.SharedPreferencesUtils
import com.velrimex.neng.tpin.util.baidu.Callback
import com.velrimex.neng.tpin.util.baidu.TranslateUtils

import kotlinx.android.synthetic.main.activity_translate_picture.*

import org.jetbrains.anko.startActivity

class TranslatePictureActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_translate_picture
    }

    override fun init() {
        qib_back.setOnClickListener { finish() }
        val picturePath = intent.getStringExtra(TranslatePictureActivity.picturePath)
        val languageFrom = intent.getStringExtra(TranslatePictureActivity.languageFrom)
        val languageTo = intent.getStringExtra(TranslatePictureActivity.languageTo)
        // A null or empty extra closes the screen before any request or ad is started.
        if (picturePath.isNullOrEmpty() || languageFrom.isNullOrEmpty() || languageTo.isNullOrEmpty()) {
            Toast.makeText(this, "翻译参数错误！", Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        translate(picturePath, languageFrom, languageTo)
        // The ad banners are started only after the parameters have passed the check.
        showSecondPageAd_TwoBanner(bannerView, bannerView2)
    }

    private fun translate(picturePath: String, languageFrom: String, languageTo: String) {
        // Usage counter; once it reaches the limit only the error is shown
        val times = SharedPreferencesUtils(mActivity, "sp")
        // The default is 1, so a fresh store lets four calls through: 1 becomes 2, and so on up to
        // 4 becoming 5. A stored 5 stops the fifth call. The counter rises before the request is
        // sent, so a failed request still uses up a try.
        if (times.getValue("times", 1) < 5) {
            times.putValue("times", times.getValue("times", 1) + 1)
        } else {
            times.showError()
            return
        }
        showLoadingC("正在翻译...")
        TranslateUtils.getPicResult(
            this,
            picturePath,
            languageFrom,
            languageTo,
            object : Callback {
                override fun onSuccess(result: String) {
                    hideLoading()
                    try {
                        val model: PictureTranslateModel =
                            Gson().fromJson(result, PictureTranslateModel::class.java)
                        // Only error_code 0 is treated as success; any other code shows error_msg
                        // and closes the screen.
                        if (model.error_code == 0) {
                            val bitmap = ImageUtils.toBitmap(model.data.pasteImg)
                            photo_view_translate.setImageBitmap(bitmap)
                            qib_export.visibility = View.VISIBLE
                            // The listener captures this bitmap, so every export saves the image
                            // from this reply.
                            qib_export.setOnClickListener {
                                MyPermissionsUtils.requestPermissionsTurn(
                                    mActivity,
                                    object : MyPermissionsUtils.HavePermissionListener {
                                        override fun havePermission() {
                                            showLoadingC("导出中...")
                                            // Saving runs off the main thread, and runOnUiThread
                                            // is needed because the loader and toast must be
                                            // touched on the UI thread.
                                            Thread {
                                                ImageUtils.saveBitmapJPG(mContext, bitmap)
                                                runOnUiThread {
                                                    hideLoading()
                                                    Toast.makeText(
                                                        mContext,
                                                        "图片导出成功~",
                                                        Toast.LENGTH_SHORT
                                                    ).show()
                                                }
                                            }.start()
                                        }

                                    },
                                    Manifest.permission.MANAGE_EXTERNAL_STORAGE
                                )
                            }
                        } else {
                            Toast.makeText(
                                mContext,
                                model.error_msg,
                                Toast.LENGTH_SHORT
                            ).show()
                            finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        Toast.makeText(mContext, "识别失败！", Toast.LENGTH_SHORT).show()
                        finish()
                    }
                }

                // Unlike a bad reply, a failed request leaves the screen open with no image, so
                // only the back button remains.
                override fun onFail(msg: String) {
                    hideLoading()
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
                }

            })
    }

    /**
     * The extra keys are private, so show() is the only way to build an intent that init()
     * accepts.
     */
    companion object {
        private const val picturePath = "picturePath"
        private const val languageFrom = "languageFrom"
        private const val languageTo = "languageTo"
        @JvmStatic
        fun show(context: Context?, path: String, lFrom: String, lTo: String) {
            // With a null context the safe call makes this a no-op and no screen opens.
            context?.startActivity<TranslatePictureActivity>(
                TranslatePictureActivity.picturePath to path,
                TranslatePictureActivity.languageFrom to lFrom,
                TranslatePictureActivity.languageTo to lTo
            )
        }
    }

}
