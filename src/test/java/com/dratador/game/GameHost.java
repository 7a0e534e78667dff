/*
 * Stands in for the GL thread and the user. The constructor runs the activity through setup, then
 * calls the renderer's surface callbacks itself at 800x480, so screen pixels equal virtual
 * coordinates. frames runs pending main-looper work and draws a frame, sleeping 16 ms each time.
 */
package com.dratador.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Plays the host's part for TKnockActivity under Robolectric: the GL thread's calls to the
 * renderer at a device's pace, and touches in screen pixels through the activity.
 */
final class GameHost {
	static final int WIDTH = 800, HEIGHT = 480;

	final ActivityController<TKnockActivity> controller;
	final TKnockActivity activity;
	final GameRenderer renderer;
	private long downTime;

	GameHost() {
		controller = Robolectric.buildActivity(TKnockActivity.class).setup();
		activity = controller.get();
		renderer = activity.renderer;
		renderer.onSurfaceCreated(null, null);
		renderer.onSurfaceChanged(null, WIDTH, HEIGHT);
	}

	/** Draws n frames, about 60 a second: Tween runs on the wall clock. */
	void frames(int n) {
		for (int i = 0; i < n; i++) {
			// Idles first, so broadcasts and other posted main-thread work land before the frame.
			shadowOf(Looper.getMainLooper()).idle();
			renderer.onDrawFrame(null);
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	void touch(int action, float x, float y) {
		if (action == MotionEvent.ACTION_DOWN)
			downTime = SystemClock.uptimeMillis();
		// downTime comes from the last down, which ties the moves and the up to that gesture.
		MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, x, y, 0);
		activity.dispatchTouchEvent(event);
		event.recycle();
	}

	void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frames(1);
		touch(MotionEvent.ACTION_UP, x, y);
		// Two frames after the up let the renderer act on the flags it raised before the next
		// command.
		frames(2);
	}

	/** Down, ten moves and up, a frame apart. */
	void drag(float x1, float y1, float x2, float y2) {
		touch(MotionEvent.ACTION_DOWN, x1, y1);
		frames(1);
		for (int i = 1; i <= 10; i++) {
			// For example, drag(130, 70, 30, 70) moves to x 120, 110 and so on down to 30.
			touch(MotionEvent.ACTION_MOVE, x1 + (x2 - x1) * i / 10, y1 + (y2 - y1) * i / 10);
			frames(1);
		}
		touch(MotionEvent.ACTION_UP, x2, y2);
		frames(2);
	}
}
