package org.test.flashtest.viewer.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;

import org.sellatec.filemanager.R;
import org.test.flashtest.fileutil.FileHelper;

/**
 * Holds the path of one flipper slot and, once loaded, its decoded still.
 */
public class BitmapHolder {
	private String path;
	private Bitmap bitmap;

	public BitmapHolder(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	/**
	 * Points the holder at another file; the next loadBitmap decodes it. The old bitmap is not
	 * recycled here, the view that shows it does that.
	 */
	public void setPath(String path) {
		this.path = path;
		bitmap = null;
	}

	public boolean isLoaded() {
		return bitmap != null;
	}

	/**
	 * Decodes the file at most 1024 px wide, 800 after an OutOfMemoryError. A file that cannot be
	 * decoded gets the failure picture.
	 */
	public Bitmap loadBitmap(Context context) throws IOException {
		if (bitmap == null) {
			try {
				bitmap = FileHelper.decodeScaledBitmap(path, 1024);
			} catch (OutOfMemoryError e) {
				FileHelper.collectGarbage();
				bitmap = FileHelper.decodeScaledBitmap(path, 800);
			}
			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.imgview_fail);
			}
		}
		return bitmap;
	}

	/**
	 * Returns the bitmap loaded before, decoding only if that has not happened yet.
	 */
	public Bitmap decode(Context context) throws IOException {
		return loadBitmap(context);
	}
}
