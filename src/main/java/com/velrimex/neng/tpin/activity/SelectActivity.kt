/*
 * Lets the user walk down folders from external storage's root and return the one shown. Tapping a
 * row opens that folder through show, which also updates the path label, and back climbs to the
 * parent. 确定 sends RESULT_OK with movePath; cancel finishes with RESULT_CANCELED.
 */
package com.velrimex.neng.tpin.activity

import android.content.Intent
import android.os.Environment
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.base.BaseActivity
import java.io.File

/**
 * Folder chooser from external storage's root: 确定 returns the folder shown as movePath.
 */
class SelectActivity : BaseActivity() {
    private val root = Environment.getExternalStorageDirectory()
    /**
     * The folder on screen; it moves only down into listed children or up to parents, so it never
     * leaves root's subtree.
     */
    private var dir = root
    private val adapter = object : BaseQuickAdapter<File, BaseViewHolder>(R.layout.item_select) {
        override fun convert(holder: BaseViewHolder, item: File) {
            holder.setText(R.id.tv_name, item.name)
        }
    }

    override fun getContentViewId() = R.layout.activity_select

    override fun init() {
        val topBar = findViewById<QMUITopBarLayout>(R.id.topBar)
        topBar.setTitle("选择目录")
        topBar.addLeftBackImageButton().setOnClickListener { onBackPressed() }
        val rv = findViewById<RecyclerView>(R.id.rv)
        rv.layoutManager = LinearLayoutManager(this)
        rv.adapter = adapter
        adapter.setOnItemClickListener { _, _, position -> show(adapter.getItem(position)) }
        findViewById<View>(R.id.cancel).setOnClickListener { finish() }
        findViewById<View>(R.id.ok).setOnClickListener {
            setResult(RESULT_OK, Intent().putExtra("movePath", dir.absolutePath))
            finish()
        }
        show(root)
    }

    // Visible subfolders by name.
    private fun show(folder: File) {
        dir = folder
        findViewById<TextView>(R.id.tv_path).text = folder.absolutePath
        // listFiles gives null for an unreadable folder, which shows as an empty list; sorting
        // ignores case, so "b" follows "A".
        adapter.setNewInstance(folder.listFiles { f -> f.isDirectory && !f.name.startsWith(".") }
            ?.sortedBy { it.name.lowercase() }?.toMutableList() ?: ArrayList())
    }

    // Back goes up one level; at the root it leaves without a result.
    override fun onBackPressed() {
        // dir equals root only at the top, so parentFile is non-null whenever it is taken here.
        if (dir == root) super.onBackPressed() else show(dir.parentFile!!)
    }
}
