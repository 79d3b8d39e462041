package org.test.flashtest.viewer.text.util;

//-------------------------------------------------------------------------
// Color2

/**
 * Enumerates supported colors.
 *
 * <p>Gives the user the ability to select colors by name or by their RGB
 * color values.
 *
 */
public final class Color2
{
  /**
   * The named colors are ordinary instances. Equality compares components, so new Color2(255, 0,
   * 0) equals RED.
   */
  public static final Color2 MAGENTA = new Color2(255, 0, 255);
  public static final Color2 GREEN   = new Color2(0, 255, 0);
  public static final Color2 BLACK   = new Color2(0, 0, 0);
  public static final Color2 RED     = new Color2(255, 0, 0);
  public static final Color2 WHITE   = new Color2(255, 255, 255);
  public static final Color2 ORANGE  = new Color2(255, 200, 0);
  public static final Color2 CYAN    = new Color2(0, 255, 255);
  public static final Color2 BLUE    = new Color2(0, 0, 255);
  public static final Color2 SILVER  = new Color2(192, 192, 192);
  public static final Color2 GRAY    = new Color2(128, 128, 128);
  public static final Color2 DARK_GRAY = new Color2(64, 64, 64);
  public static final Color2 YELLOW  = new Color2(255, 255, 0);
  public static final Color2 PINK    = new Color2(255, 175, 175);

  private int red;
  private int green;
  private int blue;


  /**
   * Initialize a color with the given rgb values.
   *
   * @param red
   *     The red   component [0..255]
   * @param green
   *     The green component [0..255]
   * @param blue
   *     The blue  component [0..255]
   *
   * @throws IllegalArgumentException
   *     If any argument is outside of its legal range.
   */
  public Color2(int red, int green, int blue)
  {
    // Collects every out-of-range component before throwing, so (300, -1, 0) reports " Red Green"
    // in a single message.
    boolean error = false;
    String tmp = "";

    if (red < 0 || red > 255)
    {
      error = true;
      tmp += " Red";
    }
    if (green < 0 || green > 255)
    {
      error = true;
      tmp += " Green";
    }
    if (blue < 0 || blue > 255)
    {
      error = true;
      tmp += " Blue";
    }

    if (error)
    {
      throw new IllegalArgumentException("Color parameter outside of expected range:" + tmp);
    }

    this.red   = red;
    this.green = green;
    this.blue  = blue;
  }


  /**
   * Two colors are equal exactly when all three components match, which is consistent with
   * hashCode.
   */
  @Override
  public final boolean equals(Object obj)
  {
    boolean equals = false;
    if (obj instanceof Color2)
    {
      Color2 other = (Color2) obj;
      equals = (other.red == this.red &&
                other.green == this.green &&
                other.blue == this.blue);
    }

    return equals;
  }


  @Override
  public final int hashCode()
  {
    // Packs the components as 0xRRGGBB, so ORANGE (255, 200, 0) hashes to 0xFFC800. The
    // constructor keeps each component in 0..255, so distinct colors get distinct hashes.
    return ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | ((blue & 0xFF));
  }


  @Override
  public final String toString()
  {
    return "RGB {" + red + ", " + green + ", " + blue + "}";
  }
}
