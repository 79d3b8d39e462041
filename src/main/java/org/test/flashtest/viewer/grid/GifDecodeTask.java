/*
 * Animates a GIF in PreviewActivity's image view off the UI thread. The background step reads the
 * whole file through AnimatedImageDecoder, then loops: it sleeps for the frame's delay, advances
 * and wraps the frame index, stores the frame in nextFrame and calls publishProgress.
 * onProgressUpdate then puts that frame into the view on the UI thread. The running flag ends the
 * loop; stop, onCancelled, onPostExecute or any caught error clears it, and stop also clears the
 * decoder's active flag.
 */
package org.test.flashtest.viewer.grid;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.test.flashtest.viewer.gif.AnimatedImageDecoder;

final class GifDecodeTask extends AsyncTask {
	private boolean running;
	private boolean paused;
	private String path;
	private AnimatedImageDecoder decoder;
	private Bitmap currentFrame;
	private Bitmap nextFrame;
	private final int thumbSize;
	final PreviewActivity activity;
	private int startFrame;
	private int frameIndex;

	public GifDecodeTask(final PreviewActivity activity) {
		super();
		this.activity = activity;
		thumbSize = 200;
		paused = false;
		running = true;
		decoder = new AnimatedImageDecoder();
	}

	// Loops over the frames until stopped, publishing each decoded frame
	private Void decodeFrames(String... srcs) {
		if (!running) {
			cancel(true);
			return null;
		}

		try {
			startFrame = 0;
			path = srcs[0];
			frameIndex = startFrame;

			// openSource yields null when the path is null or the file is missing, and that null
			// is passed straight to decoder.read.
			InputStream in = openSource();
			decoder.read(in);
			try {
				if (running && decoder.width > 0 && decoder.height > 0) {
					while (running) {
						// The delay has a floor of 200 ms: a 50 ms frame still waits 200 ms, while
						// a 500 ms frame waits 500 ms.
						Thread.sleep(Math.max(decoder.getDelay(frameIndex), 200L));
						frameIndex++;
						// The index is advanced before the fetch, so with 4 frames the display
						// order is 1, 2, 3, 0, 1 and so on.
						if (frameIndex >= decoder.getFrameCount()) {
							frameIndex = 0;
						}
						if ((this.nextFrame = decoder.getFrame(frameIndex)) != null)
							publishProgress();
					}
				}
			} catch (Exception e) {
				running = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
			running = false;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			running = false;
		}

		if (!running) {
			cancel(true);
		}
		return null;
	}

	private InputStream openSource() {
		InputStream in = null;
		if (this.path != null) {
			try {
				in = new FileInputStream(this.path);
				return in;
			} catch (FileNotFoundException e) {
				return null;
			}
		} else {
			return null;
		}
	}

	public final void stop() {
		this.running = false;
		if (this.decoder != null) {
			this.decoder.active = false;
		}
	}

	@Override
	protected final Object doInBackground(Object... params) {
		return this.decodeFrames((String[]) params);
	}

	@Override
	protected final void onCancelled() {
		this.stop();
		super.onCancelled();
	}

	@Override
	protected final void onPostExecute(Object result) {
		this.running = false;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected final void onProgressUpdate(Object... values) {
		// The view is only touched when a different frame object has been stored since the last
		// update.
		if (this.running && this.currentFrame != this.nextFrame) {
			this.currentFrame = this.nextFrame;
			if (this.currentFrame != null) {
				// Detaches the callback of the drawable being replaced before the new bitmap is
				// set.
				this.activity.imageView.getDrawable().setCallback(null);
				this.activity.imageView.setImageBitmap(this.currentFrame);
			}
		}
	}
}
