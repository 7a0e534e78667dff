/*
 * Checks side effects bound to the lifecycle: the music player is created on resume according to
 * the sound setting and released on pause, and the sound toggle survives a restart. It also checks
 * the impact sounds from Bird.update and the receiver keeping TKnockActivity.networkInfo in step
 * until destroy unregisters it. SoundManager's private fields are read by reflection.
 */
package com.dratador.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.dratador.app.R;
import com.dratador.game.objects.Bird;
import com.dratador.game.objects.BodyData;
import com.welnomex.ytkykn.sound.SoundManager;

import java.lang.reflect.Field;

import org.jbox2d.common.Vec2;
import org.jbox2d.dynamics.World;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LifecycleTest {
	@Before
	public void registerMusic() {
		// ShadowMediaPlayer needs media info for a source before it can prepare it; here the track
		// is 2000 ms long and ready with no delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.dratador.app/" + R.raw.background),
				new MediaInfo(2000, 0));
	}

	/**
	 * Reads a private SoundManager field by reflection, so renaming the field breaks these tests
	 * at run time, not at build time.
	 */
	private static Object field(SoundManager sounds, String name) throws Exception {
		Field f = SoundManager.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(sounds);
	}

	private static MediaPlayer music(GameHost host) throws Exception {
		return (MediaPlayer) field(host.renderer.sounds, "musicPlayer");
	}

	@Test
	public void resumeStartsLoopingMusicWhenSoundIsOnAndPauseStopsIt() throws Exception {
		GameHost host = new GameHost();
		MediaPlayer player = music(host);
		assertTrue(player.isPlaying());
		assertTrue(player.isLooping());

		// Pause releases the player, leaving the field null and the old player in END; with sound
		// off, resume creates no player.
		host.controller.pause();
		assertNull(music(host));
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());

		host.renderer.levels.setSoundOn(false);
		host.controller.resume();
		assertNull(music(host));
	}

	@Test
	public void togglesSaveTheSettingAndSwitchMusicAndEffects() throws Exception {
		GameHost host = new GameHost();
		MediaPlayer player = music(host);
		// On the start screen this tap turns sound off, saves the setting and releases the music.
		host.tap(750, 40);
		assertFalse(host.renderer.levels.isSoundOn());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
		host.controller.pause().stop().destroy();

		// The restarted game reads the saved setting and starts no music.
		GameHost restarted = new GameHost();
		GameRenderer game = restarted.renderer;
		assertFalse(game.levels.isSoundOn());
		assertNull(music(restarted));

		restarted.tap(600, 220);
		restarted.tap(130, 70);
		SoundPool effects = (SoundPool) field(game.sounds, "soundPool");
		// With sound off, a shot plays no throw sound.
		restarted.drag(145, 187, 205, 187);
		assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.ball_throw_sound));

		// The pause panel's sound toggle turns the music back on; after resuming and waiting for
		// the next shot, the throw sound plays.
		restarted.tap(756, 48);
		restarted.tap(448, 249);
		assertTrue(game.levels.isSoundOn());
		assertTrue(music(restarted).isPlaying());
		restarted.tap(563, 312);
		restarted.frames(150);
		restarted.drag(145, 187, 205, 187);
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.ball_throw_sound));
	}

	@Test
	public void aShotOnABlockAndABlockOnABlockPlayTheirOwnSounds() throws Exception {
		SoundManager sound = new GameHost().renderer.sounds;
		sound.loadSounds();
		SoundPool effects = (SoundPool) field(sound, "soundPool");
		World world = new World(new Vec2(0, 0), true);
		Bird block = new Bird(new PointF(100, 100), 0, world);
		BodyData data = (BodyData) world.getBodyList().getUserData();

		// A hit from a shot with force 3 plays the shot-on-block sound and not the block-on-block
		// one.
		data.impacted = true;
		data.impactForce = 3;
		block.update(sound);
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.ball_hit_box_sound));
		assertFalse(shadowOf(effects).wasResourcePlayed(R.raw.box_hit_box_sound));

		// A block-on-block impact with impulse 3 then plays the other sound.
		data.impacting = true;
		data.impactImpulse = 3;
		block.update(sound);
		assertTrue(shadowOf(effects).wasResourcePlayed(R.raw.box_hit_box_sound));
	}

	@Test
	public void connectivityBroadcastLeavesTheNetworkStateMatchingTheSystem() {
		GameHost host = new GameHost();
		Context app = RuntimeEnvironment.getApplication();
		ConnectivityManager system = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);

		// Sets a connected Wi-Fi network, then broadcasts; idling delivers the broadcast on the
		// main looper before the check.
		shadowOf(system).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(change).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(TKnockActivity.networkInfo.isConnected());

		// With no active network, the receiver leaves networkInfo null.
		shadowOf(system).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(change).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(TKnockActivity.networkInfo);

		// Destroy unregisters the receiver, so none is left for the action.
		host.controller.pause().stop().destroy();
		assertFalse(shadowOf(RuntimeEnvironment.getApplication()).hasReceiverForIntent(change));
	}
}
