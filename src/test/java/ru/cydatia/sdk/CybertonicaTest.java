/*
 * Robolectric test that works out the expected address from the host's own network interfaces. It
 * then compares that address with the ip object that Cybertonica.collect returns under NETWORK.
 */
package ru.cydatia.sdk;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CybertonicaTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void collectsFirstNonLoopbackIpv4Address() throws Exception {
        String expected = null;
        for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
            for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                // Only the first non-loopback IPv4 address over all interfaces is kept, because
                // the null check skips every later match.
                if (expected == null && address instanceof Inet4Address && !address.isLoopbackAddress()) {
                    expected = address.getHostAddress();
                }
            }
        }
        JSONObject ip = Cybertonica.collect(app).getJSONObject("NETWORK").getJSONObject("ip");
        // optString with a null fallback makes a missing ip key compare equal to a null expected
        // value.
        assertEquals(expected, ip.optString("ip", null));
        // If the host has no such address, the ip object must be empty; otherwise it must hold
        // exactly the single ip key.
        assertEquals(expected == null ? 0 : 1, ip.length());
    }
}
