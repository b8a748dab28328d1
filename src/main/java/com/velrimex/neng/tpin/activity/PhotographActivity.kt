/*
 * Runs a camera preview whose behaviour is chosen by the "TYPE" extra. With 0 the language row
 * stays hidden and a captured picture path is returned to the caller as an OK result; any other
 * value shows the row, wires the language pickers, and sends the path with the chosen languages to
 * TranslatePictureActivity. Camera2Utils is created in init against the texture view and released
 * in onDestroy. Both capture branches finish this screen. The flash button's selected state
 * decides whether flash is on.
 */
package com.velrimex.neng.tpin.activity

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.RelativeLayout

import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.util.Camera2Utils
import com.velrimex.neng.tpin.util.ThisUtils
import com.velrimex.neng.tpin.view.LanguageDialog

class PhotographActivity : AdActivity() {
    override fun isStatusTextBlack(): Boolean {
        return false
    }

    override fun getContentViewId(): Int {
        return R.layout.activity_photograph
    }

    /**
     * Defaults used until a dialog or the swap changes them; both are read at capture time, so the
     * latest choice is sent.
     */
    private var languageFrom : String = "auto"
    private var languageTo : String = "en"

    /**
     * Nullable so onDestroy can release it and drop the reference.
     */
    private var camera2Utils : Camera2Utils? = null

    override fun init() {
        val type = intent.getIntExtra("TYPE", 0)
        // Type 0 is plain capture, so the language row is hidden.
        findViewById<RelativeLayout>(R.id.rl_photograph).visibility = if (type == 0) View.GONE else View.VISIBLE

        camera2Utils = Camera2Utils(this, findViewById(R.id.texture_view))
        camera2Utils?.initCamera()
        camera2Utils?.setTakePhotoListener(object : Camera2Utils.TakePhotoListener{
            override fun savePicture(picturePath: String) {
                if (type == 0) {
                    // The caller receives the path under "picturePath" with RESULT_OK.
                    val intent = Intent()
                    intent.putExtra("picturePath", picturePath)
                    setResult(Activity.RESULT_OK, intent)
                    finish()
                } else {
                    TranslatePictureActivity.show(mContext, picturePath, languageFrom, languageTo)
                    finish()
                }
            }
        })

        //返回
        findViewById<QMUIAlphaImageButton>(R.id.qib_back).setOnClickListener {
            finish()
        }

        //闪光灯
        findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setOnClickListener {
            // The toggled selected state drives both the icon and the flash call. Example: flash
            // off, tap, selected becomes true, the _t icon is shown and flash(true) is called.
            findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected = !findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected
            if (findViewById<QMUIAlphaImageButton>(R.id.qib_flash).isSelected){
                findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_photograph_flash_t)
                camera2Utils?.flash(true)
            }else{
                findViewById<QMUIAlphaImageButton>(R.id.qib_flash).setImageResource(R.mipmap.ic_photograph_flash_f)
                camera2Utils?.flash(false)
            }
        }

        //拍照
        findViewById<QMUIAlphaImageButton>(R.id.qib_photograph).setOnClickListener {
            camera2Utils?.photograph()
        }

        // Language listeners are only attached when the language row is visible.
        if (type != 0){
            initTranslate()
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun initTranslate(){
        findViewById<QMUIAlphaTextView>(R.id.qtv_language1).setOnClickListener {
            LanguageDialog(this)
                    .addItems(ThisUtils.getModel3()
                    ) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        // The tapped index is looked up in a fresh getModel3() list, so it must
                        // list items in the same order as the one shown.
                        val languageModel = ThisUtils.getModel3()[which]
                        languageFrom = languageModel.code
                        findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text = languageModel.title
                    }.show()
        }

        findViewById<QMUIAlphaTextView>(R.id.qtv_language2).setOnClickListener {
            LanguageDialog(this)
                    .addItems(ThisUtils.getModel4()
                    ) { dialog: DialogInterface, which: Int ->
                        dialog.dismiss()
                        // Same index rule as the source picker, using getModel4() for the target.
                        val languageModel = ThisUtils.getModel4()[which]
                        languageTo = languageModel.code
                        findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text = languageModel.title
                    }.show()
        }

        //语言切换
        findViewById<QMUIAlphaImageButton>(R.id.qib_change).setOnClickListener {
            // The swap is ignored while the source is "auto", so "auto" never moves into the
            // target. Example: from "zh" to "en" becomes from "en" to "zh", with the two labels
            // exchanged.
            if (languageFrom == "auto") return@setOnClickListener
            val tempFrom = languageFrom
            val tempText = findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text.toString()
            findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text = findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text
            findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text = tempText
            languageFrom = languageTo
            languageTo = tempFrom
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Camera resources are released after the base teardown, and the reference is nulled so no
        // later call reaches the destroyed helper.
        camera2Utils?.destroy()
        camera2Utils = null
    }
}
