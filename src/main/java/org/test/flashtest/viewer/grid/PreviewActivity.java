/*
 * Shows one image full screen and closes on any tap. onCreate takes the path from saved state or
 * the intent and finishes if it is empty. It then starts PreviewLoadThread to decode a still
 * bitmap through decodeBitmap. For a .gif name it also starts a GifDecodeTask that keeps replacing
 * the view's bitmap with animation frames; onDestroy stops that task.
 */
package org.test.flashtest.viewer.grid;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import java.io.File;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

public class PreviewActivity extends Activity {
	File imageFile;
	ImageView imageView;
	private Animation fadeAnimation;
	private GifDecodeTask gifTask;
	
	// Falls back to a smaller size, then to the failure image, when memory runs out
	public final Bitmap decodeBitmap(String path) {
		Bitmap bitmap = null;
		try {
			// Each OutOfMemoryError moves to the next step: size 800, then 600, then the bundled
			// failure image. The method returns null only if even that resource cannot be decoded.
			bitmap = FileHelper.decodeScaledBitmap(path, 800);
		} catch (OutOfMemoryError e) {
			try {
				bitmap = FileHelper.decodeScaledBitmap(path, 600);
			} catch (OutOfMemoryError e2) {
				try {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.imgview_fail);
				} catch (OutOfMemoryError e3) {
					e3.printStackTrace();
					bitmap = null;
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.grid_image_preview);
		imageView = (ImageView) findViewById(R.id.image_preview);
		String imagePath = "";

		Intent sender = getIntent();
		if (sender.hasExtra("extra_imgpath")) {
			imagePath = sender.getStringExtra("extra_imgpath");
		}
		// Saved state overrides the intent extra.
		if (savedInstanceState != null && savedInstanceState.containsKey("current_imgpath")) {
			imagePath = savedInstanceState.getString("current_imgpath");
		}

		if (TextUtils.isEmpty(imagePath)) {
			finish();
			return;
		}

		fadeAnimation = AnimationUtils.loadAnimation(this, R.anim.fade_in);
		fadeAnimation.setDuration(100);
		imageView.startAnimation(fadeAnimation);

		imageView.setOnClickListener(new PreviewCloseListener(this));
		imageFile = new File(imagePath);
		new PreviewLoadThread(this).start();
		// GIF detection is by file-name suffix only and ignores case, so "A.GIF" matches. The
		// still decode and the animation task run side by side.
		if (imageFile.getAbsolutePath().toLowerCase().endsWith(".gif")) {
			gifTask = new GifDecodeTask(this);
			gifTask.execute(new String[] { imagePath });
		}
	}

	@Override
	protected void onDestroy() {
		if (gifTask != null) {
			// stop only clears the flags, so the decode loop ends after its current sleep.
			gifTask.stop();
			gifTask = null;
		}
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			// When no file was set, an empty string is saved, which makes a recreated activity
			// finish at once.
			outState.putString("current_imgpath", imageFile != null ? imageFile.getAbsolutePath() : "");
		}
		super.onSaveInstanceState(outState);
	}
}
