/*
 * A QMUI menu builder that adds one item per LanguageModel, showing its title and sharing a single
 * click listener.
 */
package com.velrimex.neng.tpin.view;

import android.content.Context;
import android.content.DialogInterface;

import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.velrimex.neng.tpin.entity.LanguageModel;

import java.util.List;

/** Lists the languages' titles; the listener closes the dialog. */
public class LanguageDialog extends QMUIDialog.MenuDialogBuilder {
    public LanguageDialog(Context context) {
        super(context);
    }

    public LanguageDialog addItems(List<LanguageModel> list, DialogInterface.OnClickListener listener) {
        for (LanguageModel model : list) {
            // Every item shares the listener, so the listener tells the items apart by the index
            // argument it receives. list.get(which) then gives the chosen model.
            addItem(model.getTitle(), listener);
        }
        return this;
    }
}
