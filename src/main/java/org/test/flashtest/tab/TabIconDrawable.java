/*
 * Draws a tab image from a raw image resource, using only its alpha channel as the icon shape. The
 * shape is filled with a vertical two-colour gradient chosen by colour scheme, and the label is
 * centred below it in a white or grey gradient depending on highlighted. Layout reads the static
 * buttonWidth when drawing, so it follows the latest value set by rebuildTabs.
 */
package org.test.flashtest.tab;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

import org.sellatec.filemanager.R;

public final class TabIconDrawable extends Drawable {
    /**
     * Shared by all instances; rebuildTabs sets it before creating buttons.
     */
    public static int buttonWidth;
    public static int screenWidth;
    Context context;
    private String label;
    private Bitmap iconMask;
    private Shader iconGradient;
    private Shader textGradient;
    private boolean highlighted;
    private Bitmap highlightBitmap;

    public TabIconDrawable(Context context, int maskId, String label, boolean highlighted, int colorScheme) {
        this.highlighted = highlighted;
        this.context = context;
        this.label = label;
        InputStream maskStream = context.getResources().openRawResource(maskId);
        // extractAlpha keeps only the shape, so the colour comes from the paint's shader when
        // drawn.
        iconMask = BitmapFactory.decodeStream(maskStream).extractAlpha();
        try {
            maskStream.close();
        } catch (IOException e) {
        }

        // Schemes 0 to 6 are defined; any other value leaves both colours 0, which is fully
        // transparent, so the icon would not show.
        int colors[] = new int[2];
        if(colorScheme==0) {
            colors[0] = Color.LTGRAY;
            colors[1] = Color.DKGRAY;
        } else if(colorScheme==1) {
            colors[0] = Color.CYAN;
            colors[1] = Color.BLUE;
        } else if(colorScheme==2) {
            colors[0] = Color.MAGENTA;
            colors[1] = Color.rgb(292, 52, 100);
        } else if(colorScheme==3) {
            colors[0] = Color.YELLOW;
            colors[1] = Color.rgb(255, 126, 0);
        } else if(colorScheme==4) {
            colors[0] = Color.GREEN;
            colors[1] = Color.rgb(0, 79, 4);
        } else if(colorScheme==5) {
            colors[0] = Color.MAGENTA;
            colors[1] = Color.RED;
        } else if(colorScheme==6) {
            colors[0] = Color.rgb(255, 126, 0);
            colors[1] = Color.rgb(255, 90, 0);
        }

        // The gradient runs top to bottom over the icon's height and mirrors beyond it.
        iconGradient = new LinearGradient(0, 0, 0, iconMask.getHeight(), colors, null,
                Shader.TileMode.MIRROR);

        // Highlighted labels use a lighter gradient; its 10 px height matches the 10 px text size
        // set in draw.
        if (this.highlighted)
            textGradient = new LinearGradient(0, 0, 0, 10, new int[] { Color.WHITE, Color.LTGRAY },
                    null, Shader.TileMode.MIRROR);
        else
            textGradient = new LinearGradient(0, 0, 0, 10, new int[] { Color.LTGRAY, Color.DKGRAY },
                    null, Shader.TileMode.MIRROR);

        highlightBitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.tab_bottom_bar_highlight);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public final void draw(Canvas canvas) {
        int maskWidth = iconMask.getWidth();
        int maskHeight = iconMask.getHeight();

        // Centres the icon horizontally; for example, a button width of 75 and a mask width of 48
        // give left = 13.
        int left = (buttonWidth - maskWidth) / 2;

        canvas.drawColor(Color.TRANSPARENT);

        Paint paint = new Paint();
        
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(10);
        paint.setTypeface(Typeface.DEFAULT_BOLD);
        paint.setFakeBoldText(true);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setShader(textGradient);
        paint.setAntiAlias(true);
        // The icon is drawn from y = 2, and the label's baseline sits 8 px below its bottom; a
        // mask 32 high gives a baseline of 42.
        int yPos = 2 + maskHeight + 8;
        canvas.drawText(label, buttonWidth / 2, yPos, paint);

        paint.setShader(iconGradient);
        // An alpha-only bitmap is coloured by the paint, so the icon gradient fills the mask
        // shape.
        canvas.drawBitmap(iconMask, left, 2, paint);
    }
}
