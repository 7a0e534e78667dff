/*
 * Builds an end-of-level or pause panel whose widgets depend on stage (1, 2 or 3) and reports
 * which button was pressed. The constructor creates only the widgets that stage uses and leaves
 * the rest null, so onTouch, draw and update each switch on the same stage values. onTouch feeds
 * raw event coordinates to the buttons. update then clears every pressed flag, sets at most one of
 * them, resets the buttons and clears active so later touches are ignored. Changing the sound
 * toggle in stage 3 saves the setting and starts or stops background music without clearing
 * active.
 */
package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.view.MotionEvent;

import com.dratador.game.StaticSprite;
import com.dratador.game.GameRenderer;
import com.dratador.game.Button;
import com.dratador.game.Icon;
import com.dratador.game.Switch;
import com.dratador.game.Toggle;

/**
 * a mixed view of stage info, buttons and panel
 *
 *
 * - stars:
 * three switches, the first ones up to the star count are on
 *
 * - button:
 * based on the stage value, will create corresponding buttons to
 * user operations:
 *
 * 1: levels && replay button, plus next button unless it is the last level
 * 2: levels && replay
 * 3: levels && replay && resume && help && sound toggle
 *
 */
public final class StagePanel {

  private GameRenderer game;

  /**
   * Star switches, created only for stage 1.
   */
  private Switch[] toggles = new Switch[3];
  /**
   * Which of these exist depends on stage; nextButton, for example, stays null in stage 2 and in
   * stage 1 on the last level.
   */
  private Button levelsButton, replayButton,
      nextButton, resumeButton, helpButton;
  private StaticSprite background, panel;
  private Toggle soundToggle;
  private Icon indicator;

  /**
   * All widget positions are offsets from this corner of the 512 by 256 panel.
   */
  private PointF origin = new PointF(144, 112);

  private int stage;

  /**
   * Each is true for a single update after its button was pressed, because update clears them all
   * first.
   */
  public boolean levelsPressed = false,
                 replayPressed = false,
                 nextPressed = false,
                 resumePressed = false,
                 helpPressed = false;

  /**
   * Cleared once a button press is reported, after which onTouch returns at once.
   */
  private boolean active = false;

  public StagePanel(GameRenderer game, int stage, int levelIndex, int stars) {

    this.game = game;
    this.stage = stage;

    background = new StaticSprite(new PointF(0, 0),
        new PointF(1024, 512), game.textures.buttonTextures[7]);

    // stage setup
    switch (stage) {
      case 1:

        panel = new StaticSprite(origin, new PointF(512, 256), game.textures.levelTransitionTextures[0]);

        for (int i = 0; i < 3; i++) {
          // Switch i is on when i < stars and sits at x = 296 + i * 80, so stars = 2 turns on the
          // switches at 296 and 376 and leaves 456 off.
          toggles[i] = new Switch(new PointF(152 + origin.x + i * 80, 88 + origin.y), i < stars);
        }

        // The next button appears unless levelIndex is the last entry. Without it, the two
        // remaining buttons move to 130 and 290 so they sit more centered.
        if (levelIndex < game.levels.levels.length - 1) {

          levelsButton = new Button(50 + origin.x, 182 + origin.y, game.textures.buttonTextures[2], new RectF(0, 0, 128, 64),
              new RectF(0, 0, 128, 64));
          replayButton = new Button(200 + origin.x, 182 + origin.y, game.textures.buttonTextures[5], new RectF(0, 0, 128, 64),
              new RectF(0, 0, 128, 64));
          nextButton = new Button(355 + origin.x, 168 + origin.y, game.textures.buttonTextures[3], new RectF(0, 0, 128, 64),
              new RectF(0, 0, 128, 64));
        }
        else {
          // no next button
          levelsButton = new Button(130 + origin.x, 182 + origin.y, game.textures.buttonTextures[2], new RectF(0, 0, 128, 64),
              new RectF(0, 0, 128, 64));
          replayButton = new Button(290 + origin.x, 182 + origin.y, game.textures.buttonTextures[5], new RectF(0, 0, 128, 64),
              new RectF(0, 0, 128, 64));
        }

        break;
      case 2:

        panel = new StaticSprite(origin, new PointF(512, 256), game.textures.levelTransitionTextures[1]);

        levelsButton = new Button(130 + origin.x, 182 + origin.y, game.textures.buttonTextures[2], new RectF(0, 0, 128, 64),
            new RectF(0, 0, 128, 64));
        replayButton = new Button(290 + origin.x, 182 + origin.y, game.textures.buttonTextures[5], new RectF(0, 0, 128, 64),
            new RectF(0, 0, 128, 64));

        break;
      case 3:

        panel = new StaticSprite(origin, new PointF(512, 256), game.textures.levelTransitionTextures[2]);

        levelsButton = new Button(50 + origin.x, 182 + origin.y, game.textures.buttonTextures[2], new RectF(0, 0, 128, 64),
            new RectF(0, 0, 128, 64));
        replayButton = new Button(200 + origin.x, 182 + origin.y, game.textures.buttonTextures[5], new RectF(0, 0, 128, 64),
            new RectF(0, 0, 128, 64));
        resumeButton = new Button(355 + origin.x, 168 + origin.y, game.textures.buttonTextures[4], new RectF(0, 0, 128, 64),
            new RectF(0, 0, 128, 64));
        // The help button uses a 64 by 64 region, half the width of the others.
        helpButton = new Button(182 + origin.x, 105 + origin.y, game.textures.buttonTextures[1], new RectF(0, 0, 64, 64),
            new RectF(0, 0, 64, 64));

        // Starts from the saved sound setting so it matches the current state.
        soundToggle = new Toggle(1, new PointF(272 + origin.x, 105 + origin.y),
            game.levels.isSoundOn(), game.textures.buttonTextures[10], game.textures.buttonTextures[11]);

        break;
    }

    // The indicator shows levelIndex, not the panel stage.
    indicator = new Icon(new PointF(origin.x - 7, 18 + origin.y), levelIndex);

    active = true;
  }

  public final int getStage() {
    return stage;
  }

  public final void onTouch(MotionEvent event) {

    if (!active) return;

    // Coordinates are used as the event reports them, with no screen-to-world conversion.
    PointF pos = new PointF(event.getX(), event.getY());
    switch (stage) {
      case 1:

        // Every action is passed on, so each button sees both its down and up events.
        replayButton.handleTouch(event.getAction(), pos);
        levelsButton.handleTouch(event.getAction(), pos);
        if (nextButton != null) nextButton.handleTouch(event.getAction(), pos);

        break;
      case 2:

        replayButton.handleTouch(event.getAction(), pos);
        levelsButton.handleTouch(event.getAction(), pos);

        break;
      case 3:

        levelsButton.handleTouch(event.getAction(), pos);
        replayButton.handleTouch(event.getAction(), pos);
        resumeButton.handleTouch(event.getAction(), pos);
        helpButton.handleTouch(event.getAction(), pos);

        // The toggle reacts only to the release.
        if (event.getAction() == MotionEvent.ACTION_UP) soundToggle.checkHit(pos);

        break;
    }
  }

  public final void draw(GameRenderer game) {

    // allow transparency
    GLES20.glEnable(GLES20.GL_BLEND);

    // Drawn back to front: dimming background, panel, indicator, then the stage's widgets on top.
    background.draw(game);
    panel.draw(game);
    indicator.draw(game);

    switch (stage) {
      case 1:

        for (int i = 0; i < 3; i++) toggles[i].draw(game);

        replayButton.draw(game);
        levelsButton.draw(game);

        if (nextButton != null) nextButton.draw(game);

        break;
      case 2:

        replayButton.draw(game);
        levelsButton.draw(game);

        break;
      case 3:

        levelsButton.draw(game);
        replayButton.draw(game);
        resumeButton.draw(game);
        helpButton.draw(game);

        soundToggle.draw(game);

        break;
    }
  }

  public final void update() {

    levelsPressed = false;
    replayPressed = false;
    nextPressed = false;
    resumePressed = false;
    helpPressed = false;

    switch (stage) {
      case 1:
        // The checks are chained with else-if, so only one press is reported per update, in levels,
        // replay, next order. Clearing active then ignores later touches.
        if (levelsButton.isPressed()) {
          levelsPressed = true;
          active = false;
        }
        else if (replayButton.isPressed()) {
          replayPressed = true;
          active = false;
        }
        else if (nextButton != null && nextButton.isPressed()) {
          nextPressed = true;
          active = false;
        }

        // Buttons are reset whether or not one was reported, so a second press in the same update
        // is dropped.
        levelsButton.reset();
        replayButton.reset();
        if (nextButton != null) nextButton.reset();

        break;
      case 2:
        if (levelsButton.isPressed()) {
          levelsPressed = true;
          active = false;
        }
        else if (replayButton.isPressed()) {
          replayPressed = true;
          active = false;
        }

        levelsButton.reset();
        replayButton.reset();

        break;
      case 3:

        if (levelsButton.isPressed()) {
          levelsPressed = true;
          active = false;
        }
        else if (replayButton.isPressed()) {
          replayPressed = true;
          active = false;
        }
        else if (resumeButton.isPressed()) {
          resumePressed = true;
          active = false;
        }
        else if (helpButton.isPressed()) {
          helpPressed = true;
          active = false;
        }
        else if (soundToggle.isHit()) {
          // Reached only when no button was pressed in this update; active stays set, so the panel
          // keeps taking touches.
          soundToggle.reset();
          // The new state is saved in the level data and applied to the music right away.
          if (soundToggle.isOn()) {
            game.levels.setSoundOn(true);
            game.sounds.playBackgroundMusic();
          }
          else {
            game.levels.setSoundOn(false);
            game.sounds.stopBackgroundMusic();
          }
        }

        levelsButton.reset();
        replayButton.reset();
        resumeButton.reset();
        helpButton.reset();

        break;
    }
  }
}
