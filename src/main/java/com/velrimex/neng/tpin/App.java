/*
 * Application singleton whose onCreate stores the instance for App.getContext(), which returns
 * null before it runs. It also starts the utility library and sets the HTTP base URL that relative
 * paths such as api/queryPolicy resolve against. It further offers clipboard copy, the download
 * folder and the casting state.
 */
package com.velrimex.neng.tpin;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Environment;

import com.blankj.utilcode.util.Utils;
import com.velrimex.neng.tpin.dlna.DLNAManager;

import java.io.File;

import rxhttp.wrapper.param.RxHttp;

public class App extends Application {
    private static App app;

    public static App getContext() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        app = this;
        Utils.init(this);
        RxHttp.setBaseUrl(getString(R.string.server_url));
    }

    public void copyText(String text) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public String getDownloadPath() {
        // The folder is Download/<app_name> under external storage; mkdirs also creates missing
        // parents.
        File dir = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/" + getString(R.string.app_name));
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    // DLNA (casting): searches for renderers at the dlna_search_address setting; DeviceListDialog picks one.
    private boolean dlnaInit;

    public boolean isConnected() {
        return DLNAManager.get().getDevice() != null;
    }

    public boolean isInitDLNA() {
        return dlnaInit;
    }

    public void initDLNAManager() {
        // The flag is set before start, so isInitDLNA reports that a search was requested; whether
        // a device was picked is what isConnected tells.
        dlnaInit = true;
        DLNAManager.get().start(getString(R.string.dlna_search_address));
    }
}
