/*
 * Fragment whose image, video, folder and audio buttons each store a pending action code in
 * clickPos and call showVideoAd, while the action itself runs only later in fragmentAdClose. Image
 * and video actions launch a media picker, and its result opens ImageTPActivity or VideoTPActivity
 * by request code. A label shows the Wi-Fi SSID once location permission is granted, and the
 * connect icon opens a device list dialog after DLNA is initialised.
 */
package com.velrimex.neng.tpin.fragment

import android.content.Context
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import com.blankj.utilcode.util.ToastUtils
import com.doris.media.picker.model.MediaPickerParameter
import com.doris.media.picker.result.MediaPickerResult
import com.doris.media.picker.result.contract.MediaPickerContract
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions
import com.lxj.xpopup.XPopup
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.QMUITopBarLayout
import com.velrimex.neng.tpin.App
import com.velrimex.neng.tpin.MainActivity
import com.velrimex.neng.tpin.R
import com.velrimex.neng.tpin.activity.AudioTPActivity
import com.velrimex.neng.tpin.activity.ImageTPActivity
import com.velrimex.neng.tpin.activity.VideoTPActivity
import com.velrimex.neng.tpin.activity.WjActivity
import com.velrimex.neng.tpin.ad.AdFragment
import com.velrimex.neng.tpin.util.DeviceInfoManager
import com.velrimex.neng.tpin.util.MyPermissionsUtils
import com.velrimex.neng.tpin.view.DeviceListDialog
import org.jetbrains.anko.startActivity

class TpFragment : AdFragment() {

    private var pickerMedia: ActivityResultLauncher<MediaPickerParameter>? = null
    var deviceListDialog: DeviceListDialog? = null

    /**
     * Pending action code, or -1 when none; fragmentAdClose consumes and resets it, so a close
     * with no pending click does nothing.
     */
    private var clickPos = -1
    override fun getLayoutId(): Int {
        return R.layout.fragment_tp
    }

    override fun initKotlinWidget() {
        // Top margin becomes the status bar height plus 8 dp, so the network label sits below the
        // status bar.
        val params = requireView().findViewById<TextView>(R.id.tv_network_name).layoutParams as ConstraintLayout.LayoutParams
        params.topMargin = QMUIDisplayHelper.getStatusBarHeight(mContext) + QMUIDisplayHelper.dp2px(mContext, 8)
        requireView().findViewById<TextView>(R.id.tv_network_name).layoutParams = params

        requireView().findViewById<ImageView>(R.id.iv_connect).setOnClickListener {
            showConnectDialog()
        }


        requireView().findViewById<ImageView>(R.id.iv_image).setOnClickListener {
            // Image, video and audio require App's isConnected flag; without it a toast asks for a
            // device connection and no action is queued.
            if(!App.getContext().isConnected){
                ToastUtils.showLong("请先连接设备")
                return@setOnClickListener
            }
            clickPos = 1002
            showVideoAd()
        }

        requireView().findViewById<ImageView>(R.id.iv_video).setOnClickListener {
            if(!App.getContext().isConnected){
                ToastUtils.showLong("请先连接设备")
                return@setOnClickListener
            }
            clickPos = 1003
            showVideoAd()

        }

        // Unlike the other buttons, the folder action has no connection check and queues 1004 even
        // while disconnected.
        requireView().findViewById<ImageView>(R.id.iv_folder).setOnClickListener {
            clickPos = 1004
            showVideoAd()

        }

        requireView().findViewById<ImageView>(R.id.iv_audio).setOnClickListener {
            if(!App.getContext().isConnected){
                ToastUtils.showLong("请先连接设备")
                return@setOnClickListener
            }
            clickPos = 1005
            showVideoAd()

        }

        // The SSID text is shown only with ACCESS_FINE_LOCATION; otherwise a tap on the label
        // requests the permission and fills in the SSID once it is granted.
        if(XXPermissions.isGranted(activity,Permission.ACCESS_FINE_LOCATION)){
            requireView().findViewById<TextView>(R.id.tv_network_name).text = "当前网络：${DeviceInfoManager.getWifiSSID(mContext)}"
        }else{
            requireView().findViewById<TextView>(R.id.tv_network_name).text = "未授予权限\n点我获取wifi信息"
            requireView().findViewById<TextView>(R.id.tv_network_name).setOnClickListener {
                MyPermissionsUtils.requestPermissionsTurn(activity, object : MyPermissionsUtils.HavePermissionListener {
                    override fun havePermission() {
                        requireView().findViewById<TextView>(R.id.tv_network_name).text = "当前网络：${DeviceInfoManager.getWifiSSID(mContext)}"
                    }
                }, Permission.ACCESS_FINE_LOCATION)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Clears any stale action code when the fragment is attached again.
        clickPos = -1

        // Registered in onAttach because activity result launchers must be registered before the
        // fragment is started.
        pickerMedia = registerForActivityResult(MediaPickerContract(), object : ActivityResultCallback<MediaPickerResult?> {
            override fun onActivityResult(result: MediaPickerResult?) {
                // The result is asserted non-null, and only a result with isPicker set opens a
                // screen.
                if (result!!.isPicker) {
                    // Codes match those set at launch: 1 for up to 20 images, 2 for one video,
                    // with the picked data passed as MODEL_LIST.
                    when (result.requestCode){
                        1 -> {
                            requireActivity().startActivity<ImageTPActivity>("MODEL_LIST" to result.data)
                        }
                        2 -> {
                            requireActivity().startActivity<VideoTPActivity>("MODEL_LIST" to result.data)
                        }
                    }
                }
            }
        })
    }


    override fun fragmentAdClose() {
        super.fragmentAdClose()
        if(clickPos == -1){
            return
        }
        // Dispatch is posted to the top bar, so it runs on a later main-thread pass rather than
        // inside this callback.
        requireView().findViewById<QMUITopBarLayout>(R.id.topBar).post {
            when (clickPos){
                1002 -> { //图片
                    pickerMedia?.launch(MediaPickerParameter().max(20).requestCode(1))
                }
                1003 -> { //视频
                    pickerMedia?.launch(MediaPickerParameter().video().max(1).requestCode(2))
                }
                1004 -> { //文件夹
                    val intent = Intent(context, WjActivity::class.java).apply {
                        putExtra("type",2)
                    }
                    startActivity(intent)
                }
                1005 -> { //音频
                    requireActivity().startActivity<AudioTPActivity>()
                }
            }
            // Reset after dispatch, so each click runs at most one action; an unknown code is
            // simply cleared.
            clickPos = -1
        }
    }

    /**
     * Refreshes the SSID label on return from the system permission screen, whether or not the
     * permission was granted.
     */
    override fun turnSystemPermissionBack() {
        super.turnSystemPermissionBack()
        requireView().findViewById<TextView>(R.id.tv_network_name).text = "当前网络：${DeviceInfoManager.getWifiSSID(mContext)}"
    }

    private fun showConnectDialog(){
        // A first tap only starts DLNA initialisation and returns; the dialog opens on a later tap
        // once isInitDLNA is true.
        if (!App.getContext().isInitDLNA){
            App.getContext().initDLNAManager()
            return
        }
        // Requires mActivity to be a MainActivity; the dialog is destroyed on dismiss, so each tap
        // builds a new one.
        deviceListDialog = XPopup
            .Builder(mContext)
            .isDestroyOnDismiss(true)
            .asCustom(DeviceListDialog(mActivity as MainActivity)) as DeviceListDialog
        deviceListDialog!!.show()
    }
}
