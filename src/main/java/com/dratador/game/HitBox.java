/*
 * Axis-aligned rectangle that latches a hit when checkHit sees a point strictly inside it; the
 * flag stays set until reset.
 */
package com.dratador.game;

import android.graphics.PointF;

public final class HitBox {
	private boolean hit = false;
	
	private PointF position;
	private PointF size;
	
	public HitBox(PointF position, PointF size) {
		this.position = position;
		this.size = size;
	}
	
	public final void checkHit(PointF point) {
		if (point.x > position.x && point.x < position.x + size.x && point.y > position.y && point.y < position.y + size.y) {
			hit = true;
		}
	}
	
	public final boolean isHit() {
		return hit;
	}
	
	public final void reset() {
		hit = false;
	}
}
