package com.kt.watchcfmanager.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Caches one instance for the whole process; the first call's context and version are used, and
 * later contexts are ignored.
 */
public class SamFactory {
    private static com.a.a.n sam = null;

    /**
     * SAM 획득
     *
     * @return SAM
     */
    public static com.a.a.n getSam(Context context) {
        if (sam == null) {
            // AndroidManifest에서 설정한 버전 이름을 획득한다.
            String appVersion = getAppVersion(context);
            // 버전을 획득하지 못하면 "00.09.40"으로 처리
            if (appVersion == null || "".equals(appVersion)) {
                appVersion = "00.09.40";
            }
            Logger.log("ssb10300", "getSam() appVersion : " + appVersion);

            sam = com.a.a.n.a(context, "YOUR_APP_ID", appVersion, "1", "38004", false);
        }

        return sam;
    }


    private static String getAppVersion(Context context) {
        // Stays empty when the package lookup fails, so getSam falls back to its default version.
        String version = "";
        // 버전
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) version = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return version;
    }
}
