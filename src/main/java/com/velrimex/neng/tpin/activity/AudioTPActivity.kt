/*
 * Lists the device's audio files and lets the user record new audio, delete or rename rows, or
 * send one to TPActivity for casting. init sets up the top bar and adapter first, because loadData
 * and doEventMessage both use the adapter. Audio is then loaded at once if storage access is
 * granted; otherwise the empty view offers a button that asks for permission and loads afterwards.
 * The add button asks for microphone and storage access before opening RecordDialog, and each
 * finished recording arrives as a RecordEvent that is put at the top of the list.
 */
package com.velrimex.neng.tpin.activity

import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.doris.media.picker.model.MediaModel
import com.doris.media.picker.utils.MediaUtils
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.ad.AdActivity
import com.velrimex.neng.tpin.entity.RecordEvent
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.view.RecordDialog
import com.velrimex.neng.tpin.view.RenameDialog
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.jetbrains.anko.startActivity

/**
 *  - 音频投屏
 */
class AudioTPActivity : AdActivity() {

    override fun getContentViewId(): Int {
        return R.layout.activity_audio_tp
    }

    override fun init() {

        findViewById<QMUITopBarLayout>(R.id.topBar).setTitle("音频投屏")
        findViewById<QMUITopBarLayout>(R.id.topBar).addLeftBackImageButton().setOnClickListener {
            finish()
        }

        initAdapter()

        // The placeholder appears only when both storage permissions are missing; holding either
        // one loads the list straight away.
        if (!XXPermissions.isGranted(this, Permission.MANAGE_EXTERNAL_STORAGE)
            && !XXPermissions.isGranted(this, Permission.WRITE_EXTERNAL_STORAGE)) {
            findViewById<QMUIEmptyView>(R.id.empty_view).show(false,
                "未授予访问存储权限",
                null,
                "去授权") {
                // loadData runs only from the granted callback, so refusing leaves the placeholder
                // on screen.
                MyPermissionsUtils.requestPermissionsTurn(mActivity, MyPermissionsUtils.HavePermissionListener {
                    loadData()
                },Permission.MANAGE_EXTERNAL_STORAGE)
            }
        } else {
            loadData()
        }

        findViewById<ImageView>(R.id.iv_add).setOnClickListener {
            MyPermissionsUtils.requestPermissionsTurn(mActivity, MyPermissionsUtils.HavePermissionListener {
                XPopup.Builder(mContext)
                    .isDestroyOnDismiss(true)
                    .enableDrag(false)
                    .asCustom(RecordDialog(mContext))
                    .show()
            }, Permission.RECORD_AUDIO, Permission.MANAGE_EXTERNAL_STORAGE)
        }

        showSecondPageAd_TwoBanner(findViewById(R.id.bannerView), findViewById(R.id.bannerView2))
    }

    private fun loadData() {
        // The callback hides the placeholder and replaces the whole list with the result, so
        // loading again never adds duplicate rows.
        MediaUtils.loadAudio(mActivity) {
            findViewById<QMUIEmptyView>(R.id.empty_view).hide()
            listAdapter.setNewInstance(it)
        }
    }

    /**
     * Assigned in initAdapter, which init calls before any code path that reads it.
     */
    private lateinit var listAdapter : BaseQuickAdapter<MediaModel, BaseViewHolder>
    private fun initAdapter() {
        listAdapter = object : BaseQuickAdapter<MediaModel, BaseViewHolder>(R.layout.item_audio) {

            override fun convert(holder: BaseViewHolder, item: MediaModel) {
                holder.setText(R.id.tv_name, item.name)
                holder.setText(R.id.tv_duration, item.durationTransform)


                holder.getView<ImageView>(R.id.iv_delete).setOnClickListener {
                    // Reads the holder's current position when clicked rather than when bound,
                    // because earlier inserts and removals shift rows.
                    removeAt(holder.adapterPosition)
                }
                holder.getView<ImageView>(R.id.iv_tp).setOnClickListener {
                    tp(item)
                }
                holder.getView<ImageView>(R.id.iv_rename).setOnClickListener {
                    // Splits off the extension: "a.b.mp3" gives "a.b" and ".mp3"; with no dot the
                    // whole name is kept and the extension is empty.
                    val name = item.name.substringBeforeLast(".")
                    val type = item.name.substring(name.length)
                    RenameDialog(mActivity, name, RenameDialog.OnClickBottomListener {
                        // The new name keeps the old extension, and setData redraws only this row.
                        item.name = it + type
                        setData(holder.adapterPosition, item)
                    }).show()
                }
            }
        }
        findViewById<RecyclerView>(R.id.recycler_view).adapter = listAdapter
        findViewById<RecyclerView>(R.id.recycler_view).layoutManager = LinearLayoutManager(mContext)
        findViewById<RecyclerView>(R.id.recycler_view).setHasFixedSize(true)
    }



    // 录制完成后的刷新事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun doEventMessage(event: RecordEvent) {
        // Builds a list row from the recording's data; the duration is stored as ready-made
        // display text.
        val model = MediaModel()
        model.name = event.name
        model.path = event.path
        model.durationTransform = event.duration
        listAdapter.addData(0, model)
        findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
    }


    private fun tp(model: MediaModel) {
        // The model and the type value 3 are passed as extras to TPActivity.
        startActivity<TPActivity>("MODEL" to model, "TYPE" to 3)
    }

}
