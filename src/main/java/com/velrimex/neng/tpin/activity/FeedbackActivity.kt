/*
 * Shows a feedback screen whose back button closes it, and whose submit button shows a thank-you
 * toast and then closes the screen.
 */
package com.velrimex.neng.tpin.activity

import android.widget.ImageView
import android.widget.Toast
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity

class FeedbackActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_feedback
    }

    override fun init() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("问题反馈")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.submit).setOnClickListener {
            // The toast stays visible after finish, because it is shown apart from the activity's
            // window.
            Toast.makeText(this, "谢谢您的宝贵意见~", Toast.LENGTH_LONG).show()
            finish()
        }

    }


}
