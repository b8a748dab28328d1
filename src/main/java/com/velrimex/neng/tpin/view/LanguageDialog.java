package com.velrimex.neng.tpin.view;

import android.content.Context;
import android.content.DialogInterface;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.velrimex.neng.tpin.entity.LanguageModel;

import java.util.List;

/**
 * Lists the languages' titles. A tap does not close the dialog: the listener dismisses it.
 */
public class LanguageDialog {
    private final QMUIDialog.MenuDialogBuilder builder;

    public LanguageDialog(Context context) {
        builder = new QMUIDialog.MenuDialogBuilder(context);
    }

    public LanguageDialog addItems(List<LanguageModel> list, DialogInterface.OnClickListener listener) {
        CharSequence[] titles = new CharSequence[list.size()];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = list.get(i).getTitle();
        }
        builder.addItems(titles, listener);
        return this;
    }

    public void show() {
        builder.show();
    }
}
