/*
 * Draws a two-state switch as a thumb bitmap over a track bitmap and keeps a checked flag in step
 * with where the thumb rests. A touch that starts on the thumb drags it along the track through
 * onTouch. On release, settleThumb snaps it to the half its centre is in and reports any change to
 * the listener. A plain click goes instead to PickIconClickListener, which flips the flag and
 * moves the thumb directly through the package-private fields checked, thumbX, trackWidth, margin
 * and listener. init loads the bitmaps and derives the geometry, and setChecked reruns it so the
 * thumb is placed from the new flag.
 */
package org.test.flashtest.pref.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.IOException;
import java.io.InputStream;

import org.sellatec.filemanager.R;

public class PickIconView extends View implements View.OnTouchListener {

    private Paint paint;
    private Bitmap bottomBitmap;
    private Bitmap backgroundBitmap;
    private Bitmap normalBitmap;
    private Bitmap overBitmap;
    private Bitmap currentBitmap;
    private int viewWidth = 0;
    private int viewHeight = 0;
    /**
     * Read and written both here and by PickIconClickListener; setting it directly does not move
     * the thumb, while setChecked does.
     */
    public boolean checked;

    /**
     * True only while a touch that began inside the thumb is in progress; ACTION_MOVE and
     * settleThumb do nothing unless it is set.
     */
    private boolean pressed;

    public PickIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PickIconView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs from both constructors and again from setChecked, so each call reloads the three
     * bitmaps, registers new click and touch listeners, and recomputes the geometry from the
     * current checked value.
     */
    private void init(Context context) {
        
        this.pressed = false;

        this.paint = new Paint();

        // Setup the paint for use later
        this.paint.setColor(Color.rgb(0, 0, 0));

        this.paint.setAntiAlias(true);
        this.paint.setTextAlign(Paint.Align.LEFT);

        // Bitmaps are decoded in full, not just their bounds, as 32-bit ARGB with dithering.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        options.inDither = true;

        // Setup our bitmaps
        Resources res = context.getResources();
        InputStream bottomStream;
        InputStream normalStream;
        InputStream overStream;
        try {
            bottomStream = res.openRawResource(R.drawable.pref_switch_bottom);
            bottomBitmap = BitmapFactory.decodeStream(bottomStream, null, options);
            bottomStream.close();

            normalStream = res.openRawResource(R.drawable.pref_switch_btn_normal);
            this.normalBitmap = BitmapFactory.decodeStream(normalStream, null, options);
            normalStream.close();

            overStream = res.openRawResource(R.drawable.pref_switch_btn_over);
            this.overBitmap = BitmapFactory.decodeStream(overStream, null, options);
            overStream.close();

        } catch (IOException e) {
            e.printStackTrace();
        }
        
        // Clickable is needed so that a tap which onTouch does not consume reaches
        // PickIconClickListener.
        setClickable(true);
        setOnClickListener(new PickIconClickListener(this));
        setOnTouchListener(this);

        // Grab the thumb width and height
        this.thumbWidth = this.normalBitmap.getWidth();
        // Thumb size comes from the normal bitmap only, so the pressed bitmap is assumed to share
        // its size for hit testing and clamping.
        this.thumbHeight = this.normalBitmap.getHeight();

        // Setup the default thumb bitmap
        this.currentBitmap = this.normalBitmap;

        this.backgroundBitmap = this.bottomBitmap;
        // The track width fixes both ends of travel. Left is minX 0; the checked rest point is
        // trackWidth / 2 - margin, so a 100 px track with margin 3 rests at 47.
        this.trackWidth = bottomBitmap.getWidth();
        this.minX = 0;
        if (checked)
            this.thumbX = (int)(trackWidth / 2 - margin);
        else
            this.thumbX = minX;
        // Offsets the thumb down by the height difference so its bottom edge lines up with the
        // bottom of the track.
        this.thumbY = ((bottomBitmap.getHeight() - this.normalBitmap.getHeight()));
        this.thumbStartX = 0;
        // The drag start values are reset here, and ACTION_DOWN sets them again before any move
        // uses them.
        this.touchStartX = thumbX;
    }
    
    /**
     * Ends a drag. It snaps the thumb to one end, clears the pressed look, and returns true only
     * when the checked state actually changed; in that case the listener has already been told.
     */
    private boolean settleThumb() {
        
        boolean result = false;
        
        if (pressed) {
            
            boolean newChecked;
            // The thumb centre decides the side. With trackWidth 100 and thumbWidth 50, thumbX 30
            // gives 55 ≥ 50, so it becomes checked at 47; thumbX 20 gives 45, so it snaps back to
            // 0.
            int cPos = (int) (thumbX + thumbWidth / 2);
            if (cPos >= (this.trackWidth / 2)) {
                this.thumbX = (this.trackWidth / 2 - margin);
                newChecked = true;
            } else {
                this.thumbX = this.minX;
                newChecked = false;
            }
            this.setPressedState(false);
            this.invalidate();
            // The listener fires only on a real change, so dragging and releasing on the same side
            // is silent.
            if(this.checked != newChecked) {
                this.checked = newChecked;
                this.listener.onCheckedChanged(checked);
                result = true;
            }
            
        }
        return result;
    }

    /**
     * Besides the flag, this swaps the drawn thumb between the normal and over bitmaps; onDraw
     * always paints currentBitmap.
     */
    private void setPressedState(boolean pressed) {
        this.pressed = pressed;
        if (pressed)
            currentBitmap = overBitmap;
        else
            currentBitmap = normalBitmap;
    }

    // Thumb position
    int thumbX;
    private int thumbY;
    /**
     * Width of the track bitmap, set in init; it bounds drag travel and sets the checked rest
     * position.
     */
    int trackWidth;
    // Thumb position and touch x when the thumb was pressed
    private int thumbStartX, touchStartX;
    
    /**
     * Called on every toggle without a null check, so setListener must come before the first click
     * or drag that changes state.
     */
    PickIconListener listener;
    
    final public void setListener(PickIconListener listener) {
        this.listener = listener;
    }
    
    /**
     * Pulls the checked rest position this many pixels left of the track's midpoint.
     */
    int margin = 3;

    /**
     * Stores the flag and reruns init to reposition the thumb. The listener is not called, and any
     * drag in progress is dropped because init clears pressed.
     */
    final public void setChecked(final boolean isChecked) {
        this.checked = isChecked;
        this.init(this.getContext());
    }

    // The width and height for positioning
    private int thumbWidth, thumbHeight;

    // The leftmost thumb position
    private int minX;

    /**
     * Paints the track at its natural size at the view's top-left, then the current thumb bitmap
     * at thumbX, thumbY on top.
     */
    @Override
    public void onDraw(Canvas canvas) {
        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        
        Rect src = new Rect();
        src.set(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
        Rect dst = new Rect();
        dst.set(0, 0, this.backgroundBitmap.getWidth(), this.backgroundBitmap.getHeight());
        canvas.drawBitmap(this.backgroundBitmap, src, dst, null);
        canvas.drawBitmap(this.currentBitmap, this.thumbX, this.thumbY, null);
    }

    /**
     * Returning true keeps the view's own touch handling from also seeing the event. So a release
     * that changes state through settleThumb is not also turned into a click that would toggle
     * again. Any other release is passed on and may fire PickIconClickListener.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        boolean settleThumb = false;
        final int y;
        
        try {
            int action = event.getAction();
            final int x = (int) event.getX();
            y = (int) event.getY();

            switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                Rect padding = new Rect();
                v.getDrawingRect(padding);

                // Hit test with inclusive edges against the thumb's current rectangle; a press
                // elsewhere starts no drag.
                if (x >= thumbX && x <= (thumbX + thumbWidth) && 
                        y >= thumbY && y <= (thumbY + thumbHeight)) {
                    this.setPressedState(true);
                    touchStartX = x;
                    // A move then computes thumbStartX + (x - touchStartX).
                    thumbStartX = thumbX;
                } else {
                    this.setPressedState(false);
                }
                this.invalidate();
            break;
    
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_POINTER_UP:
                settleThumb = settleThumb();
                break;
    
            case MotionEvent.ACTION_MOVE:
    
                if (pressed) {
                    // New position is the thumb's start plus the finger's travel, clamped to
                    // [minX, trackWidth - thumbWidth]. With a 100 px track and a 50 px thumb, a
                    // drag of +70 from 0 stops at 50.
                    thumbX = thumbStartX + (x - touchStartX);
                    Log.d("PickIconView", "mOldX=" + thumbStartX + ",mX=" + thumbX);
                    if (thumbX < minX)
                        thumbX = minX;
                    else if (thumbX >= (this.trackWidth - this.thumbWidth))
                        thumbX = (this.trackWidth - this.thumbWidth);
    
                    this.invalidate();    
                }
                break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Only an up, cancel or pointer-up that changed the checked state returns true; a caught
        // exception leaves it false.
        return settleThumb;
    }

}
