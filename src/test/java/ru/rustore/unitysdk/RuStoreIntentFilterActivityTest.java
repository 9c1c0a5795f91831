/*
 * Robolectric test of deeplink handling. It checks that a browsable VIEW intent with the
 * rustoreunitysdk scheme resolves to RuStoreIntentFilterActivity, and that the activity finishes
 * right after setup. It then checks that both the launch intent and a later new intent reach the
 * pay client. The test sees this through the log lines that the pay client writes under its tag,
 * in order of arrival.
 */
package ru.rustore.unitysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class RuStoreIntentFilterActivityTest {

    @Test
    public void deeplinksAreHandedToThePayClient() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("rustoreunitysdk://pay?order=1"));
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the package manager, so this check relies on the manifest's
        // intent filter for the scheme, not on the activity's code.
        assertEquals(RuStoreIntentFilterActivity.class.getName(), RuntimeEnvironment.getApplication()
                .getPackageManager().resolveActivity(intent, 0).activityInfo.name);

        ActivityController<RuStoreIntentFilterActivity> controller =
                Robolectric.buildActivity(RuStoreIntentFilterActivity.class, intent).setup();
        // The activity finishes during setup, yet the following newIntent call must still deliver
        // its intent.
        assertTrue(controller.get().isFinishing());
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("rustoreunitysdk://pay?order=2")));

        List<String> logged = ShadowLog.getLogsForTag("RuStoreUnityPayClient").stream()
                .map(log -> log.msg).collect(Collectors.toList());
        // Exactly two entries are expected, one per delivered intent, in the order order=1 then
        // order=2.
        assertEquals(2, logged.size());
        assertTrue(logged.get(0).contains("rustoreunitysdk://pay?order=1"));
        assertTrue(logged.get(1).contains("rustoreunitysdk://pay?order=2"));
    }
}
