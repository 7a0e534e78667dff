/*
 * Mutable pair of public float coordinates, set by the constructor.
 */
package com.game.graphics;

public final class Vector2 {
    public float x;
    public float y;

    public Vector2(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
