/*
 * Robolectric tests that drive the scanner with drawn camera frames instead of a real camera. Each
 * test opens BarcodeCaptureActivity from MainActivity's scan button with the permission granted,
 * then feeds NV21 frames showing an EAN-13 code through the camera's preview callback. They check
 * the camera settings, saving and duplicate skipping, the rate question after every third scan,
 * and the country rules of a BarcodeResult built directly.
 */
package com.calvitia.productorigin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

import vision.BarcodeCaptureActivity;

@RunWith(RobolectricTestRunner.class)
public class ScanTest
{
    /**
     * Frame size. onPreviewFrame decodes the bytes with the camera's preview size, so the two must
     * agree.
     */
    private static final int WIDTH = 640;
    private static final int HEIGHT = 480;

    private MainActivity main;


    @Before
    public void start()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clears the shared history so item counts start at zero.
        HistoryManager.getInstance().clear();
    }

    /**
     * Opens the scanner as MainActivity's scan button does, with the camera permission granted.
     */
    private BarcodeCaptureActivity openScanner(boolean useFlash)
    {
        ((CompoundButton) main.findViewById(R.id.use_flash)).setChecked(useFlash);
        main.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        // Granted before the activity is built, so onCreate requests nothing and onResume opens
        // the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        return Robolectric.buildActivity(BarcodeCaptureActivity.class, intent).setup().get();
    }

    /**
     * An NV21 preview frame in which zxing's own writer has drawn the EAN-13 code.
     */
    private static byte[] frameShowing(String code)
    {
        // EAN13Writer marks dark modules true in a 340 by 120 matrix.
        BitMatrix bars = new EAN13Writer().encode(code, BarcodeFormat.EAN_13, 340, 120);
        // NV21 holds a full luminance plane of WIDTH * HEIGHT bytes plus half that again for
        // chroma: 640 * 480 * 3 / 2 = 460800.
        byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
        // 255 makes the whole picture white, and 128 in the chroma part means no colour.
        Arrays.fill(frame, (byte) 255);
        Arrays.fill(frame, WIDTH * HEIGHT, frame.length, (byte) 128);
        // Centres the bars: for a 340 by 120 matrix, left = (640 - 340) / 2 = 150 and top = (480 -
        // 120) / 2 = 180.
        int left = (WIDTH - bars.getWidth()) / 2;
        int top = (HEIGHT - bars.getHeight()) / 2;
        for (int y = 0; y < bars.getHeight(); y++)
        {
            for (int x = 0; x < bars.getWidth(); x++)
            {
                if (bars.get(x, y))
                {
                    // Dark module: black luminance at row top + y, column left + x.
                    frame[(top + y) * WIDTH + left + x] = 0;
                }
            }
        }
        return frame;
    }

    private static void show(BarcodeCaptureActivity scanner, String code)
    {
        // Reads the scanner's private camera and calls its preview callback, that is
        // onPreviewFrame, with the drawn frame.
        Camera camera = ReflectionHelpers.getField(scanner, "camera");
        shadowOf(camera).invokePreviewCallback(frameShowing(code));
        // Idling runs anything the scan posted, such as the rate dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void scanShowsAndSavesCountryOfBarcode()
    {
        BarcodeCaptureActivity scanner = openScanner(true);
        // AutoFocus arrives true although only the flash switch is set here.
        assertTrue(scanner.getIntent().getBooleanExtra("AutoFocus", false));
        Camera.Parameters parameters = ((Camera) ReflectionHelpers.getField(scanner, "camera")).getParameters();
        assertEquals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE, parameters.getFocusMode());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, parameters.getFlashMode());

        show(scanner, "3017620422003");
        // The same code twice in a row is saved once.
        show(scanner, "3017620422003");

        ArrayList<BarcodeResult> items = HistoryManager.getInstance().getItems();
        assertEquals(1, items.size());
        assertEquals("3017620422003", items.get(0).value);
        assertEquals(R.string.country_fr, items.get(0).countryNameResId);
        assertEquals(R.drawable.ic_fr, items.get(0).flagResId);
        // The screen shows the country name resolved from countryNameResId.
        assertEquals("France", ((TextView) scanner.findViewById(R.id.result_country)).getText().toString());
        assertEquals("3017620422003", ((TextView) scanner.findViewById(R.id.result_value)).getText().toString());
    }

    @Test
    public void everyThirdScanAsksToRateApp()
    {
        BarcodeCaptureActivity scanner = openScanner(false);
        // An unchecked flash switch leaves the torch off.
        assertFalse(Camera.Parameters.FLASH_MODE_TORCH.equals(
            ((Camera) ReflectionHelpers.getField(scanner, "camera")).getParameters().getFlashMode()));

        // The scan count lives as long as the process: after the first question, the third next scan asks again.
        String[] codes = {"400638133393", "500000000001"};
        int scans = 0;
        // The counter's phase at test start is unknown, so scans run until the first question,
        // which must come within three.
        while (ShadowDialog.getShownDialogs().isEmpty())
        {
            assertTrue(scans < 3);
            // Alternating two codes makes each frame differ from the last, so every scan is saved
            // and counted.
            show(scanner, codes[scans++ % 2]);
        }
        show(scanner, codes[scans++ % 2]);
        show(scanner, codes[scans++ % 2]);
        // Two more scans bring no question, and the third brings the second.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        show(scanner, codes[scans++ % 2]);
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        // Every frame shown was saved.
        assertEquals(scans, HistoryManager.getInstance().getItems().size());

        android.app.AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to rate this app?", shadowOf(dialog).getMessage().toString());
        // Confirming opens this app's store page.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.calvitia.productorigin", store.getDataString());
    }

    /**
     * Builds a result straight from a barcode, without camera or history.
     */
    private BarcodeResult result(int format, String value)
    {
        Barcode barcode = new Barcode();
        barcode.format = format;
        barcode.rawValue = value;
        return new BarcodeResult(barcode, main);
    }

    @Test
    public void countryRulesByFormatAndPrefix()
    {
        // Both UPC formats give the domestic country with the unknown flag, for the same digits.
        for (int upc : new int[] {Barcode.UPC_A, Barcode.UPC_E})
        {
            BarcodeResult domestic = result(upc, "036000291452");
            assertEquals(R.string.country_domestic, domestic.countryNameResId);
            assertEquals(R.drawable.ic_unknown, domestic.flagResId);
        }
        assertEquals(R.string.country_ge, result(Barcode.EAN_13, "4006381333931").countryNameResId);
        assertEquals(R.string.country_it, result(Barcode.ITF, "08001234567890").countryNameResId);
        // A value too short to match and a prefix with no country both give unknown.
        assertEquals(R.string.country_unknown, result(Barcode.EAN_13, "300").countryNameResId);
        assertEquals(R.string.country_unknown, result(Barcode.EAN_13, "2001234567890").countryNameResId);
        // Format 0 gives unknown even for digits that read as France under EAN-13, so the format
        // decides which rule applies.
        BarcodeResult other = result(0, "3017620422003");
        assertEquals(R.string.country_unknown, other.countryNameResId);
        assertEquals(R.drawable.ic_unknown, other.flagResId);
    }
}
