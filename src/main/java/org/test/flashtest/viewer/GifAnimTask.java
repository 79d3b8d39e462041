/*
 * Plays an animated GIF in the viewer's zoom view from an AsyncTask. setSourceBitmap must supply
 * the already shown first bitmap before execute, because the decode step reads its size.
 * doInBackground then loads the file through AnimatedImageDecoder and loops, moving to each next
 * frame once the current frame's duration has passed, and hands each new frame to
 * onProgressUpdate, which sets it on the UI thread. stop(), also called from onCancelled, clears
 * the running flags of both the task and the decoder, which ends the loop; any exception or
 * OutOfMemoryError also ends it and cancels the task.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.test.flashtest.viewer.gif.AnimatedImageDecoder;

final class GifAnimTask extends AsyncTask {

    /**
     * Decode result: 0 before loading, 1 when the decoder reports a zero width or height, and 2
     * when frames can be played.
     */
    public int decodeState = 0;
    /**
     * Progress marker: 0 while setting up, 1 once the decoder exists and loading starts, 2 once
     * the playback loop is entered.
     */
    public int phase = 0;
    final ImageViewerActivity activity;
    private String filePath;
    private int resourceId;
    private Bitmap displayedFrame; // Currently displayed frame
    private Bitmap nextFrame; // Upcoming frame to show
    private int frameWidth, frameHeight; // Frame size
    private AnimatedImageDecoder decoder = null; // Decoder responsible for extracting frames
    private long nextFrameTime; // Absolute time for displaying next frame (in System.currentTimeMillis() format)
    private int frameIndex; // Index of current frame
    /**
     * When false, each pass of the loop only sleeps 500 ms instead of advancing frames.
     */
    private boolean playing = false;
    /**
     * Cleared by stop(), by onPostExecute and by any failure; the playback loop and the final
     * check in decodeFrames both read it.
     */
    private boolean running = true;

    public GifAnimTask(ImageViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread, and params[0] is the file path; if stop() already ran, the task
     * is cancelled without decoding.
     */
    private Void decodeFrames(String[] params) {
        if (!this.running) {
            cancel(true);
        } else {
            try {
                // With resourceId at 0, openStream can only use the file path.
                this.resourceId = 0;
                this.filePath = params[0];
                this.decodeState = 0;

                this.phase = 0;
                this.playing = true;
                // Throws if setSourceBitmap was not given a bitmap; the catch below turns that
                // into a stopped task.
                this.frameWidth = this.displayedFrame.getWidth();
                this.frameHeight = this.displayedFrame.getHeight();

                this.decoder = new AnimatedImageDecoder();
                this.frameIndex = 0;
                this.phase = 1;

                this.decoder.load(openStream());
                // stop() may have run during the load, in which case nothing is played.
                if (this.running) {
                    if ((this.decoder.width == 0) || (this.decoder.height == 0)) {
                        this.decodeState = 1;
                    } else {
                        this.decodeState = 2;
                    }

                    if (this.decodeState == 2) {
                        publishProgress(new Void[0]);
                        // The clock starts now, so frame 0 stays up for its own duration before
                        // the first switch.
                        this.nextFrameTime = System.currentTimeMillis();

                        this.phase = 2;
                        try {
                            while (this.running) {
                                if (this.playing) {
                                    long now = System.currentTimeMillis();
                                    // Adding the duration to nextFrameTime, rather than resetting
                                    // it to now, keeps the schedule from drifting. Example: with
                                    // nextFrameTime 1000, a duration of 100 and now at 1101, the
                                    // next frame is shown and nextFrameTime becomes 1100.
                                    if (this.nextFrameTime + this.decoder.getFrameDuration(this.frameIndex) < now) {
                                        this.nextFrameTime += this.decoder.getFrameDuration(this.frameIndex);
                                        this.frameIndex += 1;
                                        // Wraps to the first frame after the last one, so the
                                        // animation repeats for as long as it runs.
                                        if (this.frameIndex >= this.decoder.getFrameCount()) {
                                            this.frameIndex = 0;
                                        }

                                        this.nextFrame = this.decoder.getFrame(this.frameIndex);
                                        // Only a non-null frame is published; otherwise the
                                        // current image stays.
                                        if (this.nextFrame != null) {
                                            publishProgress(new Void[0]);
                                        }
                                    }
                                } else {
                                    // While paused, the loop checks the flags every 500 ms.
                                    Thread.sleep(500L);
                                }
                            }
                        } catch (Exception e) {
                            // An interrupt during the sleep, or any decoder failure, ends
                            // playback.
                            this.running = false;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                this.running = false;
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                this.running = false;
            }

            // Any failure above leaves running false, so the task is marked cancelled and
            // AsyncTask calls onCancelled instead of onPostExecute.
            if (!this.running) {
                cancel(true);
            }
        }
        return null;
    }

    /**
     * Prefers the file path. If the file cannot be opened, it falls back to the raw resource when
     * resourceId is positive, and otherwise returns null.
     */
    private InputStream openStream() {
        if (this.filePath != null) {
            try {
                return new FileInputStream(this.filePath);
            } catch (FileNotFoundException e) {
            }
        }

        return this.resourceId > 0 ? this.activity.getResources().openRawResource(this.resourceId) : null;
    }

    /**
     * Called by ImageViewerActivity before loading another image and in onDestroy, and also from
     * onCancelled; it clears the decoder's flag as well as the task's own.
     */
    public final void stop() {
        this.running = false;
        if (this.decoder != null) {
            this.decoder.running = false;
        }
    }

    /**
     * Must be called before execute, because decodeFrames takes the frame size from this bitmap
     * and onProgressUpdate compares new frames against it.
     */
    public final void setSourceBitmap(Bitmap bm) {
        this.displayedFrame = bm;
    }

    protected final Object doInBackground(Object[] params) {
        return decodeFrames((String[]) params);
    }

    protected final void onCancelled() {
        stop();
        super.onCancelled();
    }

    protected final void onPostExecute(Object result) {
        this.running = false;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Runs on the UI thread after publishProgress. It shows nextFrame only while playback runs,
     * only when the frame has changed, and only when the bitmap is neither null nor recycled,
     * since a recycled bitmap cannot be drawn.
     */
    protected final void onProgressUpdate(Object[] params) {
        if (this.running && this.displayedFrame != this.nextFrame) {
            this.displayedFrame = this.nextFrame;
            if ((this.displayedFrame != null) && (!this.displayedFrame.isRecycled())) {
                this.activity.zoomImage.setImageBitmap(this.displayedFrame);
            }
        }
    }
}
