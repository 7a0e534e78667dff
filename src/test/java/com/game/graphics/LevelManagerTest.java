/*
 * Saves stars and unlocks through one LevelManager and reads them back through a fresh one on the
 * same context, so the values come from storage.
 */
package com.game.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LevelManagerTest {
	@Test
	public void savedStarsAndUnlockedLevelsKeepTheBest() {
		Context context = RuntimeEnvironment.getApplication();
		LevelManager levels = new LevelManager(context);
		// A lower star count after 2 keeps 2; unlocking 3 and then 1 leaves 3 unlocked and 4
		// locked.
		levels.saveLevelStars(0, 2);
		levels.saveLevelStars(0, 1);
		levels.unlockLevel(3);
		levels.unlockLevel(1);

		LevelData[] saved = new LevelManager(context).levels;
		assertEquals(2, saved[0].stars);
		assertFalse(saved[3].locked);
		assertTrue(saved[4].locked);
	}
}
