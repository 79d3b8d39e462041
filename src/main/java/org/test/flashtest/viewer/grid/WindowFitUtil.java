/*
 * Computes a size that fits an image inside the screen area below the top of the visible window
 * frame, keeping its proportions.
 */
package org.test.flashtest.viewer.grid;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

public final class WindowFitUtil {
	// Scales the image bounds to fit the visible window area, keeping the aspect ratio
	public static Rect computeFitRect(Window window, Rect imageBounds) {
		WindowManager wm = window.getWindowManager();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		Rect windowVisibleDisplayFrame = new Rect();
		window.getDecorView().getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
		int windowTop = windowVisibleDisplayFrame.top;
		int screenWidth = metrics.widthPixels;
		// The height excludes the strip above the visible frame, such as a status bar.
		int screenHeight = metrics.heightPixels - windowTop;
		Rect windowBounds = new Rect(0, 0, screenWidth, screenHeight);

		float imageAspectRatio = (float) imageBounds.width() / imageBounds.height();

		// Example: window 1080×1700 and image 540×400 give ratios 2.0 and 4.25. The minimum, 2.0,
		// yields width 1080 and height 1080/1.35 = 800. Images smaller than the window are scaled
		// up.
		float imageWindowRatio = Math.min((float) windowBounds.width() / imageBounds.width(),
				(float) windowBounds.height() / imageBounds.height());

		int fitWidth = Math.round(imageBounds.width() * imageWindowRatio);
		// If either image dimension is 0, the float math produces infinities or NaN, and
		// Math.round turns the height into 0.
		int fitHeight = Math.round(fitWidth / imageAspectRatio);
		return new Rect(0, 0, fitWidth, fitHeight);
	}
}
