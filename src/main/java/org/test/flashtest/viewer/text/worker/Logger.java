/*
 * Writes to android.util.Log under a fixed tag, formatting only when parameters are given.
 */
package org.test.flashtest.viewer.text.worker;

import android.util.Log;

/**
 * Provides logging services.
 *
 */
public final class Logger
{
  String tag;

  public Logger(String tag) {
    this.tag = tag;
  }


  public final void logInfo(String userMessage, Object... params)
  {
    // Writes at Log.DEBUG priority.
    logLevel(userMessage, params, Log.DEBUG);
  }


  public final void logLevel(String userMessage, Object[] params, int level)
  {

    String outMessage = userMessage;

    // Without params the text is logged unchanged, so a bare % causes no format error.
    if (params.length > 0)
    {
      outMessage = String.format(userMessage, params);
    }

    Log.println(level, tag, outMessage);
  }

}
