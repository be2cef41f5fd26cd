/*
 * Process-wide singleton that keeps the scan history in memory and mirrors it into SettingsStore
 * under the history key. The list is loaded once when the class initializes, and addItem and clear
 * rewrite the whole JSON after each change. It also copies values to the clipboard with a toast,
 * and counts scans so the scanner is signalled on every third one.
 */
package com.calvitia.productorigin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import vision.BarcodeCaptureActivity;

public class HistoryManager
{
    /**
     * Created eagerly at class initialization, so SettingsStore and BaseApplication.instance must
     * already be usable when this class is first touched.
     */
    private static final HistoryManager instance = new HistoryManager();

    private SettingsStore store;
    private ArrayList<BarcodeResult> items;

    private int scanCount = 0;


    private HistoryManager()
    {
        store = SettingsStore.getInstance();
        items = store.loadList(
            SettingsStore.KeysConfig.HISTORY,
            new TypeToken<ArrayList<BarcodeResult>>() {}.getType());
    }


    public static HistoryManager getInstance()
    {
        return instance;
    }


    public void copyToClipboard(Activity activity, String value)
    {
        ClipboardManager clipboard = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("scanned_barcode", value);
        clipboard.setPrimaryClip(clip);

        Toast.makeText(activity, R.string.barcode_copied, Toast.LENGTH_LONG).show();
    }


    public void addItem(BarcodeResult item)
    {
        items.add(item);
        store.save(SettingsStore.KeysConfig.HISTORY, items);
    }

    // notifies the scanner on every third scan
    public void onScanned(BarcodeCaptureActivity barcodeActivity)
    {
        scanCount++;
        // scanCount runs 1, 2, 3, and so on, so calls 3, 6 and 9 trigger onEveryThirdScan; the
        // count is kept in memory only and restarts with the process.
        if (scanCount % 3 == 0)
        {
            barcodeActivity.onEveryThirdScan();
        }
    }

    public ArrayList<BarcodeResult> getItems()
    {
        // Returns the live list rather than a copy, so a caller's direct changes reach storage
        // only on the next addItem or clear.
        return items;
    }

    public void clear()
    {
        items.clear();
        store.save(SettingsStore.KeysConfig.HISTORY, items);
    }
}
