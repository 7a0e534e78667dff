/*
 * Creates the level screen's ScaleGestureDetector with a PinchZoomListener; LevelScreen posts it
 * to the UI thread and the detector stays null until it has run.
 */
package com.welnomex.ytkykn.ui;

import android.view.ScaleGestureDetector;

import com.dratador.game.GameRenderer;

final class ScaleSetupTask implements Runnable
{
    final LevelScreen screen;
    final GameRenderer game;

    ScaleSetupTask(LevelScreen screen, GameRenderer game)
    {
        this.screen = screen;
        this.game = game;
    }

    @Override
    public final void run()
    {
        screen.scaleDetector = new ScaleGestureDetector(game.context, new PinchZoomListener(screen));
    }
}
