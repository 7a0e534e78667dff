/*
 * Linearly interpolates an array of values from start to end over a duration in milliseconds,
 * timed from construction; each update call refreshes values and sets finished once the duration
 * has passed.
 */
package com.dratador.game;

public final class Tween {
	private long startTime = System.currentTimeMillis();
	private float[] startValues, endValues;
	private int phase = 0, duration;
	private float progress = 0.0F;
	public boolean finished = false;
	public float[] values;
	
	public Tween(float[] startValues, float[] endValues, int duration) {
		this.startValues = startValues;
		this.endValues = endValues;
		this.duration = duration;
		phase = 0;
		
		values = new float[startValues.length];
	}
	
	public final void update() {
		long currentTime = System.currentTimeMillis();
		long delta = currentTime - startTime;
		
		if (delta <= duration) {
			switch (phase) {
				case 0:
					progress = (float) delta / (float) duration;
					break;
				default:
					break;
			}
		} else {
			progress = 1.0F;
			finished = true;
		}
		
		// Both branches reduce to start + (end - start) * progress; with start 0, end 10 and
		// duration 500, a check at 250 ms gives 5.
		for (int i = 0; i < startValues.length; i++) {
			if (startValues[i] <= endValues[i]) {
				values[i] = startValues[i] + ((endValues[i] - startValues[i]) * progress);
			} else {
				values[i] = startValues[i] - ((startValues[i] - endValues[i]) * progress);
			}
		}
	}
}
