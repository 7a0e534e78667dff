package com.game.graphics;

import android.graphics.PointF;

public final class LevelData {
    public Anchor[]   anchors;
    public Counter[]  counters;
    public boolean    locked;
    public float      startZoom;
    public float      minZoom;
    public int[]      starThresholds;
    public Node[]     joints;
    public float      groundY;
    public PointF     size;
    public int        stars;
    public float      maxZoom;
    public Vector2    slingshotPosition;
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
