/*
 * Writes a one-second WAV file, opens its details from the popup menu, and checks that the details
 * text holds the path, the formatted size, the date the list shows and the sampling rate read from
 * the file.
 */
package org.test.flashtest.browser;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.TextView;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;

public class DetailsTest extends BrowserTestBase {

	@Test
	public void showsPathSizeDateAndMediaDetails() throws Exception {
		// one second of 8 kHz 16-bit mono PCM
		ByteBuffer wav = ByteBuffer.allocate(44 + 16000).order(ByteOrder.LITTLE_ENDIAN);
		// Header fields in order: RIFF size 36 + 16000 (the file length minus 8), fmt chunk of 16
		// bytes, format 1, 1 channel, 8000 samples per second, 16000 bytes per second (8000 × 2),
		// block size 2, 16 bits, then a data chunk of 16000 zero bytes.
		wav.put("RIFF".getBytes()).putInt(36 + 16000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
				.putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2).putShort((short) 16)
				.put("data".getBytes()).putInt(16000);
		File tone = file(tree(), "tone.wav", wav.array());
		start();

		longPress("tone.wav");
		menu(21);
		// Waits until an AlertDialog is the latest dialog and the browser's progress dialog has
		// been cleared.
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && fba.progressDialog == null);
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTv)).getText().toString();
		assertTrue(text, text.contains("path: " + tone.getAbsolutePath()));
		assertTrue(text, text.contains("size: " + Formatter.formatFileSize(fba, tone.length())));
		assertTrue(text, text.contains("date: " + ((FileEntry) fba.fileAdapter.getItem(position("tone.wav"))).date));
		assertTrue(text, text.contains("sampling rate : 8000"));
	}
}
