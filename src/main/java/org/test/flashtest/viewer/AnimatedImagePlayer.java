/*
 * Plays an animated image on its own thread. play stores the path and starts the thread. run
 * decodes the file with AnimatedImageDecoder, enables the overlay of the activity's current
 * picture view and, for more than one frame, cycles through the frames until running is cleared.
 * stopPlayback clears running, disables the overlay and posts StopDecoderRunnable to the UI thread
 * to recycle the decoder. The frame and decoder fields are shared with AnimationFrameRunnable and
 * StopDecoderRunnable.
 */
package org.test.flashtest.viewer;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

import org.test.flashtest.fileutil.FileHelper;
import org.test.flashtest.viewer.gif.AnimatedImageDecoder;

final class AnimatedImagePlayer extends Thread {
    /**
     * Minimum time a frame stays on screen, in milliseconds; a frame whose own delay is shorter is
     * still held for 50 ms.
     */
    private final int delay = 50;
    int frame;
    private String path;
    /**
     * Volatile so that a stopPlayback call from another thread is seen by the play loop at its
     * next check.
     */
    private volatile boolean running;
    AnimatedImageDecoder decoder;
    /**
     * 0 while loading, 1 when the decoded width or height is zero, 2 when the image loaded.
     */
    public int status;
    public int step;
    final AniImageViewerActivity activity;
    
    public AnimatedImagePlayer(AniImageViewerActivity activity) {
        super();
        this.activity = activity;
        status = 0;
        step = 0;
        running = true;
    }

    /**
     * Returns null when no path is set or the file cannot be opened, and the decoder then receives
     * that null stream.
     */
    private InputStream openStream() {
        if (path != null) {
            try {
                return new FileInputStream(path); 
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public final void stopPlayback() {
        running = false;
        activity.pictureViews[activity.currentSlot].setOverlayEnabled(false);
        if (decoder != null) {
            decoder.active = false;
            // Recycling is posted to the UI thread, which is also where AnimationFrameRunnable
            // reads frames from the decoder.
            activity.runOnUiThread(new StopDecoderRunnable(this));
        }
    }

    /**
     * Only the first element is used as the path, and a Thread can be started only once, so each
     * player plays a single file.
     */
    public final void play(String[] strings) {
        running = true;
        path = strings[0];
        start();
    }

    public final void run() {
        // A stopPlayback that lands before the thread runs skips decoding entirely.
        if (!running) {
            return;
        }
        try {
            status = 0;
            step = 0;
            decoder = new AnimatedImageDecoder();
            frame = 0;
            step = 1;
            // The whole file is decoded before any frame is shown, so running is checked again
            // right after in case playback was stopped meanwhile.
            decoder.read(openStream());
            
            if (!running) {
                return;
            }
            
            // check if the image has been loaded
            if (decoder.width != 0 && decoder.height != 0) {
                status = 2;
            }
            else {
                status = 1;
            }
            
            if (status == 2) { // set the picture view status to allow this animation displayed
                activity.pictureViews[activity.currentSlot].setOverlayEnabled(true);
                
                if (decoder.getFrameCount() > 1) {
                    // The first frame shown is index 1; the loop then moves on and wraps after the
                    // last one, so with 3 frames the order is 1, 2, 0, 1.
                    frame++;
                    // Only this first frame goes through the UI thread with the activity's
                    // rotation; later frames are set straight from this thread through
                    // setOverlayBitmap.
                    activity.runOnUiThread(new AnimationFrameRunnable(this));
                    
                    while (running) {
                        // sleep a set time for show this frame
                        Thread.sleep(Math.max(decoder.getDelay(frame), delay));
                        
                        // decode the next frame
                        frame++;
                        if (frame >= decoder.getFrameCount()) {
                            frame = 0;
                        }
                        Bitmap bitmap = decoder.getFrame(frame);
                        
                        // refresh the animation frame in view
                        activity.pictureViews[activity.currentSlot].setOverlayBitmap(bitmap);
                    }
                }
            }
            running = false;
        }
        catch (Exception e) {
            e.printStackTrace();
            running = false;
        }
        catch (OutOfMemoryError e) {
            e.printStackTrace();
            running = false;
        }
        finally {
            // Runs on every exit from the try block, including the early return after decoding.
            FileHelper.collectGarbage();
        }
    }
}
