/*
 * Creates the surface, checks that no texture slot is 0, then draws a few start-screen frames.
 */
package com.dratador.game;

import static org.junit.Assert.assertNotEquals;

import com.game.graphics.TextureLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void surfaceLoadsEveryTextureAndStartScreenDraws() {
		GameHost host = new GameHost();
		TextureLoader t = host.renderer.textures;
		// A missing asset leaves its slot and every later one of its loader at 0.
		for (int[] slots : new int[][]{t.buttonTextures, t.levelTextures, t.startScreenTexture, t.levelScreenTextures,
				t.playFieldTextures, t.helpPopupTexture, t.helpPopupSpriteSheet, t.levelTransitionTextures})
			for (int slot : slots)
				assertNotEquals(0, slot);
		// Five frames run the menu branch of onDrawFrame and must not throw.
		host.frames(5);
	}
}
