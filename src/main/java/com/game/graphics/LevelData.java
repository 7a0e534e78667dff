package com.game.graphics;

import android.graphics.PointF;

public final class LevelData {
    public Anchor[]   anchors;
    public Counter[]  counters;
    public boolean    locked;
    public float      friction;
    public float      gravity;
    public int[]      indices;
    public Node[]     joints;
    public float      scale;
    public PointF     size;
    public int        stars;
    public float      speed;
    public Vector2    velocity;
    public Vertex[]   vertices;

	/**
	 * Instantiates a new level data.
	 */
	public LevelData() {
		super();
        // Only locked and stars get defaults here. Every array, vector and size stays null until
        // assigned.
        locked = true;
        stars = 0;
	}
}
