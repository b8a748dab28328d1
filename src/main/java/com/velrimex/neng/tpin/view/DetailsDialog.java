/*
 * An AlertDialog that fills its title, message and single dismiss button from a FileBean;
 * setFmodel must be called before show.
 */
package com.velrimex.neng.tpin.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.format.Formatter;

import androidx.appcompat.app.AlertDialog;

import com.blankj.utilcode.util.TimeUtils;
import com.velrimex.neng.tpin.entity.FileBean;

/**
 * Shows a document's name, path, size and modified time.
 */
public class DetailsDialog extends AlertDialog {

    public DetailsDialog(Activity activity) {
        super(activity);
    }

    public DetailsDialog setFmodel(FileBean model) {
        setTitle("文件详情");
        setMessage("名称：" + model.getName() + "\n路径：" + model.getPath()
                + "\n大小：" + Formatter.formatFileSize(getContext(), model.getSize())
                + "\n修改时间：" + TimeUtils.millis2String(model.getTime()));
        // A null listener means the button only dismisses. The cast picks the listener overload of
        // setButton over the Message one.
        setButton(BUTTON_POSITIVE, "确定", (DialogInterface.OnClickListener) null);
        return this;
    }
}
