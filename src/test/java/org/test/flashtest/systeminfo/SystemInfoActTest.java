/*
 * Robolectric test of SystemInfoAct. It fakes storage stats, makes AsyncTasks run inline, builds
 * the activity and checks the rows its adapter holds. It also checks the first detail line a row
 * tap shows, and that a battery broadcast followed by menu item 103 changes the rows. Two helpers
 * read the activity: rows maps the adapter entries by key, and firstDetail taps a row and reads
 * the newest dialog.
 */
package org.test.flashtest.systeminfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.text.format.Formatter;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;
import org.sellatec.filemanager.R;
import org.test.flashtest.browser.dialog.ContextMenuItem;

@RunWith(RobolectricTestRunner.class)
public class SystemInfoActTest {

    /**
     * When two entries share a key, the later position wins in the map.
     */
    private static Map<String, InfoItem> rows(SystemInfoAct act) {
        Map<String, InfoItem> rows = new HashMap<String, InfoItem>();
        for (int i = 0; i < act.adapter.getCount(); i++) {
            rows.put(act.adapter.getEntry(i).key, act.adapter.getEntry(i));
        }
        return rows;
    }

    /** Taps the row and gives the first line of the detail dialog. */
    private static String firstDetail(SystemInfoAct act, String key) {
        // Every row whose key matches is tapped, using its position as both position and id. If no
        // row matches, the dialog read below is whatever was shown last, or null.
        for (int i = 0; i < act.adapter.getCount(); i++) {
            if (act.adapter.getEntry(i).key.equals(key)) {
                act.onItemClick(null, null, i, i);
            }
        }
        ListAdapter details = ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getAdapter();
        // The first item of the detail list is cast to ContextMenuItem, and its label is the text
        // the tests compare.
        return ((ContextMenuItem) details.getItem(0)).label;
    }

    @Test
    public void rowsFillInShowDetailsAndRefreshReloads() {
        // AsyncTask background work runs on the calling thread, so the rows are filled as soon as
        // the main looper is idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // These are block counts. The shadow's 4096-byte block size makes the sd card read 400 ×
        // 4096 = 1,638,400 bytes free of 1000 × 4096 = 4,096,000 total, which is what the check at
        // 148 formats.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 400, 400);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000, 500, 500);
        ActivityController<SystemInfoAct> controller = Robolectric.buildActivity(SystemInfoAct.class).setup();
        // leaving and coming back while it still loads must not run the load task twice
        controller.pause().resume();
        // Drains the results the load posted to the main thread, so the adapter is complete before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        SystemInfoAct act = controller.get();

        Map<String, InfoItem> rows = rows(act);
        for (String key : new String[] { "Build ID", "Screen", "sd card", "internal memory", "RAM memory", "Network",
                "Battery" }) {
            assertTrue(key, rows.containsKey(key));
        }
        assertEquals(Build.DISPLAY, rows.get("Build ID").value);
        assertEquals(act.getString(R.string.storage_free_total, Formatter.formatFileSize(act, 400L * 4096),
                Formatter.formatFileSize(act, 1000L * 4096)), rows.get("sd card").value);
        // Before any battery broadcast the Battery row holds an empty value.
        assertEquals("", rows.get("Battery").value);

        assertEquals("Build version\n" + Build.VERSION.RELEASE, firstDetail(act, "Build ID"));
        assertTrue(firstDetail(act, "RAM memory").startsWith("Total\n"));

        // The broadcast carries level 57; the check at 161 expects that level to appear as "
        // (57%)" after the good string.
        act.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57).putExtra("health", 2));
        shadowOf(Looper.getMainLooper()).idle();
        // Free blocks drop to 100, or 409,600 bytes, so only a fresh read of the stats can pass
        // the sd card check at 162.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 100, 100);
        // The item id 103 is taken as given; the assertions below pass only if this selection
        // reloads the rows.
        act.onOptionsItemSelected(new RoboMenuItem(103));
        shadowOf(Looper.getMainLooper()).idle();
        // The map is rebuilt because the earlier one holds the entries read before the reload.
        rows = rows(act);
        assertEquals(act.getString(R.string.good) + " (57%)", rows.get("Battery").value);
        assertEquals(act.getString(R.string.storage_free_total, Formatter.formatFileSize(act, 100L * 4096),
                Formatter.formatFileSize(act, 1000L * 4096)), rows.get("sd card").value);
    }
}
