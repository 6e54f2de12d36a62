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
    /**
     * photoAppPackages and photoAppLabels pair up by index, so both arrays must keep the same
     * length and order.
     */
    public static String[] photoAppPackages = {"me.example.promosaic", "com.photo.collage.photo.grid", "com.nice.camera", "com.camera.ocamera"};
    public static String[] photoAppLabels = {"Blur Photos", "S Photo Collage", "Nice Camera", "O Camera"};
    public static String positionKey = "position";
    public static int currentIndex = 0;
    public static  int tempIndex ;
    public static  int selectedCount = 0;
    public static String imagesKey = "images";
    public static ArrayList<AppInfo> appInfoList = new ArrayList<>();

    /**
     * Builds a new list on every call and leaves appInfoList untouched. Each app's icon and label
     * load right away, so the cost grows with the number of installed apps.
     */
    public static ArrayList<AppInfo> getUserInstalledApps(Context context) {
        ArrayList<AppInfo> Mapp_info_List = new ArrayList<>();
        PackageManager pm = context.getPackageManager();
        pm.getInstalledPackages(8192);
        List<ApplicationInfo> Mapplications = pm.getInstalledApplications(1024);
        // Flag 128 is FLAG_UPDATED_SYSTEM_APP and 1 is FLAG_SYSTEM, so only system apps that were
        // never updated are skipped.
        for (ApplicationInfo MApplicationInfo : Mapplications) {
            // Keep updated system apps and apps that are not system apps
            if ((MApplicationInfo.flags & 128) == 0 ? (MApplicationInfo.flags & 1) == 0 : true) {
                AppInfo inf = new AppInfo();
                inf.icon = MApplicationInfo.loadIcon(pm);
                inf.label = MApplicationInfo.loadLabel(pm).toString();
                inf.packageName = MApplicationInfo.packageName;
                Mapp_info_List.add(inf);
            }
        }
        return Mapp_info_List;
    }
}
