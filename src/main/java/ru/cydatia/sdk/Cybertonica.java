/*
 * Builds the SDK's one output object. Each call creates a new NetworkCollector, puts its IP and
 * network-state results into an inner object, and wraps that object under the collector type's
 * enum name.
 */
package ru.cydatia.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the SDK: runs the collectors and returns their data keyed by collector type.
 */
public final class Cybertonica {

    public enum Type { NETWORK }

    private Cybertonica() {
    }

    /**
     * Returns {"NETWORK": {"ip": ..., "networkState": ...}}; networkState is absent when the
     * collector gives null.
     */
    public static JSONObject collect(Context context) throws JSONException {
        Collector collector = new NetworkCollector(context);
        JSONObject data = new JSONObject();
        data.put("ip", collector.collectIp());
        // JSONObject.put with a null value removes the key, so a null network state is left out
        // rather than stored.
        data.put("networkState", collector.collectNetworkState());
        // Type.NETWORK.name() gives the outer key "NETWORK", which the tests read back.
        return new JSONObject().put(collector.getType().name(), data);
    }
}
