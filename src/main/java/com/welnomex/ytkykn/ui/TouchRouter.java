/*
 * Passes the raw position of each ACTION_UP event to both hit boxes, first then second, while
 * enabled is set; the constructor sets it and no shown code clears it.
 */
package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.dratador.game.HitBox;

/**
 * Forwards the position of a touch-up to two hit boxes while enabled.
 */
public final class TouchRouter {

  private HitBox first, second;
  private boolean enabled;

  private static int counter = 0;

  public TouchRouter(HitBox first, HitBox second) {
    this.first = first;
    this.second = second;
    enabled = true;
  }

  public final void onTouch(MotionEvent event) {
    if (!enabled) {
      return;
    }
    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        PointF pos = new PointF(event.getX(), event.getY());
        first.checkHit(pos);
        second.checkHit(pos);
        break;
    }
  }
}
