package com.welnomex.ytkykn.ui;

import android.view.ScaleGestureDetector;

import com.dratador.game.GameRenderer;

/**
 * Builds the pinch detector on the UI thread and stores it on the screen.
 */
final class ScaleSetupTask implements Runnable
{
    final LevelScreen screen;
    final GameRenderer activity;

    ScaleSetupTask(LevelScreen screen, GameRenderer activity)
    {
        this.screen = screen;
        this.activity = activity;
    }

    @Override
    public final void run()
    {
        screen.scaleDetector = new ScaleGestureDetector(activity.context, new PinchZoomListener(screen));
    }
}
