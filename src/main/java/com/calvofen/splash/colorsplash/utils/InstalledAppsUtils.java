/*
 * Gathers the icon, label and package name of installed apps into AppInfo objects, leaving out
 * only system apps that were never updated, and holds public static fields that any class can read
 * and change as shared state.
 */
package com.calvofen.splash.colorsplash.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public final class InstalledAppsUtils {
    public static boolean isFirstRun =false ;
    public static boolean isEditing = false ;
    public static boolean isEnabled = true;
    public static String projectActivityName = "projectActivity";
    public static String[] photoAppPackages = {"me.example.promosaic", "com.photo.collage.photo.grid", "com.nice.camera", "com.camera.ocamera"};
    /**
     * Labels match photoAppPackages by position, four entries each, so the two arrays must stay
     * the same length and in the same order.
     */
    public static String[] photoAppLabels = {"Blur Photos", "S Photo Collage", "Nice Camera", "O Camera"};
    public static String positionKey = "position";
    public static int currentIndex = 0;
    /**
     * As a static int with no initializer this starts at 0.
     */
    public static  int tempIndex ;
    public static  int selectedCount = 0;
    public static String imagesKey = "images";
    public static ArrayList<AppInfo> appInfoList = new ArrayList<>();

    public static ArrayList<AppInfo> getUserInstalledApps(Context context) {
        // A new list is built on each call, and appInfoList is not touched here.
        ArrayList<AppInfo> apps = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        pm.getInstalledPackages(PackageManager.GET_UNINSTALLED_PACKAGES);
        List<ApplicationInfo> applications = pm.getInstalledApplications(PackageManager.GET_SHARED_LIBRARY_FILES);
        // Only system apps that were never updated are skipped.
        for (ApplicationInfo appInfo : applications) {
            // Keep updated system apps and apps that are not system apps
            if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) == 0 ? (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 : true) {
                AppInfo info = new AppInfo();
                info.icon = appInfo.loadIcon(pm);
                info.label = appInfo.loadLabel(pm).toString();
                info.packageName = appInfo.packageName;
                apps.add(info);
            }
        }
        // Returns an empty list when no app passes the filter.
        return apps;
    }
}
