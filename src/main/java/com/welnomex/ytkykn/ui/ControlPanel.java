package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.dratador.game.StaticSprite;
import com.dratador.game.GameRenderer;
import com.dratador.game.AnimatedSprite;
import com.dratador.game.HitBox;

/**
 * panel drawn over the game view with a translucent background,
 * a panel image, an animated hint and a single knob
 *
 * the finished flag is set once the knob has been hit
 */
public final class ControlPanel {

  private StaticSprite background;
  private StaticSprite panel;

  private AnimatedSprite hint;
  private HitBox knob;

  private PointF origin = new PointF(200.f, 112.f);

  private GameRenderer game;
  public boolean finished = false;
  private boolean active = false;

  public ControlPanel(GameRenderer game) {

    this.game = game;

    background = new StaticSprite(new PointF(0, 0),
        new PointF(1024, 512), game.textures.buttonTextures[7]);

    panel = new StaticSprite(origin, new PointF(512, 256), game.textures.helpPopupTexture[0]);

    // The knob is placed relative to origin: 312 + 200 = 512 and 192 + 112 = 304.
    knob = new HitBox(new PointF(312 + origin.x, 192 + origin.y),
        new PointF(70, 70));

    hint = new AnimatedSprite(new PointF(origin.x + 0, origin.y + 27));

    active = true;

  }

  public final void update() {
    panel.release();
    background.release();
  }

  public final void onTouch(MotionEvent event) {

    if (!active) return;

    switch (event.getAction()) {
      case MotionEvent.ACTION_UP:
        // This runs before the coordinates are read, so any change it makes to the event applies
        // to the hit test.
        game.adjustTouch(event);

        PointF pos = new PointF(event.getX(), event.getY());
        knob.checkHit(pos);
        break;
    }
  }

  public final void draw(GameRenderer game) {

    // allow transparency
    GLES20.glEnable(GLES20.GL_BLEND);

    background.draw(game);
    panel.draw(game);
    hint.draw(game);
  }

  public final void checkFinished() {

    // Cleared on every call, so finished is true only for the call that sees the hit. Resetting
    // the knob keeps the same hit from being reported twice, and clearing active stops further
    // touches.
    finished = false;

    if (knob.isHit()) {
      finished = true;
      active = false;
      knob.reset();
    }

    hint.advanceFrame();
  }
}
