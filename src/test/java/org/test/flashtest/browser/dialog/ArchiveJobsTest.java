/*
 * Writes archives of several kinds into one folder under external storage and runs the explorer's
 * extract and create-zip jobs on them the way a user would. fileMenu long-presses a row and taps
 * the menu entry with the given action id; extract then ticks the picker's new-folder box and
 * waits for the ArchiveProgressDialog's task to finish, and the results are read back from disk.
 * The rar and alz inputs are assembled byte by byte through rarBlock and number, while zip, jar,
 * tar and tgz come from the JDK and Commons Compress writers. waitFor idles the main looper
 * between polls because the task's status and the dialogs change on the main thread.
 */
package org.test.flashtest.browser.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.TreeSet;
import java.util.function.BooleanSupplier;
import java.util.jar.JarOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.GZIPOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;
import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;
import org.apache.commons.compress.archivers.zip.ZipFile;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.sellatec.filemanager.R;
import org.test.flashtest.browser.FileBrowserActivity;
import org.test.flashtest.browser.FileEntry;

/**
 * The explorer's archive jobs, each started from the file menu on archives the test writes:
 * extract (into the new folder the picker offers) and create a zip.
 */
@RunWith(RobolectricTestRunner.class)
public class ArchiveJobsTest {
	/**
	 * Action ids of file menu entries, matched against ContextMenuItem.actionId in fileMenu.
	 */
	private static final int EXTRACT = 25, CREATE_ZIP = 24;
	private File dir;
	private FileBrowserActivity activity;

	@Before
	public void setUp() {
		dir = new File(Environment.getExternalStorageDirectory(), "jobs");
		dir.mkdirs();
	}

	/** Extract from the file menu: zip (UTF-8 names, and names in the charset picked), jar, tar, tgz, rar, alz. */
	@Test
	public void extractsEachArchiveKindIntoThePickedFolder() throws Exception {
		zip(new ZipOutputStream(new FileOutputStream(new File(dir, "u.zip"))), "\uD55C\uAE00.txt", "utf", "sub/b.txt", "beta");
		// ZipOutputStream writes names in UTF-8 by default, but j.zip's name is written in
		// Shift_JIS. It therefore reads correctly only when the picker's charset list is set to
		// that charset.
		zip(new ZipOutputStream(new FileOutputStream(new File(dir, "j.zip")), Charset.forName("Shift_JIS")), "\u65E5\u672C.txt", "sjis");
		zip(new JarOutputStream(new FileOutputStream(new File(dir, "a.jar"))), "META-INF/x.txt", "jar", "c/D.class", "cafe");
		tar(new FileOutputStream(new File(dir, "t.tar")), "t.txt", "tape", "d/e.txt", "deep");
		tar(new GZIPOutputStream(new FileOutputStream(new File(dir, "g.tgz"))), "g.txt", "gzipped", "d/e.txt", "deep");
		// The rar and alz names use backslash separators, and the checks below expect those files
		// at forward-slash paths such as sub/b.txt.
		Files.write(new File(dir, "r.rar").toPath(), rar("a.txt", "alpha", "sub\\b.txt", "beta"));
		Files.write(new File(dir, "z.alz").toPath(), alz("a.txt", "stored", "sub\\b.txt", "deflated deflated"));

		// Each archive is extracted into a new folder named after it without its extension, for
		// example "u" for u.zip. A charset of -1 leaves the picker's list alone for the kinds that
		// are not zip.
		assertExtracted(extract("u.zip", 0), "u", "\uD55C\uAE00.txt", "utf", "sub/b.txt", "beta");
		assertExtracted(extract("j.zip", 2), "j", "\u65E5\u672C.txt", "sjis"); // Shift_JIS
		assertExtracted(extract("a.jar", -1), "a", "META-INF/x.txt", "jar", "c/D.class", "cafe");
		assertExtracted(extract("t.tar", -1), "t", "t.txt", "tape", "d/e.txt", "deep");
		assertExtracted(extract("g.tgz", -1), "g", "g.txt", "gzipped", "d/e.txt", "deep");
		assertExtracted(extract("r.rar", -1), "r", "a.txt", "alpha", "sub/b.txt", "beta");
		assertExtracted(extract("z.alz", -1), "z", "a.txt", "stored", "sub/b.txt", "deflated deflated");
	}

	/** Extract an encrypted zip from the file menu: the password prompt, then the right and a wrong password. */
	@Test
	public void encryptedZipAsksForPasswordAndRefusesWrongOne() throws Exception {
		// zip4j writes s.txt with standard zip encryption under the password "secret".
		ZipParameters params = new ZipParameters();
		params.setEncryptFiles(true);
		params.setEncryptionMethod(EncryptionMethod.ZIP_STANDARD);
		params.setFileNameInZip("s.txt");
		try (net.lingala.zip4j.ZipFile zip = new net.lingala.zip4j.ZipFile(new File(dir, "e.zip"), "secret".toCharArray())) {
			zip.addStream(new ByteArrayInputStream("hidden".getBytes()), params);
		}
		// This run stops at the password prompt. answerPassword types the password and waits for
		// the task that the answer starts.
		ArchiveProgressDialog progress = extract("e.zip", 0);
		answerPassword(progress, "secret");
		assertExtracted(progress, "e", "s.txt", "hidden");

		// With the wrong password the progress dialog closes and the password_miss toast shows;
		// nothing on disk is checked for this run.
		progress = extract("e.zip", 0);
		answerPassword(progress, "wrong");
		assertFalse(progress.isShowing());
		assertEquals(activity.getString(R.string.password_miss), ShadowToast.getTextOfLatestToast());
	}

	/** Create a zip from the file menu: two files and a folder, names in the charset picked, unencrypted. */
	@Test
	public void createsZipOfTwoFilesAndFolderWithNamesInChosenCharset() throws Exception {
		write(new File(dir, "\uAC00.txt"), "one");
		write(new File(dir, "b.txt"), "two");
		write(new File(dir, "\uD3F4\uB354/c.txt"), "three");
		open();
		((FileEntry) row("b.txt")).selected = true;
		((FileEntry) row("\uD3F4\uB354")).selected = true;
		// Two rows are marked selected before the third is long-pressed, and the zip must hold all
		// three.
		fileMenu("\uAC00.txt", CREATE_ZIP);
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) prompt.findViewById(R.id.inputEt)).setText("pack");
		((Spinner) prompt.findViewById(R.id.spinner)).setSelection(5); // EUC-KR
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The job counts as done once the latest dialog is the CompressDialog and that dialog has
		// closed.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof CompressDialog && !ShadowDialog.getLatestDialog().isShowing());

		// The names are read back as EUC-KR with the UTF-8 name flag off, which shows they were
		// written in the picked charset. The folder also appears as its own entry ending in "/".
		try (ZipFile zip = ZipFile.builder().setFile(new File(dir, "pack.zip")).setCharset("EUC-KR").get()) {
			TreeSet<String> names = new TreeSet<>();
			for (ZipArchiveEntry entry : Collections.list(zip.getEntries())) {
				names.add(entry.getName());
				assertFalse(entry.getGeneralPurposeBit().usesEncryption());
				assertFalse(entry.getGeneralPurposeBit().usesUTF8ForNames());
			}
			assertEquals(new TreeSet<>(Arrays.asList("\uAC00.txt", "b.txt", "\uD3F4\uB354/", "\uD3F4\uB354/c.txt")), names);
			assertEquals("three", read(zip.getInputStream(zip.getEntry("\uD3F4\uB354/c.txt"))));
		}
	}

	/** Extract a corrupt archive from the file menu: the dialog closes with an error message. */
	@Test
	public void corruptArchiveEndsInErrorMessage() throws Exception {
		write(new File(dir, "bad.zip"), "this is not a zip archive");
		write(new File(dir, "worse.alz"), "this is not an alz archive");
		// Both runs must end with the progress dialog closed. Only the zip run also checks for a
		// non-empty toast.
		ArchiveProgressDialog progress = extract("bad.zip", 0);
		assertFalse(progress.isShowing());
		assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());

		progress = extract("worse.alz", -1);
		assertFalse(progress.isShowing());
	}

	/** Back in the extract picker climbs from a folder outside the storage to the top and stays there. */
	@Test
	public void backInExtractPickerStopsAtTheTop() throws Exception {
		open();
		// The parent of external storage lies outside it, so the picker opens above the storage.
		File outside = Environment.getExternalStorageDirectory().getParentFile();
		ExtractFolderDialog picker = ExtractFolderDialog.openDialog(activity, "t", outside.getPath(), 4, new File(dir, "a.jar"),
				"CharSet", null, 0, 81, null);
		// Back is pressed once for each folder from outside up to the root, with an idle after
		// each press. Afterwards the picker must still be showing, so back at the top does not
		// close it.
		for (File f = outside; f != null; f = f.getParentFile()) {
			picker.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(picker.isShowing());
	}

	private void open() {
		// Built once per test with startpath set to dir, so the explorer lists this test's files.
		if (activity == null) {
			activity = Robolectric.buildActivity(FileBrowserActivity.class, new Intent().putExtra("startpath", dir.getPath())).setup().get();
		}
	}

	private Object row(String name) {
		ListView list = activity.getListView();
		// A one-element array lets the lambda record the index. The last matching row wins, and
		// the wait ends as soon as any row has the name.
		int[] position = { -1 };
		waitFor(() -> {
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				if (name.equals(((FileEntry) list.getAdapter().getItem(i)).name)) {
					position[0] = i;
				}
			}
			return position[0] >= 0;
		});
		return list.getAdapter().getItem(position[0]);
	}

	/** Long-presses the row of name in the explorer and picks the file menu entry with this action id. */
	private void fileMenu(String name, int action) {
		open();
		ListView list = activity.getListView();
		Object entry = row(name);
		int position = 0;
		// The row is found by identity with the object that row() returned.
		while (list.getAdapter().getItem(position) != entry) {
			position++;
		}
		// The listener is called directly with a null view.
		list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
		ListView menu = (ListView) ((ContextMenuDialog) ShadowDialog.getLatestDialog()).findViewById(R.id.listview);
		// The pause comes before any menu tap, because a tap made too soon after the last one is
		// dropped.
		sleep(1100); // the menu drops a tap within a second of the last one
		// Only the entry whose actionId equals action is tapped; the test fails if no entry
		// matches.
		for (int i = 0; i < menu.getCount(); i++) {
			if (((ContextMenuItem) menu.getItemAtPosition(i)).actionId == action) {
				menu.performItemClick(null, i, i);
				return;
			}
		}
		fail("no file menu entry " + action);
	}

	/**
	 * Extracts name into the new folder the picker offers, zip names read in the charset at index
	 * charset of the picker's list (-1: no list), and waits for the task to end.
	 */
	private ArchiveProgressDialog extract(String name, int charset) {
		fileMenu(name, EXTRACT);
		ExtractFolderDialog picker = (ExtractFolderDialog) ShadowDialog.getLatestDialog();
		if (charset >= 0) {
			((Spinner) picker.findViewById(R.id.spinner)).setSelection(charset);
		}
		((CheckBox) picker.findViewById(R.id.forderCreateChkbx)).setChecked(true);
		// The box is ticked before createFolderButton is pressed, so the job extracts into a new
		// folder, which is where assertExtracted reads from.
		picker.createFolderButton.performClick();
		ArchiveProgressDialog progress = (ArchiveProgressDialog) ShadowDialog.getLatestDialog();
		// The wait ends whatever the outcome; callers then check whether the dialog closed or Open
		// is enabled.
		waitFor(() -> progress.task.getStatus() == AsyncTask.Status.FINISHED);
		return progress;
	}

	private void answerPassword(ArchiveProgressDialog progress, String password) {
		AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
		// The prompt's text field is found by walking its decor view rather than by an id.
		find((ViewGroup) prompt.getWindow().getDecorView()).setText(password);
		// OK starts a new ExtractTask on progress. The first task has already finished, so without
		// the identity check it would end the wait at once.
		ExtractTask first = progress.task;
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> progress.task != first && progress.task.getStatus() == AsyncTask.Status.FINISHED);
	}

	private static EditText find(ViewGroup group) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// Searches depth-first and returns the first EditText in child order, or null if the
			// tree has none.
			EditText found = child instanceof EditText ? (EditText) child : child instanceof ViewGroup ? find((ViewGroup) child) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private void assertExtracted(ArchiveProgressDialog progress, String folder, String... namesAndTexts) throws IOException {
		assertTrue("Open is enabled after a good run", progress.openButton.isEnabled());
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			// Pairs are a name, then its text; each file under dir/folder must hold exactly that
			// text as UTF-8.
			assertEquals(namesAndTexts[i + 1], read(Files.newInputStream(new File(dir, folder + "/" + namesAndTexts[i]).toPath())));
		}
	}

	private static void waitFor(BooleanSupplier done) {
		// Up to 1000 rounds of about 10 ms each, plus the idle time, pass before the test fails.
		for (int i = 0; i < 1000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			sleep(10);
		}
		fail("timed out");
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	private static String read(InputStream in) throws IOException {
		// The stream is closed even when the read fails, and the bytes are decoded as UTF-8.
		try (InputStream stream = in) {
			return new String(stream.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	private static void write(File file, String text) throws IOException {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Pairs are a name, then its text. close writes the central directory and closes the caller's
	 * file stream, so the archive is complete on return.
	 */
	private static void zip(ZipOutputStream zip, String... namesAndTexts) throws IOException {
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
			zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
		}
		zip.close();
	}

	private static void tar(OutputStream out, String... namesAndTexts) throws IOException {
		try (TarArchiveOutputStream tar = new TarArchiveOutputStream(out)) {
			for (int i = 0; i < namesAndTexts.length; i += 2) {
				byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
				// The size is set before putArchiveEntry because the tar header that holds it is
				// written at that point. Closing the tar stream also closes out, which writes the
				// gzip trailer for tgz.
				TarArchiveEntry entry = new TarArchiveEntry(namesAndTexts[i]);
				entry.setSize(data.length);
				tar.putArchiveEntry(entry);
				tar.write(data);
				tar.closeArchiveEntry();
			}
		}
	}

	private static void number(ByteArrayOutputStream out, long value, int width) {
		// Writes width bytes, lowest first; write keeps only the low 8 bits of each shifted value.
		// For example, value 0x1234 with width 2 gives 0x34, then 0x12.
		for (int i = 0; i < width; i++) {
			out.write((int) (value >> (8 * i)));
		}
	}

	private static long crc(byte[] data) {
		CRC32 crc = new CRC32();
		crc.update(data);
		return crc.getValue();
	}

	/** A RAR 4 block: CRC-16 (low half of the CRC-32 of the rest), type, flags, size, body. */
	private static byte[] rarBlock(int type, int flags, byte[] body) {
		ByteArrayOutputStream block = new ByteArrayOutputStream();
		block.write(type);
		number(block, flags, 2);
		// The size counts 7 bytes of fixed fields (2 CRC, 1 type, 2 flags, 2 size) plus the body.
		// An empty body gives 7; the six-byte main header body gives 13.
		number(block, 7 + body.length, 2);
		block.write(body, 0, body.length);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The CRC-32 is taken over everything from type through body, and number keeps only its
		// low two bytes.
		number(out, crc(block.toByteArray()), 2);
		out.write(block.toByteArray(), 0, block.size());
		return out.toByteArray();
	}

	/** A RAR 4 archive of stored (method 0x30) files, written from the format's block layout. */
	private static byte[] rar(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The seven-byte marker comes first, then a main header block of type 0x73 with a six-byte
		// zero body.
		out.write(new byte[] { 'R', 'a', 'r', '!', 0x1a, 0x07, 0x00 });
		out.write(rarBlock(0x73, 0, new byte[6]));
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
			byte[] name = namesAndTexts[i].getBytes(StandardCharsets.US_ASCII);
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			number(head, data.length, 4); // packed size
			number(head, data.length, 4); // unpacked size
			head.write(2); // host OS: Windows
			number(head, crc(data), 4);
			number(head, 0x3c210000L, 4); // DOS time
			head.write(20); // version needed: 2.0
			head.write(0x30); // method: store
			number(head, name.length, 2);
			number(head, 0x20, 4); // attributes
			head.write(name);
			// Each file block of type 0x74 is followed directly by the raw data, since storing
			// leaves the packed and unpacked sizes equal.
			out.write(rarBlock(0x74, 0x8000, head.toByteArray()));
			out.write(data);
		}
		// An end block of type 0x7b with no body closes the archive.
		out.write(rarBlock(0x7b, 0x4000, new byte[0]));
		return out.toByteArray();
	}

	/** An ALZ archive: the first file stored, the others deflated. */
	private static byte[] alz(String... namesAndTexts) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// A signature and a 4-byte value come first. Each file then gets a "BLZ\1" header followed
		// by its data, and "CLZ\2" ends the archive.
		out.write("ALZ\1".getBytes(StandardCharsets.US_ASCII));
		number(out, 10, 4);
		for (int i = 0; i < namesAndTexts.length; i += 2) {
			byte[] data = namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8);
			byte[] name = namesAndTexts[i].getBytes(StandardCharsets.US_ASCII);
			byte[] packed = data;
			// The first pair stays stored. Later pairs are deflated raw at level 9, because nowrap
			// is true and so there is no zlib header or checksum.
			if (i > 0) {
				ByteArrayOutputStream deflated = new ByteArrayOutputStream();
				try (DeflaterOutputStream deflater = new DeflaterOutputStream(deflated, new Deflater(9, true))) {
					deflater.write(data);
				}
				packed = deflated.toByteArray();
			}
			out.write("BLZ\1".getBytes(StandardCharsets.US_ASCII));
			number(out, name.length, 2);
			out.write(0x20); // attributes: file
			number(out, 0, 4); // DOS time
			out.write(0x40); // sizes are 4 bytes wide, not encrypted
			out.write(0);
			out.write(i > 0 ? 2 : 0); // method: deflate or store
			out.write(0);
			// The CRC covers the uncompressed data. It is followed by the packed and unpacked
			// sizes, 4 bytes each, matching the width flag written above.
			number(out, crc(data), 4);
			number(out, packed.length, 4);
			number(out, data.length, 4);
			out.write(name);
			out.write(packed);
		}
		out.write("CLZ\2".getBytes(StandardCharsets.US_ASCII));
		return out.toByteArray();
	}
}
