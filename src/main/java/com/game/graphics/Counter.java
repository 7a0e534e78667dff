package com.game.graphics;

/**
 * Mutable holder for one int that starts at zero and is read and written directly.
 */
public final class Counter {
    public int count = 0;

	/**
	 * Instantiates a new counter.
	 */
	public Counter() {
		super();
	}
}
