/*
 * A dialog with a prefilled name field; the trimmed new name is handed to the listener only when
 * it is not blank.
 */
package com.velrimex.neng.tpin.view;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.blankj.utilcode.util.ToastUtils;
import com.velrimex.neng.tpin.R;

/** Asks for a new name, prefilled with the current one; an empty name is refused. */
public class RenameDialog extends Dialog {

    public interface OnClickBottomListener {
        void onConfirm(String name);
    }

    public RenameDialog(Activity activity, String name, OnClickBottomListener listener) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.dialog_rename);
        EditText etName = findViewById(R.id.et_name);
        etName.setText(name);
        // The cursor is placed at the end of the text; name must be non-null.
        etName.setSelection(name.length());
        findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_sure).setOnClickListener(v -> {
            // Trimming makes a whitespace-only entry such as "  " count as empty, so it is
            // refused.
            String newName = etName.getText().toString().trim();
            if (newName.isEmpty()) {
                ToastUtils.showShort("请输入名称");
                return;
            }
            // The dialog closes before the listener runs.
            dismiss();
            listener.onConfirm(newName);
        });
    }
}
