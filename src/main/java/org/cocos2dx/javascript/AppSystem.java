/*
 * Tracks network signal quality and reports device build details through static methods. On
 * activity creation it registers a phone-state listener and captures the Wi-Fi manager. The
 * listener's callback stores a 0 to 4 cellular level in a static field, and the listener is
 * removed on destroy. GetNetType checks the active connection and returns either the stored
 * cellular level or a freshly computed Wi-Fi level, so both readings use one scale. getSystemInfo
 * builds a JSON text of Build fields.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppSystem extends Cocos2dxActivity {
    /**
     * Written by the listener callback on each signal update and read by getSingnalLevel. It holds
     * 0 until the first update arrives.
     */
    public static int singnalLevel;

    static int netInfo[] = new int[2];
    private static WifiInfo wifiInfo = null;
    private static WifiManager wifiManager = null;
    public static int wifiLevel;
    /**
     * Both the cellular and Wi-Fi paths report on this 0 to 4 scale.
     */
    public static final int NETLEVEL_STRENGTH_NONE_OR_UNKNOWN = 0; //无信号
    public static final int NETLEVEL_STRENGTH_POOR = 1; //弱
    public static final int NETLEVEL_STRENGTH_MODERATE = 2; //一般
    public static final int NETLEVEL_STRENGTH_GOOD = 3; //好
    public static final int NETLEVEL_STRENGTH_GREAT = 4; //强

    MyPhoneStateListener MyListener;
    TelephonyManager Tel;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyListener   = new MyPhoneStateListener();
        Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        // Signal callbacks start here and stop when onDestroy passes LISTEN_NONE with the same
        // listener.
        Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    @Override
    protected void onDestroy() {
        Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    private class MyPhoneStateListener extends PhoneStateListener {
        /* Get the Signal strength from the provider, each time there is an update */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int asu =  signalStrength.getGsmSignalStrength();

            String[] params = signalStrength.toString().split(" ");
            // Android 10 and later write no LTE reading as the tenth word: the GSM value stands alone.
            if (Tel.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE && params.length > 9
                    && params[9].matches("-?\\d{1,9}")) {
                // The pattern allows at most nine digits, so parseInt cannot overflow.
                int lteDbm=Integer.parseInt(params[9]);
                asu = asu + lteDbm;
                // Example: a GSM value of 20 plus a tenth word of -5 gives 15, which maps to
                // great. A sum of 0 or less, or of 99 or more, becomes 0 and reads as no signal.
                if (asu <= 0 || asu >= 99) asu = 0;
            }
            // Readings of 2 or less, or exactly 99, count as no signal. Otherwise 3 to 4 is poor,
            // 5 to 7 moderate, 8 to 11 good and 12 or more great; for example, 9 gives good.
            if ((asu > 2) && (asu !=99) ) {
                if (asu >= 12) {
                    singnalLevel = NETLEVEL_STRENGTH_GREAT;
                } else if (asu >= 8) {
                    singnalLevel = NETLEVEL_STRENGTH_GOOD;
                } else if (asu >= 5) {
                    singnalLevel = NETLEVEL_STRENGTH_MODERATE;
                } else {
                    singnalLevel = NETLEVEL_STRENGTH_POOR;
                }
            } else {
                singnalLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
            }

        }
    }

    public static String getSystemInfo() {
        String metadata;
        // Builds one flat JSON object by concatenation, with every value quoted as text.
        // VERSION_CODES.BASE is always the literal 1.
        metadata="{\"PRODUCT\":\""+ Build.PRODUCT;
        metadata+="\",\"CPU_ABI\":\""+ Build.CPU_ABI;
        metadata+="\",\"TAGS\":\""+ Build.TAGS;
        metadata+="\",\"VERSION_CODES.BASE\":\"1";
        metadata+="\",\"MODEL\":\""+ Build.MODEL;
        metadata+="\",\"SDK\":\""+ Build.VERSION.SDK;
        metadata+="\",\"VERSION.RELEASE\":\""+ Build.VERSION.RELEASE;
        metadata+="\",\"DEVICE\":\""+ Build.DEVICE;
        metadata+="\",\"DISPLAY\":\""+ Build.DISPLAY;
        metadata+="\",\"BRAND\":\""+ Build.BRAND;
        metadata+="\",\"BOARD\":\""+ Build.BOARD;
        metadata+="\",\"FINGERPRINT\":\""+ Build.FINGERPRINT;
        metadata+="\",\"ID\":\""+ Build.ID;
        metadata+="\",\"MANUFACTURER\":\""+ Build.MANUFACTURER;
        metadata+="\",\"USER\":\""+ Build.USER;
        metadata+="\"}";
        return metadata;
    }


    public static int GetNetType() {
        int netLevel = NETLEVEL_STRENGTH_NONE_OR_UNKNOWN;
        Context context = AppSystem.getContext();
        ConnectivityManager connectMgr = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the method returns 0.
        NetworkInfo mobNetInfo = connectMgr.getActiveNetworkInfo();

        if (mobNetInfo != null) {
            int nType = mobNetInfo.getType();
            if (nType == ConnectivityManager.TYPE_MOBILE) {
                String netName = mobNetInfo.getExtraInfo();
                // A mobile link whose extra info is cmnet, in any letter case, keeps level 0.
                // Other mobile links take the cached cellular level.
                if ("cmnet".equalsIgnoreCase(netName)) {
                } else {
                    netLevel = getSingnalLevel();
                }
            } else if (nType == ConnectivityManager.TYPE_WIFI) {
                netLevel = getWifiLevel();
            }
        }
        return netLevel;
    }

    public static int getSingnalLevel() {
        return singnalLevel;
    }

    public static int getWifiLevel() {
        wifiInfo = wifiManager.getConnectionInfo();
        // With 5 levels, calculateSignalLevel yields 0 to 4, matching the cellular scale. This
        // call needs onCreate to have set wifiManager first.
        wifiLevel = WifiManager.calculateSignalLevel(wifiInfo.getRssi(), 5);
        return wifiLevel;
    }
}
