/*
 * Robolectric tests that start the app's launcher activity, an AppSystem, and check what its
 * static methods report from shadowed system services. The helpers at the bottom fake one reading
 * each: sendSignal pushes a SignalStrength through the telephony shadow, network builds a
 * connected NetworkInfo carrying an APN, and setActiveNetwork installs it. The signal level lives
 * in static AppSystem state, so a reading from one call carries into later assertions, and only
 * the first test resets it.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import org.cocos2d.ginrummygocom.Manifest;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
public class AppSystemTest {
    /**
     * Must equal the application id, because both the launcher lookup and the package assertions
     * use it.
     */
    private static final String PACKAGE = "org.cocos2d.ginrummygocom";

    private AppSystem activity;

    @Before
    public void startFromLauncher() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Returns null when the manifest declares no launcher activity for PACKAGE, and the next
        // line then fails. asSubclass throws ClassCastException if that activity is not an
        // AppSystem.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(PACKAGE);
        Class<? extends AppSystem> launched =
                Class.forName(launch.getComponent().getClassName()).asSubclass(AppSystem.class);
        // setup() runs create, start and resume, so onCreate has already stored this activity for
        // Cocos2dxActivity.getContext() before any test body runs.
        activity = Robolectric.buildActivity(launched, launch).setup().get();
    }

    @Test
    public void startRunsTheEngineActivityAndRegistersTheSignalListener() throws Exception {
        assertEquals(PACKAGE, activity.getPackageName());
        assertEquals(PACKAGE, activity.getPackageManager()
                .getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0).packageName);
        assertSame(activity, Cocos2dxActivity.getContext());

        // Resets the shared static level, so a 4 afterwards can only come from the asu 12 reading
        // reaching the registered listener.
        AppSystem.singnalLevel = 0;
        sendSignal(12, "");
        assertEquals(4, AppSystem.getSingnalLevel());
    }

    @Test
    public void signalLevelFollowsTheAsuBands() {
        // Pairs of {asu, expected level}: 0 to 2 give 0, 3 to 4 give 1, 5 to 7 give 2, 8 to 11
        // give 3, and 12 and above give 4, while 99 also gives 0.
        int[][] asuToLevel = {{0, 0}, {2, 0}, {99, 0}, {3, 1}, {4, 1}, {5, 2}, {7, 2}, {8, 3},
                {11, 3}, {12, 4}, {31, 4}};
        for (int[] band : asuToLevel) {
            sendSignal(band[0], "");
            assertEquals("asu " + band[0], band[1], AppSystem.getSingnalLevel());
        }
    }

    @Test
    public void lteAddsTheTenthWordOfTheSignalText() {
        shadowOf(activity.getSystemService(TelephonyManager.class))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // With LTE as the network type, asu 4 alone would give level 1, yet the test expects 3
        // from this space-separated text.
        sendSignal(4, "SignalStrength: 4 0 -120 -160 -120 -1 -1 20 4 -10 2147483647");
        assertEquals(3, AppSystem.getSingnalLevel());

        // Android 10 and later write no LTE reading there: the GSM value stands alone.
        sendSignal(12, "SignalStrength:{mLte=CellSignalStrengthLte: rssi=-51 rsrp=-90}");
        assertEquals(4, AppSystem.getSingnalLevel());
        // Asu 5 gives level 2, and the level=4 inside the mLte part of the text does not raise it.
        sendSignal(5, "SignalStrength:{mGsm=CellSignalStrengthGsm: rssi=-101 ber=0 mTa=0 mLevel=2,"
                + "mLte=CellSignalStrengthLte: rssi=-51 rsrp=-90 rsrq=-10 rssnr=20 level=4}");
        assertEquals(2, AppSystem.getSingnalLevel());
    }

    @Test
    public void netTypeDependsOnTheActiveNetwork() {
        // Asu 6 puts the level at 2 before the network cases, and with no active network the
        // result is 0.
        sendSignal(6, "");
        setActiveNetwork(null);
        assertEquals(0, AppSystem.GetNetType());

        setActiveNetwork(network(ConnectivityManager.TYPE_MOBILE, "CMNET"));
        // A mobile network with APN CMNET gives 0, whereas 3gnet and a null APN below both give 2.
        assertEquals(0, AppSystem.GetNetType());

        setActiveNetwork(network(ConnectivityManager.TYPE_MOBILE, "3gnet"));
        assertEquals(2, AppSystem.GetNetType());

        setActiveNetwork(network(ConnectivityManager.TYPE_MOBILE, null));
        assertEquals(2, AppSystem.GetNetType());

        setActiveNetwork(network(ConnectivityManager.TYPE_ETHERNET, null));
        assertEquals(0, AppSystem.GetNetType());
    }

    @Test
    public void wifiLevelComesFromTheConnectionSignal() {
        // An RSSI of -70 with the shadow reporting 50 percent signal gives net type 2 once wifi is
        // active.
        WifiInfo connection = ShadowWifiInfo.newInstance();
        shadowOf(connection).setRssi(-70);
        shadowOf(activity.getSystemService(WifiManager.class)).setConnectionInfo(connection);
        ShadowWifiManager.setSignalLevelInPercent(0.5f);
        setActiveNetwork(network(ConnectivityManager.TYPE_WIFI, null));

        assertEquals(2, AppSystem.GetNetType());
    }

    @Test
    public void systemInfoIsAJsonObjectOfBuildFields() throws Exception {
        ShadowBuild.setModel("Pixel Test");
        ShadowBuild.setManufacturer("Maker");

        // The result is a JSON string whose keys are named after Build fields; VERSION_CODES.BASE
        // is 1 on every Android release.
        JSONObject info = new JSONObject(AppSystem.getSystemInfo());

        assertEquals("Pixel Test", info.getString("MODEL"));
        assertEquals("Maker", info.getString("MANUFACTURER"));
        assertEquals("1", info.getString("VERSION_CODES.BASE"));
    }

    private void sendSignal(int asu, String text) {
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // Overrides only the two parts of the reading that the tests vary: the GSM asu value and
        // the text form.
        telephony.setSignalStrength(new SignalStrength() {
            @Override
            public int getGsmSignalStrength() {
                return asu;
            }

            @Override
            public String toString() {
                return text;
            }
        });
    }

    private static NetworkInfo network(int type, String apn) {
        // Subtype 0, available and connected; the APN goes into the extra info and may be null.
        NetworkInfo info = ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(info).setExtraInfo(apn);
        return info;
    }

    private void setActiveNetwork(NetworkInfo info) {
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(info);
    }
}
