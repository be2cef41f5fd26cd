/*
 * Robolectric tests of the history screen, each starting from exactly one saved EAN-13 scan and
 * opening the screen through MainActivity's history menu item. They check the row's text, that the
 * scan is stored and read back by a fresh HistoryManager, that the copy button fills the
 * clipboard, and that clearing waits for a yes.
 */
package com.calvitia.productorigin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.vision.barcode.Barcode;
import com.google.gson.reflect.TypeToken;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HistoryActivityTest
{
    private MainActivity main;


    @Before
    public void start()
    {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Cleared first so the list holds only the item added next, whatever earlier tests left in
        // the shared manager.
        HistoryManager.getInstance().clear();
        Barcode barcode = new Barcode();
        barcode.format = Barcode.EAN_13;
        barcode.rawValue = "3017620422003";
        HistoryManager.getInstance().addItem(new BarcodeResult(barcode, main));
    }

    private HistoryActivity openHistory()
    {
        shadowOf(main).clickMenuItem(R.id.action_history);
        // Robolectric records started activities without launching them, so the recorded intent is
        // used to build the history screen.
        return Robolectric.buildActivity(HistoryActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static ArrayList<BarcodeResult> stored()
    {
        // The anonymous TypeToken subclass carries the generic ArrayList<BarcodeResult> type,
        // which a class literal can't express.
        return SettingsStore.getInstance().loadList("history", new TypeToken<ArrayList<BarcodeResult>>() {}.getType());
    }

    private static String rowText(HistoryActivity history, int id)
    {
        RecyclerView list = (RecyclerView) history.findViewById(R.id.history_list);
        // Reads the first row only. Setup has laid out the list, so child 0 exists while there is
        // an item.
        return ((TextView) list.getChildAt(0).findViewById(id)).getText().toString();
    }


    @Test
    public void historyListsSavedScansAlsoAfterRestart() throws Exception
    {
        HistoryActivity history = openHistory();
        assertEquals("France", rowText(history, R.id.country));
        assertEquals("3017620422003", rowText(history, R.id.value));

        // A restart builds the manager anew from the JSON stored under "history".
        assertEquals("3017620422003", stored().get(0).value);
        // The constructor is not public, so setAccessible is needed, and the instance it makes is
        // separate from the one getInstance returns.
        java.lang.reflect.Constructor<HistoryManager> restart = HistoryManager.class.getDeclaredConstructor();
        restart.setAccessible(true);
        ArrayList<BarcodeResult> restored = restart.newInstance().getItems();
        assertEquals(1, restored.size());
        // The restored result keeps its flag resource id, not just its text.
        assertEquals(R.drawable.ic_fr, restored.get(0).flagResId);

        history.findViewById(R.id.close_button).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void copyPutsValueOnClipboard()
    {
        HistoryActivity history = openHistory();
        ((RecyclerView) history.findViewById(R.id.history_list)).getChildAt(0).findViewById(R.id.copy_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) history.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("3017620422003", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Barcode copied", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView clearAnswering(HistoryActivity history, int button)
    {
        shadowOf(history).clickMenuItem(R.id.action_clear);
        // Idling lets the posted dialog show before it is read, and the second idle runs what the
        // button click posts.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Do you want to clear all history data?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (RecyclerView) history.findViewById(R.id.history_list);
    }

    @Test
    public void clearAsksAndEmptiesOnlyOnYes()
    {
        HistoryActivity history = openHistory();
        // Answering no leaves both the row and the stored item. Yes then empties both, so clearing
        // reaches storage too.
        RecyclerView list = clearAnswering(history, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(1, list.getChildCount());
        assertEquals(1, stored().size());

        list = clearAnswering(history, DialogInterface.BUTTON_POSITIVE);
        assertEquals(0, list.getChildCount());
        assertEquals(0, stored().size());
    }
}
