/*
 * Abstract base for the SDK's collectors, holding the collector's type and the Android context it
 * reads from. Cybertonica.collect calls both abstract methods and files their results under the
 * type's enum name.
 */
package ru.cydatia.sdk;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the SDK's collectors: each one knows its type and the context it reads from.
 */
abstract class Collector {

    private final Cybertonica.Type type;
    private final Context context;

    Collector(Cybertonica.Type type, Context context) {
        this.type = type;
        this.context = context;
    }

    Context getContext() {
        return context;
    }

    Cybertonica.Type getType() {
        return type;
    }

    /**
     * The result goes straight into JSONObject.put, and a null value there removes the key instead
     * of storing it.
     */
    public abstract Object collectIp() throws JSONException;

    public abstract JSONObject collectNetworkState() throws JSONException;
}
