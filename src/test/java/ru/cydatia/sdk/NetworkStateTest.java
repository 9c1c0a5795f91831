/*
 * Robolectric tests of the networkState object that Cybertonica.collect returns. The tests shape
 * the shadowed ConnectivityManager, WifiManager and TelephonyManager, then read the result back.
 * They cover a Wi-Fi connection with its security label, a mobile connection, no active network
 * and denied permissions. Each test starts from both permissions granted. Each one then narrows
 * what the collector may see.
 */
package ru.cydatia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.util.Collections;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void grantPermissions() {
        // This runs before every test, so a permission that one test denies is granted again for
        // the next.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE);
    }

    private JSONObject networkState() throws Exception {
        // optJSONObject gives null when networkState is absent, which the denied-permission checks
        // depend on.
        return Cybertonica.collect(app).getJSONObject("NETWORK").optJSONObject("networkState");
    }

    private void connect(int type, String typeName) {
        // This builds a connected, available NetworkInfo with subtype 0. The type name is then
        // written straight into the private mTypeName field.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(info, "mTypeName", typeName);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(info);
    }

    /**
     * Every call replaces the active network, the connection info and the scan list. The single
     * scan result always has the connected BSSID, so only its SSID and capabilities vary from case
     * to case.
     */
    private void connectWifi(String scannedSsid, String capabilities) {
        connect(ConnectivityManager.TYPE_WIFI, "WIFI");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setSSID("home");
        shadowOf(wifiInfo).setBSSID("00:11:22:33:44:55");
        shadowOf(wifiInfo).setLinkSpeed(72);
        shadowOf(wifiInfo).setNetworkId(7);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifiManager).setConnectionInfo(wifiInfo);
        shadowOf(wifiManager).setScanResults(Collections.singletonList(
                ShadowScanResult.newInstance(scannedSsid, "00:11:22:33:44:55", capabilities, -50, 2412)));
    }

    @Test
    public void reportsConnectedWifiWithItsSecurity() throws Exception {
        connectWifi("home", "[WPA2-PSK-CCMP][ESS]");
        JSONObject state = networkState();
        assertTrue(state.getBoolean("connected"));
        JSONObject wifi = state.getJSONObject("activeNetwork");
        // The shadow was given home without quotes, yet the collected ssid is expected wrapped in
        // double quotes.
        assertEquals("\"home\"", wifi.getString("ssid"));
        assertEquals("00:11:22:33:44:55", wifi.getString("bssid"));
        assertEquals(72, wifi.getInt("speed"));
        assertEquals(7, wifi.getInt("networkId"));
        // The capabilities "[WPA2-PSK-CCMP][ESS]" of the matching scan result give the label WPA2.
        assertEquals("WPA2", state.getString("wifiSecurity"));
    }

    @Test
    public void reportsWithoutPermissionOrActiveNetwork() throws Exception {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        // With the permission but no active network, the state holds only connected set to false.
        assertEquals("{\"connected\":false}", networkState().toString());
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_NETWORK_STATE);
        // Once ACCESS_NETWORK_STATE is denied, the networkState key is gone altogether rather than
        // reported as disconnected.
        assertEquals(null, networkState());
    }

    @Test
    public void reportsMobileNetworkDetails() throws Exception {
        connect(ConnectivityManager.TYPE_MOBILE, "MOBILE");
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setDataState(TelephonyManager.DATA_CONNECTED);
        shadowOf(telephonyManager).setDataActivity(TelephonyManager.DATA_ACTIVITY_INOUT);
        shadowOf(telephonyManager).setNetworkOperatorName("Operator");
        shadowOf(telephonyManager).setIsNetworkRoaming(true);
        JSONObject state = networkState();
        assertTrue(state.getBoolean("connected"));
        assertFalse(state.has("wifiSecurity"));
        // Comparing the whole string fixes the key order as well as the values. It also shows that
        // roaming is stored as the string "true", not as a boolean.
        assertEquals("{\"connectionState\":\"connected\",\"dataActivity\":\"inout\","
                + "\"operator\":\"Operator\",\"isNetworkRoaming\":\"true\"}",
                state.getJSONObject("activeNetwork").toString());
    }

    @Test
    public void namesWifiSecurityByCapabilitiesOrScanMatch() throws Exception {
        // Each row gives the scanned SSID, its capabilities and the expected label. In the last
        // row the scanned SSID "other" differs from the connected "home", so the label is Unknown
        // despite WPA2 capabilities.
        String[][] cases = {{"home", "[WPA-PSK-TKIP]", "WPA"}, {"home", "[WEP]", "WEP"},
                {"home", "[ESS]", "FREE"}, {"other", "[WPA2-PSK-CCMP]", "Unknown"}};
        for (String[] c : cases) {
            connectWifi(c[0], c[1]);
            assertEquals(c[2], networkState().getString("wifiSecurity"));
        }
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_WIFI_STATE);
        JSONObject state = networkState();
        // Without ACCESS_WIFI_STATE, activeNetwork is still present but empty, and the
        // wifiSecurity key is dropped.
        assertEquals(0, state.getJSONObject("activeNetwork").length());
        assertFalse(state.has("wifiSecurity"));
    }
}
