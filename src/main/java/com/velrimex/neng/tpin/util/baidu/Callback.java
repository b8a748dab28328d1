package com.velrimex.neng.tpin.util.baidu;

import android.widget.Toast;

import com.velrimex.neng.tpin.App;

public interface Callback {
    void onSuccess(String result);

    default void onFail(String msg) {
        Toast.makeText(App.getContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
