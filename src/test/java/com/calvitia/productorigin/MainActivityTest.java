/*
 * Robolectric tests of the main screen: its title, menu and version text, the menu's scrolling to
 * sections and the back-to-top buttons, the external links, and how a failed scan comes back as an
 * error dialog. Clicks go through click, which returns the intent of the activity the click
 * started.
 */
package com.calvitia.productorigin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calvitia.common.base.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import vision.BarcodeCaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    private MainActivity activity;


    @Before
    public void start()
    {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent click(int id)
    {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Returns null when the click started no activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }


    @Test
    public void startShowsMainScreenWithVersion()
    {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("Product Origin", BaseApplication.appName);
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        // Idling runs posted work before the toolbar menu is read.
        shadowOf(Looper.getMainLooper()).idle();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertEquals("History", menu.findItem(R.id.action_history).getTitle());
        String author = ((TextView) activity.findViewById(R.id.about_author_text)).getText().toString();
        // The text must contain 1.0, and passing author as the message prints the full text when
        // it doesn't.
        assertTrue(author, author.contains("1.0"));
    }

    @Test
    public void menuScrollsToSectionsAndBackToTop()
    {
        ScrollView scroll = (ScrollView) activity.findViewById(R.id.scroll_container);
        int screenHeight = activity.getResources().getDisplayMetrics().heightPixels;

        shadowOf(activity).clickMenuItem(R.id.action_about);
        // About sits exactly one screen height down, and each back-to-top button returns the
        // scroll to 0.
        assertEquals(screenHeight, scroll.getScrollY());
        click(R.id.back_to_top_container);
        assertEquals(0, scroll.getScrollY());

        shadowOf(activity).clickMenuItem(R.id.action_how_it_works);
        int howItWorksTop = activity.findViewById(R.id.how_it_works_container).getTop();
        // How it works lies at least two screen heights down, and the scroll lands on its top
        // edge.
        assertTrue(howItWorksTop >= 2 * screenHeight);
        assertEquals(howItWorksTop, scroll.getScrollY());
        click(R.id.back_to_top_container_2);
        assertEquals(0, scroll.getScrollY());
    }

    @Test
    public void linksOpenStoreAndAddresses()
    {
        Intent rate = click(R.id.rate_app_button);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The store address is built from this package's name.
        assertEquals("market://details?id=com.calvitia.productorigin", rate.getDataString());
        assertEquals("http://www.appmaker.example", click(R.id.website_button).getDataString());
        assertEquals("http://www.appmaker.example/privacy_policy/product-origin", click(R.id.privacy_button).getDataString());
        assertEquals("http://gepir.gs1.org/v32/xx/gtin.aspx?Lang=en-US", click(R.id.gs1_button).getDataString());
    }

    @Test
    public void scanFailureShowsErrorDialogAndBackShowsNothing()
    {
        Intent scan = click(R.id.fab);
        // The camera permission is refused, so the scanner gives up with a reason.
        BarcodeCaptureActivity scanner = Robolectric.buildActivity(BarcodeCaptureActivity.class, scan).setup().get();
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        // 2 is the scanner's camera permission request code and -1 is PERMISSION_DENIED, so this
        // answers as a refusal.
        scanner.onRequestPermissionsResult(2, new String[] {android.Manifest.permission.CAMERA}, new int[] {-1});
        assertTrue(scanner.isFinishing());
        // Hands the scanner's result code and intent back to MainActivity as the answer to its
        // startActivityForResult.
        shadowOf(activity).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog text is the string whose id the scanner put under error_message.
        assertEquals(activity.getString(R.string.camera_permission_denied), shadowOf(dialog).getMessage().toString());
        assertEquals("Error", shadowOf(dialog).getTitle().toString());

        // Reset so the check below sees only a dialog shown after this point.
        ShadowAlertDialog.reset();
        // A cancel with no data, as when the scanner is simply closed, must show no dialog.
        shadowOf(activity).receiveResult(scan, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
