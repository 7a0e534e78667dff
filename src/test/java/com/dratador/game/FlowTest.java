/*
 * Plays the game end to end through GameHost, whose 800x480 surface makes screen pixels equal
 * virtual coordinates, and asserts on the renderer's package-visible screen fields. Touches only
 * raise flags, so every tap or drag runs frames to let the renderer act. Helpers build on each
 * other, and progress is checked to persist across a second host.
 */
package com.dratador.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.PointF;
import android.view.MotionEvent;

import com.dratador.game.objects.Queue;
import com.game.graphics.LevelData;
import com.welnomex.ytkykn.ui.CardCarousel;
import com.welnomex.ytkykn.ui.StagePanel;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game's flow through TKnockActivity and its renderer, touches in screen pixels. Level 1's
 * slingshot centre is at (145, 187); two shots pulled to (-75, +10) from it clear the level.
 */
@RunWith(RobolectricTestRunner.class)
public class FlowTest {
	private final GameHost host = new GameHost();
	private final GameRenderer game = host.renderer;

	/**
	 * Checks before each frame, so a condition that is already true costs no frames; fails if it
	 * is still false after maxFrames.
	 */
	private void until(BooleanSupplier done, int maxFrames) {
		for (int i = 0; i < maxFrames && !done.getAsBoolean(); i++)
			host.frames(1);
		assertTrue(done.getAsBoolean());
	}

	private void openLevelSelect() {
		host.tap(600, 220);
		assertNotNull(game.carousel);
	}

	private void openFirstLevel() {
		openLevelSelect();
		host.tap(130, 70);
		assertNotNull(game.level);
		assertEquals(0, game.levelIndex);
	}

	private void shoot(float dx, float dy) {
		host.drag(145, 187, 145 + dx, 187 + dy);
	}

	/** Shoots the next shot once the last one has come to rest and the next is in the slingshot. */
	private void shootNext(float dx, float dy) {
		// 150 frames is about 2.5 seconds at GameHost's 16 ms per frame.
		host.frames(150);
		shoot(dx, dy);
	}

	private void winFirstLevel() {
		shoot(-75, 10);
		shootNext(-75, 10);
		// 600 frames, about ten seconds, for the shots to settle and the level to end.
		until(() -> game.panel != null, 600);
	}

	private void pause() {
		host.tap(756, 48);
		assertEquals(3, game.panel.getStage());
	}

	@Test
	public void playOpensLevelSelectAndBackReturnsToStart() {
		openLevelSelect();
		host.tap(58, 438);
		assertNull(game.carousel);
		openLevelSelect();
	}

	@Test
	public void pickingACardRunsItsLevel() {
		openFirstLevel();
		// After ten frames the level is in state 1 with no panel, the state the other tests expect
		// during play.
		host.frames(10);
		assertEquals(1, game.level.getState());
		assertNull(game.panel);
	}

	@Test
	public void lockedCardCannotBePicked() {
		openLevelSelect();
		// The second card is locked, so the tap selects nothing and getSelected stays -1.
		host.tap(260, 70);
		host.frames(5);
		assertNull(game.level);
		assertEquals(-1, game.carousel.getSelected());
	}

	@Test
	public void swipeTurnsThePageAndATapPicksACard() {
		openLevelSelect();
		// A 100-pixel leftward drag turns one 800-wide page from the anchor; dragging back
		// returns, and a 20-pixel drag counts as a tap and picks the card.
		host.drag(130, 70, 30, 70);
		host.frames(15);
		assertNull(game.level);
		assertEquals(CardCarousel.anchor.x - 800, CardCarousel.offset.x, 0.5F);
		host.drag(30, 70, 130, 70);
		host.frames(15);
		assertEquals(CardCarousel.anchor.x, CardCarousel.offset.x, 0.5F);
		host.drag(130, 70, 150, 70);
		assertNotNull(game.level);
	}

	@Test
	public void winningSavesStarsUnlocksNextAndShowsCompletedPanel() {
		openFirstLevel();
		winFirstLevel();
		// Two hits earn 3 stars, unlock index 1 and leave index 2 locked.
		assertEquals(1, game.panel.getStage());
		LevelData[] levels = game.levels.levels;
		assertEquals(3, levels[0].stars);
		assertFalse(levels[1].locked);
		assertTrue(levels[2].locked);
	}

	@Test
	public void starsCountTheShotsAgainstTheLevelsIndices() {
		openFirstLevel();
		// One miss before the two hits costs a star: 2 instead of 3.
		shoot(60, 0);
		shootNext(-75, 10);
		shootNext(-75, 10);
		until(() -> game.panel != null, 600);
		assertEquals(1, game.panel.getStage());
		assertEquals(2, game.levels.levels[0].stars);
	}

	@Test
	public void missingEveryShotShowsFailedPanel() {
		openFirstLevel();
		shoot(60, 0);
		// The first shot is already fired, so the loop makes counters.length misses in all.
		for (int i = 1; i < game.levels.levels[0].counters.length; i++)
			shootNext(60, 0);
		until(() -> game.panel != null, 600);
		assertEquals(2, game.panel.getStage());
		assertEquals(0, game.levels.levels[0].stars);
		assertTrue(game.levels.levels[1].locked);
	}

	@Test
	public void playOnResumesAndHelpReturnsToPausePanel() {
		openFirstLevel();
		pause();
		// Resume clears the panel with the level still in state 1; help opened from the pause
		// panel returns to a stage 3 panel once closed.
		host.tap(563, 312);
		assertNull(game.panel);
		assertEquals(1, game.level.getState());

		pause();
		host.tap(358, 249);
		assertNotNull(game.help);
		host.frames(40);
		host.tap(547, 339);
		assertNull(game.help);
		assertEquals(3, game.panel.getStage());
	}

	@Test
	public void replayRestartsTheLevel() {
		openFirstLevel();
		shoot(60, 0);
		// One miss, then replay resets the level, so two hits still earn all 3 stars.
		host.frames(60);
		pause();
		host.tap(408, 326);
		assertNull(game.panel);
		winFirstLevel();
		assertEquals(3, game.levels.levels[0].stars);
	}

	@Test
	public void aPausePanelPressIsReportedOnce() {
		openFirstLevel();
		pause();
		StagePanel panel = game.panel;
		// The up goes in without frames, so the renderer does not consume the flag first; the
		// first update reports the press and the next one clears it.
		host.touch(MotionEvent.ACTION_UP, 408, 326);
		panel.update();
		assertTrue(panel.replayPressed);
		panel.update();
		assertFalse(panel.replayPressed);
	}

	@Test
	public void aDragBeforeThePinchDetectorExistsStillPans() throws Exception {
		openFirstLevel();
		host.frames(5);
		// With scaleDetector nulled by reflection, a drag must still be handled and leave the
		// level in state 1.
		Field detector = game.level.getClass().getDeclaredField("scaleDetector");
		detector.setAccessible(true);
		detector.set(game.level, null);
		host.drag(500, 300, 600, 300);
		assertEquals(1, game.level.getState());
	}

	@Test
	public void clearingTheShotQueueWhileItSlidesLeavesNothingToUpdate() {
		Queue queue = new Queue(new PointF(14, 14), game.levels.levels[0].counters);
		queue.pop();
		queue.clear();
		queue.update();
	}

	@Test
	public void nextLoadsTheNextLevel() {
		openFirstLevel();
		winFirstLevel();
		// The same spot that resumes on the stage 3 panel is next on the stage 1 panel, which
		// loads index 1.
		host.tap(563, 312);
		assertNull(game.panel);
		assertEquals(1, game.levelIndex);
		assertEquals(1, game.level.getState());
	}

	@Test
	public void levelsReturnsToLevelSelect() {
		openFirstLevel();
		pause();
		host.tap(258, 326);
		assertNull(game.level);
		assertNotNull(game.carousel);
		host.tap(130, 70);
		assertNotNull(game.level);
	}

	@Test
	public void restartKeepsProgress() {
		openFirstLevel();
		winFirstLevel();
		// A second GameHost after destroy reads the saved stars and unlock, and tapping the second
		// card opens index 1.
		host.controller.pause().stop().destroy();

		GameHost restarted = new GameHost();
		LevelData[] levels = restarted.renderer.levels.levels;
		assertEquals(3, levels[0].stars);
		assertFalse(levels[1].locked);
		restarted.tap(600, 220);
		restarted.tap(260, 70);
		assertEquals(1, restarted.renderer.levelIndex);
	}
}
