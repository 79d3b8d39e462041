/*
 * Shows the image files of one folder in a full-screen viewer that can switch between a
 * single-image view and a thumbnail grid. onCreate reads the start file, folder and index from the
 * intent. onResume then shows that file and builds an ImageAdapter whose background task fills the
 * image list shared by the gallery strip and the grid. Paging uses three ImageView/BitmapHolder
 * slots in a ViewFlipper: the neighbours are decoded ahead, a flip animates to a loaded neighbour,
 * and finishAnimation rotates the slot indexes and preloads the next one. Shared preference
 * changes update the animation type, the image rotation and the screen orientation while the
 * viewer runs.
 */
package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.sellatec.res.Styleable;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.pref.AniImageviewPreferences;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.state.Settings;
import org.test.flashtest.viewer.util.BitmapHolder;
import org.test.flashtest.viewer.util.Rotate3dAnimation;
import org.test.flashtest.viewer.grid.GridController;
import org.test.flashtest.viewer.zoom.ViewTouchImage;

/**
 * Activity that also listens for shared preference changes; it registers itself in onCreate and
 * unregisters in onPause only when finishing.
 */
public class AniImageViewerActivity extends Activity
				implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Starts true to match the fullscreen flag set in onCreate; the fullscreen menu item toggles
	 * it and onPrepareOptionsMenu picks the item's icon from it.
	 */
	private boolean fullscreen = true;

	/**
	 * Child 0 is the single-image view and child 1 is the thumbnail grid, selected through
	 * showView.
	 */
	private ViewSwitcher switcher;
	GridController thumbnailGrid;
	
	Gallery gallery;
	public ImageAdapter adapter;
	/**
	 * Index 0 to 2 are slots, not adapter positions; pictureViews[i] shows the bitmap decoded into
	 * bitmapHolders[i].
	 */
	ViewTouchImage[] pictureViews = new ViewTouchImage[3];
	BitmapHolder[] bitmapHolders = new BitmapHolder[3];
	/**
	 * The three slot variables always hold three different values from 0 to 2, because they start
	 * as 0, 1, 2 and finishAnimation shifts all of them by the same amount or resets them from the
	 * flipper's displayed child.
	 */
	int currentSlot, previousSlot, nextSlot;
	ViewFlipper viewFlipper;
	
	private AniControlsTimer controlsTimer = null;
	/**
	 * Cleared in onDestroy; it is set to true just before the controls timer thread is started.
	 */
	boolean running;
	/**
	 * Set to 60 at creation and lowered to 3 by every touch-down, tap or resetControlsTimeout
	 * call.
	 */
	int controlsTimeout;
	
	BitmapDrawable loadingIcon;
	private ImageView infoButton;
	/**
	 * Static, so the value is shared by every instance of this activity; onCreate resets it to
	 * false and applyAnimationType sets it from the animation type.
	 */
	public static boolean animationDisabled = false;
	
	private int viewMode;
	private final int defaultLevel = 1;
	
	private ProgressDialog progressDialog = null;

	final void dismissProgress() {
		if(progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * -1 means no image is shown yet or the activity is destroyed; onConfigurationChanged and
	 * showView do nothing with it then.
	 */
	int currentIndex = -1;
	File currentFile = null;
	private String folderPath = "";
	private int startIndex = 0;
	int rotation = 0;
	private int orientation = 0;
	/**
	 * True while a flip animation runs, so extra next/previous calls during a flip are ignored
	 * instead of queuing more flips.
	 */
	boolean transitioning = false;

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is null after onCreate and after onDestroy, so this runs once per creation.
		// showImage runs before the adapter exists, so its canShow(2) check fails and no neighbour
		// is preloaded at this point.
		if (adapter == null) {
			try {
				showImage(currentFile, startIndex, false);
				adapter = new ImageAdapter(this, this, new File(folderPath));
				gallery.setAdapter(adapter);
				thumbnailGrid.setItems(adapter.images);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissProgress();
		
		running = false;
		try {
			if (controlsTimer != null) {
				controlsTimer.interrupt();
				controlsTimer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (gifTask != null) {
				gifTask.stopPlayback();
				gifTask = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// Dropping the adapter also makes canShow return false for any later call.
			if (adapter!=null) {
				// cancelLoading here launches the adapter's clear thread.
				adapter.cancelLoading();
				adapter = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// Resetting the index stops onConfigurationChanged and showView from acting on a destroyed
		// viewer.
		currentIndex = -1;
		FileHelper.collectGarbage();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		// Needs a valid index and a ready adapter with at least one entry; the current entry is
		// then decoded again into the current slot and shown.
		if (currentIndex>=0 && canShow(0)) {
			FileEntry f = (FileEntry)adapter.getItem(currentIndex);
			if (f!=null) {
				try {
					showImage(f.file, currentIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// set fullscreen
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Window features must be requested before setContentView, so this call has to stay ahead
		// of it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// set content view
		setContentView(R.layout.imageview_flip);

		switcher = (ViewSwitcher)findViewById(R.id.switcher);
		gallery = (Gallery)findViewById(R.id.gallery);
		infoButton = (ImageView)findViewById(R.id.infobtn); 

		
		boolean startOk = false;
		Intent intent = null;
		// A parcelable saved under "intent" takes precedence over the launching intent; without
		// one the launching intent is used.
		if (savedInstanceState!=null) {
			intent = (Intent)savedInstanceState.getParcelable("intent");
		}
		if (intent==null)
			intent = getIntent();
		
		// Both the file path and the folder path extras are required; a missing selectedImageIndex
		// defaults to 0.
		if (intent.hasExtra("showImageFilePath") && intent.hasExtra("showImageFileDir")) {
			String imagePath = intent.getStringExtra("showImageFilePath");
			String dirPath = intent.getStringExtra("showImageFileDir");
			int idx = intent.getIntExtra("selectedImageIndex", 0);
			File fObj = new File(imagePath);
			// The start file must be a readable regular file; otherwise startOk stays false and
			// the activity finishes below.
			if(fObj.isFile() && fObj.canRead()){
				try {
					folderPath = dirPath;
					currentFile = fObj;
					startIndex = idx;
					startOk = true;
				} catch (Exception e) {
				}
			}
		}
		
		// Returning right after finish keeps the rest of setup from running with no file to show.
		if (!startOk) {
			finish();
			return;
		}
		
		// The gallery strip and the info button start hidden; handleTap and setInfoVisible show
		// them.
		gallery.setVisibility(View.GONE);
		gallery.setSelected(true);
		gallery.setOnItemClickListener(new GalleryItemClickListener(this));
		
		infoButton.setVisibility(View.GONE);
		infoButton.setOnClickListener(new OpenFileClickListener(this));
		
		this.loadingIcon = (BitmapDrawable)getResources().getDrawable(R.drawable.file_loading_icon);

		// running must be true before the timer thread starts, and onDestroy clears it and
		// interrupts the thread.
		running = true;
		controlsTimeout = 60;
		controlsTimer = new AniControlsTimer(this);
		controlsTimer.start();

		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
		animationDisabled = false;

		thumbnailGrid = new GridController(this);
		
		// Slot 0 starts as current, 1 as next and 2 as previous, matching the pic0, pic1 and pic2
		// views.
		currentSlot = 0;
		pictureViews[currentSlot] = (ViewTouchImage)findViewById(R.id.pic0);
		nextSlot = 1;
		pictureViews[nextSlot] = (ViewTouchImage)findViewById(R.id.pic1);
		previousSlot = 2;
		pictureViews[previousSlot] = (ViewTouchImage)findViewById(R.id.pic2);
		viewFlipper = (ViewFlipper)findViewById(R.id.flipper);
		
		// The view mode is stored as a numeric string in screenMode. Rotation is kept in
		// screenRotate and orientation in screenOrientation; onSharedPreferenceChanged writes both back.
		viewMode = Integer.parseInt(Settings.getInstance().screenMode);
		rotation = Settings.getInstance().screenRotate;
		orientation = Settings.getInstance().screenOrientation;
		// 0 follows the sensor, 1 forces portrait and 2 forces landscape; any other value leaves
		// the requested orientation unchanged.
		switch (orientation) {
		case 0:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
			break;
		case 1:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			break;
		case 2:
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			break;
		}
		
		// The preference load runs on the app's worker rather than inline in onCreate.
		ImageViewerApp.getWorker().execute(new PreferenceLoadRunnable(this));
		
		// show the default view
		showView(viewMode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Cleanup runs only when the activity is finishing; a plain pause keeps the decode tasks,
		// the drawables and the preference listener.
		if (isFinishing()) {
			try {
				if (forwardLoadTask!=null)
					forwardLoadTask.cancelLoading();
				if (backwardLoadTask!=null)
					backwardLoadTask.cancelLoading();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				forwardLoadTask = null;
				backwardLoadTask = null;
			}
			
			try {
				// Detaching each drawable's callback stops the drawables from calling back into
				// views that are going away.
				for(ImageView iv : pictureViews) {
					if(iv != null) {
						Drawable draw = iv.getDrawable();
						if(draw != null)
							draw.setCallback(null);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Pairs with the registration in onCreate.
			PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
		}
	}

	/**
	 * For the grid, the current image is scrolled into view and the selection highlight is then
	 * cleared.
	 */
	private void showView(int index) {
		viewMode = index;
		switcher.setDisplayedChild(viewMode);
		
		// child 1 is the thumbnail grid
		if (viewMode == 1) {
			if(currentIndex>=0) {
				thumbnailGrid.selectPosition(currentIndex);
				thumbnailGrid.clearSelection();
			}
		}
	}
	
	/**
	 * True when the adapter exists, has finished loading and holds more than count entries;
	 * canShow(2) needs at least three images, so previous and next are different files from the
	 * current one.
	 */
	final boolean canShow(int count) {
		if (adapter!=null && adapter.getCount()>count && adapter.ready) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * At most one decode task per field is active: loadSlot cancels the earlier task in the same
	 * field before starting a new one.
	 */
	ImageDecodeTask forwardLoadTask = null;
	ImageDecodeTask backwardLoadTask = null;

	/**
	 * The task receives the adapter position and the slot to fill, as a two-element array.
	 */
	private void loadSlot(int index, int slot, boolean forward) {
		if (forward) {
			if(forwardLoadTask != null) 
				forwardLoadTask.cancelLoading();
			forwardLoadTask = new ImageDecodeTask(this);
			forwardLoadTask.execute(new Integer[]{index, slot});
		} else {
			if(backwardLoadTask != null) 
				backwardLoadTask.cancelLoading();
			backwardLoadTask = new ImageDecodeTask(this);
			backwardLoadTask.execute(new Integer[]{index, slot});
		}
	}

	// Decodes the image at the given adapter position into the given slot.
	void loadSlotImage(int index, int slot) {
		// A new holder replaces whatever the slot held; if loadBitmap throws IOException the
		// holder stays in place but is not loaded, so nextImage and previousImage take the
		// non-animated path for it.
		if (adapter != null) {
			FileEntry entry = (FileEntry)adapter.getItem(index);
			bitmapHolders[slot] = new BitmapHolder(entry.path);
			try {
				bitmapHolders[slot].loadBitmap(getApplicationContext());
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sets the field to null whichever task is passed in.
	 */
	void clearForwardTask(ImageDecodeTask task) {
		forwardLoadTask = null;
	}

	void clearBackwardTask(ImageDecodeTask task) {
		backwardLoadTask = null;
	}

	/**
	 * Wraps around: with 5 images and currentIndex 0, previousIndex becomes 4.
	 */
	final synchronized void preloadPrevious() {
		int previousIndex = currentIndex - 1;
		if (previousIndex < 0)
			previousIndex = adapter.getCount() - 1;

		// The old drawable's callback is detached before a new decode replaces the slot's bitmap.
		if(pictureViews[previousSlot].getDrawable() != null && 
			((BitmapDrawable) pictureViews[previousSlot].getDrawable()).getBitmap() != null) {
			pictureViews[previousSlot].getDrawable().setCallback(null);
		}
		
		loadSlot(previousIndex, previousSlot, true);
	}

	final synchronized void preloadNext() {
		// Wraps around: with 5 images and currentIndex 4, nextIndex becomes 0.
		int nextIndex = currentIndex + 1;
		if (nextIndex >= adapter.getCount())
			nextIndex = 0;

		if(pictureViews[nextSlot].getDrawable() != null && 
			((BitmapDrawable) pictureViews[nextSlot].getDrawable()).getBitmap() != null) {
			pictureViews[nextSlot].getDrawable().setCallback(null);
		}
		
		loadSlot(nextIndex, nextSlot, false);
	}
	
	private int countImages() {
		if (adapter!=null)
			return adapter.getCount();
		return 0;
	}

	/**
	 * Only the two incoming animations carry animationListener, so each flip reports its end
	 * through one callback.
	 */
	Animation nextInAnimation, nextOutAnimation, previousInAnimation, previousOutAnimation;
	String animationType = "fade";
	/**
	 * 1 after the last flip went forward, -1 after it went backward; it picks which pair of
	 * animations is installed on the flipper.
	 */
	int direction = 1;

	// Builds the flipper animations for the current animation type.
	void applyAnimationType() {
		// Remembered so that the code below can tell when animations were just turned back on.
		boolean wasDisabled = animationDisabled;
		if ("translate_both".equals(animationType)) {
			nextInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
			nextInAnimation.setAnimationListener(animationListener);
			nextOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_out);
			previousInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_in);
			previousInAnimation.setAnimationListener(animationListener);
			previousOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
		} else if ("translate_new".equals(animationType)) {
			nextInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_left_in);
			nextInAnimation.setAnimationListener(animationListener);
			nextOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_back);
			previousInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.pull_front);
			previousInAnimation.setAnimationListener(animationListener);
			previousOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.push_right_out);
		} else if ("fade".equals(animationType)) {
			nextInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			nextInAnimation.setAnimationListener(animationListener);
			nextOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_out);
			previousInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fade_in);
			previousInAnimation.setAnimationListener(animationListener);
			// Fade uses the same outgoing animation object for both directions.
			previousOutAnimation = nextOutAnimation;
		} else if ("pivot".equals(animationType)) {
			nextInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_in);
			nextInAnimation.setAnimationListener(animationListener);
			nextOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_left_out);
			previousInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right_in);
			previousInAnimation.setAnimationListener(animationListener);
			previousOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate_right_out);
		} else if ("spin".equals(animationType)) {
			// Spin rotates around the screen centre, for example 540, 960 on a 1080 by 1920
			// display.
			Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
			float centerX = display.getWidth() / 2.0f;
			float centerY = display.getHeight() / 2.0f;
			// The outgoing rotation lasts 500 ms and the incoming one starts after a 500 ms
			// offset, so the new image turns in only after the old one has turned out.
			nextInAnimation = new Rotate3dAnimation(90.0f, 0.0f, centerX, centerY, 1000.0f, false);
			nextInAnimation.setDuration(500L);
			nextInAnimation.setFillAfter(false);
			nextInAnimation.setFillBefore(true);
			nextInAnimation.setStartOffset(500L);
			nextInAnimation.setInterpolator(new DecelerateInterpolator());
			nextInAnimation.setAnimationListener(animationListener);
			nextOutAnimation = new Rotate3dAnimation(0.0f, -90.0f, centerX, centerY, 1000.0f, true);
			nextOutAnimation.setDuration(500L);
			nextOutAnimation.setFillAfter(false);
			nextOutAnimation.setFillBefore(true);
			nextOutAnimation.setInterpolator(new AccelerateInterpolator());
			previousInAnimation = new Rotate3dAnimation(-90.0f, 0.0f, centerX, centerY, 1000.0f, false);
			previousInAnimation.setDuration(500L);
			previousInAnimation.setFillAfter(false);
			previousInAnimation.setFillBefore(true);
			previousInAnimation.setStartOffset(500L);
			previousInAnimation.setInterpolator(new DecelerateInterpolator());
			previousInAnimation.setAnimationListener(animationListener);
			previousOutAnimation = new Rotate3dAnimation(0.0f, 90.0f, centerX, centerY, 1000.0f, true);
			previousOutAnimation.setDuration(500L);
			previousOutAnimation.setFillAfter(false);
			previousOutAnimation.setFillBefore(true);
			previousOutAnimation.setInterpolator(new AccelerateInterpolator());
		} else if ("carrousel".equals(animationType)) {
			nextInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.carrousel_right_in);
			nextInAnimation.setAnimationListener(animationListener);
			// The incoming carousel animations start 200 ms after the outgoing ones.
			nextInAnimation.setStartOffset(200L);
			nextOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.carrousel_left_out);
			previousInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.carrousel_left_in);
			previousInAnimation.setStartOffset(200L);
			previousInAnimation.setAnimationListener(animationListener);
			previousOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.carrousel_right_out);
		} else if ("no_use".equals(animationType)) {
			// Returns before touching the flipper or preloading; nextImage and previousImage then
			// skip flips and load the current slot directly.
			animationDisabled = true;
			return;
		}
		// Any other type string also reaches here; it keeps whatever animations were built before.
		animationDisabled = false;
		// Installs the pair for the last flip direction so that flipView does not need to swap
		// them on the next flip in that direction.
		if (direction == 1) {
			viewFlipper.setInAnimation(nextInAnimation);
			viewFlipper.setOutAnimation(nextOutAnimation);
		} else {
			viewFlipper.setInAnimation(previousInAnimation);
			viewFlipper.setOutAnimation(previousOutAnimation);
		}
		// The flipper keeps no persistent drawing cache for its children.
		viewFlipper.setPersistentDrawingCache(ViewGroup.PERSISTENT_NO_CACHE);
		// Switching away from "no_use" leaves neighbours undecoded or holding the images of an
		// older index, because showImage skips preloading while animations are disabled. They are
		// filled here.
		if (!animationDisabled && canShow(2)) {
			// Slots whose holder was never created are skipped; the rest are reloaded if
			// animations were just enabled or if their bitmap is not loaded.
			if (bitmapHolders[nextSlot] != null && (wasDisabled || !bitmapHolders[nextSlot].isLoaded())) {
				preloadNext();
			}
			if (bitmapHolders[previousSlot] != null && (wasDisabled || !bitmapHolders[previousSlot].isLoaded())) {
				preloadPrevious();
			}
		}
	}

	/**
	 * The animations are swapped only when the direction changes, because the flipper keeps the
	 * last pair it was given; direction is then updated for the next call.
	 */
	private void flipView(int delta) {
		switch (delta) {
		case 1:
			if (direction!=1) {
				// 순서가 바뀌었을때...
				viewFlipper.setInAnimation(nextInAnimation);
				viewFlipper.setOutAnimation(nextOutAnimation);
			}
			viewFlipper.showNext();
			direction = 1;
			break;
		case -1:
			if (direction!=-1) {
				// 순서가 바뀌었을때...
				viewFlipper.setInAnimation(previousInAnimation);
				viewFlipper.setOutAnimation(previousOutAnimation);
			}
			viewFlipper.showPrevious();
			direction = -1;
			break;
		}
	}

	/**
	 * When the next slot is decoded and animations are on, the flip is started here and
	 * currentIndex advances later in finishAnimation; a call made while a flip runs is ignored.
	 */
	public final void nextImage() {
		if (bitmapHolders[nextSlot]!=null && bitmapHolders[nextSlot].isLoaded() && !animationDisabled) {
			stopGifTask();
			if (!transitioning) {
				transitioning = true;
				flipView(1);
			}
			return;
		} 
		
		// Otherwise the index wraps from the last entry to 0 and the image is decoded straight
		// into the current slot, without animation; a folder with one image does not move.
		if (currentIndex>=0 && countImages()>1) {
			if (currentIndex+1 >= adapter.getCount())
				currentIndex = 0;
			else 
				currentIndex = currentIndex + 1;
			
			FileEntry f = (FileEntry)adapter.getItem(currentIndex);
			if (f!=null) {
				try {
					showImage(f.file, currentIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * A non-null progressDialog means a load is already running, so further calls are ignored
	 * until dismissProgress clears the field.
	 */
	public final void loadFile(File fObj){
		if(progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("Reading a file...");
			progressDialog.setCancelable(false);
			progressDialog.show();
			
			ImageViewerApp.getWorker().execute(new FileDetailsLoader(this, fObj));
		}
	}

	public final void displayImage(File file, int position, boolean userAction) {
		showImage(file, position, userAction);
	}
	
	/**
	 * Same logic as nextImage in the other direction; on the direct path the index wraps from 0 to
	 * the last entry.
	 */
	public final void previousImage() {
		scrollOffset = 0;
		if (bitmapHolders[previousSlot]!=null && bitmapHolders[previousSlot].isLoaded() && !animationDisabled) {
			stopGifTask();
			if (!transitioning) {
				transitioning = true;
				flipView(-1);
			}
			return;
		}
		
		if (currentIndex>=0 && countImages()>1) {
			if (currentIndex-1 < 0)
				currentIndex = adapter.getCount() - 1;
			else 
				currentIndex = currentIndex - 1;
			
			FileEntry f = (FileEntry)adapter.getItem(currentIndex);
			if (f!=null) {
				try {
					showImage(f.file, currentIndex, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	Animation.AnimationListener animationListener = new SlideAnimationListener(this);
	
	/**
	 * Stops the running GIF player, if any, and drops it so a new one can start.
	 */
	final void stopGifTask() {
		if (gifTask!=null) {
			gifTask.stopPlayback();
			gifTask = null;
		}
	}

	// Rotates the slots after a flip animation and preloads the neighbour in the flip direction.
	void finishAnimation() {
		try {
			// Forward: the slots shift by one, so with current 0, next 1 and previous 2 they
			// become current 1, next 2 and previous 0. The old current slot becomes the new
			// previous slot and already holds the right image.
			if (direction == 1) {
				if (currentIndex + 1 >= adapter.getCount()) {
					currentIndex = 0;
				} else {
					currentIndex++;
				}
				previousSlot = (previousSlot + 1) % 3;
				currentSlot = (currentSlot + 1) % 3;
				nextSlot = (nextSlot + 1) % 3;
				// If the shifted slot disagrees with the flipper's displayed child, the flipper
				// wins and the neighbours are derived from it: current 1 gives previous 0 and next
				// 2.
				if (currentSlot != viewFlipper.getDisplayedChild()) {
					currentSlot = viewFlipper.getDisplayedChild();
					previousSlot = (currentSlot + 2) % 3;
					nextSlot = (currentSlot + 1) % 3;
				}
				// Only the old previous slot, now the next slot, holds a stale image, so only that
				// neighbour is decoded again.
				preloadNext();
			} else {
				if (currentIndex - 1 < 0) {
					currentIndex = adapter.getCount() - 1;
				} else {
					currentIndex--;
				}
				previousSlot = previousSlot == 0 ? 2 : previousSlot - 1;
				// Backward mirrors the forward case: each slot steps down by one and wraps from 0
				// to 2, and then only the new previous slot is reloaded.
				currentSlot = currentSlot == 0 ? 2 : currentSlot - 1;
				nextSlot = nextSlot != 0 ? nextSlot - 1 : 2;
				if (currentSlot != viewFlipper.getDisplayedChild()) {
					currentSlot = viewFlipper.getDisplayedChild();
					previousSlot = (currentSlot + 2) % 3;
					nextSlot = (currentSlot + 1) % 3;
				}
				preloadPrevious();
			}
			gallery.setSelection(currentIndex);
			stopGifTask();
			// currentFile is taken from the holder now shown, and a GIF player starts when its
			// path ends in ".gif" in any letter case.
			if (bitmapHolders[currentSlot] != null && bitmapHolders[currentSlot].isLoaded()) {
				String path = bitmapHolders[currentSlot].getPath();
				currentFile = new File(path);
				if (path.toLowerCase().endsWith(".gif")) {
					gifTask = new AnimatedImagePlayer(this);
					gifTask.play(new String[]{path});
				}
			}
		} catch (Exception e) {
			Log.e(getClass().getName(), "__finishAnim() exception", e);
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		} catch (OutOfMemoryError e) {
			// Running out of memory during the rotation or the preload is reported with a toast
			// instead of ending the activity.
			Log.e(getClass().getName(), "__finishAnim() error", e);
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
		} finally {
			// Cleared in finally, so a failed flip still lets the next flip start.
			transitioning = false;
		}
		// Every drawable shown afterwards gets dithering, bitmap filtering and a high-quality
		// drawing cache.
		for (ImageView view : pictureViews) {
			if (view.getDrawable() != null) {
				view.getDrawable().setDither(true);
				view.getDrawable().setFilterBitmap(true);
				view.setDrawingCacheEnabled(true);
				view.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
			}
		}
	}

	/**
	 * Clears the flag without using the argument.
	 */
	void endTransition(boolean value) {
		transitioning = false;
	}
	
	private int scrollOffset = 0;

	/**
	 * Also shortens the controls timeout to 3. The gallery and info button rectangles are moved to
	 * window coordinates before the tap point is tested against them.
	 */
	public final boolean handleTap(MotionEvent event) {
		int eventX = (int)event.getX();
		int eventY = (int)event.getY();
		
		controlsTimeout = 3;

		Rect galleryRect = new Rect();
		gallery.getDrawingRect(galleryRect);
		int[] location = new int[2];
		gallery.getLocationInWindow(location);
		galleryRect.offsetTo(location[0], location[1]);

		Rect infoRect = new Rect();
		infoButton.getDrawingRect(infoRect);
		infoButton.getLocationInWindow(location);
		infoRect.offsetTo(location[0], location[1]);

		// taps outside the gallery and the info button toggle them
		if (!galleryRect.contains(eventX, eventY) && !infoRect.contains(eventX, eventY)) {
			if (!infoButton.isShown()) {
				setInfoVisible(true);
			} else {
				setInfoVisible(false);
			}
		} else {
			// A tap on the gallery strip or the info button keeps them shown instead of hiding
			// them; the method always returns true.
			setInfoVisible(true);
		}
		return true;
	}
	
	/**
	 * The info button's visibility stands for the whole set; the gallery strip is shown or hidden
	 * with it only when more than one image exists.
	 */
	private void setInfoVisible(boolean visible) {
		if (visible) {
			if (!infoButton.isShown()) {
				if (countImages()>1) {
					gallery.setVisibility(View.VISIBLE);
				}
				infoButton.setVisibility(View.VISIBLE);
			}
		} else {
			if (infoButton.isShown()) {
				if (countImages()>1) {
					gallery.setVisibility(View.GONE);
				}
				infoButton.setVisibility(View.GONE);
			}
		}
	} 

	void applyInfoVisibility(boolean visible) {
		setInfoVisible(visible);
	}
	
	/**
	 * Decodes the file into the current slot and shows it rotated by the current rotation. If
	 * loading throws, bmp stays null and the view gets null. Neighbours are preloaded only with at
	 * least three images and animations enabled.
	 */
	private void showImage(File file, int position, boolean selected) {
		Bitmap bmp = null;
		scrollOffset = 0;
		currentFile = file;
		currentIndex = position;
		// The current slot's holder is reused when present; its old drawable's callback is
		// detached before the path changes.
		if (bitmapHolders[currentSlot]==null) {
			bitmapHolders[currentSlot] = new BitmapHolder(file.getAbsolutePath());
		} else {
			if (pictureViews[currentSlot].getDrawable()!=null)
				pictureViews[currentSlot].getDrawable().setCallback(null);
			
			bitmapHolders[currentSlot].setPath(file.getAbsolutePath());
		}
		try {
			bmp = bitmapHolders[currentSlot].loadBitmap(getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		pictureViews[currentSlot].setImageWithRotation(bmp, rotation);
		
		if (canShow(2) && !animationDisabled) {
			preloadPrevious();
			preloadNext();
		}

		if(selected) {
			// The gallery strip is moved to the position only when the caller asks for it.
			gallery.setSelection(position);
		}
		
		// handle gif
		stopGifTask();
		// Any running GIF player is stopped first, so at most one plays; a new one starts for
		// ".gif" paths in any letter case.
		if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
			gifTask = new AnimatedImagePlayer(this);
			gifTask.play(new String[]{file.getAbsolutePath()});
		}
	}

	AnimatedImagePlayer gifTask;
	
	Handler handler = new AniImageHandler(this);
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Only the action bits are compared, so each touch-down resets the controls timeout to 3.
		final int action = ev.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				controlsTimeout = 3;
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	void resetControlsTimeout() {
		controlsTimeout = 3;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.imageview_menu, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem fullscreenItem = menu.findItem(R.id.menu_fullscreen);
		if(fullscreen){
			fullscreenItem.setIcon(R.drawable.file_check_icon);
		}else{
			fullscreenItem.setIcon(R.drawable.ic_menu_toggle_holo_light);
		}
		
		MenuItem thumbItem = menu.findItem(R.id.menu_thumbnails);
		MenuItem deleteItem = menu.findItem(R.id.menu_delete);
		MenuItem sendItem = menu.findItem(R.id.menu_send);
		
		// The thumbnails item is usable only when the adapter has at least one image.
		if(adapter.getCount() > 0) {
			thumbItem.setEnabled(true);
		} else {
			thumbItem.setEnabled(false);
		}
		
		// In the single-image view, delete and send are hidden; in the grid they are shown only
		// when images exist.
		if(viewMode == 0) {
			thumbItem.setTitle(R.string.menu_item_thumbnails);
			thumbItem.setIcon(R.drawable.ic_menu_thumbnail);
			deleteItem.setVisible(false);
			sendItem.setVisible(false);
		} else {
			thumbItem.setTitle(R.string.menu_item_gallery);
			thumbItem.setIcon(R.drawable.ic_menu_gallery);
			if(adapter.getCount() > 0) {
				deleteItem.setVisible(true);
				sendItem.setVisible(true);
			}
		}
		
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_fullscreen:
				// Toggles the flag. Setting one window flag and clearing the other keeps exactly
				// one of them in place, and the choice is then saved in AppPrefs.
				fullscreen = !fullscreen ? true : false;
				if (fullscreen) {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN); 
				} else {
					getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
					getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				}
				getWindow().getDecorView().requestLayout();
				
				// save the value
				AppPrefs.getInstance();
				AppPrefs.setImgViewFullscreen(this, fullscreen);
				break;
				
			case R.id.menu_thumbnails:
				// True while the single-image view is showing; leaving it stops the GIF player
				// before switching to the grid.
				boolean gallery = switcher.getDisplayedChild() == 0;
				if(gallery) {
					stopGifTask();
				}
				showView(gallery ? 1 : 0);
				break;

			case R.id.menu_settings:
				// show the image view preference
				Intent ip = new Intent(this, AniImageviewPreferences.class);
				startActivity(ip);
				break;
				
			case R.id.menu_delete:
				try {
					thumbnailGrid.showActionMenu();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			case R.id.menu_send:
				try {
					thumbnailGrid.shareSelected();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			default:
				break;
		}

		return true;
	}
	
	/**
	 * Each key is handled separately: the animation type reloads on the worker, while rotation and
	 * orientation act only when the stored value differs from the one in use.
	 */
	public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
		if ("animationtype".equals(key)) {
			ImageViewerApp.getWorker().execute(new PreferenceReloadRunnable(this));
		} else if ("screen_rotate_key".equals(key)) {
			AppPrefs.getInstance();
			int lastRotate = rotation;
			// The current value is passed as the fallback; when the value changed, it is copied to
			// Settings and all three slot views are rotated, so the neighbours match after a flip.
			rotation = AppPrefs.getScreenRotate(this, rotation);
			if (lastRotate!=rotation) {
				Settings.getInstance().screenRotate = rotation;
				try {
					if (pictureViews[currentSlot]!=null)
						pictureViews[currentSlot].rotateImage(rotation);
					if (pictureViews[previousSlot]!=null)
						pictureViews[previousSlot].rotateImage(rotation);
					if (pictureViews[nextSlot]!=null)
						pictureViews[nextSlot].rotateImage(rotation);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if ("screen_orientation_key".equals(key)) {
			AppPrefs.getInstance();
			int lastOrientation = orientation;
			orientation = AppPrefs.getScreenOrientation(this, orientation);
			if (lastOrientation!=orientation) {
				Settings.getInstance().screenOrientation = orientation;
				// Same mapping as in onCreate: 0 sensor, 1 portrait, 2 landscape.
				switch (orientation) {
				case 0:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
					break;
				case 1:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
					break;
				case 2:
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
					break;
				}
			}
		}
	}

	/**
	 * Backs the gallery strip and the thumbnail grid with the images list, which an ImageLoadTask
	 * started in the constructor fills; getItem returns the FileEntry at that position.
	 */
	public static class ImageAdapter extends BaseAdapter {
	
		/**
		 * Set by cancelLoading and by imageListReady.
		 */
		boolean cancelled = false;

		/**
		 * canShow in the activity requires this flag before any navigation or preload uses the
		 * list.
		 */
		public boolean ready = false;
	
		File folder;
		public ArrayList images;
		ArrayList pendingImages;
	
		int backgroundRes;
	
		private Context context;

		final AniImageViewerActivity activity; 
	
		public ImageAdapter(AniImageViewerActivity activity, Context context, File folder) {
			this.activity = activity;
		
			this.context = context;
			this.folder = folder;
			images = new ArrayList(50);
			pendingImages = new ArrayList(50);
			// Reads the first attribute of the gallery style as the item background; 0 if the
			// theme does not define it.
			TypedArray typedArray = activity.obtainStyledAttributes(Styleable.GALLERY);
			backgroundRes = typedArray.getResourceId(0, 0);
			typedArray.recycle();
		
			int mult = 10;
			thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbWidth, activity.getResources().getDisplayMetrics());
			// The field initializers (100 and 66.7 dp) run before this body. At density 2.0: width
			// 200 + 0.5 truncates to 200, and height 133.4 + 0.5 truncates to 133, so adding 0.5
			// rounds to the nearest pixel; multiplying by 10 and dividing by 10 leaves the value
			// unchanged.
			thumbWidth = (int)((thumbWidth + 0.5f) * mult / 10);
			thumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbHeight, activity.getResources().getDisplayMetrics());
			thumbHeight = (int)((thumbHeight + 0.5f) * mult / 10);
			// Starting the load in the constructor means the list may still be empty and ready
			// still false when the adapter is first attached.
			ImageLoadTask task = new ImageLoadTask(this);
			task.execute(new Void[0]);
		}

		// Only ever raises the flag; the argument is not used.
		void imageListReady(boolean value) {
			cancelled = true;
		}

		/**
		 * Raises the cancel flag and hands clean-up to a separate thread, so the caller does not
		 * wait for it.
		 */
		public final void cancelLoading() {
			cancelled = true;
			ImageAdapterClearThread thread = new ImageAdapterClearThread(this);
			thread.start();
		}
	
		int scanOffset = 0;
	
		int pageLimit = 3;
	
		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object getItem(int position) {
			return images.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		private float thumbWidth = 100;
		private float thumbHeight = 66.7f;
	
		/**
		 * A new view is built only when there is none to reuse. An entry without a thumbnail shows
		 * the activity's loading icon, and running out of memory triggers a garbage collection
		 * instead of a crash.
		 */
		@Override
		public View getView(int position, View reuseView, ViewGroup parent) {
			ImageView imageView = null;
			try {
				if(reuseView == null) {
					imageView = new ImageView(context);
					imageView.setLayoutParams(new Gallery.LayoutParams((int)thumbWidth, (int)thumbHeight));
					imageView.setScaleType(ImageView.ScaleType.FIT_XY);
					imageView.setBackgroundResource(backgroundRes);
				} else {
					imageView = (ImageView)reuseView;
				}
			
				FileEntry fe = (FileEntry)getItem(position);
				if(fe != null && fe.thumbnail != null) {
					imageView.setImageBitmap(fe.thumbnail);
				} else {
					imageView.setImageDrawable(activity.loadingIcon);
				}
			} catch(OutOfMemoryError e) {
				e.printStackTrace();
				FileHelper.collectGarbage();
			}
		
			return imageView;
		}
	}
}
