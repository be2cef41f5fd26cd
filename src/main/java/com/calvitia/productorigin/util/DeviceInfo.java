package com.calvitia.productorigin.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;

/**
 * Reads facts about the installed app and the device's display.
 */
public class DeviceInfo
{
    /**
     * The manifest's versionName, or an empty string if the package can't be read.
     */
    public static String getAppVersion(Context context)
    {
        try
        {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            // Only a failed lookup gives "". A manifest without a versionName still gives null.
            return "";
        }
    }

    public static Point getScreenSize(Activity activity)
    {
        Point size = new Point();
        // The size is in pixels and may leave out system decorations.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }
}
