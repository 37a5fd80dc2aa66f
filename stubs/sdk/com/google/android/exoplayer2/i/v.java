// Stand-in for ExoPlayer 2.5/2.6 (Util, obfuscated name as the callers use it): part of a plain
// stand-in player that loads the media data but decodes and draws nothing.
package com.google.android.exoplayer2.i;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import java.util.Locale;

public final class v {

    private v() {
    }

    /** getUserAgent: "appName/versionName (Android release)". */
    public static String a(Context context, String applicationName) {
        String versionName;
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            versionName = "?";
        }
        return applicationName + "/" + versionName + " (Android " + Build.VERSION.RELEASE + ")";
    }

    /** inferContentType of a URI's path: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int b(Uri uri) {
        String path = uri.getPath();
        return i(path == null ? "" : path);
    }

    /** inferContentType of a file name or extension: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 other. */
    public static int i(String fileName) {
        String name = fileName.toLowerCase(Locale.US);
        if (name.endsWith(".mpd")) {
            return 0;
        } else if (name.endsWith(".ism") || name.endsWith(".isml") || name.contains(".ism/")) {
            return 1;
        } else if (name.endsWith(".m3u8")) {
            return 2;
        }
        return 3;
    }
}
