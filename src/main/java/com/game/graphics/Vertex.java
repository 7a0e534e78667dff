/*
 * Public mutable float x/y position with an integer index, all set at construction.
 */
package com.game.graphics;

public final class Vertex {
    public float x;
    public float y;
    public int  index;

    public Vertex(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
