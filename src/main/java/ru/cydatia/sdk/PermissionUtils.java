/*
 * Tells whether a permission is granted to the calling process or this app. Any result other than
 * PERMISSION_GRANTED counts as not granted.
 */
package ru.cydatia.sdk;

import android.content.Context;
import android.content.pm.PackageManager;

final class PermissionUtils {

    private PermissionUtils() {
    }

    static boolean hasPermission(Context context, String permission) {
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
