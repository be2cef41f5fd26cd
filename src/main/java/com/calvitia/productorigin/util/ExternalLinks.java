package com.calvitia.productorigin.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Singleton that opens the app's store page and web addresses in other apps.
 */
public class ExternalLinks
{
    private static final ExternalLinks instance = new ExternalLinks();


    public static ExternalLinks getInstance()
    {
        return instance;
    }


    public void rateApp(Activity activity)
    {
        // A market: address needs an app that handles it. With none, startActivity throws
        // ActivityNotFoundException.
        openUrl(activity, "market://details?id=" + activity.getPackageName());
    }

    public void openUrl(Activity activity, String url)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
