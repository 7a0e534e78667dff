/*
 * Public mutable point with float x and y and an integer index, all set by the constructor.
 */
package com.game.graphics;

public final class Node {
    public int   index;
    public float x;
    public float y;

    public Node(float x, float y, int index) {
        this.x = x;
        this.y = y;
        this.index = index;
    }
}
