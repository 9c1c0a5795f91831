/*
 * Stand-in for the billing service's pay client, which is not rebuilt here. It only logs the
 * deeplink intent that it receives and completes no purchase: every payment stays unpaid.
 */
package ru.rustore.unitysdk.payclient;

import android.content.Intent;
import android.util.Log;

public final class RuStoreUnityPayClient {

    public static final RuStoreUnityPayClient INSTANCE = new RuStoreUnityPayClient();

    private static final String TAG = "RuStoreUnityPayClient";

    private RuStoreUnityPayClient() {
    }

    public void proceedIntent(Intent intent) {
        // Unlike the real client, this stub only logs the intent.
        Log.i(TAG, "proceedIntent " + intent.getData() + ": unpaid, no billing service");
    }
}
