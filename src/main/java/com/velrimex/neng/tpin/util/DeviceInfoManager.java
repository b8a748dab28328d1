package com.velrimex.neng.tpin.util;

import android.content.Context;
import android.net.wifi.WifiManager;

public class DeviceInfoManager {

    /** The Wi-Fi name without quotes, or 未知网络 when Android does not tell it. */
    public static String getWifiSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        String ssid = wifi.getConnectionInfo().getSSID();
        return ssid == null || ssid.isEmpty() || ssid.equals(WifiManager.UNKNOWN_SSID) ? "未知网络" : ssid.replace("\"", "");
    }
}
