/*
 * Voice translation screen for Chinese paired with one of eight languages, using the Baidu
 * TransAsrClient. Holding the record button shows a recording dialog and starts recognition in the
 * direction picked by the radio group. Releasing the button closes the dialog and stops
 * recognition. The final result arrives in the recognize listener set in init, which appends a
 * left or right bubble to the adapter and scrolls to the end. updateLanguage changes languageTo,
 * the second radio label and the appended sample items, based on the menu index type; languageFrom
 * stays Chinese throughout.
 */
package com.velrimex.neng.tpin.activity

import android.app.Dialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.baidu.translate.asr.TransAsrClient
import com.baidu.translate.asr.TransAsrConfig
import com.baidu.translate.asr.data.Language
import com.bumptech.glide.Glide
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton
import com.qmuiteam.qmui.alpha.QMUIAlphaTextView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.adapter.TranslateVoiceAdapter
import com.velrimex.neng.tpin.entity.TranslateVoiceModel
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.util.SharedPreferencesUtils
import com.velrimex.neng.tpin.util.ThisUtils

class TranslateVoiceActivity : AdActivity() {
    /**
     * Index into languageArray, also matched by the when cases in updateLanguage; the default 0 is
     * the Chinese–English pair.
     */
    var type: Int = 0
    /**
     * Menu labels whose order must match the updateLanguage cases 0 to 7, so index 3 is both the
     * Thai label and Language.Thai.
     */
    private val languageArray = arrayOf(
        "中英对话",
        "中日对话",
        "中韩对话",
        "中泰对话",
        "中德对话",
        "中俄对话",
        "中法对话",
        "中西对话"
    )
    /**
     * Title shown in the recording dialog, copied from the text of whichever radio button was last
     * checked.
     */
    private var dialogTitle = "说中文"
    /**
     * Non-null only between a press that showed the recording dialog and the matching release;
     * ACTION_UP uses that to decide whether to stop recognition.
     */
    private var dialog: Dialog? = null
    /**
     * Never reassigned, so one side of every pair is always Chinese.
     */
    private var languageFrom = Language.Chinese.abbreviation
    private var languageTo = Language.English.abbreviation
    private var adapter: TranslateVoiceAdapter? = null
    private var client: TransAsrClient? = null
    override fun getContentViewId(): Int {
        return R.layout.activity_translate_voice
    }

    override fun init() {
        findViewById<QMUIAlphaImageButton>(R.id.qib_back)
            .setOnClickListener { finish() }
        // Clears the conversation by handing the adapter a new empty list.
        findViewById<QMUIAlphaImageButton>(R.id.qib_delete)
            .setOnClickListener { adapter?.setNewInstance(ArrayList()) }
        initVoice()

        // Seeded with the getZtE items, which are also the items updateLanguage appends for type
        // 0, the default pair.
        adapter = TranslateVoiceAdapter(ThisUtils.getZtE())
        findViewById<RecyclerView>(R.id.recycler_translate_voice).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.recycler_translate_voice).adapter = adapter

        val config = TransAsrConfig("YOUR_APP_ID", "YOUR_SECRET_KEY")
        client = TransAsrClient(this, config)
        // Only status 0, the final result, is handled; every other status is ignored.
        client?.setRecognizeListener { status, result ->
            // 0：最终识别结果
            if (status == 0) {
                if (result.error == 0) { // 识别成功
                    // A Chinese source gives the left layout and anything else the right one; for
                    // example, with type 0 and the second radio checked, startRecognize(en, zh)
                    // yields from = en, so the bubble goes right.
                    val model: TranslateVoiceModel = if (result.from == Language.Chinese.abbreviation) {
                        TranslateVoiceModel(R.layout.item_translate_voice_left)
                    } else {
                        TranslateVoiceModel(R.layout.item_translate_voice_right)
                    }
                    model.content = result.asrResult
                    model.translation = result.transResult
                    adapter?.addData(model)
                    scrollBottom()
                } else { // 识别失败
                    // On error, the recognized text and the error code are logged and a tip is
                    // anchored to the back button.
                    println("最终识别结果：" + result.asrResult)
                    println("语音翻译出错 错误码：" + result.error + " 错误信息：" + result.errorMsg)
                    showErrorTip(findViewById(R.id.qib_back), "识别失败！")
                }
            }
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))
    }

    private fun initVoice() {
        findViewById<QMUIAlphaTextView>(R.id.qtv_language)
            .setOnClickListener {
                // Picking the pair that is already active only dismisses the menu; updateLanguage
                // runs only on a real change.
                QMUIDialog.MenuDialogBuilder(this)
                    .addItems(languageArray) { dia: DialogInterface, i: Int ->
                        dia.dismiss()
                        if (type != i) {
                            type = i
                            updateLanguage()
                        }
                    }
                    .show()
            }
        // Only the dialog title changes here; the recognition direction is read from isChecked at
        // the moment of pressing.
        findViewById<RadioGroup>(R.id.rg_translate_voice).setOnCheckedChangeListener { _: RadioGroup?, i: Int ->
            when (i) {
                R.id.rb_translate_voice1 -> {
                    dialogTitle = findViewById<RadioButton>(R.id.rb_translate_voice1).text.toString()
                }
                R.id.rb_translate_voice2 -> {
                    dialogTitle = findViewById<RadioButton>(R.id.rb_translate_voice2).text.toString()
                }
            }
        }

        //安卓开发集成语音识别
        findViewById<QMUIAlphaImageButton>(R.id.qib_record).setOnTouchListener { _: View?, event: MotionEvent ->
            when (event.action) {
                // A press starts the dialog and recognition; the listener returns true, so the
                // matching ACTION_UP is still delivered.
                MotionEvent.ACTION_DOWN -> {
                    //权限判断
                    if (XXPermissions.isGranted(this, Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE)) {
                        showVoiceDialog()
                        // The "times" counter defaults to 1 and goes up by one on every press with
                        // permissions granted. Presses one to four read 1 to 4 and start
                        // recognition; from the fifth press on, it reads at least 5 and calls
                        // showError instead, even though the dialog is already shown.
                        var sp = SharedPreferencesUtils(mActivity,"sp")
                        if (sp.getValue("times",1) >= 5) {
                            sp.showError()
                        } else {
                            // The second radio reverses the pair, so the foreign language is
                            // recognized and translated into Chinese.
                            if (findViewById<RadioButton>(R.id.rb_translate_voice2).isChecked) {
                                client?.startRecognize(languageTo, languageFrom)
                            } else {
                                client?.startRecognize(languageFrom, languageTo)
                            }
                        }
                        sp.putValue("times",sp.getValue("times",1)+1)
                    } else {
                        MyPermissionsUtils.requestPermissionsTurn(this, object : MyPermissionsUtils.HavePermissionListener {
                            override fun havePermission() {}
                        },Permission.MANAGE_EXTERNAL_STORAGE, Permission.RECORD_AUDIO)
                    }
                }
                // This acts only when a dialog was shown on this press; stopping recognition later
                // leads to the final result in the listener.
                MotionEvent.ACTION_UP -> if (dialog != null) {
                    dialog?.dismiss()
                    dialog = null
                    client?.stopRecognize()
                }
            }
            true
        }
    }

    /**
     * New sample items are appended to the existing list, not swapped in. The direction is reset
     * to the first radio, which fires the check listener and resets dialogTitle.
     */
    fun updateLanguage() {
        findViewById<QMUIAlphaTextView>(R.id.qtv_language).text =
            languageArray[type] + "翻译"
        when (type) {
            0 -> {
                languageTo = Language.English.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "Speak English"
                adapter?.addData(ThisUtils.getZtE())
            }
            1 -> {
                languageTo = Language.Japanese.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "日本語を話す"
                adapter?.addData(ThisUtils.getZtJ())
            }
            2 -> {
                languageTo = Language.Korean.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "한국말을하다"
                adapter?.addData(ThisUtils.getZtK())
            }
            3 -> {
                languageTo = Language.Thai.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "พูดภาษาไทย"
                adapter?.addData(ThisUtils.getZtT())
            }
            4 -> {
                languageTo = Language.German.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "Sprechen Sie Deutsch"
                adapter?.addData(ThisUtils.getZtG())
            }
            5 -> {
                languageTo = Language.Russian.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "говорить по - русски"
                adapter?.addData(ThisUtils.getZtR())
            }
            6 -> {
                languageTo = Language.French.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "Français parlé"
                adapter?.addData(ThisUtils.getZtF())
            }
            7 -> {
                languageTo = Language.Spanish.abbreviation
                findViewById<RadioButton>(R.id.rb_translate_voice2).text = "Habla español"
                adapter?.addData(ThisUtils.getZtS())
            }
        }
        scrollBottom()
        findViewById<RadioGroup>(R.id.rg_translate_voice).check(R.id.rb_translate_voice1)
        // Only types 0 and 1, English and Japanese, offer the reverse direction; for the other
        // pairs, speech is always recognized as Chinese.
        findViewById<RadioButton>(R.id.rb_translate_voice2).visibility =
            if (type <= 1) View.VISIBLE else View.GONE
    }

    /**
     * Scrolls to itemCount - 1, the newest bubble, and only when the adapter exists.
     */
    private fun scrollBottom() {
        adapter?.apply {
            findViewById<RecyclerView>(R.id.recycler_translate_voice).scrollToPosition(itemCount - 1)
        }
    }

    /**
     * A new Dialog is built on each press and stored in the field so ACTION_UP can dismiss it;
     * Glide animates the record image inside it.
     */
    private fun showVoiceDialog() {
        dialog = Dialog(this, R.style.CustomDialog)
        dialog!!.setContentView(R.layout.dialog_voice)
        dialog!!.findViewById<TextView>(R.id.tv_title).text = dialogTitle
        Glide.with(this).load(R.mipmap.ic_record_gif).into(dialog!!.findViewById<ImageView>(R.id.iv_record))
        dialog!!.show()
    }

    override fun onDestroy() {
        // The recognition client is released before the activity's own teardown.
        client?.destroy()
        super.onDestroy()
    }

}
