/*
 * Shows a background with a sound toggle over three invisible hit boxes for play, next and menu.
 * Touches only record hits, and a later call to handleButtons turns them into flags, event reports
 * and sound changes, clearing each hit as it goes.
 */
package com.welnomex.ytkykn.ui;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.scoreclient.EventTracker;
import com.dratador.game.GameRenderer;
import com.dratador.game.HitBox;
import com.dratador.game.StaticSprite;
import com.dratador.game.Toggle;

/**
 * Start screen. Buttons are tested only on ACTION_UP; their effects are applied by
 * handleButtons().
 */
public final class ResultMenu
{
    private GameRenderer game;

    private StaticSprite background;
    private HitBox playButton;
    private HitBox nextButton;
    private HitBox menuButton;
    private Toggle soundToggle;

    public boolean playPressed = false;
    public boolean menuVisible = false;

    /**
     * Cleared when play is hit; nothing here sets it back to true.
     */
    public boolean touchEnabled = true;

    public ResultMenu(GameRenderer context)
    {
        game = context;
        background = new StaticSprite(new PointF(0, 0), new PointF(1024, 512), game.textures.startScreenTexture[0]);

        playButton = new HitBox(new PointF(507, 179), new PointF(200, 80));
        nextButton = new HitBox(new PointF(522, 283), new PointF(164, 64));
        menuButton = new HitBox(new PointF(524, 361), new PointF(164, 60));

        // The toggle starts from game.levels.isSoundOn().
        soundToggle = new Toggle(2, new PointF(718, 10), game.levels.isSoundOn(), game.textures.buttonTextures[8], game.textures.buttonTextures[9]);
    }

    /**
     * Releases the background sprite's resources; draw still uses the sprite afterwards.
     */
    public final void updateBackground()
    {
        background.release();
    }

    public final void handleTouch(MotionEvent e)
    {
        if (touchEnabled)
        {
            if (e.getAction() == MotionEvent.ACTION_UP)
            {
                // adjustTouch runs before the coordinates are read, so the hit tests use the
                // adjusted values.
                game.adjustTouch(e);
                PointF worldPoint = new PointF(e.getX(), e.getY());
                playButton.checkHit(worldPoint);
                nextButton.checkHit(worldPoint);
                menuButton.checkHit(worldPoint);
                soundToggle.checkHit(worldPoint);
            }
        }
    }

    /**
     * The three hit boxes are not drawn; only the background and the toggle are.
     */
    public final void draw(GameRenderer context)
    {
        background.draw(context);
        soundToggle.draw(context);
    }

    public final void handleButtons()
    {
        // Cleared every call, so playPressed is true only on the call where play was hit. Play
        // also turns off touch until something turns it back on.
        playPressed = false;
        menuVisible = false;

        if (playButton.isHit())
        {
            playPressed = true;
            touchEnabled = false;
            playButton.reset();
        }
        // next and menu only report to EventTracker here; no flag is set for the caller.
        if (nextButton.isHit())
        {
            nextButton.reset();
            EventTracker.onNextPressed();
        }
        if (menuButton.isHit())
        {
            menuButton.reset();
            EventTracker.onMenuPressed();
        }

        if (soundToggle.isHit())
        {
            soundToggle.reset();
            // The toggle's new state is applied to both levels and sounds.
            if (soundToggle.isOn())
            {
                game.levels.setSoundOn(true);
                game.sounds.playBackgroundMusic();
            }
            else
            {
                game.levels.setSoundOn(false);
                game.sounds.stopBackgroundMusic();
            }
        }
    }
}
