package org.test.flashtest.viewer.zoom;

import android.view.GestureDetector;

/**
 * onTouchEnd does nothing by default. Override it to react when a touch sequence ends.
 */
public class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {

  /**
   * Called after the touch action has come to an END
   */
  public void onTouchEnd() {

  }

}
