/*
 * Classifies the active network connection into integer codes and checks Wi-Fi state;
 * getNetworkType is static, while isWifiOn needs the eagerly created singleton.
 */
package org.test.flashtest.fileutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;

public final class NetworkState {

    public static boolean enabled = false;
    public static int count = 0; 

    private static NetworkState instance = new NetworkState();

    private NetworkState() {
    }

    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Codes: 0 not connected, 1 Wi-Fi or 2 another type when available, 3 Wi-Fi or 4 another
        // type when not available.
        if (info == null || !info.isConnected()) 
            return 0; //not connected
        if (info.isConnectedOrConnecting()) {
            if (info.isAvailable())
                return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2; //connected
            
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 3 : 4; //not available
        }
        
        return -1; // no network
    }
    
    public static NetworkState getInstance() {
        return instance;
    }
    
    public final boolean isWifiOn(Context context) {
        if(context == null) {
            throw new NullPointerException("Global context is null");
        }
        int type = getNetworkType(context);
        // After a connection is found only the Wi-Fi radio state is checked, so an active mobile
        // connection (type 2) with Wi-Fi enabled still returns true.
        if(type == 0 || type == -1) {
            return false;
        } else {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            return wifi.getWifiState() == WifiManager.WIFI_STATE_ENABLED;
        }
    }
}
