package com.game.graphics;

import android.graphics.PointF;

public final class LevelData {
    public Anchor[]   anchors;
    public Counter[]  counters;
    public boolean    enabled;
    public float      friction;
    public float      gravity;
    public int[]      indices;
    public Node[]     joints;
    public float      scale;
    public PointF     size;
    public int        state;
    public float      speed;
    public Vector2    velocity;
    public Vertex[]   vertices;

	/**
	 * Instantiates a new level data.
	 */
	public LevelData() {
		super();
        // Only enabled and state get defaults here. Every array, vector and size stays null until
        // assigned.
        enabled = true;
        state = 0;
	}
}
