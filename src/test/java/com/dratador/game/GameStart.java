/*
 * Replays a touch script for manual runs, printing the log and each script line after 30 settling
 * frames; it asserts nothing.
 */
package com.dratador.game;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game under Robolectric and plays the touch file named by -Dtouches, one command a
 * line in screen pixels: "tap X Y", "drag X1 Y1 X2 Y2", "wait FRAMES"; # starts a comment.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	@Test
	public void play() throws Exception {
		ShadowLog.stream = System.out;
		GameHost host = new GameHost();
		host.frames(30);
		for (String line : Files.readAllLines(Paths.get(System.getProperty("touches")))) {
			// Strips the comment and splits on spaces: "tap 600 220 # play" gives tap, 600, 220,
			// while a blank or comment-only line gives one empty word that falls to default.
			String[] w = line.replaceAll("#.*", "").trim().split("\\s+");
			System.out.println("> " + line);
			switch (w[0]) {
				case "tap":
					host.tap(Float.parseFloat(w[1]), Float.parseFloat(w[2]));
					break;
				case "drag":
					host.drag(Float.parseFloat(w[1]), Float.parseFloat(w[2]), Float.parseFloat(w[3]), Float.parseFloat(w[4]));
					break;
				case "wait":
					host.frames(Integer.parseInt(w[1]));
					break;
				default:
					break;
			}
		}
	}
}
