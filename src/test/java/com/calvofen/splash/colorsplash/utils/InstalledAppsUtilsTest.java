/*
 * Installs three packages into Robolectric's package manager shadow and checks what
 * InstalledAppsUtils.getUserInstalledApps returns. A plain user app and an updated system app are
 * listed with their labels. A system app without the updated flag is left out, and the static
 * appInfoList is empty afterwards.
 */
package com.calvofen.splash.colorsplash.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InstalledAppsUtilsTest {
    /**
     * The label goes into both name and nonLocalizedLabel, so the expected label text holds
     * whichever field the code under test reads; the flags alone decide which of the three
     * packages is filtered out.
     */
    private static void install(Context context, String pkg, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.name = label;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        shadowOf(context.getPackageManager()).installPackage(info);
    }

    @Test
    public void listsUserAppsAndUpdatedSystemAppsOnly() {
        Context context = RuntimeEnvironment.getApplication();
        install(context, "com.user.app", "User", 0);
        install(context, "com.system.updated", "Updated", ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP);
        install(context, "com.system.plain", "Plain", ApplicationInfo.FLAG_SYSTEM);

        // Keyed by package name so the assertions do not depend on the order of the returned list.
        Map<String, AppInfo> byPackage = new HashMap<>();
        ArrayList<AppInfo> apps = InstalledAppsUtils.getUserInstalledApps(context);
        for (AppInfo app : apps) {
            byPackage.put(app.packageName, app);
        }
        assertEquals("User", byPackage.get("com.user.app").label);
        assertNotNull(byPackage.get("com.user.app").icon);
        assertEquals("Updated", byPackage.get("com.system.updated").label);
        // FLAG_SYSTEM without FLAG_UPDATED_SYSTEM_APP is the one combination that must be
        // excluded.
        assertEquals(null, byPackage.get("com.system.plain"));
        assertEquals(0, InstalledAppsUtils.appInfoList.size());
    }
}
