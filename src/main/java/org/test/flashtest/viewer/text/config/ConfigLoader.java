/*
 * Turns a Properties object into java2html conversion options. parse starts from the library's raw
 * defaults and may swap in a predefined style table. It then applies each boolean, tab size and
 * alignment key that is present, and finally overrides the color, bold and italic entry of each
 * source type. Absent keys leave the current value untouched, and a malformed value raises a
 * ConfigException naming its key.
 */
package org.test.flashtest.viewer.text.config;

import java.util.Properties;
import java.util.StringTokenizer;

import de.java2html.javasource.JavaSourceType;
import de.java2html.options.ConversionOptionsUtilities;
import de.java2html.options.HorizontalAlignment;
import de.java2html.options.JavaSourceConversionOptions;
import de.java2html.options.JavaSourceStyleEntry;
import de.java2html.options.JavaSourceStyleTable;
import de.java2html.util.RGB;

//-------------------------------------------------------------------------
// ConfigLoader

/**
 * Parses the configuration options from Properties.
 */
public final class ConfigLoader
{
  /**
   * Runs after the style table is chosen, so for each type a missing _COLOR, _BOLD or _ITALIC key
   * keeps that table's value for the type.
   */
  private void applyColorStyles(Properties config, JavaSourceConversionOptions styleSet)
  {
    JavaSourceType[] types = JavaSourceType.getAll();
    for (int i = 0; i < types.length; i++)
    {
      JavaSourceType type = types[i];
      // Keys are the type's name plus a suffix; configKey is reassigned before each lookup so an
      // error names the exact key that failed.
      String configKey = type.getName() + "_COLOR";
      String colorString = config.getProperty(configKey);
      RGB color = (colorString != null) ? parseColor(configKey, colorString) : styleSet.getStyleTable().get(type).getColor();

      configKey = type.getName() + "_BOLD";
      String boldString = config.getProperty(configKey);
      boolean isBold = (boldString != null) ? parseBoolean(configKey, boldString) : styleSet.getStyleTable().get(type).isBold();

      configKey = type.getName() + "_ITALIC";
      String italicString = config.getProperty(configKey);
      boolean isItalic = (italicString != null) ? parseBoolean(configKey, italicString) : styleSet.getStyleTable().get(type).isItalic();

      // The entry is replaced as a whole, which is why all three attributes are resolved first.
      styleSet.getStyleTable().put(type, new JavaSourceStyleEntry(color, isBold, isItalic));
    }
  }


  /**
   * Matching ignores case and accepts yes and no as synonyms, so "YES" gives true; the error
   * message lists only true and false.
   */
  private static boolean parseBoolean(String configKey, String s)
  {
    if (s.equalsIgnoreCase("true") || s.equalsIgnoreCase("yes"))
    {
      return true;
    }
    else if (s.equalsIgnoreCase("false") || s.equalsIgnoreCase("no"))
    {
      return false;
    }
    else
    {
      throw new ConfigException(configKey, s, new String[] {"true", "false"});
    }
  }


  private static RGB parseColor(String configKey, String s)
  {
    // StringTokenizer skips empty tokens, so "1,,2" yields two tokens and is rejected, while
    // "255,128,0" yields three.
    StringTokenizer tokenizer = new StringTokenizer(s, ",");

    if (tokenizer.countTokens() != 3)
    {
      throw new ConfigException(configKey, s);
    }

    String redString   = tokenizer.nextToken();
    String greenString = tokenizer.nextToken();
    String blueString  = tokenizer.nextToken();

    int red   = 0;
    int green = 0;
    int blue  = 0;

    // Integer.parseInt does not trim, so " 128" with a leading space fails here and becomes a
    // ConfigException.
    try
    {
      red   = Integer.parseInt(redString);
      green = Integer.parseInt(greenString);
      blue  = Integer.parseInt(blueString);
    }
    catch (NumberFormatException e)
    {
      throw new ConfigException(configKey, s);
    }

    // The range is checked here so a bad value surfaces as ConfigException, not as an
    // IllegalArgumentException from RGB.
    if (red > 255 || red < 0 ||
        green > 255 || green < 0 ||
        blue > 255 || blue < 0)
    {
      throw new ConfigException(configKey, s);
    }

    // Reached only when all three components lie in 0..255.
    return new RGB(red, green, blue);
  }


  /**
   * Parse the Config Properties and return the conversion options that they represent.
   *
   * @param  config   The configuration values.
   *
   * @return  The conversion options representing the configuration values.
   */
  public final JavaSourceConversionOptions parse(Properties config)
  {
    // Every later step changes this one options object, which is then returned.
    JavaSourceConversionOptions styleSet = JavaSourceConversionOptions.getRawDefault();

    String styleName = config.getProperty("defaultStyleName");
    if (styleName != null)
    {
      // A null result means the name is unknown, and the error lists the predefined names.
      JavaSourceStyleTable s = JavaSourceStyleTable.getPredefinedTable(styleName);
      if (s == null)
      {
        throw new ConfigException("defaultStyleName", styleName, ConversionOptionsUtilities.getPredefinedStyleTableNames());
      }
      styleSet.setStyleTable(s);
    }

    String showFileNameString = config.getProperty("showFileName");
    if (showFileNameString != null)
    {
      styleSet.setShowFileName(parseBoolean("showFileName", showFileNameString));
    }

    String showTableBorderString = config.getProperty("showTableBorder");
    if (showTableBorderString != null)
    {
      styleSet.setShowTableBorder(parseBoolean("showTableBorder", showTableBorderString));
    }

    String showLineNumbersString = config.getProperty("showLineNumbers");
    if (showLineNumbersString != null)
    {
      styleSet.setShowLineNumbers(parseBoolean("showLineNumbers", showLineNumbersString));
    }

    String showJava2HtmlLinkString = config.getProperty("showJava2HtmlLink");
    if (showJava2HtmlLinkString != null)
    {
      styleSet.setShowJava2HtmlLink(parseBoolean("showJava2HtmlLink", showJava2HtmlLinkString));
    }

    String tabSizeString = config.getProperty("TAB_SIZE");
    if (tabSizeString != null)
    {
      try
      {
        int tabSize = Integer.parseInt(tabSizeString);
        // A negative size goes to the same catch as unparsable text, so both surface as a
        // ConfigException for TAB_SIZE; "0" is accepted.
        if (tabSize < 0)
        {
          throw new NumberFormatException();
        }
        styleSet.setTabSize(tabSize);
      }
      catch (NumberFormatException e)
      {
        throw new ConfigException("TAB_SIZE", tabSizeString);
      }
    }

    String horizontalAlignmentString = config.getProperty("horizontalAlignment");
    if (horizontalAlignmentString != null)
    {
      // An unknown name gives null, which is reported with the available alignment names.
      HorizontalAlignment alignment = HorizontalAlignment.getByName(horizontalAlignmentString);
      if ( alignment == null)
      {
        throw new ConfigException("horizontalAlignment", horizontalAlignmentString, ConversionOptionsUtilities.getAvailableHorizontalAlignmentNames());
      }
      styleSet.setHorizontalAlignment(alignment);
    }

    // Must stay last so explicit per-type settings override the style table set above.
    applyColorStyles(config, styleSet);

    return styleSet;
  }
}
