/*
 * Tabbed document browser: the "type" intent extra picks the top bar title and is passed to every
 * page's WjFragment. A ViewPager holds six pages, and each page's tab title is paired by position
 * with the category code given to its fragment. The QMUITabSegment is bound to that pager once the
 * adapter is set.
 */
package com.velrimex.neng.tpin.activity

import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.arch.QMUIFragment
import com.qmuiteam.qmui.arch.QMUIFragmentPagerAdapter
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.qmuiteam.qmui.widget.tab.QMUITabSegment
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.fragment.WjFragment

class WjActivity : AdActivity() {
    private var type = 0
    override fun getContentViewId(): Int {
        return R.layout.activity_wj
    }

    override fun init() {
        // The default is 0; values other than 1 and 2 keep whatever title the layout gives.
        type = intent.getIntExtra("type", 0)
        if (type == 2) {
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("文档查看")
        }else if (type == 1) {
            findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("文档管理")
        }

        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            onBackPressed()
        }
        initPagers()

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView),findViewById(R.id.bannerView2))
    }

    private fun initPagers() {
        findViewById<ViewPager>(R.id.contentViewPager).adapter = object :
            QMUIFragmentPagerAdapter(supportFragmentManager) {
            // The first argument is a category code that skips 1 and 2, so position 1 gets 3 and
            // position 5 gets 7; getCount of 6 limits positions to 0 to 5.
            override fun createFragment(position: Int): QMUIFragment {
                return when (position) {
                    0 -> WjFragment(0, type)
                    1 -> WjFragment(3, type)
                    2 -> WjFragment(4, type)
                    3 -> WjFragment(5, type)
                    4 -> WjFragment(6, type)
                    5 -> WjFragment(7, type)
                    else -> WjFragment(7, type)
                }
            }

            // Titles must stay aligned with createFragment, for example position 2 is "Excel" and
            // its fragment gets code 4.
            override fun getPageTitle(position: Int): CharSequence {
                return when (position) {
                    0 -> "全部"
                    1 -> "Word"
                    2 -> "Excel"
                    3 -> "PPT"
                    4 -> "PDF"
                    5 -> "TXT"
                    else -> "TXT"
                }
            }

            override fun getCount(): Int {
                return 6
            }
        }
        // Binding happens after the adapter is set, so the tabs take their labels from
        // getPageTitle.
        findViewById<QMUITabSegment>(R.id.tabSegment).setupWithViewPager(findViewById<ViewPager>(R.id.contentViewPager))
    }
}
