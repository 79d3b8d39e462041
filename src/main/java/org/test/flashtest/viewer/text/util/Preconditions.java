package org.test.flashtest.viewer.text.util;

//-------------------------------------------------------------------------
// Preconditions

/**
 * Encapsulates common preconditions that can be used to verify parameters.
 *
 * <p>All methods raise an exception if the argument is illegal.
 *
 */
public final class Preconditions
{
  /**
   * Raises an exception if the given object is null.
   *
   * @param arg
   *          The object to check.
   *
   * @throws IllegalArgumentException
   *             If the given object is null.
   */
  public static void checkNotNull(Object arg)
  {
    // Only null is rejected; empty strings or arrays pass. The exception is unchecked, so callers
    // need no throws clause.
    if (arg == null)
    {
      throw new IllegalArgumentException("Object must not be null");
    }
  }
}
