/*
 * Activity that passes each intent it receives to a payment client, then closes itself. Both
 * onCreate and onNewIntent call forward, which looks up the client class by name, reads its static
 * INSTANCE field and calls proceedIntent(Intent) on it by reflection.
 */
package ru.rustore.unitysdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.lang.reflect.Method;

public class RuStoreIntentFilterActivity extends Activity {

    private static final String TAG = "RuStoreIntentFilter";
    private static final String CLIENT_CLASS = "ru.rustore.unitysdk.payclient.RuStoreUnityPayClient";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        forward(getIntent());
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        forward(intent);
        finish();
    }

    /**
     * Null intents are ignored. Any failure, including a missing class, is only logged, so the
     * activity still finishes.
     */
    private void forward(Intent intent) {
        if (intent == null) return;
        try {
            Class<?> clazz = Class.forName(CLIENT_CLASS);
            Object instance = clazz.getField("INSTANCE").get(null);
            Method method = clazz.getMethod("proceedIntent", Intent.class);
            method.invoke(instance, intent);
        } catch (Throwable t) {
            Log.w(TAG, "proceedIntent failed", t);
        }
    }
}
