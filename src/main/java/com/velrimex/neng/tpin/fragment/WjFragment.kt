/*
 * Lists files from FileManager in a RecyclerView and, in one mode, lets the user copy, move,
 * delete or inspect an item after a video ad. initKotlinWidget checks storage permission, then
 * loadwj scans on a worker thread and hands the result to the adapter on the UI thread. A button
 * tap stores the item in model and the button in mview, then shows the ad; fragmentAdClose reads
 * mview to pick the action. Copy and move open SelectActivity through launchers registered in
 * onAttach, and their callbacks read the directory it returns under "movePath".
 */
package com.velrimex.neng.tpin.fragment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.qmuiteam.qmui.widget.QMUIEmptyView
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.velrimex.neng.tpin.App
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.activity.SelectActivity
import com.velrimex.neng.tpin.ad.AdFragment
import com.velrimex.neng.tpin.adapter.WjAdapter
import com.velrimex.neng.tpin.entity.FileBean
import com.velrimex.neng.tpin.util.FileManager
import com.velrimex.neng.tpin.util.FileUtils
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.util.OpenFileUtil
import com.velrimex.neng.tpin.view.DetailsDialog
import java.io.File
import kotlin.concurrent.thread

/**
 * pos selects the FileManager query in loadwj: 0 uses getFilesByType(0), any other value uses
 * getFilesByTypejt(pos). type picks click behaviour: 1 enables per-item action buttons, 2 opens
 * the file on tap, and any other value adds no listeners.
 */
class WjFragment(private var pos :Int, private var type :Int) : AdFragment() {
    /**
     * Replaced as a whole by each loadwj scan on the worker thread, then given to the adapter on
     * the UI thread.
     */
    var list = ArrayList<FileBean> ()
    var mAdapter = WjAdapter(ArrayList())
    /**
     * Item the pending action applies to; set on a button tap before the ad and read later by
     * fragmentAdClose and both result callbacks, so it must be assigned before either launcher
     * fires.
     */
    lateinit var model: FileBean
    /**
     * Tapped button whose id chooses the action once the ad closes; nulled at the end of
     * fragmentAdClose so a later close without a new tap does nothing.
     */
    var mview:View?=null
    private lateinit var turnCopy: ActivityResultLauncher<Intent>
    private lateinit var turnMove: ActivityResultLauncher<Intent>
    override fun getLayoutId(): Int {
        return R.layout.fragment_wj
    }

    /**
     * Result launchers have to be registered before the fragment is created, which onAttach
     * satisfies; registering them later, for example in a click handler, throws.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // copy回调
        turnCopy = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    // A missing or empty directory aborts with a message and leaves the file
                    // untouched.
                    val dirPath = result.data!!.getStringExtra("movePath")
                    if (TextUtils.isEmpty(dirPath)) {
                        Toast.makeText(
                            getActivity(),
                            "选择目录有误！",
                            Toast.LENGTH_LONG
                        ).show()
                        return@registerForActivityResult
                    }
                    // The target keeps the source name inside the chosen directory, e.g. directory
                    // /sdcard/Download and name a.txt give /sdcard/Download/a.txt.
                    val path = dirPath + "/" + model.name
                    // Files and folders go through different helpers, and the copy runs on the
                    // main thread inside this callback; the list is left as is because the source
                    // remains.
                    val isSuccess =
                        if (File(model.path).isFile) FileUtils.copyFile(
                            File(model.path).absolutePath,
                            path
                        ) else FileUtils.copyFolder(
                            File(model.path).absolutePath,
                            path
                        )
                    if (isSuccess) {
                        Toast.makeText(
                            getActivity(),
                            "copy成功！",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            getActivity(),
                            "copy失败！",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } else {
                // Any result other than RESULT_OK, including leaving with back, is reported as
                // cancelled.
                Toast.makeText(getActivity(), "您取消了操作！", Toast.LENGTH_LONG)
                    .show()
            }
        }

        // 移动的回调
        turnMove = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == Activity.RESULT_OK) {
                if (result.data != null) {
                    val dirPath = result.data!!.getStringExtra("movePath")
                    if (TextUtils.isEmpty(dirPath)) {
                        Toast.makeText(
                            getActivity(),
                            "选择目录有误！",
                            Toast.LENGTH_LONG
                        ).show()
                        return@registerForActivityResult
                    }
                    val path = dirPath + "/" + model.name

                    // Only a successful move removes the item from this list; on failure it stays
                    // visible.
                    if (FileUtils.moveFile(File(model.path), path)) {
                        mAdapter.remove(model)
                        Toast.makeText(
                            getActivity(),
                            "移动成功！",
                            Toast.LENGTH_LONG
                        ).show()
                    } else {
                        Toast.makeText(
                            getActivity(),
                            "移动失败！",
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            } else {
                Toast.makeText(getActivity(), "您取消了操作！", Toast.LENGTH_LONG)
                    .show()
            }
        }


    }
    /**
     * Sets up the RecyclerView, loads at once if a storage permission is held, otherwise shows an
     * empty view whose button requests MANAGE_EXTERNAL_STORAGE and loads once it is granted.
     */
    override fun initKotlinWidget() {
        requireView().findViewById<RecyclerView>(R.id.rv).layoutManager = LinearLayoutManager(mActivity)
        requireView().findViewById<RecyclerView>(R.id.rv).adapter=mAdapter

        // Either permission is enough; the prompt appears only when both MANAGE_EXTERNAL_STORAGE
        // and WRITE_EXTERNAL_STORAGE are missing.
        if (!XXPermissions.isGranted(
                requireActivity(),
                Permission.MANAGE_EXTERNAL_STORAGE
            ) && !XXPermissions.isGranted(requireActivity(), Permission.WRITE_EXTERNAL_STORAGE)
        ) {
            requireView().findViewById<QMUIEmptyView>(R.id.empty_view).show(
                false,
                "未授予权限", null,"去授权"
            ) {
                MyPermissionsUtils.requestPermissionsTurn(
                    mActivity,
                    object : MyPermissionsUtils.HavePermissionListener {
                        override fun havePermission() {

                              loadwj()
                        }
                    },
                    Permission.MANAGE_EXTERNAL_STORAGE
                )
            }
        } else {

            loadwj()
        }
        if (type==1){
            // Only these ids raise child clicks: the check icon toggles selection, the rest start
            // an action.
            mAdapter.addChildClickViewIds(R.id.qtv1,R.id.qtv3,R.id.qtv4,R.id.qtv5,R.id.iv_item_home_file_check)
            mAdapter.setOnItemChildClickListener{adapter, view, position ->
                if (view.id==R.id.iv_item_home_file_check){
                    // mAdapter.pos holds a single selected row: tapping the selected row sets -1
                    // (none), tapping another row moves the selection there.
                    if (mAdapter.pos==position){
                        mAdapter.pos=-1
                    }else{
                        mAdapter.pos=position
                    }
                }else{
                    // The action is deferred: item and button are stored, the ad is shown, and
                    // fragmentAdClose performs it.
                    model = mAdapter.getItem(position)
                    mview=view
                    showVideoAd()
                }

            }
        }else if (type==2){
            mAdapter.setOnItemClickListener{ adapter, view, position ->
                OpenFileUtil.openFile(requireContext(),File(mAdapter.getItem(position).path))
            }
        }
    }
  /**
   * Hides the permission prompt and shows a loader, scans on a plain thread, then posts the list,
   * empty layout and loader removal to the UI thread.
   */
  fun loadwj(){
      requireView().findViewById<QMUIEmptyView>(R.id.empty_view).hide()
      showLoading("加载中")
      thread {
          if (pos!=0){
              list= FileManager.getInstance(App.getContext()).getFilesByTypejt(pos) as ArrayList<FileBean>
          }else{
              list= FileManager.getInstance(App.getContext()).getFilesByType(0) as ArrayList<FileBean>
          }
          // The screen may have been left while scanning: then nothing is shown.
          activity?.runOnUiThread {
              mAdapter.setNewInstance(list)
              // This layout is shown by the adapter when the scan returns no files.
              mAdapter.setEmptyView(R.layout.enptyview)
              hideLoading()
          }
      }

  }

    /**
     * Clears any selection, then runs the action for the button stored before the ad; copy and
     * move continue in the onAttach callbacks.
     */
    override fun fragmentAdClose() {
        super.fragmentAdClose()
        mAdapter.pos=-1
        if (mview != null) {
            when (mview!!.id) {

                R.id.qtv1 -> {
                    turnCopy.launch(
                        Intent(
                            getActivity(),
                            SelectActivity::class.java
                        )
                    )
                }

                R.id.qtv3 -> {
                    turnMove.launch(
                        Intent(
                            getActivity(),
                            SelectActivity::class.java
                        )
                    )
                }

                R.id.qtv4 -> {
                    // Nothing is deleted until the user confirms; on success the item leaves the
                    // adapter, on failure it stays.
                    deleteFileOrDirDialog {dialog, index ->
                        dialog.dismiss()
                        // Plain files go through delFile1, directories through deleteDirectory.
                        val isSuccess =if (File(model.path).isFile) FileUtils.delFile1(
                        File(model.path).absolutePath
                    ) else FileUtils.deleteDirectory(File(model.path).absolutePath)

                        if (isSuccess) {
                            Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_LONG)
                                .show()
                            mAdapter.remove(model)
                        } else {
                            Toast.makeText(getActivity(), "删除失败！", Toast.LENGTH_LONG)
                                .show()
                        }
                    }



                }
                R.id.qtv5 -> {

                    val tishi = DetailsDialog(getActivity())
                    tishi.setFmodel(model)
                    tishi.show()

                }
                else -> {}
            }
        }
        mview=null
    }

    /**
     * The cancel action only dismisses; the confirm action calls the given listener, which must
     * dismiss the dialog itself, as the qtv4 handler does.
     */
    private fun deleteFileOrDirDialog(listener: QMUIDialogAction.ActionListener) {
        QMUIDialog.MessageDialogBuilder(getActivity())
            .setMessage("确定删除选中文件或文件夹（包含文件夹里的内容）吗？")
            .addAction("取消") { dialog, index -> dialog.dismiss() }
            .addAction("确定",listener)
            .show()

    }
    /**
     * Runs on return from the system permission screen and reloads when either storage permission
     * is now held, the inverse of the test in initKotlinWidget.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
          if (XXPermissions.isGranted(
                  requireActivity(),
                  Permission.MANAGE_EXTERNAL_STORAGE
              ) || XXPermissions.isGranted(requireActivity(), Permission.WRITE_EXTERNAL_STORAGE)
        ) {
            loadwj()
        }

    }
}
