/*
 * Holds a float x/y position and an integer index, all public and mutable.
 */
package com.game.graphics;

public final class Anchor {
    public int index;
    public float x;
    public float y;

    public Anchor(float x, float y, int index) {
        super();
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
