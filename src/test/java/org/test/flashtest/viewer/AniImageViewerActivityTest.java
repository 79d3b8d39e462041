/*
 * Robolectric tests of AniImageViewerActivity, launched with the intent FileHelper.openImage
 * builds, on a temporary folder of PNGs that ImageIO writes. Loading is asynchronous, so waitFor
 * polls a condition on the activity's package-visible fields. Each round advances the paused main
 * looper and sleeps briefly so background work can progress. Gestures are synthetic MotionEvents
 * sent to the ViewTouchImage in the current slot. fling finishes a page turn by reporting the
 * in-animation's end by hand. Settings are written to the default shared preferences, and each
 * test waits for the viewer to apply them before acting.
 */
package org.test.flashtest.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.sellatec.filemanager.R;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.zoom.ViewTouchImage;

/**
 * The image viewer as the browser opens it (FileHelper.openImage), on a folder of five images
 * (a.png .. e.png) that each test writes.
 */
@RunWith(RobolectricTestRunner.class)
public class AniImageViewerActivityTest {

	/**
	 * A fresh folder per test, so files deleted or added by one test never show up in another; one
	 * test points it at a second folder.
	 */
	private File dir;
	private File[] images;
	/**
	 * Set by open and read by every helper, so open must run before any gesture or query.
	 */
	private AniImageViewerActivity viewer;

	@Before
	public void setUp() throws IOException {
		dir = Files.createTempDirectory("images").toFile();
		images = new File[5];
		for (int i = 0; i < 5; i++) {
			// Names a.png to e.png with widths 400 to 440 and height 300; the tests expect gallery
			// position i to be images[i].
			images[i] = png((char) ('a' + i) + ".png", 400 + i * 10, 300);
		}
		// With invalid data disallowed, bytes that are not an image fail to decode, which the
		// bad.jpg test relies on.
		ShadowBitmapFactory.setAllowInvalidImageData(false);
	}

	private File png(String name, int w, int h) throws IOException {
		File f = new File(dir, name);
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Opens the file the way the browser does and waits until the folder is listed. */
	private ActivityController<AniImageViewerActivity> open(File file) {
		// Turning openWithImg on makes openImage start the internal viewer, whose intent is then
		// taken from the launcher's shadow.
		Settings.getInstance().openWithImg = true;
		Activity launcher = Robolectric.buildActivity(Activity.class).setup().get();
		FileHelper.openImage(launcher, file, false);
		Intent intent = shadowOf(launcher).getNextStartedActivity();
		ActivityController<AniImageViewerActivity> c = Robolectric.buildActivity(AniImageViewerActivity.class, intent).setup();
		viewer = c.get();
		// Ready means the adapter is listed, the page animation exists, and both neighbour load
		// tasks have finished and been cleared to null.
		waitFor(() -> viewer.adapter.ready && viewer.nextInAnimation != null
				&& viewer.forwardLoadTask == null && viewer.backwardLoadTask == null);
		return c;
	}

	private static void waitFor(BooleanSupplier condition) {
		// Allows 20 seconds in total; after that, assertTrue fails with "timed out".
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Advancing the paused looper's clock by 10 ms each round lets delayed posts, such as
			// GIF frame steps, fire, and the real sleep gives background threads time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			// An interrupt is ignored and polling goes on until the condition holds or the
			// deadline passes.
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
			}
		}
	}

	private ViewTouchImage shown() {
		// currentSlot indexes pictureViews and bitmapHolders alike, so this view and shownName
		// refer to the same image.
		return viewer.pictureViews[viewer.currentSlot];
	}

	private void touch(View v, long down, long at, int action, float x) {
		// Every event uses y = 100 and no meta state, so only x and the timing vary between
		// gestures.
		MotionEvent e = MotionEvent.obtain(down, at, action, x, 100, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** A quick horizontal swipe; the image follows the finger to the halfway point. */
	private void swipe(float fromX, float toX) {
		View v = shown();
		long t = SystemClock.uptimeMillis();
		touch(v, t, t, MotionEvent.ACTION_DOWN, fromX);
		// The move lands at the midpoint: for 300 to 20 it is at x = 160, then the finger lifts 20
		// ms later.
		touch(v, t, t + 20, MotionEvent.ACTION_MOVE, (fromX + toX) / 2);
		touch(v, t, t + 40, MotionEvent.ACTION_UP, toX);
	}

	private void fling(float fromX, float toX) {
		swipe(fromX, toX);
		// The swipe must have started a page turn; a gesture the viewer treats as a drag or pan
		// fails here.
		assertTrue(viewer.transitioning);
		// Robolectric's ViewFlipper runs no animations: the in-animation's end is reported here
		viewer.animationListener.onAnimationEnd(viewer.viewFlipper.getInAnimation());
		// Once the end is reported, the viewer finishes the turn and clears transitioning, which
		// may take looper rounds.
		waitFor(() -> !viewer.transitioning);
	}

	private String shownName() {
		// Reads the name of the file held in the current slot, not the adapter's selection, so it
		// shows what is actually displayed.
		return new File(viewer.bitmapHolders[viewer.currentSlot].getPath()).getName();
	}

	@Test
	public void opensThirdOfFiveAndFlingsForwardAndBack() {
		open(images[2]);
		assertEquals("c.png", shownName());
		assertEquals(2, viewer.gallery.getSelectedItemPosition());

		// A right-to-left fling moves from index 2 to 3, and the gallery selection has to follow.
		fling(300, 20);
		assertEquals(3, viewer.currentIndex);
		assertEquals("d.png", shownName());
		assertEquals(3, viewer.gallery.getSelectedItemPosition());

		// A left-to-right fling returns from 3 to 2.
		fling(20, 300);
		assertEquals(2, viewer.currentIndex);
		assertEquals("c.png", shownName());
		assertEquals(2, viewer.gallery.getSelectedItemPosition());
	}

	private float scale() {
		float[] v = new float[9];
		shown().getImageMatrix().getValues(v);
		// Only the horizontal scale is compared; for example, a fit of 0.5 must read 1.0 after one
		// double tap.
		return v[Matrix.MSCALE_X];
	}

	private void doubleTap() {
		long t = SystemClock.uptimeMillis();
		touch(shown(), t, t, MotionEvent.ACTION_DOWN, 100);
		touch(shown(), t, t + 30, MotionEvent.ACTION_UP, 100);
		touch(shown(), t + 80, t + 80, MotionEvent.ACTION_DOWN, 100);
		// Two 30 ms taps 80 ms apart at the same point form a double tap; idling then runs
		// whatever the gesture posted.
		touch(shown(), t + 80, t + 110, MotionEvent.ACTION_UP, 100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void doubleTapZoomsInAndBackAndDetailsShowSizeAndDate() {
		open(images[0]);
		float fit = scale();
		doubleTap();
		// One double tap doubles the fit scale and a second restores it, each within a tolerance
		// of 0.001.
		assertEquals(fit * 2, scale(), 0.001f);
		doubleTap();
		assertEquals(fit, scale(), 0.001f);

		viewer.findViewById(R.id.infobtn).performClick();
		// The details dialog may appear before its message view exists, so both are awaited.
		waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.messageTv) != null);
		String text = ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTv)).getText().toString();
		assertTrue(text, text.contains("size: " + Formatter.formatFileSize(viewer, images[0].length())));
		// The date text must use the app's shared Settings.dateFormat applied to the file's
		// modification time.
		assertTrue(text, text.contains("date: " + Settings.dateFormat.format(new Date(images[0].lastModified()))));
	}

	/** A 2x1 GIF of two 1x1 frames: red at (0,0) for 1 s, then blue at (1,0) for 100 ms. */
	private static byte[] gif() {
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		o.write("GIF89a".getBytes(), 0, 6);
		int[] head = { 2, 0, 1, 0, 0x80, 0, 0, 0xFF, 0, 0, 0, 0, 0xFF };
		for (int b : head) o.write(b);
		// Two frames are written, built the same way except for f, which picks each frame's delay
		// and position.
		for (int f = 0; f < 2; f++) {
			int[] gce = { 0x21, 0xF9, 4, 0, f == 0 ? 100 : 10, 0, 0, 0 };
			// image at (f,0), 1x1; LZW codes clear(4), index f, end(5) in 3 bits each
			int codes = 4 | f << 3 | 5 << 6;
			int[] image = { 0x2C, f, 0, 0, 0, 1, 0, 1, 0, 0, 2, 2, codes & 0xFF, codes >> 8, 0 };
			for (int b : gce) o.write(b);
			for (int b : image) o.write(b);
		}
		o.write(0x3B);
		return o.toByteArray();
	}

	@Test
	public void animatedGifPlaysFramesWithTheirDelaysAndStopsWhenLeft() throws IOException {
		File file = new File(dir, "anim.gif");
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(gif());
		}
		ActivityController<AniImageViewerActivity> c = open(file);
		// Kept in a local so the later checks still reach the player after the activity is
		// destroyed.
		AnimatedImagePlayer player = viewer.gifTask;
		// Frames are decoded in the background; the test waits until both are available.
		waitFor(() -> player.decoder != null && player.decoder.getFrameCount() == 2);
		Bitmap first = player.decoder.getFrame(0), second = player.decoder.getFrame(1);
		assertEquals(Color.RED, first.getPixel(0, 0));
		assertEquals(0, first.getPixel(1, 0));
		// The second frame still has red at (0,0), so frames are drawn over the previous one
		// rather than replacing it.
		assertEquals(Color.RED, second.getPixel(0, 0));
		assertEquals(Color.BLUE, second.getPixel(1, 0));
		// Delays come back in milliseconds, 1000 and 100, matching the frames described above.
		assertEquals(1000, player.decoder.getDelay(0));
		assertEquals(100, player.decoder.getDelay(1));
		// the player makes one frame the view's image and draws the next ones over it
		Bitmap shownImage = ((BitmapDrawable) shown().getDrawable()).getBitmap();
		assertTrue(shownImage == first || shownImage == second);

		// Waiting for frame 1 and then frame 0 starts the timing at the beginning of a frame-0
		// showing.
		waitFor(() -> player.frame == 1);
		waitFor(() -> player.frame == 0);
		long frame0At = System.currentTimeMillis();
		waitFor(() -> player.frame == 1);
		// Frame 0 lasts 1000 ms, so frame 1 must not return within 700 ms; the gap leaves room for
		// polling delays.
		assertTrue(System.currentTimeMillis() - frame0At >= 700);

		// leaving stops the player and lets go of the frames
		c.pause().stop().destroy();
		// After destroy, the player thread must end and the decoder must hold no frames.
		waitFor(() -> !player.isAlive() && player.decoder.getFrameCount() == 0);
	}

	@Test
	public void gridShowsThumbnailsDeletesTwoSelectedAndSharesFirst() {
		open(images[0]);
		shadowOf(viewer).clickMenuItem(R.id.menu_thumbnails);
		GridView grid = (GridView) viewer.findViewById(R.id.gridview);
		// Five children means every thumbnail cell has been laid out.
		waitFor(() -> grid.getChildCount() == 5);
		assertTrue(grid.isShown());
		assertEquals(5, grid.getAdapter().getCount());
		// The last entry's thumbnail is loaded, so thumbnail work reaches the end of the list.
		assertTrue(((FileEntry) grid.getAdapter().getItem(4)).thumbnail != null);
		assertEquals(View.VISIBLE, grid.getChildAt(0).findViewById(R.id.grid_item_image).getVisibility());

		// Checks positions 1 and 3, that is b.png and d.png.
		grid.getChildAt(1).findViewById(R.id.grid_item_check).performClick();
		grid.getChildAt(3).findViewById(R.id.grid_item_check).performClick();
		shadowOf(viewer).clickMenuItem(R.id.menu_delete);
		Dialog menu = ShadowDialog.getLatestDialog();
		// Picks the first item of the delete menu, which opens a confirmation; until it is
		// confirmed, the file is still on disk.
		shadowOf((ListView) menu.findViewById(R.id.listview)).performItemClick(0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(images[1].exists());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The adapter shrinking to 3 marks the end of the delete; only the two checked files are
		// gone.
		waitFor(() -> grid.getAdapter().getCount() == 3);
		assertFalse(images[1].exists());
		assertFalse(images[3].exists());
		assertTrue(images[2].exists());

		waitFor(() -> grid.getChildCount() == 3);
		// The remaining entries are a, c and e, so positions 1 and 2 check c.png and e.png.
		grid.getChildAt(1).findViewById(R.id.grid_item_check).performClick();
		grid.getChildAt(2).findViewById(R.id.grid_item_check).performClick();
		shadowOf(viewer).clickMenuItem(R.id.menu_send);
		Intent send = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// Sharing produces ACTION_SEND whose single stream is c.png, the first of the two checked
		// files.
		assertEquals(Uri.fromFile(images[2]), send.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void settingsTakeEffect() {
		open(images[0]);
		float[] before = new float[9];
		shown().getImageMatrix().getValues(before);
		// commit writes all three values at once; the viewer must notice the change by itself.
		PreferenceManager.getDefaultSharedPreferences(viewer).edit()
				.putString("animationtype", "translate_both")
				.putString("screen_rotate_key", "90")
				.putString("screen_orientation_key", "2").commit();
		// The translate_both type leads to a TranslateAnimation, which tells the test the change
		// has been applied.
		waitFor(() -> viewer.nextInAnimation instanceof TranslateAnimation);
		assertEquals(90, viewer.rotation);
		float[] after = new float[9];
		shown().getImageMatrix().getValues(after);
		// The 90-degree rotation shows up as a nonzero skew, where the unrotated matrix had none.
		assertNotEquals(0f, after[Matrix.MSKEW_X], 0.001f);
		assertEquals(0f, before[Matrix.MSKEW_X], 0.001f);
		// The check ties the value "2" to landscape orientation.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, viewer.getRequestedOrientation());
	}

	private void setPref(String key, String value) {
		PreferenceManager.getDefaultSharedPreferences(viewer).edit().putString(key, value).commit();
	}

	@Test
	public void neighboursOfImagesSteppedToWithoutAnimationAreReloadedWhenItReturns() {
		open(images[2]);
		setPref("animationtype", "no_use");
		// animationDisabled is static, so it is shared across activity instances.
		waitFor(() -> AniImageViewerActivity.animationDisabled);
		// With animation off, one swipe steps straight to d.png with no fling or animation end.
		swipe(300, 20);
		assertEquals(3, viewer.currentIndex);
		assertEquals("d.png", shownName());

		AtomicBoolean applied = new AtomicBoolean();
		setPref("animationtype", "fade");
		// This marker task sets applied when the worker runs it; the test then also waits for both
		// neighbour loads to clear.
		ImageViewerApp.getWorker().execute((Runnable) () -> applied.set(true));
		waitFor(() -> applied.get() && viewer.forwardLoadTask == null && viewer.backwardLoadTask == null);
		// This fling can show e.png only if d.png's neighbours were loaded again after animation
		// came back.
		fling(300, 20);
		assertEquals(4, viewer.currentIndex);
		assertEquals("e.png", shownName());
	}

	@Test
	public void rotatedZoomedImageTurnsBackOnlyFromItsLeftEdge() {
		open(images[2]);
		setPref("screen_rotate_key", "90");
		waitFor(() -> viewer.rotation == 90);
		doubleTap();
		// each swipe drags the image 75 px to the right; its left 160 px are hidden at first
		swipe(100, 250);
		swipe(100, 250);
		// After two swipes 150 of the 160 hidden px are back in view, so the left edge is not
		// reached and no page turn has started.
		assertFalse(viewer.transitioning);
		swipe(100, 250);
		// The third swipe passes the left edge, so this fourth gesture turns back to b.png.
		fling(100, 250);
		assertEquals(1, viewer.currentIndex);
		assertEquals("b.png", shownName());
	}

	@Test
	public void oneTinyImageIsListedAndKeepsItsSizeOnDoubleTapWhenRotated() throws IOException {
		// A separate folder makes tiny.png the only image listed.
		dir = Files.createTempDirectory("one").toFile();
		open(png("tiny.png", 20, 20));
		assertEquals(1, viewer.adapter.getCount());

		setPref("screen_rotate_key", "90");
		waitFor(() -> viewer.rotation == 90);
		Matrix before = new Matrix(shown().getImageMatrix());
		doubleTap();
		// Matrix equality compares the values, so a double tap must leave the rotated tiny image's
		// matrix unchanged.
		assertEquals(before, shown().getImageMatrix());
	}

	@Test
	public void fileThatIsNotAnImageShowsTheFailurePicture() throws IOException {
		File bad = new File(dir, "bad.jpg");
		Files.write(bad.toPath(), "not an image".getBytes());
		open(bad);
		Bitmap shown = ((BitmapDrawable) shown().getDrawable()).getBitmap();
		// An undecodable file must be shown with the bitmap created from the imgview_fail
		// drawable.
		assertEquals(R.drawable.imgview_fail, shadowOf(shown).getCreatedFromResId());
	}
}
