/*
 * Builds unchecked exceptions whose message names a configuration key and its rejected value, and
 * can add the accepted values; both constructors go through one static message builder.
 */
package org.test.flashtest.viewer.text.config;

import org.test.flashtest.viewer.text.util.AppException;

//-------------------------------------------------------------------------
// ConfigException

/**
 * An exception to throw when a configuration value was set to an illegal value.
 *
 */
public final class ConfigException extends AppException
{
  /**
   * Initialize exception.
   */
  public ConfigException(String configKey, String illegalValue)
  {
    super(buildMessage(configKey, illegalValue, null));
  }


  /**
   * Initialize exception.
   */
  public ConfigException(String configKey, String illegalValue, String[] validValues)
  {
    super(buildMessage(configKey, illegalValue, validValues));
  }


  /**
   * For key "TAB_SIZE" and value "-1" the message starts "Illegal property value '-1' for property
   * 'TAB_SIZE'".
   */
  private static String buildMessage(String configKey, String illegalValue, String[] validValues)
  {
    StringBuffer buffer = new StringBuffer("Illegal property value '" + illegalValue + "' for property '" + configKey + "'");

    // A null or empty array adds no list.
    if (validValues != null && validValues.length > 0)
    {
      buffer.append("Valid values are: ");
      for (int i = 0; i < validValues.length; i++)
      {
        buffer.append("'" + validValues[i] + "'");
        // The separator goes only between items, so {"a","b"} gives 'a', 'b'.
        if (i < validValues.length - 1)
        {
          buffer.append(", ");
        }
      }
    }

    return buffer.toString();
  }
}
