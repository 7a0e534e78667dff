/*
 * Cycles a StaticSprite's texture through the help sheet frames: advanceFrame counts updates, and
 * draw picks the current frame.
 */
package com.dratador.game;

import android.graphics.PointF;

/**
 * Slide show of the help sheet's frames on a 512x256 quad, one frame every half second at 60
 * frames a second.
 */
public final class AnimatedSprite {
	private static final int FRAMES = 10;
	private static final int FRAME_UPDATES = 30;

	private StaticSprite sprite;
	private int frame = 0;
	private int updates = 0;

	public AnimatedSprite(PointF position) {
		sprite = new StaticSprite(position, new PointF(512.0F, 256.0F), 0);
	}

	public final void advanceFrame() {
		// The pre-increment makes the 30th call reset the count and step the frame, wrapping frame
		// 9 back to 0.
		if (++updates >= FRAME_UPDATES) {
			updates = 0;
			frame = (frame + 1) % FRAMES;
		}
	}

	public final void draw(GameRenderer renderer) {
		sprite.texture = renderer.textures.helpPopupSpriteSheet[frame];
		sprite.draw(renderer);
	}
}
