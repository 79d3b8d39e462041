package org.test.flashtest.viewer.text.util;

//-------------------------------------------------------------------------
// AppException

/**
 * Base class for unchecked application exceptions.
 *
 */
public class AppException extends RuntimeException
{
  /**
   * Initialize exception with the given message detail.
   *
   * @param msg
   *            The detail message.
   */
  public AppException(String msg)
  {
    // Extends RuntimeException, so subclasses such as ConfigException propagate without being
    // declared.
    super(msg);
  }


  /**
   * Initialize exception with the given message and cause.
   *
   * @param msg
   *            The detail message.
   *
   * @param cause
   *            The causing exception.
   */
  public AppException(String msg, Throwable cause)
  {
    // Keeps the cause so the original stack trace stays attached.
    super(msg, cause);
  }
}
