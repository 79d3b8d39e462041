/*
 * Drives the long-text viewer ActText end to end under Robolectric. Each test writes a file into a
 * fresh temp folder and opens it from an ActMain host, through FileHelper or a direct intent. It
 * then builds ActText from the captured intent and waits until every line is indexed. Rows are
 * read back by forcing a layout of the list, so the asserts see the text, spans, colours and sizes
 * the adapter really binds. The tests cover charset decoding, code colouring, go-to-line, search,
 * bookmarks through ActBookmark, and settings applied on resume.
 */
package org.test.flashtest.viewer.text.LongText;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

/** The text viewer's jobs, each through ActText as FileHelper starts it. */
@RunWith(RobolectricTestRunner.class)
public class ActTextTest {
    /**
     * The activity files are opened from. started() consumes the next intent it started, so each
     * test must open its file before calling started().
     */
    private ActMain host;
    /**
     * A new temp folder per test, so file names never collide between tests.
     */
    private File dir;

    @Before
    public void setUp() throws IOException {
        host = Robolectric.buildActivity(ActMain.class).setup().get();
        dir = Files.createTempDirectory("text").toFile();
    }

    /** Writes lines 1..count; every 900th line also holds "Needle". */
    private File write(String name, String charset, int count, String format) throws IOException {
        File f = new File(dir, name);
        try (Writer w = new OutputStreamWriter(new FileOutputStream(f), charset)) {
            for (int i = 1; i <= count; i++) {
                // With 3000 lines, the marked lines are 900, 1800 and 2700, at list positions 899,
                // 1799 and 2699: the three hits the search test expects. With 50 lines there are
                // none.
                w.write(String.format(format, i) + (i % 900 == 0 ? " Needle\n" : "\n"));
            }
        }
        return f;
    }

    /** Starts ActText with the intent FileHelper sent and waits until all lines are indexed. */
    private ActivityController<ActText> started(int lines) throws InterruptedException {
        Intent intent = shadowOf(host).getNextStartedActivity();
        ActivityController<ActText> controller = Robolectric.buildActivity(ActText.class, intent).setup();
        ActText a = controller.get();
        // Waits on both the exact line count the file was written with and the loading view being
        // gone, so the adapter is complete before any row is read.
        waitFor(() -> a.adapter.getCount() == lines && a.loadingView.getVisibility() == View.GONE);
        return controller;
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Runs queued main-looper work, then sleeps 5 ms of real time so background work can
        // progress, for up to 60 seconds. The final assert makes a timeout fail the test instead
        // of returning quietly.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end;) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }

    /** The row the list shows for a position, after a layout pass. */
    private static View row(ActText a, int position) {
        ListView list = a.listView;
        list.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing is drawn on screen under Robolectric, so the list is measured and laid out by
        // hand at 480 by 800 pixels. Only then do child views exist for the selected position.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // Child indexes count from the first visible row. For example, position 2400 with first
        // visible row 2400 gives child 0.
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static CharSequence text(ActText a, int position) {
        return ((TextView) row(a, position).findViewById(R.id.text)).getText();
    }

    private static int colourAt(Spanned s, String part) {
        int at = s.toString().indexOf(part);
        // Reads the first ForegroundColorSpan that covers the first character of part. If no span
        // covers it, the [0] index throws, which fails the test.
        return s.getSpans(at, at + 1, ForegroundColorSpan.class)[0].getForegroundColor();
    }

    @Test
    public void eucKrFileShowsDecodedLinesAndFullCount() throws Exception {
        File f = write("korean.txt", "EUC-KR", 2500, "%d번째 줄 한글 텍스트");
        FileHelper.openTextFile(host, f, "EUC-KR", false);
        ActText a = started(2500).get();
        assertEquals("1번째 줄 한글 텍스트", text(a, 0).toString());
        assertEquals("2401번째 줄 한글 텍스트", text(a, 2400).toString());
        // The status line ends with the total line count after a space.
        assertTrue(((TextView) a.findViewById(R.id.textStatus)).getText().toString().endsWith(" 2500"));
    }

    @Test
    public void javaSourceIsColouredWithoutMarkers() throws Exception {
        File f = new File(dir, "Hello.java");
        Files.write(f.toPath(), ("/* block */\npublic class Hello {\n    String s = \"hi\"; // note\n}\n").getBytes("UTF-8"));
        FileHelper.openTextFile(host, f, "UTF-8", false);
        ActText a = started(4).get();
        Spanned comment = (Spanned) text(a, 0);
        Spanned decl = (Spanned) text(a, 1);
        Spanned field = (Spanned) text(a, 2);
        assertEquals("public class Hello {", decl.toString());
        assertEquals("    String s = \"hi\"; // note", field.toString());
        // Expected colours in ARGB: green for both comment styles, red for the keyword, magenta
        // for the string literal.
        assertEquals(0xff00ff00, colourAt(comment, "block"));
        assertEquals(0xffff0000, colourAt(decl, "class"));
        assertEquals(0xffff00ff, colourAt(field, "\"hi\""));
        assertEquals(0xff00ff00, colourAt(field, "// note"));
        assertFalse(field.toString().contains("Tag@#"));
    }

    @Test
    public void markedLineKeepsTheTextBeforeItsFirstMarker() throws Exception {
        File f = new File(dir, "marked.txt");
        // Started directly with the codefile extra rather than through FileHelper. The single line
        // embeds TAG_MARKER followed by "e]]class", and the expected text drops everything from
        // the marker up to "class" while colouring "class" red.
        Files.write(f.toPath(), ("int " + TextListAdapter.TAG_MARKER + "e]]class\n").getBytes("UTF-8"));
        host.startActivity(new Intent(host, ActText.class).setData(Uri.fromFile(f)).putExtra("codefile", true));
        Spanned line = (Spanned) text(started(1).get(), 0);
        assertEquals("int class", line.toString());
        assertEquals(0xffff0000, colourAt(line, "class"));
    }

    @Test
    public void goToLineAndSearchWithNextPreviousAndNoHit() throws Exception {
        FileHelper.openCodeFile(host, write("big.txt", "UTF-8", 3000, "line %d"), false);
        ActText a = started(3000).get();
        // The go-to dialog takes a line number counted from 1, so 1500 must check position 1499.
        shadowOf(a).clickMenuItem(ActText.MENU_GOTO);
        AlertDialog go = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(go).getView()).setText("1500");
        go.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Lets the posted selection run before the checked position is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1499, a.listView.getCheckedItemPosition());
        assertEquals("line 1500", text(a, 1499).toString());

        shadowOf(a).clickMenuItem(ActText.MENU_SEARCH);
        ((EditText) a.findViewById(R.id.textQuery)).setText("needle");
        a.findViewById(R.id.textFind).performClick();
        // The summary reads "hits found (current/hits)", and the first hit is selected once the
        // search ends.
        waitFor(() -> "3 found (1/3)".equals(a.searchResultView.getText().toString())
                && a.progressView.getVisibility() == View.GONE);
        assertEquals(899, a.listView.getCheckedItemPosition());
        // Next and Previous update at once, with no wait, because they only move among the hits
        // already found.
        a.findViewById(R.id.textNext).performClick();
        assertEquals("3 found (2/3)", a.searchResultView.getText().toString());
        assertEquals(1799, a.listView.getCheckedItemPosition());
        // Two steps back from hit 2 go to hit 1 and then wrap round to hit 3.
        a.findViewById(R.id.textPrevious).performClick();
        a.findViewById(R.id.textPrevious).performClick();
        assertEquals("3 found (3/3)", a.searchResultView.getText().toString());
        assertEquals(2699, a.listView.getCheckedItemPosition());

        ((EditText) a.findViewById(R.id.textQuery)).setText("absent");
        a.findViewById(R.id.textFind).performClick();
        waitFor(() -> "0 found (0/0)".equals(a.searchResultView.getText().toString())
                && a.progressView.getVisibility() == View.GONE);
    }

    @Test
    public void bookmarkAddListPickEditDelete() throws Exception {
        FileHelper.openCodeFile(host, write("book.txt", "UTF-8", 2000, "line %d"), false);
        ActText a = started(2000).get();
        a.listView.performItemClick(null, 1233, 1234);
        shadowOf(a).clickMenuItem(ActText.MENU_BOOKMARK_ADD);
        Dialog add = ShadowDialog.getLatestDialog();
        ((EditText) add.findViewById(R.id.caption)).setText("chapter");
        add.findViewById(R.id.btnOK).performClick();

        // Moves the selection away first, so returning from the bookmark list must really jump
        // back to 1233.
        a.listView.performItemClick(null, 5, 6);
        shadowOf(a).clickMenuItem(ActText.MENU_BOOKMARKS);
        // ActText starts ActBookmark for a result. The request is taken from the shadow, and the
        // list is built from its intent.
        ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
        ActBookmark list = Robolectric.buildActivity(ActBookmark.class, request.intent).setup().get();
        // Robolectric gives each test fresh app data, so only the bookmark just added is listed.
        assertEquals(1, list.getListAdapter().getCount());
        list.cursor.moveToFirst();
        assertEquals("chapter", list.cursor.getString(list.cursor.getColumnIndex("caption")));
        assertEquals("book.txt 1234", list.cursor.getString(list.cursor.getColumnIndex("pos")));

        // A context menu is built directly with menu info for row 0 (id 1), and an item is picked
        // on it in place of a long press.
        ContextMenuBuilder menu = new ContextMenuBuilder(list);
        list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, 0, 1));
        list.onContextItemSelected(menu.findItem(ActBookmark.MENU_EDIT));
        Dialog edit = ShadowDialog.getLatestDialog();
        ((EditText) edit.findViewById(R.id.caption)).setText("renamed");
        edit.findViewById(R.id.btnOK).performClick();
        // Reading list.cursor again after the edit shows that the new caption reached the list's
        // cursor.
        list.cursor.moveToFirst();
        assertEquals("renamed", list.cursor.getString(list.cursor.getColumnIndex("caption")));

        list.getListView().performItemClick(null, 0, 1);
        assertTrue(list.isFinishing());
        // Picking a bookmark finishes the list with a result intent, which is handed to ActText
        // the way the system would deliver it.
        shadowOf(a).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(list).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1233, a.listView.getCheckedItemPosition());
        assertEquals(1234, a.selectedLine);

        list.onCreateContextMenu(menu, list.getListView(), new AdapterView.AdapterContextMenuInfo(null, 0, 1));
        list.onContextItemSelected(menu.findItem(ActBookmark.MENU_DELETE));
        // Delete asks for confirmation first; only the positive button removes the bookmark.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, list.getListAdapter().getCount());
    }

    @Test
    public void settingsChangeLineNumbersFontSizeAndColours() throws Exception {
        FileHelper.openCodeFile(host, write("plain.txt", "UTF-8", 50, "row %d"), false);
        ActivityController<ActText> controller = started(50);
        ActText a = controller.get();
        assertNotNull(row(a, 0).findViewById(R.id.number));

        ActTextPreference prefs = Robolectric.buildActivity(ActTextPreference.class).setup().get();
        // the first opening shows the XML default, white
        assertEquals(" #FFFFFF", prefs.findPreference("pref_font_textcolor").getSummary().toString().substring(6));
        // The settings are written straight into the default shared preferences, not through the
        // screen. The font size is stored as the string "20".
        PreferenceManager.getDefaultSharedPreferences(prefs).edit().putBoolean("pref_show_linenumber", false)
                .putString("pref_font_size", "20").putInt("pref_font_textcolor", Color.YELLOW)
                .putInt("pref_back_textcolor", Color.BLUE).commit();
        // A pause and resume is the only step between writing the settings and checking the rows,
        // so ActText must apply them on that path.
        controller.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();

        View r = row(a, 0);
        TextView t = (TextView) r.findViewById(R.id.text);
        assertNull(r.findViewById(R.id.number));
        // The size is in sp: 20 times scaledDensity gives the pixel size TextView reports.
        assertEquals(20 * a.getResources().getDisplayMetrics().scaledDensity, t.getTextSize(), 0.01);
        assertEquals(Color.YELLOW, t.getCurrentTextColor());
        assertEquals(Color.BLUE, ((ColorDrawable) r.getBackground()).getColor());
        // With line numbers off, the text itself still reads "row 1".
        assertEquals("row 1", t.getText().toString());
    }
}
