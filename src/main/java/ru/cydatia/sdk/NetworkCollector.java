/*
 * Gathers the device's network facts into JSON objects for the NETWORK collector type. collectIp
 * scans the network interfaces for the first non-loopback IPv4 address. collectNetworkState reads
 * the active connection from ConnectivityManager and, for Wi-Fi or mobile, adds details through
 * describeActiveNetwork, which hands off to addWifiDetails or addCellularDetails. Wi-Fi security
 * is found by matching the connected SSID against scan results. Each Android service is fetched
 * from the Context on every call, and permission checks guard the network-state read and both
 * Wi-Fi reads.
 */
package ru.cydatia.sdk;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class NetworkCollector extends Collector {

    public NetworkCollector(Context context) {
        super(Cybertonica.Type.NETWORK, context);
    }

    private static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface :
                    Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress inetAddress : Collections.list(networkInterface.getInetAddresses())) {
                    if (!inetAddress.isLoopbackAddress()) {
                        String host = inetAddress.getHostAddress();

                        // skip IPv6 addresses
                        if (host != null && host.indexOf(':') < 0) {
                            return host;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignore
        }
        return null;
    }

    /**
     * Finds the scan result for the network the device is joined to and names its security.
     * Returns null without ACCESS_WIFI_STATE, and "Unknown" when the scan list is null or no entry
     * matches.
     */
    private String getWifiSecurity() {
        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE))
            return null;
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        List<ScanResult> scanResults = wm.getScanResults();
        WifiInfo connection = wm.getConnectionInfo();
        String ssid = connection.getSSID();

        if (scanResults != null) {
            for (ScanResult scanResult : scanResults) {
                // getSSID may wrap the name in double quotes while ScanResult.SSID is bare, so the
                // second test strips quotes from both sides: "\"Home\"" then matches Home.
                if (ssid.equals(scanResult.SSID) ||
                        ssid.replace("\"", "").equals(scanResult.SSID.replace("\"", ""))) {
                    String capabilities = scanResult.capabilities;
                    // WPA2 is tested before WPA because "WPA2" also contains "WPA"; for example
                    // "[WPA2-PSK-CCMP][ESS]" gives WPA2, and a capabilities string with none of
                    // the three markers counts as FREE.
                    if (capabilities.contains("WPA2"))
                        return "WPA2";
                    else if (capabilities.contains("WPA"))
                        return "WPA";
                    else if (capabilities.contains("WEP"))
                        return "WEP";
                    else
                        return "FREE";
                }
            }
        }
        return "Unknown";
    }

    /**
     * When no address is found, JSONObject.put with a null value removes the key, so the returned
     * object is empty.
     */
    @Override
    public Object collectIp() throws JSONException {
        JSONObject result = new JSONObject();
        result.put("ip", getLocalIpAddress());
        return result;
    }

    /**
     * Returns null without ACCESS_NETWORK_STATE. Otherwise it always returns an object whose
     * "connected" flag tells whether an active network exists and is connected; the other fields
     * appear only in the connected case.
     */
    @Override
    public JSONObject collectNetworkState() throws JSONException {
        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_NETWORK_STATE))
            return null;
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        JSONObject result = new JSONObject();
        if (networkInfo != null && networkInfo.isConnected()) {
            result.put("connected", true);
            result.put("networksCount", connectivityManager.getAllNetworks().length);
            // Two VPN signals are recorded: the connection state of the VPN-type NetworkInfo, and
            // whether the active network's capabilities carry the VPN transport.
            NetworkInfo vpnNetworkInfo =
                    connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_VPN);
            if (vpnNetworkInfo != null)
                result.put("isConnectedToVpn", vpnNetworkInfo.isConnectedOrConnecting());
            else result.put("isConnectedToVpn", false);
            NetworkCapabilities caps =
                    connectivityManager.getNetworkCapabilities(
                            connectivityManager.getActiveNetwork());
            result.put("isVpnTransportActive", caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN));
            // Extra info and subtype may be null, and put then leaves those keys out.
            result.put("extraInfo", networkInfo.getExtraInfo());
            result.put("subtype", networkInfo.getSubtypeName());
            result.put("roaming", networkInfo.isRoaming());
            result.put("activeNetwork", describeActiveNetwork(networkInfo));
            // Security is added only when the type name is exactly "WIFI", whereas
            // describeActiveNetwork switches on the numeric type.
            if (networkInfo.getTypeName().equals("WIFI")) {
                result.put("wifiSecurity", getWifiSecurity());
            }
        } else result.put("connected", false);
        return result;
    }

    /**
     * NONE and any code not listed both map to "none".
     */
    private String getDataActivityName(int dataActivity) {
        switch (dataActivity) {
            case TelephonyManager.DATA_ACTIVITY_IN:
                return "in";
            case TelephonyManager.DATA_ACTIVITY_OUT:
                return "out";
            case TelephonyManager.DATA_ACTIVITY_INOUT:
                return "inout";
            case TelephonyManager.DATA_ACTIVITY_DORMANT:
                return "dormant";
            case TelephonyManager.DATA_ACTIVITY_NONE:
            default:
                return "none";
        }
    }


    /**
     * Only WIFI and MOBILE yield an object; every other type gives null.
     */
    private Object describeActiveNetwork(NetworkInfo activeNetworkInfo) throws JSONException {
        // The object is created before the switch so the helpers fill it in place; for Wi-Fi
        // without ACCESS_WIFI_STATE it comes back empty rather than null.
        JSONObject result = new JSONObject();
        switch (activeNetworkInfo.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                addWifiDetails(result);
                break;
            case ConnectivityManager.TYPE_MOBILE:
                addCellularDetails(result);
                break;
            default:
                return null;
        }
        return result;
    }

    /**
     * Each value is passed to putSafely as a supplier, so the telephony call runs inside that
     * helper; no permission is checked here.
     */
    private void addCellularDetails(JSONObject result) {
        TelephonyManager telephonyManager =
                (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // When getDataStateName does not recognise the state, the supplier yields null.
        JsonUtils.putSafely("connectionState", result,
                () -> getDataStateName(telephonyManager.getDataState()));
        JsonUtils.putSafely("dataActivity", result,
                () -> getDataActivityName(telephonyManager.getDataActivity()));
        JsonUtils.putSafely("operator", result, telephonyManager::getNetworkOperatorName);
        // Roaming is stored as the string "true" or "false", unlike the boolean "roaming" in
        // collectNetworkState.
        JsonUtils.putSafely("isNetworkRoaming", result,
                () -> String.valueOf(telephonyManager.isNetworkRoaming()));
    }

    /**
     * Leaves result untouched without ACCESS_WIFI_STATE; otherwise it copies link speed, IP,
     * BSSID, SSID and network id from the current connection, plus two adapter capabilities.
     */
    private void addWifiDetails(JSONObject result) throws JSONException {
        if (!PermissionUtils.hasPermission(getContext(), Manifest.permission.ACCESS_WIFI_STATE))
            return;
        WifiManager wm = (WifiManager) getContext().getApplicationContext().getSystemService(
                Context.WIFI_SERVICE);
        WifiInfo connection = wm.getConnectionInfo();

        result.put("speed", connection.getLinkSpeed());
        // Stores the address as WifiManager's packed int, not as the dotted text that collectIp
        // produces.
        result.put("ip", connection.getIpAddress());
        result.put("bssid", connection.getBSSID());
        result.put("ssid", connection.getSSID());
        result.put("networkId", connection.getNetworkId());
        result.put("isP2pSupported", wm.isP2pSupported());
        result.put("isScanAlwaysAvailable", wm.isScanAlwaysAvailable());
    }

    /**
     * Any code other than these four states, such as an unknown state, gives null.
     */
    private String getDataStateName(int state) {
        switch (state) {
            case TelephonyManager.DATA_CONNECTED:
                return "connected";
            case TelephonyManager.DATA_CONNECTING:
                return "connecting";
            case TelephonyManager.DATA_DISCONNECTED:
                return "disconnected";
            case TelephonyManager.DATA_SUSPENDED:
                return "suspended";
        }
        return null;
    }
}
