/*
 * Runnable that stores an activity and a request code; running it performs no work.
 */
package com.dratador.game;

final class ActivityTask implements Runnable {
	final TKnockActivity activity;
	final int requestCode;
	
	ActivityTask(TKnockActivity activity, int requestCode) {
		this.activity = activity;
		this.requestCode = requestCode;
	}
	
	@Override
	public final void run() {
		// Does nothing.
	}
}
