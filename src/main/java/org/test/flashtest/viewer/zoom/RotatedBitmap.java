/*
 * Pairs a bitmap with a rotation in degrees and the size of its bounds after rotating about the
 * center, recomputed at construction and on each setRotation; getRotationMatrix uses that size to
 * put the rotated image at the origin.
 */
package org.test.flashtest.viewer.zoom;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;

/**
 * Holds a bitmap together with its rotation and the size of its rotated bounds.
 */
public final class RotatedBitmap
{
  private int rotatedWidth;
  private int rotatedHeight;
  private int rotation;
  private Bitmap bitmap;
  private int width;
  private int height;


	public RotatedBitmap(Bitmap bitmap, int degrees)
	{
	  // Java's % keeps the sign, so 450 becomes 90 and -90 stays -90.
	  rotation = degrees % 360;
		this.bitmap = bitmap;
	  if (this.bitmap != null)
	  {
	    width = bitmap.getWidth();
	    height = bitmap.getHeight();
	    updateRotatedSize();
	  }
	}

	/**
	 * Computes the size of the bitmap bounds after rotation.
	 */
	private void updateRotatedSize()
	{
    Matrix matrix = new Matrix();
    int halfWidth = width / 2;
    matrix.preTranslate(-halfWidth, -(height / 2));
    matrix.postRotate(rotation);
    matrix.postTranslate(halfWidth, halfWidth);
    RectF rect = new RectF(0, 0, width, height);
    matrix.mapRect(rect);
    // For a 200x100 bitmap at 90 degrees the mapped bounds give 100x200; translations shift the
    // rectangle but not its size.
    rotatedWidth = (int) rect.width();
    rotatedHeight = (int) rect.height();
	}

	public final Bitmap getBitmap()
	{
	  return bitmap;
	}

	public final void setRotation(int degrees)
	{
	  rotation = degrees;
	  updateRotatedSize();
	}

  public final Matrix getRotationMatrix()
  {
    Matrix matrix = new Matrix();
    if (rotation != 0)
    {
      matrix.preTranslate(-(width / 2), -(height / 2));
      matrix.postRotate(rotation);
      // Moves the rotated center to the middle of the rotated bounds, so the result spans
      // 0..rotatedWidth by 0..rotatedHeight.
      matrix.postTranslate(rotatedWidth / 2, rotatedHeight / 2);
    }
    return matrix;
  }

  public final int getRotatedHeight()
  {
    return rotatedHeight;
  }

  public final int getRotatedWidth()
  {
    return rotatedWidth;
  }

	public final void recycle()
	{
	  if (bitmap != null)
	  {
	    if (!bitmap.isRecycled())
	    {
		    bitmap.recycle();
	    }
		  bitmap = null;
	  }
	}

}
