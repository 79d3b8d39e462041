package org.test.flashtest.viewer.zoom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.test.flashtest.viewer.AniImageViewerActivity;

/**
 * ImageView that pans and pinch-zooms through its image matrix. With rotation > 0, baseMatrix
 * holds the rotate-and-fit transform and is combined with displayMatrix. With rotation 0,
 * displayMatrix is used alone and clamped by fitToView.
 */
public class ViewTouchImage extends ImageView implements View.OnTouchListener
{
  protected float maxScale;

  /** Doubletap scale */
  private final float DOUBLE_TAP_TOGGLE_SCALE;

  //------------------------//
  // private member fields //
  //----------------------//

  private RotatedBitmap rotatedBitmap;

  /**
   * Receives only touches outside a pinch; see onTouch.
   */
  private GestureHandler gestureHandler;

  /** Stores the current touch mode for motion events (0: none, 1: drag, 2: zoom) */
  int touchMode = 0;

  /**
   * This matrix stores the current pan and zoom settings.
   */
  Matrix displayMatrix = new Matrix();
  /** Stores the display status for a touch event */
  Matrix savedMatrix   = new Matrix();

  /** Last matrix accepted by fitToView() */
  private Matrix startMatrix   = new Matrix();

  /** Store coordinates for touch event */
  private PointF lastTouch      = new PointF();
  private PointF midPoint      = new PointF();
  /**
   * Only used as a divisor once it exceeds 10, which ACTION_POINTER_DOWN checks before entering
   * zoom mode.
   */
  private float  oldDistance   = 1.0f;

  /**
   * When false, the next onLayout refits the image and then sets it true.
   */
  private boolean layoutDone = false;

  /** The default to full image ratio */
  float defaultScaleX  = 1;
  /** The default to full image ratio */
  float defaultScaleY  = 1;

  boolean panning  = false;
  boolean zooming  = false;
  boolean animating  = false;

  /** Status of bitmap drawing */
  boolean bitmapEnabled = false;
  /** The bitmap to draw on the image */
  Bitmap  overlayBitmap = null;

  // these matrices will be used to move and zoom image
  protected Matrix baseMatrix;
  /**
   * Reused by getCombinedMatrix, so the returned matrix is overwritten on every call.
   */
  protected final Matrix outputMatrix;
  /**
   * Scratch buffer for getCurrentScale, shared across calls; accessed only from the UI thread in
   * this class.
   */
  protected final float[] matrixValues;

  int rotation;

  /** Pointer to the host AniImageViewerActivity object */
  AniImageViewerActivity host;

  //-----------------------------------------------------------------
  // Constructor

  public ViewTouchImage(Context context, AttributeSet attrs)
  {
    this(context, attrs, 0);
  }


  public ViewTouchImage(Context context, AttributeSet attrs, int defStyle)
  {
    super(context, attrs, defStyle);

    DOUBLE_TAP_TOGGLE_SCALE = 2.0f;
    baseMatrix = new Matrix();
    outputMatrix = new Matrix();
    matrixValues = new float[9];
    rotation = 0;

    setOnTouchListener(this);

    // MATRIX scale type is required for setImageMatrix to control the drawing.
    setScaleType(ScaleType.MATRIX);

    gestureHandler =
      new GestureHandler(context, new ZoomGestureListener(this));

    // The context must be an AniImageViewerActivity, otherwise construction throws
    // ClassCastException.
    host = (AniImageViewerActivity) context;

  }


  //-----------------------------------------------------------------
  // spacing(MotionEvent)
  //
  // Returns distance between first two touch points

  /**
   * Determines the space between the first two fingers
   */
  private static float spacing(MotionEvent event) {
     // Needs at least two pointers. Reading index 1 on a single-pointer event throws, which
     // onTouch catches.
     float x = event.getX(0) - event.getX(1);
     float y = event.getY(0) - event.getY(1);

     return (float) Math.sqrt(x * x + y * y);
  }


  //-----------------------------------------------------------------
  // zoomTo()
  //
  // Normalizes the matrix for zooming

  private void zoomTo(float scale)
  {
    /** This retrieves the horizontal center of the image */
    final float centerX = getWidth() / 2.0f;
    /** This retrieves the vertical center of the image */
    final float centerY = getHeight() / 2.0f;

    /** Limit the maximum zoom to the maxScale value */
    if (scale > maxScale) scale = maxScale;

    /**
     * Determine by how much we should scale the image relative to the current
     * scale, then apply it to the transformation matrix
     */
    float tmpDelta = scale / getCurrentScale();
    // Scales by the ratio to the current scale about the view centre. For example, current 2.5 and
    // target 1.0 post a factor of 0.4. Only MSCALE_X is read, so uniform scaling is assumed. The
    // target is capped at maxScale but has no lower bound here.
    displayMatrix.postScale(tmpDelta, tmpDelta, centerX, centerY);
  }


  //-----------------------------------------------------------------
  // fitToView()
  //
  // Fits/resets to image view

  private void fitToView(Matrix currentMatrix, ImageView v, boolean setupFit)
  {
    /**
     * Working copy of the current matrix values
     */
    float[] matrixValues =  new float[9];
    currentMatrix.getValues(matrixValues);

    /**
     * Retrieve the values of the current "start" matrix
     */
    float[] startMatrixValues =  new float[9];
    startMatrix.getValues(startMatrixValues);

    /** Get the width and height of the view */
    final int vWidth  = v.getWidth();
    final int vHeight = v.getHeight();

    final Drawable d = v.getDrawable();

    if (d != null)
    {
      /**
       * Check if image goes off to the left or right of the screen and fix
       * accordingly
       */
      final int intrinsicWidth  = d.getIntrinsicWidth();
      final int intrinsicHeight = d.getIntrinsicHeight();
      int scaledWidth  = (int) (intrinsicWidth  * matrixValues[Matrix.MSCALE_X]);
      int scaledHeight = (int) (intrinsicHeight * matrixValues[Matrix.MSCALE_Y]);

      // Clamps the translation into [viewSize - scaledSize, 0] so no gap opens at an edge. When
      // the image is smaller than the view, the later "> 0" check wins and gives 0, and the image
      // is recentred further down.
      if (matrixValues[Matrix.MTRANS_X] < vWidth - scaledWidth)
      {
        matrixValues[Matrix.MTRANS_X] = vWidth - scaledWidth;
      }
      if (matrixValues[Matrix.MTRANS_Y] < (vHeight - scaledHeight))
      {
        matrixValues[Matrix.MTRANS_Y] = vHeight - scaledHeight;
      }
      if (matrixValues[Matrix.MTRANS_X] > 0)
      {
        matrixValues[Matrix.MTRANS_X] = 0;
      }
      if (matrixValues[Matrix.MTRANS_Y] > 0)
      {
        matrixValues[Matrix.MTRANS_Y] = 0;
      }

      /**
       * Set the values to the start matrix values if the image is zoomed more
       * than 10 times
       */
      if(matrixValues[Matrix.MSCALE_X] > 10 || matrixValues[Matrix.MSCALE_Y] > 10)
      {
        // Beyond 10x on either axis, scale and translation revert to the last matrix this method
        // accepted.
        matrixValues[Matrix.MSCALE_X] = startMatrixValues[Matrix.MSCALE_X];
        matrixValues[Matrix.MSCALE_Y] = startMatrixValues[Matrix.MSCALE_Y];
        matrixValues[Matrix.MTRANS_X] = startMatrixValues[Matrix.MTRANS_X];
        matrixValues[Matrix.MTRANS_Y] = startMatrixValues[Matrix.MTRANS_Y];
      }

      /** Decide whether the image has to be fitted to the view */
      if (!setupFit)
      {
        /** First checks if the image fits the view */
        if (intrinsicWidth  <= vWidth  && intrinsicHeight <= vHeight)
        {
          // The image is only reached here when setupFit is false. If it shows smaller than the
          // view on both axes, it is refitted. If it fits at natural size but is scaled up on one
          // axis, the scale is kept at no less than 1.
          if (scaledWidth < vWidth  && scaledHeight < vHeight)
          {
            setupFit = true;
          }
          else
          {
            if (matrixValues[Matrix.MSCALE_X] < 1.0f)
            {
              matrixValues[Matrix.MSCALE_X] = 1.0f;
            }
            if (matrixValues[Matrix.MSCALE_Y] < 1.0f)
            {
              matrixValues[Matrix.MSCALE_Y] = 1.0f;
            }
          }
        }
        else
        {
          if (scaledWidth < vWidth  && scaledHeight < vHeight)
          {
            setupFit = true;
          }
        }
      }

      if (setupFit)
      {
        /**
         * Landscape or portrait orientation of the image
         * (0: landscape or square, 1: portrait)
         */
        int lpOrientation = 0;
        // The orientation picks which axis drives the fit, and the checks below shrink further if
        // the other axis still overflows. A 2000x1000 image in a 1080x1920 view scales by 0.54 to
        // 1080x540. A 1000x3000 image scales by 0.64 to 640x1920.
        if (intrinsicWidth < intrinsicHeight)
        {
          lpOrientation = 1;
        }

        final float deltaX = (float)vWidth  / (float)intrinsicWidth;
        if (lpOrientation == 0)
        {
          matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = deltaX;
        }
        final float deltaY = (float)vHeight / (float)intrinsicHeight;
        if (lpOrientation == 1)
        {
          matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] = deltaY;
        }

        /**
         * Preventing image extended over the display screen, especially
         * common for a landscape image on a portrait screen
         */
        int newScaledWidth  = (int)(intrinsicWidth  * matrixValues[Matrix.MSCALE_X]);
        int newScaledHeight = (int)(intrinsicHeight * matrixValues[Matrix.MSCALE_Y]);

        if (newScaledWidth > vWidth)
        {
          matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =
          (float) vWidth / (float) intrinsicWidth;
        }
        if (newScaledHeight > vHeight)
        {
          matrixValues[Matrix.MSCALE_X] = matrixValues[Matrix.MSCALE_Y] =
          (float) vHeight / (float) intrinsicHeight;
        }

      }

      scaledWidth  = (int)(intrinsicWidth  * matrixValues[Matrix.MSCALE_X]);
      scaledHeight = (int)(intrinsicHeight * matrixValues[Matrix.MSCALE_Y]);

      // Centres any axis smaller than the view. For example, view 1080 and scaled width 640 give a
      // translation of 220.
      if (scaledWidth < vWidth)
      {
        matrixValues[Matrix.MTRANS_X] = (float) (vWidth / 2. - scaledWidth / 2.);
      }
      if (scaledHeight < vHeight)
      {
        matrixValues[Matrix.MTRANS_Y] = (float) (vHeight / 2. - scaledHeight / 2.);
      }

      // Only runs with a drawable. startMatrix then becomes the fallback for the over-10x reset
      // above.
      currentMatrix.setValues(matrixValues);

      /** Retrieve the current matrix values for the start Matrix */
      startMatrix.set(currentMatrix);
    }
  }

  //-----------------------------------------------------------------
  // keepInBounds()
  //
  // Keeps image within bounds

  private void keepInBounds(Matrix currentMatrix, boolean isX, boolean isY)
  {
    // Shifts the image so that an axis smaller than the view is centred, and an axis larger than
    // the view leaves no gap at its edges. For example, a height of 500 in a 1000 view with top at
    // 100 gives deltaY = 250 - 100 = 150. The RectF only carries the deltas in left and top.
    if(rotatedBitmap.getBitmap() != null)
    {
      RectF rect;
      if (rotatedBitmap.getBitmap() == null)
      {
        rect = new RectF( 0, 0, 0, 0);
      }
      else
      {
        RectF r = getDisplayRect();
        float bitmapHeight = r.height();
        float bitmapWidth = r.width();

        float deltaX = 0, deltaY = 0;

        int viewHeight = getHeight();
        if (bitmapHeight < viewHeight)
        {
          deltaY = (viewHeight - bitmapHeight)/2 - r.top;
        }
        else if (r.top > 0)
        {
          deltaY = -r.top;
        }
        else if (r.bottom < viewHeight)
        {
          deltaY = getHeight() - r.bottom;
        }

        int viewWidth = getWidth();
        if (bitmapWidth < viewWidth)
        {
          deltaX = (viewWidth - bitmapWidth)/2 - r.left;
        }
        else if (r.left > 0)
        {
          deltaX = -r.left;
        }
        else if (r.right < viewWidth)
        {
          deltaX = viewWidth - r.right;
        }
        rect = new RectF( deltaX, deltaY, 0, 0);
      }

      if(rect.left != 0 || rect.top != 0)
      {
        currentMatrix.postTranslate(rect.left, rect.top);
      }
    }
  }

  //-----------------------------------------------------------------
  // toggleDoubleTapZoom()
  //
  // Toggles between the default scale and a doubled scale

  static void toggleDoubleTapZoom(ViewTouchImage image)
  {
    // Rotated images toggle displayMatrix between 1x and 2x. Unrotated images toggle between the
    // default scale and twice the default.
    if (image.rotation > 0)
    {
      if (image.getCurrentScale() > 1.0f)
      {
        image.zoomTo(1.0f);
        image.keepInBounds(image.displayMatrix, true, true);
        image.setImageMatrix(image.getCombinedMatrix());
      }
      else
      {
        image.zoomTo(2.0f);
        image.keepInBounds(image.displayMatrix, true, true);
        image.setImageMatrix(image.getCombinedMatrix());
      }
    }
    else
    {
      float[] values = new float[9];
      image.displayMatrix.getValues(values);

      boolean backToDefault;
      // Zooms in unless the image is already above the default scale on either axis. setScale
      // discards the current pan.
      if (!(values[Matrix.MSCALE_X] > image.defaultScaleX) && !(values[Matrix.MSCALE_Y] > image.defaultScaleY))
      {
        image.displayMatrix.setScale(image.defaultScaleX * 2.0f, image.defaultScaleY * 2.0f);
        backToDefault = false;
      }
      else
      {
        image.displayMatrix.setScale(image.defaultScaleX, image.defaultScaleY);
        backToDefault = true;
      }

      image.savedMatrix.set(image.displayMatrix);
      image.fitToView(image.displayMatrix, image, false);
      image.setImageMatrix(image.displayMatrix);
      image.touchMode = 0;

      if (backToDefault)
      {
        /** Fit and center the image again */
        float[] fitValues = new float[9];
        image.displayMatrix.getValues(fitValues);

        int vWidth  = image.getWidth();
        int vHeight = image.getHeight();

        Drawable d = image.getDrawable();
        if (d != null)
        {
          int intrinsicWidth  = d.getIntrinsicWidth();
          int intrinsicHeight = d.getIntrinsicHeight();

          fitValues[Matrix.MTRANS_X] = 0;
          fitValues[Matrix.MTRANS_Y] = 0;

          // Shrinks to fit only when the natural size exceeds the view. Otherwise the default
          // scale is kept and the image is only centred.
          if (intrinsicWidth > vWidth || intrinsicHeight > vHeight)
          {
            int lpOrientation;
            if (intrinsicWidth < intrinsicHeight)
            {
              lpOrientation = 1;
            }
            else
            {
              lpOrientation = 0;
            }

            if (lpOrientation == 0)
            {
              fitValues[Matrix.MSCALE_X] = fitValues[Matrix.MSCALE_Y] =
              (float) vWidth / (float) intrinsicWidth;
            }
            if (lpOrientation == 1)
            {
              fitValues[Matrix.MSCALE_X] = fitValues[Matrix.MSCALE_Y] =
              (float) vHeight / (float) intrinsicHeight;
            }

            int newScaledWidth  = (int)(intrinsicWidth  * fitValues[Matrix.MSCALE_X]);
            int newScaledHeight = (int)(intrinsicHeight * fitValues[Matrix.MSCALE_Y]);

            if (newScaledWidth > vWidth)
            {
              fitValues[Matrix.MSCALE_X] = fitValues[Matrix.MSCALE_Y] =
              (float) vWidth / (float) intrinsicWidth;
            }
            if (newScaledHeight > vHeight)
            {
              fitValues[Matrix.MSCALE_X] = fitValues[Matrix.MSCALE_Y] =
              (float) vHeight / (float) intrinsicHeight;
            }
          }

          int scaledWidth  = (int)(intrinsicWidth  * fitValues[Matrix.MSCALE_X]);
          int scaledHeight = (int)(intrinsicHeight * fitValues[Matrix.MSCALE_Y]);

          if (scaledWidth < vWidth)
          {
            fitValues[Matrix.MTRANS_X] = vWidth / 2.0f - scaledWidth / 2.0f;
          }
          if (scaledHeight < vHeight)
          {
            fitValues[Matrix.MTRANS_Y] = vHeight / 2.0f - scaledHeight / 2.0f;
          }

          image.displayMatrix.setValues(fitValues);
          image.setImageMatrix(image.displayMatrix);
        }
      }
    }
  }

  //-----------------------------------------------------------------
  // resetLayout()
  //
  // Resets layout

  private void resetLayout()
  {
    // The user's pan and zoom are discarded. Every path below rebuilds the view from the fitted
    // state.
    displayMatrix.reset();

    if(rotation > 0)
    {
      if(rotatedBitmap != null)
      {
        baseMatrix.reset();
        RotatedBitmap bitmap = rotatedBitmap;
        Matrix destinationMatrix = baseMatrix;
        float viewWidth = getWidth();
        float viewHeight = getHeight();

        float rotatedBitmapWidth = bitmap.getRotatedWidth();
        float rotatedBitmapHeight = bitmap.getRotatedHeight();

        destinationMatrix.reset();

        //calculate the scale to fit the view
        float widthScale = Math.min(viewWidth / rotatedBitmapWidth, 2.0f);
        float heightScale = Math.min(viewHeight / rotatedBitmapHeight, 2.0f);
         // The fit is capped at 2x, so small images are enlarged at most twice. A 400x300 rotated
         // bitmap in a 1080x1920 view gets scale 2 and is translated to (140, 660).
         float scale = Math.min(widthScale, heightScale);

        // Applied in order: rotate into the rotated bounds, then scale, then centre in the view.
        destinationMatrix.postConcat(bitmap.getRotationMatrix());
        destinationMatrix.postScale(scale, scale);
        destinationMatrix.postTranslate((viewWidth - rotatedBitmapWidth * scale) / 2F,
             (viewHeight - rotatedBitmapHeight * scale) / 2F);
      }
      setImageMatrix(getCombinedMatrix());

      if (rotatedBitmap != null)
      {
        // maxScale is 4 times the larger bitmap-to-view ratio, so 4000x3000 in 1080x1920 gives
        // about 14.8, but never below the fit scale 1. A missing bitmap or zero-sized view gives 1
        // instead of dividing by zero.
        if (rotatedBitmap.getBitmap() == null || this.getWidth() == 0 || this.getHeight() == 0)
          maxScale = 1;
        else
          maxScale = Math.max(Math.max((float) rotatedBitmap.getRotatedWidth() / (float) this.getWidth(),
               (float) rotatedBitmap.getRotatedHeight() / (float) this.getHeight()) * 4, 1);
      }
    }
    else
    {
      //We re-zoom the image to fit the current size by calling fitToView().
      fitToView(displayMatrix, this, true);
      setImageMatrix(displayMatrix);
    }

    // Store defaults so we can always return to the default scale
    float[] matrixValues = new float[9];
    // The defaults are taken after fitting. In the rotated branch displayMatrix was just reset, so
    // they are 1.
    displayMatrix.getValues(matrixValues);
    defaultScaleX = matrixValues[Matrix.MSCALE_X];
    defaultScaleY = matrixValues[Matrix.MSCALE_Y];

    panning   = false;
    zooming   = false;
    animating = false;
  }

  /**
   * Returns whether the image is zoomed beyond its default scale.
   */
  static boolean isZoomedIn(ViewTouchImage image)
  {
    float[] values = new float[9];
    image.displayMatrix.getValues(values);
    return values[Matrix.MSCALE_X] > image.defaultScaleX || values[Matrix.MSCALE_Y] > image.defaultScaleY;
  }

  /**
   * Combines the base matrix with the display matrix.
   */
  final Matrix getCombinedMatrix()
  {
    // baseMatrix is applied first, then displayMatrix. The caller gets the shared outputMatrix,
    // not a copy.
    outputMatrix.set(baseMatrix);
    outputMatrix.postConcat(displayMatrix);
    return outputMatrix;
  }

  /**
   * Marks the image as animating; the flag argument is ignored.
   */
  static void markAnimating(ViewTouchImage image, boolean animate)
  {
    image.animating = true;
  }

  //-----------------------------------------------------------------
  // getCurrentScale()
  //
  // Gets the current scale

  final float getCurrentScale()
  {
    // Reads displayMatrix only, so the fit scale held in baseMatrix is not included.
    displayMatrix.getValues(matrixValues);
    return matrixValues[Matrix.MSCALE_X];
  }

  /**
   * Get the display rectangle of image
   */
  protected final RectF getDisplayRect()
  {
    // Returns null without a bitmap; rotatedBitmap itself must be non-null. The unrotated bitmap
    // bounds are mapped through the combined matrix, which includes the rotation.
    if (rotatedBitmap.getBitmap() == null)
    {
      return null;
    }

    Matrix currentMatrix = getCombinedMatrix();

    /**
     * Map the bitmap bounds into view coordinates
     */
    RectF rect = new RectF(0, 0, rotatedBitmap.getBitmap().getWidth(), rotatedBitmap.getBitmap().getHeight());
    currentMatrix.mapRect(rect);

    return rect;
  }

  //-----------------------------------------------------------------
  // rotateImage()
  //
  // Rotates image

  /**
   * Rotate the image to worldRotation (Clockwise).
   */
  public final void rotateImage(int worldRotation)
  {
    // Ignored until an image has been set through setImageWithRotation.
    if(rotatedBitmap != null)
    {
      rotation = worldRotation;
      rotatedBitmap.setRotation(worldRotation);
      resetLayout();
    }
  }

  //-----------------------------------------------------------------
  // setOverlayBitmap()
  //
  // Sets overlay bitmap

  /**
   * Sets the Overlay Bitmap
   *
   * @param bm The Overlay Bitmap to set
   */
  public final void setOverlayBitmap(Bitmap bm)
  {
    // Dropped unless the overlay is enabled. postInvalidate allows this to be called off the UI
    // thread.
    if (bitmapEnabled)
    {
      overlayBitmap = bm;
      postInvalidate();
    }
  }

  //-----------------------------------------------------------------
  // setImageWithRotation()
  //
  // Sets image with rotation

  /**
   * Replace the image with a new bitmap and the given rotation.
   *
   * @param bitmap
   *            bitmap to be added to view
   * @param degrees
   *            rotation in degrees
   */
  public final void setImageWithRotation(Bitmap bitmap, int degrees)
  {
    // The previous bitmap is recycled, so it must not be drawn or passed in again afterwards.
    rotation = degrees;

    //recycle the old image
    if (rotatedBitmap != null) rotatedBitmap.recycle();

    rotatedBitmap = new RotatedBitmap(bitmap, degrees);
     setImageBitmap(bitmap);
  }

  //-----------------------------------------------------------------
  // setOverlayEnabled()
  //
  // Sets overlay drawing enabled

  /**
   * Sets whether the overlay bitmap is drawn
   */
  public final void setOverlayEnabled(boolean enabled)
  {
    // Any earlier overlay is cleared on every call, whether enabling or disabling.
    overlayBitmap = null;
    bitmapEnabled = enabled;
  }

  //-----------------------------------------------------------------
  // onDraw()
  //
  // Draws the overlay bitmap on top of the image
  //
  // Overrides View.onDraw()

  @Override protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);

    if (bitmapEnabled)
    {
      if(overlayBitmap != null)
      {
        // The overlay uses the same matrix as the image, so it follows pan and zoom.
        if (rotation > 0)
          canvas.drawBitmap(overlayBitmap, getCombinedMatrix(), null);
        else
          canvas.drawBitmap(overlayBitmap, displayMatrix ,null);
      }
    }
  }

  @Override protected void onLayout(boolean changed,
    int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    // Refits once per image or size change, so later layout passes keep the user's pan and zoom.
    if (!layoutDone)
    {
      resetLayout();
      layoutDone = true;
    }
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh)
  {
    super.onSizeChanged(w, h, oldw, oldh);
    // Refits to the new size immediately.
    layoutDone = false;
    resetLayout();
    invalidate();
  }

  //-----------------------------------------------------------------
  // onTouch()
  //
  // Handles dragging and pinch zooming of the image
  //
  // Implements OnTouchListener.onTouch()

  @Override
  public boolean onTouch(View v, MotionEvent event)
  {
    ImageView view = (ImageView) v;
    try
    {
      // ACTION_MASK strips the pointer index bits so multi-touch actions match their cases.
      switch (event.getAction() & MotionEvent.ACTION_MASK)
      {
        case MotionEvent.ACTION_DOWN:
          /** Save the current displayMatrix to savedMatrix */
         savedMatrix.set(displayMatrix);
         // A drag is applied to savedMatrix using the total offset since touch-down, not
         // incrementally.
         lastTouch.set(event.getX(), event.getY() );

          touchMode = 1; // drag
          break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_POINTER_UP:
          // A pointer lifting ends both zoom and drag. Dragging resumes only with a new
          // ACTION_DOWN.
          touchMode = 0; // none
          break;
        case MotionEvent.ACTION_POINTER_DOWN:
          /**
           * Calculates the distance between the first two fingers
           */
          oldDistance = spacing(event);

          /** If the distance is greater than 10, then assume a pinch to
           * zoom action was initiated.
           */
          if (oldDistance > 10.0f)
          {
            /** Save the current matrix */
           savedMatrix.set(displayMatrix);

           /** Store the "center" point between the fingers */
            midPoint.set(
              (event.getX(0) + event.getX(1)) / 2,
              (event.getY(0) + event.getY(1)) / 2 );

            /** Put screen in zoom mode */
            touchMode = 2; // zoom
          }
          break;

        case MotionEvent.ACTION_MOVE:
          /** Move the screen view */
          if (touchMode == 1)
          {
            displayMatrix.set(savedMatrix);
            displayMatrix.postTranslate(
              event.getX() - lastTouch.x,
              event.getY() - lastTouch.y);
          }
          /** Pinch to zoom */
          else if (touchMode == 2)
          {
            /** Calculate the new space between the two fingers */
            float newSpacing = spacing(event);

            // The same 10-pixel threshold as pointer-down keeps the ratio away from near-zero
            // spacing.
            if (newSpacing > 10f)
            {
              /** Restore the old status of the image */
              displayMatrix.set(savedMatrix);

              /** Store the scaling ratio */
              float tmpScale = newSpacing / oldDistance;

              /** Scale the image */
              displayMatrix.postScale(tmpScale, tmpScale, midPoint.x, midPoint.y);
            }
          }
          break;
        default:
          break;
      }

      // Rotated images are clamped to a scale of 1..10 here. Unrotated images are clamped by
      // fitToView instead.
      if(rotation > 0)
      {
        // limit zoom ratio
        float currentScale = getCurrentScale();
        if ( currentScale < 1.0f)
        {
          zoomTo(1.0f);
        }
        else if (currentScale > 10.0f)
        {
          zoomTo(10.0f);
        }
        keepInBounds(displayMatrix, true, true);
        setImageMatrix(getCombinedMatrix());
      }
      else
      {
        fitToView(displayMatrix, view, false);
        view.setImageMatrix(displayMatrix);
      }

      /** Gestures are checked only for non zoom touches */
      if (touchMode != 2)
      {
        /** Use the GestureHandler to check for gestures */
        gestureHandler.handleTouch(event);
      }
    }
    catch (Exception e)
    {
      // Failures, such as a missing second pointer, are printed and swallowed. The event is still
      // reported as handled.
      e.printStackTrace();
    }

    /** Indicate true you handled the motion event */
    return true;
  }

  @Override public void setImageDrawable(Drawable drawable)
  {
    super.setImageDrawable(drawable);
    // Only marks the layout stale; the refit happens on the next onLayout, when the size is known.
    layoutDone = false;
  }

  @Override public void setImageResource(int resourceId)
  {
    super.setImageResource(resourceId);
    layoutDone = false;
    // Unlike setImageDrawable, this refits immediately as well.
    resetLayout();
  }
}
