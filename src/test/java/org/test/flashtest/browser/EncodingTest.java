/*
 * Opens a Shift_JIS text file from the list and checks that the detected charsets are offered,
 * that picking one starts ActText, and that the viewer gets a UTF-8 copy of the decoded text.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.text.LongText.ActText;

public class EncodingTest extends BrowserTestBase {

	@Test
	public void detectsCharsetOffersTheChoiceAndOpensTheTextViewerWithIt() throws Exception {
		String text = "こんにちは。これは日本語のテキストファイルです。文字コードを判定します。\n";
		// Encoded as Shift_JIS so that only a correct detection can decode it.
		file(tree(), "note.java", text.getBytes("Shift_JIS"));
		Settings.getInstance().openWithText = true; // "open text files in this app"
		start();

		click("note.java");
		// Waits for the charset list dialog, which shows up after detection.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
		ListView choices = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		List<String> names = Arrays.asList(fba.detectedEncodings);
		// Needs more than one candidate, so the dialog is a real choice.
		assertTrue(names.toString(), names.contains("Shift_JIS") && names.size() > 1);
		// The row position is taken from detectedEncodings, which assumes the dialog rows follow
		// that array's order.
		choices.performItemClick(null, names.indexOf("Shift_JIS"), 0);
		shadowOf(Looper.getMainLooper()).idle();

		Intent viewer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ActText.class.getName(), viewer.getComponent().getClassName());
		// The viewer is told UTF-8 whichever charset was picked.
		assertEquals("UTF-8", viewer.getStringExtra("encoding"));
		// the viewer gets a UTF-8 copy decoded with the chosen charset (plus its style markers)
		String copy = new String(Files.readAllBytes(new File(viewer.getData().getPath()).toPath()), "UTF-8");
		assertTrue(copy, copy.contains(text.trim()));
	}
}
