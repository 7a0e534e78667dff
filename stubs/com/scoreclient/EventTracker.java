/*
 * Stand-in for the score client service's event tracker, which can't be had here: it only logs
 * each event that the start screen reports.
 */
package com.scoreclient;

import android.util.Log;

public final class EventTracker {
	private static final String TAG = "EventTracker";

	public static void onNextPressed() {
		Log.d(TAG, "next pressed");
	}

	public static void onMenuPressed() {
		Log.d(TAG, "menu pressed");
	}
}
