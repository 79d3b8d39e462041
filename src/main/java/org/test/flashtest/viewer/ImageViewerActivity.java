/*
 * Full-screen viewer that shows one image from a folder in a zoomable view, with a gallery strip
 * of the folder's other images. onCreate reads the file path, the folder and the selected index
 * from the saved state or the launching intent. onResume then shows the file through loadImage and
 * creates an ImageAdapter, whose constructor starts LoadFilesTask to list the folder; that task
 * starts LoadBitmapsTask to build thumbnails. GIF files also get a GifAnimTask for animation.
 * hideCountdown is restarted by touches and by a finished scan, and onDestroy stops the countdown
 * thread, the animation, the bitmap and the loaders in turn.
 */
package org.test.flashtest.viewer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import java.io.File;
import java.util.ArrayList;

import org.sellatec.filemanager.R;
import org.sellatec.res.Styleable;
import org.test.flashtest.ImageViewerApp;
import org.test.flashtest.browser.FileEntry;
import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.pref.AppPrefs;
import org.test.flashtest.viewer.zoom.ViewTouchImage;

public class ImageViewerActivity extends Activity {

    private final int defaultMode = 1;
    BitmapDrawable loadingIcon;
    /**
     * Gallery position of the shown image, or -1 when there is none; LoadBitmapsTask replaces it
     * with the matching position while it is 0 or less.
     */
    int currentIndex = -1;
    /**
     * The shown file; LoadBitmapsTask compares file names against it to find its gallery position.
     */
    File currentFile = null;
    /**
     * Owned by this activity: it is recycled before a new image is decoded and again in onDestroy.
     */
    private Bitmap currentBitmap = null;
    boolean running;
    private ImageViewerTimer hideThread = null;
    /**
     * Non-null while a file-info spinner is showing, which also blocks a second info request.
     */
    ProgressDialog progressDialog = null;

    private boolean fullscreen = true;
    /**
     * Animation for the current image when it is a GIF; it is stopped whenever another image
     * loads.
     */
    private GifAnimTask gifTask;
    /**
     * The folder and the gallery position come from the intent in onCreate; onResume uses them to
     * build the adapter and show the first image.
     */
    private String directory = "";
    private int selectedIndex = 0;

    ViewTouchImage zoomImage;
    Gallery gallery;
    ImageView infoButton;

    // Ticks left until the gallery and info button are hidden
    int hideCountdown;

    ImageAdapter adapter;
    Handler handler;

    public ImageViewerActivity() {
        handler = new ImageViewerHandler(this);
    }

    /**
     * Clearing the field lets showFileInfo open a new spinner and start a new task.
     */
    final void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Shows a spinner that cannot be cancelled and runs ImageDetailsTask for the file on the
     * shared worker; while a spinner is up, further calls do nothing.
     */
    void showFileInfo(File file) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setMessage("Reading a file...");
            progressDialog.setCancelable(false);
            progressDialog.show();
            ImageViewerApp.getWorker().execute(new ImageDetailsTask(this, file));
        }
    }

    /**
     * The info button's shown state decides whether anything changes, so repeated calls have no
     * effect; the gallery is toggled only when the folder has more than one image.
     */
    void setInfoVisible(boolean visible) {
        if (visible) {
            if (!infoButton.isShown()) {
                if (getImageCount() > 1) {
                    gallery.setVisibility(View.VISIBLE);
                }
                infoButton.setVisibility(View.VISIBLE);
            }
        } else if (infoButton.isShown()) {
            if (getImageCount() > 1) {
                gallery.setVisibility(View.GONE);
            }
            infoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Number of gallery entries, or 0 before the adapter exists.
     */
    final int getImageCount() {
        if (adapter != null) {
            return adapter.getCount();
        }
        return 0;
    }

    /**
     * Replaces the displayed image. It stops any GIF animation, recycles the previous bitmap,
     * decodes and shows the new file, and records its index. For .gif files it then starts a new
     * GifAnimTask from the decoded bitmap.
     */
    private void loadImage(final File file, int index, boolean scrollToGallery) {
        if (gifTask != null) {
            gifTask.stop();
            gifTask = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        this.currentFile = file;
        // On OutOfMemoryError the decode is retried with the smaller argument 800; if that fails
        // with any Error, the bundled failure image is shown instead.
        try {
            currentBitmap = FileHelper.decodeScaledBitmap(file.getAbsolutePath(), 1024);
        } catch (OutOfMemoryError e) {
            try {
                currentBitmap = FileHelper.decodeScaledBitmap(file.getAbsolutePath(), 800);
            } catch (Error e2) {
                currentBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.imgview_fail);
            }
        }
        zoomImage.setImageBitmap(currentBitmap);

        currentIndex = index;
        // Of the callers shown, only onConfigurationChanged passes true; onResume and openImage
        // leave the gallery where it is.
        if (scrollToGallery) {
            gallery.setSelection(currentIndex);
        }

        // The extension check ignores case. The static bitmap is shown at once, and the task
        // replaces it frame by frame.
        if (file.getAbsolutePath().toLowerCase().endsWith(".gif")) {
            gifTask = new GifAnimTask(ImageViewerActivity.this);
            gifTask.setSourceBitmap(currentBitmap);
            gifTask.execute(new String[]{file.getAbsolutePath()});
        }
    }

    /**
     * Never scrolls the gallery, and fromCamera does not change the result.
     */
    public final void openImage(File file, int index, boolean fromCamera) {
        loadImage(file, index, false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every finger-down anywhere in the activity restarts the hide countdown at 3; the event
        // is still passed on as usual.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            hideCountdown = 3;
            break;
        default:
            break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reloads the current image after a configuration change and scrolls the gallery back to
        // it. This happens only once thumbnail loading has completed and an image is selected;
        // errors are logged, not thrown.
        if (currentIndex >= 0 && adapter != null && adapter.getCount() > 0 && adapter.loadComplete) {
            final FileEntry entry = (FileEntry) adapter.getItem(currentIndex);
            if (entry != null) {
                try {
                    loadImage(entry.file, currentIndex, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so both window calls come
        // first.
        getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN, android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.imageviewer);

        zoomImage = (ViewTouchImage) findViewById(R.id.zoomview);
        gallery = (Gallery) findViewById(R.id.gallery);
        infoButton = (ImageView) findViewById(R.id.infobtn);

        boolean valid = false;
        Intent intent = null;
        // An intent stored in the saved state is preferred over the launching one.
        if (savedInstanceState != null) {
            intent = savedInstanceState.getParcelable("intent");
        }
        if (intent == null) {
            intent = getIntent();
        }
        // Both extras are required, and the path must name a readable regular file; otherwise
        // valid stays false and the activity finishes.
        if (intent.hasExtra("showImageFilePath") && intent.hasExtra("showImageFileDir")) {
            String filePath = intent.getStringExtra("showImageFilePath");
            String dir = intent.getStringExtra("showImageFileDir");
            int selectedIndex = intent.getIntExtra("selectedImageIndex", 0);
            File file = new File(filePath);
            if (file.isFile() && file.canRead()) {
                try {
                    valid = true;
                    this.directory = dir;
                    this.currentFile = file;
                    this.selectedIndex = selectedIndex;

                } catch (Exception e) {
                    valid = false;
                }
            }
        }

        if (!valid) {
            finish();
        } else {
            // The gallery and the info button start hidden; LoadFilesTask shows them once the
            // folder has been scanned.
            gallery.setVisibility(View.GONE);
            gallery.setSelected(true);
            gallery.setOnItemClickListener(new ImageViewerItemClickListener(this));
            infoButton.setVisibility(View.GONE);
            infoButton.setOnClickListener(new ImageViewerOpenClickListener(this));
            loadingIcon = (BitmapDrawable) getResources().getDrawable(R.drawable.file_loading_icon);
            running = true;
            // The first countdown is 60 ticks, far longer than the 3 set after a touch or a
            // finished scan.
            hideCountdown = 60;
            hideThread = new ImageViewerTimer(this);
            hideThread.start();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.imageview_menu, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        // Teardown order: the countdown thread is interrupted, the animation is stopped before the
        // bitmap it started from is recycled, and the adapter is cancelled so its loaders stop and
        // its lists are cleared.
        super.onDestroy();
        dismissProgress();
        running = false;
        if (hideThread != null) {
            hideThread.interrupt();
            hideThread = null;
        }
        if (gifTask != null) {
            gifTask.stop();
            gifTask = null;
        }
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
        if (adapter != null) {
            adapter.cancelLoading();
            adapter = null;
        }
        // Back to no image, which also keeps onConfigurationChanged from reloading.
        currentIndex = -1;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_fullscreen:
            // Each toggle adds one window flag and clears the opposite one, so the two never apply
            // together; it then asks for a new layout and saves the choice.
            fullscreen = !fullscreen;
            if (fullscreen) {
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            } else {
                getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
                getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            getWindow().getDecorView().requestLayout();
            // apply to app prefs
            AppPrefs.getInstance();
            AppPrefs.setImgViewFullscreen(this, fullscreen);
            break;
        }
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon is set from the current fullscreen state each time the menu opens.
        MenuItem miFullscreen = (MenuItem) menu.findItem(R.id.menu_fullscreen);
        if (fullscreen) {
            miFullscreen.setIcon(R.drawable.file_check_icon);
        } else {
            miFullscreen.setIcon(R.drawable.ic_menu_toggle_holo_light);
        }
        return true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only while no adapter exists. The first image is loaded before the adapter is
        // created, because the adapter's loaders read currentFile.
        if (adapter == null) {
            try {
                loadImage(currentFile, selectedIndex, false);
                adapter = new ImageAdapter(this, this, new File(directory));
                gallery.setAdapter(adapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Gallery adapter over the folder's images. Background tasks fill scannedItems, and
     * LoadFilesTask copies them into items, the list the gallery reads. The cancelled flag stops
     * every loader, and loadComplete is set once the thumbnail pass ends.
     */
    public class ImageAdapter extends BaseAdapter {

        final ImageViewerActivity activity;
        private Context context;
        File directory;
        ArrayList items;
        ArrayList scannedItems;
        int backgroundResId;
        boolean cancelled = false;
        public boolean loadComplete = false;
        int totalCount = 0;
        /**
         * Counts down to loadComplete; LoadFilesTask sets it to 1 before it starts the one
         * thumbnail task, which brings it to 0.
         */
        int pendingCount = 3;
        private float thumbWidth = 150.0f;
        private float thumbHeight = 100.0f;

        public ImageAdapter(ImageViewerActivity activity, Context ctx, File dir) {
            this.activity = activity;
            context = ctx;
            directory = dir;
            items = new ArrayList(50);
            scannedItems = new ArrayList(50);

            // Reads the first attribute of Styleable.GALLERY as a background resource id, or 0 if
            // it is unset; the TypedArray must be recycled after use.
            TypedArray a = activity.obtainStyledAttributes(Styleable.GALLERY);
            backgroundResId = a.getResourceId(0, 0);
            a.recycle();

            // Convert the thumbnail size from dp to whole pixels
            thumbWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbWidth, activity.getResources().getDisplayMetrics());
            int decimal = 10;
            // Adding 0.5 before truncating rounds to the nearest pixel: 150 dp at density 1.5
            // gives 225.0 and stays 225, while 133.6 would become 134.
            thumbWidth = (int) (thumbWidth + 0.5f);
            thumbWidth = (thumbWidth * decimal) / decimal;

            thumbHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, thumbHeight, activity.getResources().getDisplayMetrics());
            thumbHeight = (int) (thumbHeight + 0.5f);
            thumbHeight = (thumbHeight * decimal) / decimal;

            // Loading starts as soon as the adapter exists, so currentFile must already be set.
            new LoadFilesTask(ImageAdapter.this).execute(new Void[0]);
        }

        /**
         * Sets the flag that every loader checks, then frees the thumbnails and lists on a
         * separate thread.
         */
        public final void cancelLoading() {
            cancelled = true;
            new ClearAdapterThread(ImageAdapter.this).start();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled view when one is given. An entry shows its thumbnail once
         * LoadBitmapsTask has made it, and the loading icon until then. An OutOfMemoryError is
         * logged and a collection is requested, and the view built so far, which may be null, is
         * returned.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView item = null;
            try {
                if (convertView == null) {
                    item = new ImageView(context);
                    item.setLayoutParams(new Gallery.LayoutParams((int) thumbWidth, (int) thumbHeight));
                    item.setScaleType(ScaleType.FIT_XY);
                    item.setBackgroundResource(backgroundResId);
                } else {
                    item = (ImageView) convertView;
                }

                FileEntry entry = (FileEntry) getItem(position);
                if (entry != null && entry.thumbnail != null) {
                    item.setImageBitmap(entry.thumbnail);
                } else {
                    item.setImageDrawable(loadingIcon);
                }
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                System.gc();
            }
            return item;
        }
    }
}
