/*
 * Runs a translation screen where text in an input box is translated between a chosen source and
 * target language, next to photo and voice entry points that are gated behind a video ad. The
 * photo and voice buttons store which one was tapped in clickType and then show the ad. When the
 * ad closes, fragmentAdClose reads clickType to ask for permissions and open the matching
 * activity. languageFrom and languageTo are shared state changed by the two pickers and the swap
 * button, and each change re-runs translate. translate checks a stored usage counter before
 * sending the request and writes the callback's result into the output view.
 */
package com.velrimex.neng.tpin.fragment

import android.Manifest
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrimex.neng.tpin.App
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdFragment
import com.velrimex.neng.tpin.activity.PhotographActivity
import com.velrimex.neng.tpin.activity.TranslateVoiceActivity
import com.velrimex.neng.tpin.entity.LanguageModel
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.util.SharedPreferencesUtils
import com.velrimex.neng.tpin.util.ThisUtils
import com.velrimex.neng.tpin.util.baidu.Callback
import com.velrimex.neng.tpin.util.baidu.TranslateUtils
import com.velrimex.neng.tpin.view.LanguageDialog
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.support.v4.toast

class TranslateFragment:AdFragment() {

    /**
     * 0 selects the photograph flow and any other value the voice flow; it must be set before
     * showVideoAd so fragmentAdClose knows which one to open.
     */
    private var clickType = 0
    /**
     * "auto" lets the source be detected; the swap button does nothing while this value is set.
     */
    private var languageFrom = "auto"
    private var languageTo = "en"

    override fun getLayoutId(): Int {
        return R.layout.fragment_translate
    }

    override fun initKotlinWidget() {
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_translate_photograph).setOnClickListener {
            clickType = 0
            showVideoAd()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_translate_voice).setOnClickListener {
            clickType = 1
            showVideoAd()
        }
        initTranslate()
    }

    override fun fragmentAdClose() {
        // Posting to the top bar queues the work on the UI thread so it runs after the ad-close
        // callback returns.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post{
            if (clickType == 0){
                // Each flow requests its own permission plus MANAGE_EXTERNAL_STORAGE; the activity
                // starts only when havePermission is called.
                MyPermissionsUtils.requestPermissionsTurn(requireActivity(), object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        requireActivity().startActivity<PhotographActivity>("TYPE" to 1)
                    }
                },Manifest.permission.CAMERA,Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }else{
                MyPermissionsUtils.requestPermissionsTurn(requireActivity(), object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        requireActivity().startActivity<TranslateVoiceActivity>()
                    }
                },Manifest.permission.RECORD_AUDIO,Manifest.permission.MANAGE_EXTERNAL_STORAGE)
            }
        }
    }


    private fun initTranslate(){

        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language1).setOnClickListener {
            LanguageDialog(context).addItems(
                ThisUtils.getModel1()
            ) { dialog, which ->
                val languageModel: LanguageModel = ThisUtils.getModel1()[which]
                // Picking the current target keeps the dialog open with a toast, so source and
                // target never become equal through this picker.
                if (languageTo == languageModel.code) {
                    Toast.makeText(mContext, "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show()
                    return@addItems
                }
                dialog.dismiss()
                languageFrom = languageModel.code
                requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text = languageModel.title
                translate()
            }.show()
        }

        requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language2).setOnClickListener {
            LanguageDialog(context).addItems(
                ThisUtils.getModel2()
            ) { dialog, which ->
                val languageModel: LanguageModel = ThisUtils.getModel2()[which]
                // This mirrors the source picker: the target may not equal the current source.
                if (languageFrom == languageModel.code) {
                    Toast.makeText(mContext, "请选择不同语言进行翻译！", Toast.LENGTH_SHORT).show()
                    return@addItems
                }
                dialog.dismiss()
                languageTo = languageModel.code
                requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text = languageModel.title
                translate()
            }.show()
        }
        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_change).setOnClickListener { //自动检测语言不可以
            // Swapping while the source is "auto" would make "auto" the target, so the tap is
            // ignored.
            if (languageFrom == "auto") {
                return@setOnClickListener
            }
            // The old source code and label are saved first because both are overwritten before
            // they are written to the target side.
            val temp = languageFrom
            val text = requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text.toString()
            requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language1).text = requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text
            requireView().findViewById<QMUIAlphaTextView>(R.id.qtv_language2).text = text
            languageFrom = languageTo
            languageTo = temp
            translate()
        }

        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_copy).setOnClickListener {
            val value = requireView().findViewById<TextView>(R.id.tv_translate).text.toString()
            // An empty output shows a toast instead of copying.
            if (value.isNotEmpty()){
                App.getContext().copyText(value)
            }else{
                toast("没有内容可复制")
            }
        }

        requireView().findViewById<QMUIAlphaImageButton>(R.id.qib_translate).setOnClickListener {
            translate()
        }
    }

    /**
     * Called by both pickers, the swap button and the translate button, so it always uses the
     * current language pair.
     */
    fun translate() {
        val srcContent = requireView().findViewById<EditText>(R.id.et_translate).text.toString()
        // Empty input clears the output and returns before the counter, so it uses no count.
        if (srcContent.isEmpty()) {
            requireView().findViewById<TextView>(R.id.tv_translate).text = ""
            return
        }

        // usage counter: from 5 translations on an error is shown instead
        val sp = SharedPreferencesUtils(context, "sp")
        // The counter starts at 1. Calls that read 1 to 4 go ahead and store 2 to 5, and the next
        // call reads 5 and shows the error, so four translations succeed. Because the count is
        // stored before the request, a request that later fails still counts.
        val times: Int = sp.getValue("times", 1)
        if (times >= 5) {
            sp.showError()
            return
        }
        sp.putValue("times", times + 1)

        TranslateUtils.getTransResult(
            this,
            srcContent,
            languageFrom,
            languageTo,
            object : Callback {
                override fun onSuccess(result: String?) {
                    // The returned text replaces whatever the output view showed before.
                    requireView().findViewById<TextView>(R.id.tv_translate).text = result
                }
            })


    }

}
