/*
 * Immutable pixel rectangle of an ad: x and y give its position, width and height its size, all
 * fixed at construction.
 */
package com.valvonex.sdk.model;

/**
 * An ad's position and size in pixels.
 */
public class AdBounds {
    private final int x;
    private final int y;
    private final int width;
    private final int height;

    public AdBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
