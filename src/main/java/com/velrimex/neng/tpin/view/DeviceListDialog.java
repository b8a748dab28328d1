/*
 * A popup that draws one tappable row per device known to DLNAManager and redraws whenever the
 * manager reports a change. The manager's change hook is set while the popup is open and cleared
 * on dismiss. Tapping a row makes that device the current one, shows a toast and closes the popup.
 */
package com.velrimex.neng.tpin.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.core.CenterPopupView;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.velrimex.neng.tpin.MainActivity;
import com.velrimex.neng.tpin.R;
import com.velrimex.neng.tpin.dlna.DLNAManager;

/** Lists the renderers found so far, refreshing as more answer. A tap picks one and closes. */
public class DeviceListDialog extends CenterPopupView {

    private final DLNAManager dlna = DLNAManager.get();

    public DeviceListDialog(MainActivity activity) {
        super(activity);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.dialog_device_list;
    }

    @Override
    protected void onCreate() {
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        // refresh is registered before the first manual draw, so devices found from now on also
        // appear.
        dlna.setOnDevicesChanged(this::refresh);
        refresh();
    }

    @Override
    protected void onDismiss() {
        // Clearing the hook stops the manager from calling refresh on a popup that is already
        // closed.
        dlna.setOnDevicesChanged(null);
    }

    private void refresh() {
        LinearLayout list = findViewById(R.id.ll_devices);
        // The list is rebuilt from scratch on each call, so rows never duplicate across refreshes.
        list.removeAllViews();
        int pad = QMUIDisplayHelper.dp2px(getContext(), 14);
        for (DLNAManager.Device device : dlna.getDevices()) {
            TextView item = new TextView(getContext());
            item.setPadding(pad, pad, pad, pad);
            item.setTextSize(16);
            // The current device is matched by identity and its row is marked as connected.
            item.setText(device == dlna.getDevice() ? device.name + "（已连接）" : device.name);
            item.setOnClickListener(v -> {
                dlna.setDevice(device);
                ToastUtils.showShort("已连接 " + device.name);
                dismiss();
            });
            list.addView(item);
        }
        // The empty hint shows only when no row was added.
        findViewById(R.id.tv_empty).setVisibility(list.getChildCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
